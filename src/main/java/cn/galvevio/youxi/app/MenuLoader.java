package cn.galvevio.youxi.app;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.galvevio.youxi.util.BitmapLoader;
import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.IconDrawables;
import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.ManifestConfig;
import cn.galvevio.youxi.util.MenuConfig;
import cn.galvevio.youxi.util.MenuEntry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Loads the menu configuration from the server in the background, stores it (MenuConfig), loads
 * the entries' icons and hands both to the MenuCallback on the main thread. On failure the menu
 * keeps what it shows.
 */
public class MenuLoader extends Thread {
	private final FloatMenuActivity activity;
	private final MenuCallback callback;

	public MenuLoader(FloatMenuActivity activity, MenuCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void run() {
		Context context = activity.context;
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("sdk_ver", "portalsdk1"));
			params.add(new BasicNameValuePair("sdk_cmd", "list"));
			params.add(new BasicNameValuePair("sdk_category", "menu"));
			params.add(new BasicNameValuePair("appkey", ManifestConfig.getConfigValue(context, "WYX_APPKEY")));
			JSONArray data = JsonUtil.getJSONArray(
					JsonUtil.parse(HttpRequester.post(MessageCheckThread.URL, params)), "data");
			if (data == null) {
				return;
			}
			MenuConfig.save(context, data.toString());
			final ArrayList items = MenuConfig.getMenuItems(context);
			final ArrayList icons = new ArrayList();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int size = Math.min(dm.widthPixels, dm.heightPixels) / 7;
			for (int i = 0; i < items.size(); i++) {
				MenuEntry entry = (MenuEntry) items.get(i);
				icons.add(new IconDrawables(BitmapLoader.loadDrawable(entry.normalIcon, size, size),
						BitmapLoader.loadDrawable(entry.pressedIcon, size, size)));
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onMenuLoaded(items, icons);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
