package cn.cw.unionsdk.util;

import android.content.Context;

import cn.cw.unionsdk.model.Channel;

/**
 * 联运SDK全局配置: the union server, the game's app id and sign key (from InitInfo, set by
 * UnionSdk.init) and the channel of the adapter fetched last.
 */
public class SdkConfig {
    /** Protocols 120030/120031 go here; ProtocolUrls builds the others from it or from InitConfig.url. */
    public static String serverUrl = "http://unionsdk.example/api";
    public static String signkey;
    public static Channel channel;
    /** debugMode 1: Logger.i writes to the log. */
    public static boolean debug;
    private static String appid;

    public static void init(Context context, String appId, String signKey, int debugMode) {
        appid = appId;
        signkey = signKey;
        debug = debugMode == 1;
        SpHelper.getInstance(context).saveString("appid", appId);
    }

    /** The app id given to init; after a restart, the one saved by the last init. */
    public static String getAppid(Context context) {
        if (appid == null) {
            appid = SpHelper.getInstance(context).getString("appid");
        }
        return appid;
    }
}
