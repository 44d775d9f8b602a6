/*
 * Sends a message to the Android log at debug level.
 */
package cn.galvevio.youxi.util;

import android.util.Log;

public class LogUtil {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
