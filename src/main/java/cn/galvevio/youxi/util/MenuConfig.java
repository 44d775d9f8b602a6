package cn.galvevio.youxi.util;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The menu last loaded from the menu service (stored by MenuLoader), and the default web menus
 * shown while there is none.
 */
public class MenuConfig {
	public static String[] defaultMenus = new String[]{"forum", "event"};
	private static final String PREFS = "gamehall_menu";

	/** The stored menu entries (MenuEntry), empty when none was loaded. */
	public static ArrayList getMenuItems(Context context) {
		ArrayList items = new ArrayList();
		try {
			JSONArray array = new JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("menu", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				MenuEntry entry = new MenuEntry();
				entry.id = json.optString("id");
				entry.title = json.optString("title");
				entry.type = json.optString("type");
				entry.link = json.optString("link");
				entry.normalIcon = json.optString("normalIcon");
				entry.pressedIcon = json.optString("pressedIcon");
				items.add(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	public static void save(Context context, String menuJson) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("menu", menuJson).commit();
	}
}
