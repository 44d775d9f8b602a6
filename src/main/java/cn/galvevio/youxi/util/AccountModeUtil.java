package cn.galvevio.youxi.util;

import android.content.Context;

public class AccountModeUtil {

	/** True when the account screen should open on the register tab; nothing in the app asks for that, so the login tab comes first. */
	public static boolean isRegisterMode(Context context) {
		return false;
	}
}
