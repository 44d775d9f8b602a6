// Stand-in for the wandoujia channel SDK (not the real SDK): only the members UnionWdjSdk calls.
package com.wandoujia.paysdk;

import android.content.Context;

public class PayConfig {
    private static long appId;
    private static String appKey;

    public static void init(Context context, long id, String key) {
        appId = id;
        appKey = key;
    }

    /** Whether init gave an app id and key. */
    public static boolean isInit() {
        return appId > 0 && appKey != null && appKey.length() > 0;
    }
}
