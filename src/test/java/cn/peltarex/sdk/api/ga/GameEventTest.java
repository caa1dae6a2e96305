/*
 * Exercises the game trackers for coins, items, levels, tasks, payments and effect points, plus
 * the JavaScript bridge, against the collector. Each test inits, makes some calls whose arguments
 * should get them dropped, then inspects the received events by id. Calls checked after
 * SdkConfig.flush alone are expected to go out at once, while the others wait for upload().
 */
package cn.peltarex.sdk.api.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.peltarex.sdk.internal.SdkConfig;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

public class GameEventTest extends CollectorHarness {
    private JSONObject params(String id) throws Exception {
        return received(id).getJSONObject("params");
    }

    @Test
    public void coinsBuyAndGetUploadAtOnceAndReportTheBalance() throws Exception {
        init();
        // The coin type is empty, so this buy must be dropped; it yields no _DESelf_Coin_Buy and
        // no balance event.
        DCCoin.buy(6.0, "CNY", "", 60, 160, "3");
        DCCoin.buy(6.0, "CNY", "gold", 60, 160, "3");
        SdkConfig.flush();
        assertEquals("60", params("_DESelf_Coin_Buy").getString("num"));
        DCCoin.get("quest", "gold", 10, 170, "3");
        SdkConfig.flush();
        assertEquals("quest", params("_DESelf_Coin_Get").getString("reason"));
        DCCoin.use("shop", "gold", 20, 150, "3");
        SdkConfig.flush();
        // Unlike buy and get, use is not sent on flush alone; it waits for upload().
        assertTrue(collector.events("_DESelf_Coin_Use").isEmpty());
        upload();

        assertEquals("20", params("_DESelf_Coin_Use").getString("num"));
        assertEquals(1, collector.events("_DESelf_Coin_Buy").size());
        // Each kept coin call also sends a balance event, in order: buy 160, get 170, use 150.
        List<JSONObject> balances = collector.events("_DESelf_Coin_Num");
        assertEquals(3, balances.size());
        assertEquals("160", balances.get(0).getJSONObject("params").getString("total"));
        assertEquals("150", balances.get(2).getJSONObject("params").getString("total"));
    }

    @Test
    public void itemsGetAndUse() throws Exception {
        init();
        // A count of 0 is dropped, so only the second get, with count 1, arrives.
        DCItem.get("sword", "weapon", 0, 100, "gold", "shop", "3");
        DCItem.get("sword", "weapon", 1, 100, "gold", "shop", "3");
        DCItem.use("potion", "drink", 2, "fight", "3");
        upload();

        assertEquals(1, collector.events("_DESelf_Item_Get").size());
        assertEquals("100", params("_DESelf_Item_Get").getString("coinNum"));
        assertEquals("2", params("_DESelf_Item_Use").getString("itemCnt"));
    }

    @Test
    public void levelsAndTasksCarryTheFailReasonOnFailureOnly() throws Exception {
        init();
        // With both flags true, the reason passed here is not sent, and isFirst arrives as "1".
        DCLevels.complete("1-1", "main", 30, true, true, "ignored");
        DCLevels.complete("1-2", "main", 40, false, false, "boss");
        // Only one task end arrives, the loop-mode failure below, so this mode-2 call with a null
        // reason sends nothing.
        DCTask.complete("tutorial", 2, "guide", 10, true, true, null);
        DCTask.complete("daily", DCTask.TaskMode_Loop, "daily", 10, false, false, "timeout");
        upload();

        List<JSONObject> levels = collector.events("_DESelf_Levels_End");
        assertFalse(levels.get(0).getJSONObject("params").has("failReason"));
        assertEquals("1", levels.get(0).getJSONObject("params").getString("isFirst"));
        assertEquals("0", levels.get(1).getJSONObject("params").getString("result"));
        assertEquals("boss", levels.get(1).getJSONObject("params").getString("failReason"));
        assertEquals(1, collector.events("_DESelf_Task_End").size());
        assertEquals("timeout", params("_DESelf_Task_End").getString("failReason"));
    }

    @Test
    public void paymentUploadsAtOnceAndIsTrackedOnlyWithAdTracking() throws Exception {
        init();
        // An amount of 0 is dropped; the 6.0 payment goes out on flush alone.
        DCVirtualCurrency.paymentSuccess("o-0", "60 gems", 0, "CNY", "alipay", "3");
        DCVirtualCurrency.paymentSuccess("o-1", "60 gems", 6.0, "CNY", "alipay", "3");
        SdkConfig.flush();
        assertEquals(1, collector.events("_DESelf_Payment").size());
        assertEquals("o-1", params("_DESelf_Payment").getString("orderId"));
        assertTrue(collector.events("_DESelf_AdTracking").isEmpty());

        // Clears the initialized flag before the second init(), with ad tracking opened in
        // between; the payment after that must also send an _DESelf_AdTracking event whose line
        // joins its fields with commas.
        SdkConfig.isInitialized = false;
        DCAgent.openAdTracking();
        init();
        DCVirtualCurrency.paymentSuccess("o-2", "60 gems", 6.0, "CNY", "alipay", "3");
        SdkConfig.flush();
        assertEquals("pay,paymentSuccess,succ,o-2,6.0,CNY,0,alipay", params("_DESelf_AdTracking").getString("line"));
    }

    @Test
    public void effectPointUploadsAtOnce() throws Exception {
        init();
        // A name without the _DESelf_ prefix is sent as _DET_X_ plus the name; a name that already
        // has the prefix is sent unchanged.
        DCTracking.setEffectPoint("open_shop", Map.of("tab", "gems"));
        DCTracking.setEffectPoint("_DESelf_Custom", Map.of("tab", "coins"));
        SdkConfig.flush();

        assertEquals("gems", params("_DET_X_open_shop").getString("tab"));
        assertEquals("coins", params("_DESelf_Custom").getString("tab"));
    }

    @Test
    public void javaScriptBridgeSendsJsonMapsAndDropsOtherText() throws Exception {
        init();
        DCEventJsInterface bridge = new DCEventJsInterface(context);
        // The map arrives as JSON text and becomes the event params; text that is not JSON drops
        // the event, while "{}" still sends one.
        bridge.onEventWithMap("e1", "{\"k\":\"v\"}");
        bridge.onEventWithMap("e2", "not json");
        bridge.onEventCount("e3", 4L);
        bridge.onEventWithMap("e4", "{}");
        upload();

        assertEquals("v", params("e1").getString("k"));
        assertTrue(collector.events("e2").isEmpty());
        assertEquals(4, received("e3").getInt("count"));
        received("e4");
    }
}
