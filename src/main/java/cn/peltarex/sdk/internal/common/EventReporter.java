/*
 * Turns each report call into a JSON event holding the id, the time in seconds, optional params or
 * one measure, and the app, channel, uid and version fields. The event is appended to a JSON array
 * stored as text in Preferences. NetworkUtils reads that array with pending and, after a
 * successful send, drops the sent prefix with removeSent. Because new events are only ever
 * appended at the end, removing the first count events leaves anything reported during the send in
 * place.
 */
package cn.peltarex.sdk.internal.common;

import android.content.Context;

import cn.peltarex.sdk.device.CommonUtils;
import cn.peltarex.sdk.internal.AppInfo;
import cn.peltarex.sdk.internal.SdkConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds events and keeps them in the pending store until NetworkUtils has sent them. Nothing is
 * reported before init.
 */
public class EventReporter {
    private static final String KEY_PENDING = "DC_PENDING_EVENTS";

    public static void report(String eventId) {
        keep(eventId, null, null, 0);
    }

    public static void report(String eventId, Map map) {
        keep(eventId, map, null, 0);
    }

    public static void reportCount(String eventId, int count) {
        // A count or a duration goes under its own top-level key as a number, not inside params.
        keep(eventId, null, "count", count);
    }

    public static void reportDuration(String eventId, long duration) {
        keep(eventId, null, "duration", duration);
    }

    private static synchronized void keep(String eventId, Map params, String measure, long value) {
        // Before initialize there is no context and no ids, so the event is dropped with a debug
        // line.
        if (!SdkConfig.isInitialized) {
            Logger.debug("Event " + eventId + " ignored, SDK need init first");
            return;
        }
        Context context = SdkConfig.getContext();
        try {
            JSONObject event = new JSONObject();
            event.put("id", eventId);
            event.put("time", CommonUtils.currentTimeSeconds());
            if (params != null) {
                // Params sit in a nested object under the key params.
                event.put("params", new JSONObject(params));
            }
            if (measure != null) {
                event.put(measure, value);
            }
            event.put("appId", SdkConfig.appId);
            event.put("channel", SdkConfig.channelId);
            event.put("uid", Identifier.getUid());
            event.put("version", AppInfo.getVersion(context));
            JSONArray events = pending(context);
            events.put(event);
            // The whole array is rewritten on every event, so the stored text grows until an
            // upload removes the events it sent.
            Preferences.putString(context, KEY_PENDING, events.toString());
        } catch (JSONException e) {
            Logger.error("Event " + eventId + " dropped, reason:" + e.getMessage(), e);
        }
    }

    static synchronized JSONArray pending(Context context) {
        try {
            // Stored text that cannot be parsed reads as an empty array, and the next keep
            // overwrites it.
            return new JSONArray(Preferences.getString(context, KEY_PENDING, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Removes the first count events, the ones that the collector has taken.
     */
    static synchronized void removeSent(Context context, int count) {
        JSONArray events = pending(context);
        JSONArray left = new JSONArray();
        // With five pending events and count 3, indices 3 and 4 are kept. A count at or above the
        // length leaves an empty array.
        for (int i = count; i < events.length(); i++) {
            left.put(events.opt(i));
        }
        Preferences.putString(context, KEY_PENDING, left.toString());
    }
}
