package cn.peltarex.sdk.internal.common;

import android.text.TextUtils;
import android.util.Log;

import cn.peltarex.sdk.core.ReportHelper;
import cn.peltarex.sdk.internal.SdkConfig;

/**
 * Logs under one tag. Debug lines are printed only in debug mode; warnings and errors are also
 * gathered by LogCollector.
 */
public class Logger {
    private static final String TAG = "PeltarexSDK";

    /**
     * Always printed, whatever the debug mode.
     */
    public static void warn(String msg) {
        Log.w(TAG, msg);
        // The W or E prefix marks the level in the collected log.
        LogCollector.collect("W " + msg);
    }

    /**
     * Debug lines are never collected.
     */
    public static void debug(String msg) {
        if (SdkConfig.debugMode) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String msg, Throwable e) {
        if (SdkConfig.debugMode) {
            Log.d(TAG, msg, e);
        }
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
        LogCollector.collect("E " + msg);
    }

    /**
     * Logs one payment-tracking line and hands it to the ad-tracking reporter when there is one.
     */
    public static void trackEvent(ReportHelper reporter, String category, String action, String result,
                                  String orderId, double amount, String currencyType, int count, String payType) {
        // Joined in this order, e.g. "pay,buy,ok,o1,6.0,CNY,1,card"; the double prints as 6.0.
        String line = TextUtils.join(",", new Object[]{category, action, result, orderId, amount, currencyType, count, payType});
        Log.i(TAG, "trackEvent: " + line);
        if (reporter != null) {
            reporter.report(line);
        }
    }
}
