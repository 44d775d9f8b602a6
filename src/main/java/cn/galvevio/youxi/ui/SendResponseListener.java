/*
 * Turns the send request's answer into a code and passes it as an empty message to the activity's
 * handler, which shows the result.
 */
package cn.galvevio.youxi.ui;

import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.ResponseListener;

import org.json.JSONObject;

/** 1: the feedback was accepted; -1: refused; -2: the request failed; 0: an empty answer. */
public class SendResponseListener implements ResponseListener {

    private final FeedbackSendActivity activity;

    public SendResponseListener(FeedbackSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        JSONObject json = JsonUtil.parse(response);
        int code;
        // The empty check comes first, so an empty or blank body gives 0. A non-empty body for
        // which parse returns null is reported as -2, the same code onFail sends.
        if (response == null || response.trim().length() == 0) {
            code = 0;
        } else if (json == null) {
            code = -2;
        } else {
            code = "succ".equals(JsonUtil.getString(json, "result")) ? 1 : -1;
        }
        activity.handler.sendEmptyMessage(code);
    }

    @Override
    public void onFail(Exception e) {
        activity.handler.sendEmptyMessage(-2);
    }
}
