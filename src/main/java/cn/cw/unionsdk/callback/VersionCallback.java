/*
 * Builds the InitConfig from the union server's init answer and applies its url at once, so that
 * later protocol requests go to the server's chosen base.
 */
package cn.cw.unionsdk.callback;

import android.content.Context;

import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.session.ProtocolUrls;

import org.json.JSONObject;

/**
 * 初始化/更新检查 (120031): the answer becomes the InitConfig.
 */
public class VersionCallback extends ServerCallback {

    public VersionCallback(Context context, ResultCallback callback) {
        super(context, callback);
    }

    @Override
    BaseResponse parse(JSONObject data) {
        InitConfig init = new InitConfig();
        init.setContent(data.optString("content"));
        init.setUrl(data.optString("url"));
        init.setCallbackurl(data.optString("callbackurl"));
        // optInt yields 0 for a missing field; for updateflag this means no update, because
        // checkUpdate only prompts on 1 or 2.
        init.setRate(data.optInt("rate"));
        init.setMerId(data.optString("merid"));
        init.setUnionAppId(data.optString("unionappid"));
        init.setUnionAppKey(data.optString("unionappkey"));
        init.setUpdateFlag(data.optInt("updateflag"));
        init.setUpdateUrl(data.optString("updateurl"));
        init.setTipinfo(data.optString("tipinfo"));
        // Applied before returning, so the new base URL is in place before the ResultCallback runs
        // and sends any follow-up request.
        applyInit(init);
        return init;
    }

    /** Puts a new or reloaded InitConfig to use: its url is the base of the protocol URLs. */
    public static void applyInit(InitConfig init) {
        // An empty url leaves ProtocolUrls on SdkConfig.serverUrl, because getUrl treats "" like
        // null.
        ProtocolUrls.setBaseUrl(init.getUrl());
    }
}
