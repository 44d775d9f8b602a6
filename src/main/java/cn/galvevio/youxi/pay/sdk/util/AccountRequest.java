package cn.galvevio.youxi.pay.sdk.util;

import android.app.Activity;

import cn.galvevio.youxi.util.ResponseListener;

/** AccountApi's register call and name format under the names the account screen uses. */
public class AccountRequest {

	public static void register(Activity activity, String account, String password, String type,
			ResponseListener listener) {
		AccountApi.register(activity, account, password, type, listener);
	}

	public static String formatUserName(String name) {
		return AccountApi.convertUserName(name);
	}
}
