package cn.galvevio.youxi.util;

import android.content.Context;
import android.os.Bundle;

import cn.galvevio.youxi.cache.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the event detail rows from the cached eventdetail response (same URL and parameters as
 * ActDetailActivity's request). Each row of the "data" array becomes a map of its fields as text.
 */
public class ActivityDataLoader {

    public static final String URL = "http://appsvc.example/appsvc/appsvc.php";

    /** The cached rows, or null when nothing readable is cached. */
    public static ArrayList loadFromCache(Context context, Bundle params) {
        String json = CacheManager.getCachedResponse(context, URL, params);
        if (json == null) {
            return null;
        }
        try {
            JSONArray rows = new JSONObject(json).optJSONArray("data");
            ArrayList list = new ArrayList();
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                HashMap<String, String> item = new HashMap<String, String>();
                for (Iterator it = row.keys(); it.hasNext();) {
                    String key = (String) it.next();
                    item.put(key, row.optString(key));
                }
                list.add(item);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
