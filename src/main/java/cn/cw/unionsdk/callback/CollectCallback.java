/*
 * Turns the union server's answer to a data collection report into an empty response, since
 * nothing in it is kept.
 */
package cn.cw.unionsdk.callback;

import android.content.Context;

import cn.cw.unionsdk.model.BaseResponse;

import org.json.JSONObject;

/**
 * 数据收集 (120034): the server only acknowledges.
 */
public class CollectCallback extends ServerCallback {

    public CollectCallback(Context context, ResultCallback callback) {
        super(context, callback);
    }

    @Override
    BaseResponse parse(JSONObject data) {
        // Any code-0 answer counts as success, whatever its data holds.
        return new BaseResponse();
    }
}
