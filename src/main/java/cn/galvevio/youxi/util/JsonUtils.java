package cn.galvevio.youxi.util;

import org.json.JSONObject;

/** JsonUtil under the name other callers use. */
public class JsonUtils extends JsonUtil {

	public static JSONObject toJSONObject(String text) {
		return parse(text);
	}
}
