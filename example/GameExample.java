package example;

import android.content.Context;

import cn.peltarex.sdk.api.ga.DCAccount;
import cn.peltarex.sdk.api.ga.DCAgent;
import cn.peltarex.sdk.api.ga.DCEvent;
import cn.peltarex.sdk.internal.SdkConfig;
import collector.Collector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a game's part under Robolectric: the SDK sends a login and one event to the collector
 * stand-in, and the example prints what the collector received. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        Collector collector = new Collector(0);
        // NetworkUtils reads peltarex.server on every send, so it must be set before the first
        // upload.
        System.setProperty("peltarex.server", collector.address());
        Context context = RuntimeEnvironment.getApplication();

        DCAgent.initWithAppIdAndChannelId(context, "app-1", "example-channel");
        DCAccount.login("player-1");
        Map<String, String> params = new HashMap<String, String>();
        params.put("stage", "1-1");
        params.put("hero", "archer");
        DCEvent.onEvent("stage_start", params);
        DCAgent.uploadNow();
        // flush returns once the worker's queued tasks have run, so uploads handed to it are done
        // before printing.
        SdkConfig.flush();

        System.out.println("The collector received " + collector.events.size() + " events:");
        for (JSONObject event : collector.events) {
            // optJSONObject yields null for an event without params, which prints as "null".
            System.out.println("  " + event.getString("id") + " " + event.optJSONObject("params"));
        }
        collector.stop();
    }
}
