/*
 * Reports the end of a game level: after the init and levelId checks it encodes the outcome as
 * string fields, adds account and role data and reports the map as one event.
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

public class DCLevels {

	/**
	 * 玩家完成游戏关卡
	 * 
	 * @param levelId
	 *            玩家进行的关卡ID
	 * @param levelType
	 *            关卡类型
	 * @param spendTime
	 *            本次进行关卡的时间
	 * @param bSuccess
	 *            本次关卡进行结果 true为成功，false为失败
	 * @param failReason
	 *            如果关卡失败,失败的原因 ，可选填参数
	 * @param bFirst
	 *            是否首次完成关卡 true为是，false为否
	 */
	public static void complete(final String levelId, String levelType,
			long spendTime, boolean bSuccess, boolean bFirst, String failReason) {

		if (!SdkConfig.isInitialized) {
			Logger.warn("Invoke DCLevels.complete() fail , Splus SDK need init first!");
			return;
		}

		if (TextUtils.isEmpty(levelId)) {
			Logger.warn("Invoke DCLevels.complete() fail , levelId is null !");
			return;
		}
		Map map = new HashMap();
		map.put("levelId", levelId);
		if (!TextUtils.isEmpty(levelType)) {
			map.put("levelType", levelType);
		}
		// A negative spendTime leaves the field out rather than rejecting the call.
		if (spendTime >= 0) {
			map.put("spendTime", spendTime + "");
		}
		// Booleans are sent as "1" or "0".
		map.put("result", (bSuccess ? 1 : 0) + "");
		map.put("isFirst", (bFirst ? 1 : 0) + "");
		// failReason is kept only for failed runs; complete("L3", "boss", -1, false, true,
		// "timeout") sends result "0", isFirst "1" and failReason "timeout" but no spendTime.
		if (!bSuccess && !TextUtils.isEmpty(failReason)) {
			map.put("failReason", failReason);
		}
		AccountHelper.putAccountToEvent(map);
		RoleHelper.putRoleToEvent(map);

		EventReporter.report("_DESelf_Levels_End", map);
		if (SdkConfig.isInitialized) 
			UsageTracker.track("DCLevels_complete");
	}
}
