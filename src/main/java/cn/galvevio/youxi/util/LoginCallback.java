package cn.galvevio.youxi.util;

import android.util.Log;

/** Told when the platform's update dialog is closed. */
public class LoginCallback {

	private static final LoginCallback instance = new LoginCallback();

	public static LoginCallback getInstance() {
		return instance;
	}

	public void onClose() {
		Log.i("WyxAccount", "update dialog closed");
	}
}
