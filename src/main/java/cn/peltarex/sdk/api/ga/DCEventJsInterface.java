/*
 * Lets JavaScript in a WebView report events: each annotated method logs a debug line and forwards
 * its arguments to the matching DCEvent call, the map variant after flattening a JSON object
 * string.
 */
package cn.peltarex.sdk.api.ga;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.peltarex.sdk.internal.common.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DCEventJsInterface {
	private Context context;

	public DCEventJsInterface(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void onEvent(String eventId) {
		Logger.debug("invoke DCEvent.onEvent from js");
		DCEvent.onEvent(eventId);
	}

	@JavascriptInterface
	public void onEventCount(String eventId, long eventNum) {
		Logger.debug("invoke DCEvent.onEventCount from js ");
		// Narrowing to int keeps only the low 32 bits of a count beyond the int range.
		DCEvent.onEventCount(eventId, (int) eventNum);
	}

	@JavascriptInterface
	public void onEventCount(String eventId, int eventNum) {
		Logger.debug("invoke DCEvent.onEventCount from js");
		DCEvent.onEventCount(eventId, eventNum);
	}

	@JavascriptInterface
	public void onEventWithMap(String eventId, String mapStr) {
		Logger.debug("invoke DCEvent.onEventWithMap from js");
		// A malformed JSON string raises JSONException, which is logged, and no event is sent.
		try {
			Map map = parseJsonMap(mapStr);
			DCEvent.onEvent(eventId, map);
		} catch (JSONException e) {
			Logger.debug(e.getMessage(), e);
		}
	}

	@JavascriptInterface
	public void onEventDuration(String eventId, long duration) {
		Logger.debug("invoke DCEvent.onEventDuration from js");
		DCEvent.onEventDuration(eventId, duration);
	}

	/**
	 * getString turns non-string values into text, so {"lv":3} maps "lv" to "3"; for {} names() is
	 * null and the loop guard returns an empty map.
	 */
	private Map parseJsonMap(String jsonStr) throws JSONException {
		Map map = new HashMap();
		JSONObject json = new JSONObject(jsonStr);
		JSONArray jsonnames = json.names();
		for (int i = 0; jsonnames != null && i < jsonnames.length(); i++) {
			String key = jsonnames.getString(i);
			String value = json.getString(key);
			map.put(key, value);
		}
		return map;
	}

}
