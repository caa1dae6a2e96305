/*
 * Reports a successful payment: after the init and amount checks it builds a map of string fields,
 * adds account and role data, reports it as a payment event, sends a "succ" record through
 * Logger.trackEvent and starts an upload.
 */
package cn.peltarex.sdk.api.ga;

import android.text.TextUtils;

import cn.peltarex.sdk.internal.common.EventReporter;
import cn.peltarex.sdk.internal.common.Logger;
import cn.peltarex.sdk.internal.common.NetworkUtils;
import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.device.CommonUtils;
import cn.peltarex.sdk.core.ReportHelper;
import cn.peltarex.sdk.internal.tracking.UsageTracker;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;
import cn.peltarex.sdk.api.ga.utils.RoleHelper;

import java.util.HashMap;
import java.util.Map;

public class DCVirtualCurrency {

	/**
	 * 支付成功
	 * 
	 * @param orderId
	 *            订单号 页游或app充值需要填写，如果单机类型的游戏则不需要填写
	 * @param iapId
	 *            支付的产品名称，即金额形式 ，列如：60元宝
	 * @param amount
	 *            支付的金额
	 * @param currencyType
	 *            货币种类 例如：元宝
	 * @param iapType
	 *            支付渠道 例如：支付宝
	 * @param levelId
	 *            支付时玩家等级
	 */
	public static void paymentSuccess(String orderId, final String iapId,
			double amount, final String currencyType, final String iapType,
			final String levelId) {

		if (!SdkConfig.isInitialized) {
			Logger.debug("Invoke DCVirtualCurrency.paymentSuccess fail , sdk need init first!");
			return;
		}

		// A zero or negative amount still sends a "fail" record through trackEvent before
		// returning, though no payment event is reported.
		if (amount <= 0) {
			Logger.warn("Invoke DCVirtualCurrency.paymentSuccess() fail， currencyAmount<0 ");
			Logger.trackEvent(ReportHelper.getReporter(SdkConfig.getContext()), "pay", "paymentSuccess", "fail", orderId, amount, currencyType, 0, iapType);
			return;
		}

		Map map = new HashMap();
		// amount is a double, so 6 becomes "6.0" in the map.
		map.put("currencyAmount", amount + "");
		if (!TextUtils.isEmpty(currencyType)) {
			map.put("currencyType", currencyType);
		}

		if (!TextUtils.isEmpty(iapType)) {
			// The payment channel is stored under the key "payType".
			map.put("payType", iapType);
		}

		// paymentTime is taken when the event is reported, not passed in by the caller.
		map.put("paymentTime", "" + CommonUtils.currentTimeSeconds());

		if (!TextUtils.isEmpty(iapId))
			map.put("iapId", iapId);
		if (!TextUtils.isEmpty(levelId))
			map.put("levelId", levelId);
		if (!TextUtils.isEmpty(orderId))
			map.put("orderId", orderId);

		AccountHelper.putAccountToEvent(map);
		RoleHelper.putRoleToEvent(map);

		EventReporter.report("_DESelf_Payment", map);

		Logger.trackEvent(ReportHelper.getReporter(SdkConfig.getContext()), "pay", "paymentSuccess", "succ", orderId, amount, currencyType, 0, iapType);
		// Started right after the event and the trackEvent record are made.
		NetworkUtils.upload(SdkConfig.getContext());

		if (SdkConfig.isInitialized) 
			UsageTracker.track("DCVirtualCurrency_paymentSuccess");
	}
}
