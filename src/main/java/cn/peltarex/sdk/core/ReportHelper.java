package cn.peltarex.sdk.core;

import android.content.Context;

import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.internal.common.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad-tracking reporter, there only after DCAgent.openAdTracking(). It keeps each tracked line
 * as a pending event, so that it reaches the server with the rest.
 */
public class ReportHelper {
    /**
     * Null unless ad tracking is on; callers such as Logger.trackEvent must check for null.
     */
    public static ReportHelper getReporter(Context context) {
        return SdkConfig.adTrackingEnabled ? new ReportHelper() : null;
    }

    public void report(String line) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("line", line);
        // Goes through EventReporter.keep, so it is dropped before init.
        EventReporter.report("_DESelf_AdTracking", data);
    }
}
