package cn.galvevio.youxi.util;

import java.util.Map;

public class MapUtils {

    /** The value under key as text, or null when the map or the value is missing. */
    public static String getString(Map map, String key) {
        if (map == null || map.get(key) == null) {
            return null;
        }
        return map.get(key).toString();
    }
}
