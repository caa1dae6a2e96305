/*
 * Process-wide static state of the SDK. initialize keeps the application context and ids,
 * registers a connectivity receiver and starts a main-looper timer that posts itself again after
 * each run; onPause stops that timer and onResume restarts it. Background work goes through
 * worker, which must be set before executeTask or flush is called, and flush blocks the caller
 * until earlier work has run.
 */
package cn.peltarex.sdk.internal;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import cn.peltarex.sdk.api.DCMessageReceiver;
import cn.peltarex.sdk.api.ga.RoleListener;
import cn.peltarex.sdk.internal.common.Logger;
import cn.peltarex.sdk.internal.common.NetworkUtils;

import java.util.concurrent.ExecutorService;

/**
 * Static state of the SDK. Pending events are uploaded every uploadInterval milliseconds while
 * the game is resumed.
 */
public class SdkConfig {
    public static boolean isInitialized = false;
    /**
     * 5 * 60 * 1000 = 300,000 ms, which is five minutes.
     */
    public static long uploadInterval = 5 * 60 * 1000;
    public static boolean adTrackingEnabled = false;
    public static boolean debugMode = false;
    public static String appId;
    public static String channelId;
    public static ExecutorService worker;

    private static Context context;
    private static RoleListener roleListener;
    private static Handler handler;

    private static final Runnable periodicUpload = new Runnable() {
        @Override
        public void run() {
            NetworkUtils.upload(context);
            // Posting itself again makes uploads repeat until onPause removes the callback. A
            // changed uploadInterval takes effect from the next post.
            handler.postDelayed(this, uploadInterval);
        }
    };

    public static Context getContext() {
        return context;
    }

    public static void initialize(Context context, String appId, String channelId) {
        // Keeping the application context avoids holding an activity in a static field.
        SdkConfig.context = context.getApplicationContext();
        SdkConfig.appId = appId;
        SdkConfig.channelId = channelId;
        isInitialized = true;
        SdkConfig.context.registerReceiver(new DCMessageReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        handler = new Handler(Looper.getMainLooper());
        // Starts the upload timer right away, as if the game had just resumed.
        onResume();
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume() {
        // Removing the callback first means a second onResume still leaves only one post pending.
        handler.removeCallbacks(periodicUpload);
        handler.postDelayed(periodicUpload, uploadInterval);
    }

    public static void onPause() {
        handler.removeCallbacks(periodicUpload);
    }

    public static void executeTask(Runnable task) {
        worker.execute(task);
    }

    /**
     * Waits until the tasks handed to the worker so far have run.
     */
    public static void flush() {
        try {
            // With the single-thread executor that SdkInitializer installs, tasks run in order, so
            // this empty task completing means everything submitted before it has finished.
            worker.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        } catch (Exception e) {
            // Interruption or failure is only logged, and flush then returns without waiting
            // further.
            Logger.debug("flush interrupted", e);
        }
    }

    public static void setRoleListener(RoleListener listener) {
        roleListener = listener;
    }
}
