package cn.peltarex.sdk.api.ga;

import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.internal.common.NetworkUtils;

/**
 * Sends what was pending before the login, so that it goes out before the login event.
 */
class LoginTask implements Runnable {
	/**
	 * Sends synchronously on whatever thread runs it, holding NetworkUtils' lock until done.
	 */
	@Override
	public void run() {
		NetworkUtils.uploadPending(SdkConfig.getContext());
	}
}
