/*
 * Reads and writes the SDK's string settings in the private "union_sdk" preferences of the
 * application.
 */
package cn.cw.unionsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences ("activation", "test" = InitConfig, "user" = UnionLogin, "appid").
 */
public class SpHelper {
    private final SharedPreferences sp;

    private SpHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("union_sdk", Context.MODE_PRIVATE);
    }

    public static SpHelper getInstance(Context context) {
        // A new wrapper on every call; each one opens the same "union_sdk" preferences, so their
        // reads and writes see one store.
        return new SpHelper(context);
    }

    /** "" when absent. */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void saveString(String key, String value) {
        // commit writes synchronously before returning, on the calling thread, so a value is saved
        // even if the process ends right after.
        sp.edit().putString(key, value).commit();
    }
}
