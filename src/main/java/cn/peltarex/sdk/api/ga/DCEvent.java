/*
 * Forwards plain, map, count and duration events to EventReporter. No initialization check comes
 * first, so events reach EventReporter at any time. Usage of these methods is tracked only after
 * the SDK is initialized.
 */
package cn.peltarex.sdk.api.ga;

import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.internal.common.EventReporter;
import cn.peltarex.sdk.internal.tracking.UsageTracker;

import java.util.Map;

public class DCEvent {
    public static void onEvent(String eventId) {
        EventReporter.report(eventId);
        if (SdkConfig.isInitialized) {
            UsageTracker.track("DCEvent_onEvent");
        }
    }

    /**
     * The map is passed to EventReporter as it is, without being checked or converted to strings
     * here.
     */
    public static void onEvent(String eventId, Map map) {
        EventReporter.report(eventId, map);
        if (SdkConfig.isInitialized) {
            UsageTracker.track("DCEvent_onEvent");
        }
    }

    public static void onEventCount(String eventId, int count) {
        EventReporter.reportCount(eventId, count);
        if (SdkConfig.isInitialized) {
            UsageTracker.track("DCEvent_onEventCount");
        }
    }


    public static void onEventDuration(String eventId, long duration) {
        EventReporter.reportDuration(eventId, duration);
        if (SdkConfig.isInitialized) {
            UsageTracker.track("DCEvent_onEventDuration");
        }
    }

}
