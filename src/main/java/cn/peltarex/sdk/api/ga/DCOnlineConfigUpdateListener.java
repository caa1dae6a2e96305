/*
 * Callback interface whose one method gets a success flag and a raw Map.
 */
package cn.peltarex.sdk.api.ga;

import java.util.Map;

public interface DCOnlineConfigUpdateListener {
	void onUpdateReceived(boolean success, Map params);
}
