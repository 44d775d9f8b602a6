/*
 * Marks the device as activated once the union server accepts the activation request, by storing
 * the answer's activation value in the SDK's preferences.
 */
package cn.cw.unionsdk.callback;

import android.content.Context;

import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.util.SpHelper;

import org.json.JSONObject;

/**
 * 激活 (120030): saves the device's activation, so ApiRequest.activate does not ask again.
 */
public class ActivateCallback extends ServerCallback {

    public ActivateCallback(Context context, ResultCallback callback) {
        super(context, callback);
    }

    @Override
    BaseResponse parse(JSONObject data) {
        // Falls back to "1" when the answer carries no activation field, so any successful answer
        // still records the device as activated.
        SpHelper.getInstance(context).saveString("activation", data.optString("activation", "1"));
        return new BaseResponse();
    }
}
