package cn.cw.unionsdk.util;

import android.util.Log;

/**
 * 日志: info lines only in debug mode (InitInfo.debugMode 1), warnings and errors always.
 */
public class Logger {

    public static void i(String tag, String msg) {
        if (SdkConfig.debug) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
