/*
 * Tests the online config fetch. Requests go to the collector's /config/update, and the app's
 * params it returns are passed to a listener and cached. The etag the collector derives from those
 * params decides between a full 200 answer and a bodyless 304.
 */
package cn.peltarex.sdk.api.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnlineConfigTest extends CollectorHarness {
    private final List<Map> updates = new CopyOnWriteArrayList<Map>();
    /**
     * Fails the test on any unsuccessful update and records a copy of each params map it gets.
     */
    private final DCOnlineConfigUpdateListener listener = (success, params) -> {
        assertTrue(success);
        updates.add(new HashMap(params));
    };

    @Test
    public void fetchedParamsReachTheListenerAndStayCached() {
        init();
        // A null context or an empty app id must not send any request.
        DCAgent.getOnLineConfig(null, "app-1", listener);
        DCAgent.getOnLineConfig(context, "", listener);
        assertTrue(collector.configStatuses.isEmpty());

        DCAgent.getOnLineConfig(context, "app-1", listener);
        Map expected = Map.of("music", "on", "level_cap", "40");
        assertEquals(List.of(expected), updates);
        // Even with the in-memory map emptied, getCachedConfig is still expected to return the
        // fetched params.
        DCOnlineConfig.configCache = new HashMap();
        assertEquals(expected, new DCOnlineConfig().getCachedConfig(context, "app-1"));
    }

    @Test
    public void unchangedEtagGetsNo200AndAChangedFileBringsNewParams() throws Exception {
        Path file = Files.createTempFile("params", ".csv");
        Files.writeString(file, "app-1,music,on\napp-2,music,off\n");
        collector.paramsFile = file;
        init();
        DCOnlineConfig.update(context, "app-1", listener);
        String etag = DCOnlineConfig.getEtag(context, "app-1");
        DCOnlineConfig.update(context, "app-1", listener);
        Files.writeString(file, "app-1,music,off\n");
        DCOnlineConfig.update(context, "app-1", listener);

        // The second update sends the unchanged etag and gets 304, yet the listener still receives
        // music=on. Rewriting the file changes the params, and so the etag.
        assertEquals(List.of(200, 304, 200), collector.configStatuses);
        assertEquals(List.of(Map.of("music", "on"), Map.of("music", "on"), Map.of("music", "off")), updates);
        assertNotEquals(etag, DCOnlineConfig.getEtag(context, "app-1"));
    }
}
