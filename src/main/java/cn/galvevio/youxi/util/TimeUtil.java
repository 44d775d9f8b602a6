/*
 * Formats the current moment in the default time zone as year-month-day hours:minutes:seconds.
 */
package cn.galvevio.youxi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
