/*
 * Reads the union server's answer to a login report into a LoginRecord, which the base SDK copies
 * onto the player's login.
 */
package cn.cw.unionsdk.callback;

import android.content.Context;

import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.LoginRecord;

import org.json.JSONObject;

/**
 * 登录上报 (120032): the server's sign and timestamp for the login.
 */
public class LoginCallback extends ServerCallback {

    public LoginCallback(Context context, ResultCallback callback) {
        super(context, callback);
    }

    @Override
    BaseResponse parse(JSONObject data) {
        LoginRecord record = new LoginRecord();
        // optString gives "" when the field is absent, so the sign is never null.
        record.setSign(data.optString("sign"));
        // A missing or non-numeric timestamp becomes 0.
        record.setTimestamp(data.optLong("timestamp"));
        return record;
    }
}
