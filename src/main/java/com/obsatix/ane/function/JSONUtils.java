package com.obsatix.ane.function;

import cn.galvevio.youxi.util.JsonUtil;

import org.json.JSONObject;

/** JsonUtil under the name SinaPayFunction uses. */
public class JSONUtils extends JsonUtil {

	public static JSONObject parse2JSONObject(String text) {
		return parse(text);
	}
}
