package cn.galvevio.youxi.util;

import android.app.Activity;

/** Per-activity adjustments for the float menu; it needs none. */
public class ActivityUtil {

	public static void apply(Activity activity) {
	}
}
