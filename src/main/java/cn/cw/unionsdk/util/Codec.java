package cn.cw.unionsdk.util;

import android.util.Base64;

/**
 * Encoding of the strings saved in SharedPreferences (Base64 of UTF-8); decode gives "" for bad input.
 */
public class Codec {

    public static String encode(String str) {
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decode(String str) {
        try {
            return new String(Base64.decode(str, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
