package cn.galvevio.youxi.stats;

import android.content.Context;

import cn.galvevio.youxi.log.ActionLogger;

import java.util.Map;

/** Click statistics: the same records as ActionLogger, in the same log. */
public class StatsReporter {

	public static void report(Context context, Map record) {
		ActionLogger.log(context, record);
	}
}
