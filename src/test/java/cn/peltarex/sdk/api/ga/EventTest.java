/*
 * Checks that custom events sent before init are dropped even when an upload and flush are forced,
 * and that after init the plain, counted and timed events all reach the collector in one upload,
 * each carrying the app and channel ids.
 */
package cn.peltarex.sdk.api.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.peltarex.sdk.internal.SdkConfig;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

public class EventTest extends CollectorHarness {
    @Test
    public void eventsReachTheCollectorAfterInitOnly() throws Exception {
        // These calls come before init, so the collector must end up with none of them.
        DCEvent.onEvent("early", Map.of("stage", "0"));
        DCEvent.onEventCount("early", 1);
        DCAgent.uploadNow();
        SdkConfig.flush();

        init();
        DCEvent.onEvent("stage_start", Map.of("stage", "1-1"));
        DCEvent.onEventCount("kills", 3);
        DCEvent.onEventDuration("fight", 1500);
        upload();

        assertTrue(collector.events("early").isEmpty());
        JSONObject start = received("stage_start");
        assertEquals("1-1", start.getJSONObject("params").getString("stage"));
        assertEquals("app-1", start.getString("appId"));
        assertEquals("ch-1", start.getString("channel"));
        assertEquals(3, received("kills").getInt("count"));
        assertEquals(1500, received("fight").getLong("duration"));
        assertEquals(3, collector.events.size());
    }
}
