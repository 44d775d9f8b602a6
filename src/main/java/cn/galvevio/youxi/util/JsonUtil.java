package cn.galvevio.youxi.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe JSON helpers: parsers return null on bad input, getString returns "" (never null).
 */
public class JsonUtil {

	public static JSONObject parse(String text) {
		if (text == null)
			return null;
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONObject parseObject(String text) {
		return parse(text);
	}

	public static String getString(JSONObject json, String key) {
		return json == null || json.isNull(key) ? "" : json.optString(key, "");
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	/** The array's elements (JSONObjects stay JSONObjects); an empty list for null. */
	public static List toList(JSONArray array) {
		ArrayList list = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++)
			list.add(array.opt(i));
		return list;
	}
}
