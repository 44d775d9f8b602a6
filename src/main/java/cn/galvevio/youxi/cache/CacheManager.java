package cn.galvevio.youxi.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.galvevio.youxi.util.MD5Util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps server responses by request (url plus parameters) and, per named entry, the time it was
 * last updated, in decimal milliseconds.
 */
public class CacheManager {

    /** An entry updated longer ago than this is expired. */
    public static final long EXPIRE_MILLIS = 24L * 60 * 60 * 1000;

    private static SharedPreferences responses(Context context) {
        return context.getSharedPreferences("gamehall_cache", Context.MODE_PRIVATE);
    }

    private static SharedPreferences times(Context context) {
        return context.getSharedPreferences("gamehall_cache_time", Context.MODE_PRIVATE);
    }

    /** The same url with the same parameters, in any order, gives the same key. */
    static String requestKey(String url, Bundle params) {
        StringBuilder key = new StringBuilder(url);
        if (params != null) {
            ArrayList<String> names = new ArrayList<String>(params.keySet());
            Collections.sort(names);
            for (String name : names) {
                key.append('&').append(name).append('=').append(params.get(name));
            }
        }
        return MD5Util.encrypt(key.toString());
    }

    public static void saveResponse(Context context, String url, Bundle params, String json) {
        responses(context).edit().putString(requestKey(url, params), json).commit();
    }

    /** The stored response, or null when there is none. */
    public static String getCachedResponse(Context context, String url, Bundle params) {
        return responses(context).getString(requestKey(url, params), null);
    }

    public static String getCache(Context context, String url, Bundle params) {
        return getCachedResponse(context, url, params);
    }

    public static void markUpdated(Context context, String key) {
        times(context).edit().putString(key, String.valueOf(System.currentTimeMillis())).commit();
    }

    /** The time the entry was last updated, or null when it never was. */
    public static String getCacheTime(Context context, String key) {
        return times(context).getString(key, null);
    }

    /** True when the entry was never updated or was updated EXPIRE_MILLIS ago or longer. */
    public static boolean isExpired(Context context, String key) {
        String time = getCacheTime(context, key);
        if (time == null || time.length() == 0) {
            return true;
        }
        return System.currentTimeMillis() - Long.parseLong(time) >= EXPIRE_MILLIS;
    }
}
