package cn.galvevio.youxi.util;

import org.json.JSONObject;

/** JsonUtil under the name other callers use. */
public class JsonParser extends JsonUtil {

	public static boolean getBoolean(JSONObject json, String key) {
		return json != null && json.optBoolean(key);
	}
}
