package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.os.Message;

import cn.galvevio.youxi.cache.CacheManager;
import cn.galvevio.youxi.util.JsonParser;
import cn.galvevio.youxi.util.ResponseListener;

import org.json.JSONObject;

/**
 * Answer of card/receive, or of card/book when bookedFlag is set. A "succ" answer is cached under
 * the request it answers (a receive also stamps "giftDetailReceive"), then 11; a refusal gives
 * -11 with the server's message, a receive without a code 10, a failed request -12.
 */
public class GiftReceiveListener implements ResponseListener {

    static final String RECEIVE_URL = "https://i.game.example/appsvc/sdksvc/gamesdk1/card/receive";
    static final String BOOK_URL = "https://i.game.example/appsvc/sdksvc/gamesdk1/card/book";

    private final GiftDetailActivity activity;

    public GiftReceiveListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        JSONObject json = JsonParser.parse(response);
        if (json == null) {
            activity.handler.sendEmptyMessage(-12);
            return;
        }
        if (!"succ".equals(JsonParser.getString(json, "result"))) {
            activity.handler.sendMessage(Message.obtain(null, -11, JsonParser.getString(json, "msg")));
            return;
        }
        boolean book = activity.bookedFlag;
        if (!book && JsonParser.getString(JsonParser.getJSONObject(json, "data"), "active_code").length() == 0) {
            activity.handler.sendEmptyMessage(10);
            return;
        }
        Bundle params = activity.buildParams();
        params.putString("cardid", activity.giftId);
        CacheManager.saveResponse(activity, book ? BOOK_URL : RECEIVE_URL, params, response);
        if (!book) {
            CacheManager.markUpdated(activity, "giftDetailReceive");
        }
        activity.handler.sendEmptyMessage(11);
    }

    @Override
    public void onFail(Exception e) {
        activity.handler.sendEmptyMessage(-12);
    }
}
