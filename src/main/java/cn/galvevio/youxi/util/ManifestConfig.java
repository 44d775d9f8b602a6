package cn.galvevio.youxi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the app's manifest meta-data (e.g. WYX_APPKEY). */
public class ManifestConfig {

	/** The meta-data value under the name, as text; "" when absent. */
	public static String getMetaValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			Object value = meta == null ? null : meta.get(name);
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getString(Context context, String name) {
		return getMetaValue(context, name);
	}

	public static String getConfigValue(Context context, String name) {
		return getMetaValue(context, name);
	}

	/** The platform page at the path, with the app key as its first query parameter. */
	public static String getUrl(Context context, String path) {
		return "http://api.portal.example/" + path + "?appkey=" + getMetaValue(context, "WYX_APPKEY");
	}

	/** The name proposed for a quick register when the platform has suggested none: none. */
	public static String getDefaultAccount() {
		return "";
	}
}
