package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

/**
 * Fetches one page of a feedback thread's records (blocking) for FeedbackRecord's MessageHandler:
 * 10 for page 1, 11 for a further page (arg1 = page, arg2 = page count, obj = rows), -2 when the
 * request failed or was refused.
 */
public class LoadTask implements Runnable {

    static final String RECORD_URL = "https://i.game.example/appsvc/sdksvc/gamesdk1/feedback/record";

    private final FeedbackRecord activity;
    private final int page;

    public LoadTask(FeedbackRecord activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        Bundle params = FeedBackFragmentActivity.buildRequestParams(activity);
        params.putString("id", String.valueOf(activity.recordInfo.get("id")));
        params.putString("page", String.valueOf(page));
        Message msg;
        try {
            JSONObject json = FeedbackLoadThread.fetchPage(RECORD_URL, params);
            if (json == null) {
                msg = Message.obtain(null, -2);
            } else {
                JSONObject data = json.getJSONObject("data");
                msg = Message.obtain(null, page == 1 ? 10 : 11, data.optInt("page", page),
                        data.optInt("total_page", 1), FeedbackLoadThread.rows(data.optJSONArray("list")));
            }
        } catch (Exception e) {
            msg = Message.obtain(null, -2);
        }
        activity.handler.sendMessage(msg);
    }
}
