/*
 * Records item gains and item uses as analytics events: each method stops unless the SDK is
 * initialized and its required arguments pass, builds a map of string values, adds account and
 * role data through the helpers, reports it under a fixed event name and then records its own use
 * with UsageTracker.
 */
package cn.peltarex.sdk.api.ga;

import android.text.TextUtils;

import cn.peltarex.sdk.internal.common.EventReporter;
import cn.peltarex.sdk.internal.common.Logger;
import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.internal.tracking.UsageTracker;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;
import cn.peltarex.sdk.api.ga.utils.RoleHelper;

import java.util.HashMap;
import java.util.Map;

public class DCItem {

	/**
	 * 玩家获取游戏道具，例如获取武器、饰品。
	 * 
	 * @param itemId
	 *            获取道具的ID
	 * @param itemType
	 *            道具的类型
	 * @param itemNum
	 *            本次获取道具的数量
	 * @param virtualCurrencyTotal
	 *            这些道具折合的虚拟币总额
	 * @param levelId
	 *            获取道具时玩家等级。可选参数
	 */
	public static void get(String itemId, String itemType, int itemNum,
			long virtualCurrencyTotal, String virtualCurrencyType, String reason,
			String levelId) {

		if (!SdkConfig.isInitialized) {
			Logger.warn("Invoke DCItem.get() fail , Splus SDK need init first!");
			return;
		}

		// All four strings are required; a null or empty one drops the event with a warning.
		if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(itemType)
				|| TextUtils.isEmpty(reason) || TextUtils.isEmpty(virtualCurrencyType)) {
			Logger.warn("Invoke DCItem.get() fail ,Paramters is null ");
			return;
		}

		// Only an itemNum of 1 or more passes.
		if (TextUtils.isEmpty(itemNum + "") || itemNum <= 0) {
			Logger.warn("Invoke DCItem.get() fail , itemCnt <= 0 ");
			return;
		}

		// Zero is accepted, so an item worth no currency is still reported; only a negative total
		// is rejected.
		if (TextUtils.isEmpty(virtualCurrencyTotal + "")
				|| virtualCurrencyTotal < 0) {
			Logger.warn("Invoke DCItem.get() fail , vituralCurrency <= 0 ");
			return;
		}

		// All values are stored as strings; for example itemNum 3 and a total of 150 become
		// itemCnt "3" and coinNum "150".
		Map map = new HashMap();
		map.put("itemId", itemId);
		map.put("itemCnt", "" + itemNum);
		map.put("coinNum", "" + virtualCurrencyTotal);
		map.put("coinType", virtualCurrencyType);
		map.put("itemType", itemType);
		map.put("reason", reason);
		// levelId is the only optional field and is left out when empty.
		if (!TextUtils.isEmpty(levelId))
			map.put("levelId", levelId);
		// The helpers run last, so if they write a key already set above, their value replaces it.
		AccountHelper.putAccountToEvent(map);
		RoleHelper.putRoleToEvent(map);

		EventReporter.report("_DESelf_Item_Get", map);
		if (SdkConfig.isInitialized) 
			UsageTracker.track("DCItem_get ");
	}

	/**
	 * 玩家使用游戏道具，例如使用血瓶
	 * 
	 * @param itemId
	 *            使用道具的ID
	 * @param itemType
	 *            道具的类型 如果类型为空，则不填充此参数
	 * @param itemNum
	 *            本次使用道具的数量
	 * @param levelId
	 *            使用道具时玩家等级
	 */
	public static void use(String itemId, String itemType, int itemNum,
			String reason, String levelId) {

		if (!SdkConfig.isInitialized) {
			Logger.warn("Invoke DCItem.use() fail , Splus SDK need init first!");
			return;
		}

		// Only itemId is required here; itemType, reason and levelId are added only when
		// non-empty.
		if (TextUtils.isEmpty(itemId)) {
			Logger.warn("Invoke DCItem.use() fail , itemId is null!");
			return;
		}

		if (itemNum <= 0) {
			Logger.warn("Invoke DCItem.use() fail ,itemCnt <= 0!");
			return;
		}

		Map map = new HashMap();
		map.put("itemId", itemId);
		if (!TextUtils.isEmpty(itemType)) {
			map.put("itemType", itemType);
		}
		map.put("itemCnt", itemNum + "");
		if (!TextUtils.isEmpty(reason))
			map.put("reason", reason);
		if (!TextUtils.isEmpty(levelId))
			map.put("levelId", levelId);
		AccountHelper.putAccountToEvent(map);
		RoleHelper.putRoleToEvent(map);

		EventReporter.report("_DESelf_Item_Use", map);
		if (SdkConfig.isInitialized) 
			UsageTracker.track("DCItem_use ");
	}

}
