package cn.galvevio.youxi.pay.sdk.util;

import android.app.Activity;
import android.content.Context;

import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.ManifestConfig;
import cn.galvevio.youxi.util.ResponseListener;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * The platform's account calls (login, register, verify codes) and the saved session.
 * Requests are asynchronous; the listener is called on the request's thread.
 */
public class AccountApi {

	static final String SUFFIX = "@gamecenter.example";
	static final String LOGIN_URL = "https://login.passport.example/sso/login.php";
	static final String SSO_URL = "https://sso.gamecenter.example/sso.php";

	/** True when the name needs no platform suffix: it holds a domain or is a phone number. */
	public static boolean isFullAccount(String name) {
		return name != null && (name.indexOf('@') >= 0 || name.matches("\\d{11}"));
	}

	/** The name as stored and shown: trimmed, without the platform suffix; "" for null. */
	public static String convertUserName(String name) {
		if (name == null)
			return "";
		name = name.trim();
		return name.endsWith(SUFFIX) ? name.substring(0, name.length() - SUFFIX.length()) : name;
	}

	/** Stores the user as the current session and at the head of the saved accounts. */
	public static void saveUser(Context context, UserBean user) {
		String name = UserBean.first(user.userName, UserBean.first(user.name, user.phoneNumber));
		AccountStorage.save(context, convertUserName(name), UserBean.first(user.uid, user.userId),
				UserBean.first(user.token, user.gsid));
	}

	public static void login(Context context, String user, String password, String pcid, String code,
			ResponseListener listener) {
		post(context, LOGIN_URL, listener, "entry", "vgame_client", "username", user, "password", password,
				"pcid", pcid, "door", code);
	}

	/** type "0" user name or email, "1" phone (sends a code), "2" quick register. */
	public static void register(Activity activity, String account, String password, String type,
			ResponseListener listener) {
		post(activity, SSO_URL, listener, "i", "register", "username", account, "password", password, "type", type);
	}

	public static void sendVerifyCode(Activity activity, String phone, String password, String type,
			ResponseListener listener) {
		post(activity, SSO_URL, listener, "i", "sendcode", "username", phone, "password", password, "type", type);
	}

	/** Completes a phone registration with the code sent by SMS. */
	public static void registerWithCode(Activity activity, String phone, String password, String code,
			ResponseListener listener) {
		post(activity, SSO_URL, listener, "i", "regcode", "username", phone, "password", password, "code", code);
	}

	static void post(Context context, String url, ResponseListener listener, String... pairs) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < pairs.length; i += 2)
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		params.add(new BasicNameValuePair("appkey", ManifestConfig.getMetaValue(context, "WYX_APPKEY")));
		new HttpRequester(context).request(url, params, listener);
	}
}
