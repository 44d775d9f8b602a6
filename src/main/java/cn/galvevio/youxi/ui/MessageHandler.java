package cn.galvevio.youxi.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * 10: page 1 of the records, followed by the replies that failed to send last time (kept under
 * "<uid>_<id>" in the "feedback" preferences); 11: a further page; -2: no network; 12: a reply's
 * send finished (obj = the record, arg1 = 1 when it was accepted).
 */
public class MessageHandler extends Handler {

    private final FeedbackRecord activity;

    public MessageHandler(FeedbackRecord activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        FeedbackRecord a = activity;
        switch (msg.what) {
        case 10:
        case 11:
            if (msg.what == 10) {
                a.records.clear();
            }
            a.records.addAll((List) msg.obj);
            String key = a.wyxSdk.getUserId() + "_" + a.recordInfo.get("id");
            if (msg.what == 10 && a.preferences.contains(key)) {
                a.records.addAll(FeedbackRecord.deserialize(a.preferences.getString(key, "")));
            }
            a.currentPage = msg.arg1;
            a.totalPages = msg.arg2;
            a.loadingView.setVisibility(View.GONE);
            a.noNetView.setVisibility(View.GONE);
            a.adapter.notifyDataSetChanged();
            break;
        case -2:
            a.loadingView.setVisibility(View.GONE);
            a.noNetView.setVisibility(View.VISIBLE);
            break;
        case 12:
            ((Map) msg.obj).put("error", msg.arg1 == 1 ? "false" : "true");
            a.adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
}
