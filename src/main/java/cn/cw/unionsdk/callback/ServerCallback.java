package cn.cw.unionsdk.callback;

import android.content.Context;

import cn.cw.unionsdk.http.ResponseListener;
import cn.cw.unionsdk.model.BaseResponse;

import org.json.JSONObject;

/**
 * Reads a union server answer {"code":0,"msg":"...","data":{...}}: code 0 hands the response
 * parsed from data to the ResultCallback, any other code goes to its onFail. The callback may be null.
 */
abstract class ServerCallback implements ResponseListener {
    protected final Context context;
    private final ResultCallback callback;

    ServerCallback(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    abstract BaseResponse parse(JSONObject data);

    @Override
    public void onSuccess(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (Exception e) {
            onFail(-1, "bad response");
            return;
        }
        int code = json.optInt("code", -1);
        if (code != 0) {
            onFail(code, json.optString("msg"));
            return;
        }
        JSONObject data = json.optJSONObject("data");
        BaseResponse result = parse(data == null ? new JSONObject() : data);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        if (callback != null) {
            callback.onFail(code, msg);
        }
    }
}
