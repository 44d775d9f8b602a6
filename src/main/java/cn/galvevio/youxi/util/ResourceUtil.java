/*
 * Resolves resource ids at run time by name and type through Resources.getIdentifier in the
 * context's own package. Each typed getter passes one fixed type name to get, and the aliases
 * forward to those getters.
 */
package cn.galvevio.youxi.util;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package (the AIR app), so no R class is needed.
 */
public class ResourceUtil {

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists, so the id getters
	 * give 0 rather than throwing.
	 */
	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name);
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getLayout(Context context, String name) {
		return getLayoutId(context, name);
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getDimenId(Context context, String name) {
		return get(context, name, "dimen");
	}

	public static int getAnimId(Context context, String name) {
		return get(context, name, "anim");
	}

	public static int getStyleId(Context context, String name) {
		return get(context, name, "style");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	/**
	 * An unknown name resolves to id 0, which no resource has, so the string lookup throws.
	 */
	public static String getString(Context context, String name) {
		return context.getString(getStringId(context, name));
	}

	/** The colour value itself (ARGB), not its id. */
	public static int getColor(Context context, String name) {
		// A missing colour name gives id 0, which getColor rejects with an exception.
		return context.getResources().getColor(get(context, name, "color"));
	}
}
