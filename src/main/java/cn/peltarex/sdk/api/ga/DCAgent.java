/*
 * Static entry point for SDK setup and lifecycle. Loading the class runs SdkInitializer.
 * initWithAppIdAndChannelId sets debug mode and then initializes SdkConfig. pause and resume
 * forward to SdkConfig and SessionTracker only after initialization. setUploadInterval and
 * openAdTracking are meant to be called before initialization. Each public call except
 * getOnLineConfig records its own name with UsageTracker.
 */
package cn.peltarex.sdk.api.ga;

import android.content.Context;
import android.text.TextUtils;

import cn.peltarex.sdk.SdkInitializer;
import cn.peltarex.sdk.internal.AppInfo;
import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.internal.common.Identifier;
import cn.peltarex.sdk.internal.common.LogCollector;
import cn.peltarex.sdk.internal.common.Logger;
import cn.peltarex.sdk.internal.common.NetworkUtils;
import cn.peltarex.sdk.internal.common.SessionTracker;
import cn.peltarex.sdk.internal.tracking.UsageTracker;

public class DCAgent {

    static {
        // Runs once, when DCAgent is first loaded, so it runs before any of its static methods.
        new SdkInitializer().init();
    }

    public static void getOnLineConfig(Context context, String appId, DCOnlineConfigUpdateListener listener) {
        DCOnlineConfig.update(context, appId, listener);
    }

    public static String getUID() {
        if (!SdkConfig.isInitialized) {
            Logger.warn("Invoke DCAgent.getUID() fail , Splus SDK need init first! ");
        }
        // An empty string is returned when the SDK is not initialized, and no usage is tracked in
        // that case.
        String uid = "";
        if (SdkConfig.isInitialized) {
            uid = Identifier.getUid();
            UsageTracker.track("DCAgent_getUid");
        }
        return uid;
    }

    public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
        try {
            // Debug mode follows whether UsageTracker is enabled, and it is set before initialize
            // reads the configuration.
            SdkConfig.setDebugMode(UsageTracker.isEnabled());
            SdkConfig.initialize(context, appId, channelId);
        } catch (Exception e) {
            // Initialization errors are logged and not rethrown, so the caller continues and the
            // call is still tracked below.
            Logger.error("Splus SDK init error , reason:" + e.getMessage(), e);
        }
        UsageTracker.track("DCAgent_initWithAppIdAndChannelId");
    }

    public static void openAdTracking() {
        if (SdkConfig.isInitialized) {
            Logger.warn("Invoke DCAgent.setDebugMode() must before Splus SDK init");
        }
        // The flag is set even after initialization; in that case only a warning is logged.
        SdkConfig.adTrackingEnabled = true;
        UsageTracker.track("DCAgent_openAdTracking");
    }

    public static void pause(Context context) {
        if (SdkConfig.isInitialized) {
            SdkConfig.onPause();
            SessionTracker.onPause();
            // Log collection is started on every pause, using the context passed in.
            LogCollector.getInstance(context).start();
        }
        UsageTracker.track("DCAgent_onPause");
    }

    public static void resume(Context context) {
        try {
            if (SdkConfig.isInitialized) {
                SdkConfig.onResume();
                SessionTracker.onResume();
            }
            UsageTracker.track("DCAgent_onResume");
        } catch (Throwable e) {
        }
    }

    public static void setUploadInterval(int second) {
        if (SdkConfig.isInitialized) {
            Logger.warn("Invoke DCAgent.setUploadInterval() must before Splus SDK init");
        } else if (second >= 30 && second <= 43200) {
            SdkConfig.uploadInterval = second * 1000;
            UsageTracker.track("DCAgent_setUploadInterval");
        } else {
            Logger.warn("Warring: Upload Interval must be greater than 30 seconds and less than 12 hours ");
        }
    }

    public static void setVersion(Context context, String version) {
        if (!TextUtils.isEmpty(version)) {
            // A null or empty version is ignored, but the call is still tracked.
            AppInfo.saveVersion(context, version);
        }
        UsageTracker.track("DCAgent_setVersion");
    }

    public static void uploadNow() {
        if (!SdkConfig.isInitialized) {
            Logger.warn("Invoke DCAgent.uploadNow() Ignored,  Splus SDK need init first");
            return;
        }
        // The logged time is in milliseconds since the epoch.
        Logger.warn("Invoke DCAgent.uploadNow success,  at：" + System.currentTimeMillis());
        NetworkUtils.upload(SdkConfig.getContext());
        UsageTracker.track("DCAgent_uploadNow");
    }
}
