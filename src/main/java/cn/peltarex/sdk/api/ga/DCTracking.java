/*
 * Reports an effect point as an ordinary event under a prefixed id and then starts an upload.
 */
package cn.peltarex.sdk.api.ga;

import android.text.TextUtils;

import cn.peltarex.sdk.internal.common.Logger;
import cn.peltarex.sdk.internal.common.NetworkUtils;
import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.internal.tracking.UsageTracker;

import java.util.Map;

public class DCTracking {

	/**
	 * 设置策略点
	 * 
	 * @param key
	 *            事件的id
	 * @param params
	 *            事件的参数键值对
	 */
	public static void setEffectPoint(String key, Map params) {
		if (!SdkConfig.isInitialized) {
			Logger.warn("Invoke DCTracking.setEffectPoint() fail , Splus SDK need init first!");
			return;
		}
		// An empty key returns without logging.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		// Ids without the "_DESelf_" prefix get "_DET_X_", so "buy" becomes "_DET_X_buy".
		if (!key.startsWith("_DESelf_"))
			key = "_DET_X_" + key;

		DCEvent.onEvent(key, params);

		// The upload starts right after the event is recorded.
		NetworkUtils.upload(SdkConfig.getContext());

		UsageTracker.track("DCTracking_setEffectPoint");
	}

}
