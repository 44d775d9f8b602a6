package cn.galvevio.youxi.pay.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved accounts (most recent first) and the current session, in the preferences
 * "gamehall_account".
 */
public class AccountStorage {

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gamehall_account", Context.MODE_PRIVATE);
	}

	static JSONArray load(Context context) {
		try {
			return new JSONArray(prefs(context).getString("accounts", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	public static ArrayList loadAccounts(Context context) {
		ArrayList list = new ArrayList();
		JSONArray accounts = load(context);
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject item = accounts.optJSONObject(i);
			UserBean bean = new UserBean();
			bean.name = bean.userName = item.optString("name");
			bean.uid = bean.userId = item.optString("uid");
			bean.token = bean.gsid = item.optString("token");
			list.add(bean);
		}
		return list;
	}

	/** Makes the account the current session and puts it at the head of the saved list. */
	static void save(Context context, String name, String uid, String token) {
		JSONArray accounts = load(context);
		JSONArray updated = new JSONArray();
		try {
			updated.put(new JSONObject().put("name", name).put("uid", uid).put("token", token));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		for (int i = 0; i < accounts.length(); i++) {
			if (!name.equals(accounts.optJSONObject(i).optString("name")))
				updated.put(accounts.opt(i));
		}
		prefs(context).edit().putString("accounts", updated.toString()).putString("name", name)
				.putString("uid", uid).putString("token", token).commit();
	}

	/** A value of the current session ("name", "uid" or "token"); "" when nobody is logged in. */
	public static String current(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	/** Ends the current session; the account stays in the list without its token. */
	public static void logout(Context context) {
		String name = current(context, "name");
		if (name.length() > 0)
			save(context, name, current(context, "uid"), "");
		prefs(context).edit().remove("name").remove("uid").remove("token").commit();
	}
}
