/*
 * Fetches fresh configuration on an AsyncTask worker thread. It posts a request carrying the
 * appId, type 2 and the stored etag; a 200 reply is decompressed, parsed into a ConfigResponse,
 * saved and made the shared cache, other statuses fall back to the stored copy, and the listener
 * learns the outcome in each case.
 */
package cn.peltarex.sdk.api.ga;

import android.content.Context;
import android.os.AsyncTask;

import cn.peltarex.model.ConfigRequest;
import cn.peltarex.model.ConfigResponse;
import cn.peltarex.serial.ProtoInputStream;
import cn.peltarex.sdk.internal.common.NetworkUtils;
import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.device.CommonUtils;
import cn.peltarex.sdk.internal.tracking.UsageTracker;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

class OnlineConfigUpdateTask extends AsyncTask<Void, Void, Void> {

	private final String appId;
	private final Context context;
	private final DCOnlineConfigUpdateListener listener;

	OnlineConfigUpdateTask(String appId, Context context, DCOnlineConfigUpdateListener listener) {

		this.appId = appId;
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		UsageTracker.track("DCOnlinleConfig_update");

		String url = "http://cf.analytics.example/config/update";
		try {
			ConfigRequest request = new ConfigRequest();
			request.appId = appId;
			request.type = 2;
			// The stored etag goes with the request and is empty on first use.
			request.etag = DCOnlineConfig.getEtag(context ,appId);

			HttpResponse response = NetworkUtils.post(url, request);
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				byte[] body = EntityUtils.toByteArray(response.getEntity());
				byte[] data = CommonUtils.decompress(body);

				ConfigResponse conf = new ConfigResponse();
				ProtoInputStream in = new ProtoInputStream(data);
				conf.readFrom(in);

				DCOnlineConfig.saveConfig(SdkConfig.getContext(), appId ,conf);
				DCOnlineConfig.configCache = conf.params;
				if (listener != null)
					listener.onUpdateReceived(true, DCOnlineConfig.configCache);
			} else {
				//从缓存加载配置
				DCOnlineConfig.loadConfig(SdkConfig.getContext(), appId);
				// A non-200 reply still reports true, with the cache reloaded from preferences.
				if (listener != null)
					listener.onUpdateReceived(true, DCOnlineConfig.configCache);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// On any exception the listener gets false and whatever the cache held before.
			if (listener != null)
				listener.onUpdateReceived(false, DCOnlineConfig.configCache);
		}

		return null;
	}

}
