/*
 * Holds server-supplied configuration parameters in a static map shared with
 * OnlineConfigUpdateTask. update starts that task; the task reads the stored etag through getEtag,
 * and on a fresh response calls saveConfig, which stores the etag and the Base64 of the serialized
 * response per appId, while loadConfig decodes that stored copy back into the cache.
 */
package cn.peltarex.sdk.api.ga;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.peltarex.model.ConfigResponse;
import cn.peltarex.serial.ProtoInputStream;
import cn.peltarex.sdk.internal.tracking.UsageTracker;
import cn.peltarex.sdk.internal.common.Logger;
import cn.peltarex.sdk.internal.common.Preferences;

import java.util.HashMap;
import java.util.Map;

public class DCOnlineConfig {

	/**
	 * Starts empty and is replaced as a whole, never merged, by loadConfig or by the update task.
	 */
	static Map configCache = new HashMap();

	/**
	 * 从服务器获取最新的配置参数 ，在线程中执行
	 */
	public static void update(Context context, String appId, DCOnlineConfigUpdateListener listener) {

		if (context == null || TextUtils.isEmpty(appId)) {
			Logger.warn("Invoke DCOnlineConfig.update fail , context is null or appId is null ");
			return;
		}

		// Returns at once; results arrive only through the listener.
		new OnlineConfigUpdateTask(appId, context, listener).execute();
	}

	/**
	 * 获取本地的配置信息（最近一次成功从服务器获取的配置）
	 */
	public Map getCachedConfig(Context context, String appId) {
		UsageTracker.track("DCOnlinleConfig_update");
		loadConfig(context, appId);
		return configCache;
	}

	static void saveConfig(Context context, String appId, ConfigResponse config) {
		Preferences.putString(context, appId, "DC_USER_ETAG", config.etag);
		Logger.debug("OnlineConfig update success, new tag = " + config.etag);

		String encoded = Base64.encodeToString(config.toByteArray(), Base64.DEFAULT);
		Preferences.putString(context, appId, "DC_USER_CONFIGPARAMS", encoded);

	}

	static String getEtag(Context context, String appId) {
		return Preferences.getString(context, appId,
				"DC_USER_ETAG", "");
	}

	static void loadConfig(Context context, String appId) {
		try {
			String encoded = Preferences.getString(context, appId,
					"DC_USER_CONFIGPARAMS", "");
			// With nothing stored, the cache keeps its current contents.
			if (!TextUtils.isEmpty(encoded)) {
				byte[] data = Base64.decode(encoded, Base64.DEFAULT);
				ProtoInputStream in = new ProtoInputStream(data);

				ConfigResponse config = new ConfigResponse();
				config.readFrom(in);

				configCache = config.params;
			}
		} catch (Throwable e) {
			Logger.debug("SdkOnlineConfig loadConfig error , reason:"
					+ e.getMessage(), e);
		}
	}

}
