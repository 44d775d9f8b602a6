package cn.galvevio.youxi.ui;

import android.os.Message;

import cn.galvevio.youxi.util.JsonParser;
import cn.galvevio.youxi.util.ResponseListener;

import org.json.JSONObject;

/**
 * Answer of card/info for GiftMessageHandler: 1 with the gift's data, 0 when there is no such
 * gift, -1 when the answer is unreadable, -2 when the request failed.
 */
public class GiftInfoListener implements ResponseListener {

    private final GiftDetailActivity activity;

    public GiftInfoListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        JSONObject json = JsonParser.parse(response);
        JSONObject data = JsonParser.getJSONObject(json, "data");
        if (json == null) {
            activity.handler.sendEmptyMessage(-1);
        } else if (!"succ".equals(JsonParser.getString(json, "result")) || data == null) {
            activity.handler.sendEmptyMessage(0);
        } else {
            activity.handler.sendMessage(Message.obtain(null, 1, data));
        }
    }

    @Override
    public void onFail(Exception e) {
        activity.handler.sendEmptyMessage(-2);
    }
}
