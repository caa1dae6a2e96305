/*
 * Reports virtual-currency changes. buy, get and use each build a map of string values and add
 * account and role data through the helpers. Each then reports its event and calls setCoinNum with
 * the remaining balance, so every change is followed by a separate balance event. buy and get also
 * start an upload through DCAgent.uploadNow, while use and setCoinNum leave data to be uploaded
 * later. Every method returns early when the SDK is not initialized.
 */
package cn.peltarex.sdk.api.ga;

import android.text.TextUtils;

import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.internal.common.EventReporter;
import cn.peltarex.sdk.internal.common.Logger;
import cn.peltarex.sdk.device.CommonUtils;
import cn.peltarex.sdk.internal.tracking.UsageTracker;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;
import cn.peltarex.sdk.api.ga.utils.RoleHelper;

import java.util.HashMap;
import java.util.Map;

public class DCCoin {
    public static void buy(double currencyAmount, String currencyType, String coinType, long num,
                           long left, String levelId) {
        if (!SdkConfig.isInitialized) {
            Logger.warn("Invoke DCCoin.gain() fail , Splus SDK need init first!");
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        if (TextUtils.isEmpty(currencyType) || TextUtils.isEmpty(coinType)
                || TextUtils.isEmpty(num + "") || TextUtils.isEmpty(left + "")) {
            Logger.warn("Invoke DCCoin.buy() fail , Parameters is Null!");
            return;
        } else {
            // Numbers are sent as strings; for example, 6.0 becomes "6.0" and 100 becomes "100".
            data.put("currencyAmount", currencyAmount + "");
            data.put("currencyType", currencyType);
            data.put("coinType", coinType);
            data.put("num", num + "");
            data.put("left", left + "");
            if (!TextUtils.isEmpty(levelId)) {
                data.put("levelId", levelId);
            }
        }

        AccountHelper.putAccountToEvent(data);
        RoleHelper.putRoleToEvent(data);


        EventReporter.report("_DESelf_Coin_Buy", data);
        // The upload is started before setCoinNum, so the balance event is reported after this
        // upload call.
        DCAgent.uploadNow();
        setCoinNum(left, coinType);
        if (SdkConfig.isInitialized) {
            UsageTracker.track("DCCoin_buy");
        }

    }

    public static void get(String reason, String coinType, long gain, long left, String levelId) {
        if (!SdkConfig.isInitialized) {
            Logger.warn("Invoke DCCoin.gain() fail , Splus SDK need init first!");
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        // The reason is put even when it is null, while coinType and levelId are added only when
        // they are non-empty.
        data.put("reason", reason);
        data.put("num", gain + "");
        if (!TextUtils.isEmpty(levelId)) {
            data.put("levelId", levelId);
        }
        if (!TextUtils.isEmpty(coinType)) {
            data.put("coinType", coinType);
        }
        AccountHelper.putAccountToEvent(data);
        RoleHelper.putRoleToEvent(data);
        EventReporter.report("_DESelf_Coin_Get", data);
        DCAgent.uploadNow();
        setCoinNum(left, coinType);
        if (SdkConfig.isInitialized) {
            UsageTracker.track("DCCoin_get");
        }
    }


    public static void setCoinNum(long coinNum, String coinType) {
        if (!SdkConfig.isInitialized) {
            Logger.warn("Invoke DCCoin.setCoinNum() fail , Splus SDK need init first!");
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        // Each balance report is stamped with the current time in seconds.
        data.put("seq", CommonUtils.currentTimeSeconds() + "");
        // The total is the remaining balance passed in by buy, get or use; for example, buying 100
        // with 250 left sends total "250".
        data.put("total", coinNum + "");
        if (!TextUtils.isEmpty(coinType)) {
            data.put("coinType", coinType);
        }
        AccountHelper.putAccountToEvent(data);
        RoleHelper.putRoleToEvent(data);
        EventReporter.report("_DESelf_Coin_Num", data);
        if (SdkConfig.isInitialized) {
            UsageTracker.track("DCCoin_setCoinNum");
        }
    }

    public static void use(String reason, String coinType, long lost, long left, String levelId) {
        if (!SdkConfig.isInitialized) {
            Logger.warn("Invoke DCCoin.use() fail , Splus SDK need init first!");
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("reason", reason);
        data.put("num", lost + "");
        if (!TextUtils.isEmpty(coinType)) {
            data.put("coinType", coinType);
        }
        if (!TextUtils.isEmpty(levelId)) {
            data.put("levelId", levelId);
        }
        AccountHelper.putAccountToEvent(data);
        RoleHelper.putRoleToEvent(data);
        // Unlike buy and get, use does not start an upload.
        EventReporter.report("_DESelf_Coin_Use", data);
        setCoinNum(left, coinType);
        if (SdkConfig.isInitialized) {
            UsageTracker.track("DCCoin_use");
        }
    }

}
