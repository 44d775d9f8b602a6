package cn.galvevio.youxi.util;

import android.content.Context;

/** The distribution channel, from the WYX_CHANNEL manifest meta-data ("" when absent). */
public class ChannelUtil {

	public static String getChannel(Context context) {
		return ManifestConfig.getMetaValue(context, "WYX_CHANNEL");
	}

	public static String getChannelId(Context context) {
		return getChannel(context);
	}
}
