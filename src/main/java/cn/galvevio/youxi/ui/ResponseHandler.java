package cn.galvevio.youxi.ui;

import android.os.Message;

import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.ResponseListener;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Result of each reply sent from FeedbackRecord, in the order they were sent: the record is
 * marked sent or failed through the activity's handler (message 12).
 */
public class ResponseHandler implements ResponseListener {

    private final FeedbackRecord activity;
    private final ConcurrentLinkedQueue<Map> sending = new ConcurrentLinkedQueue<Map>();

    public ResponseHandler(FeedbackRecord activity) {
        this.activity = activity;
    }

    final void sent(Map record) {
        sending.add(record);
    }

    private void finish(boolean accepted) {
        Map record = sending.poll();
        if (record != null) {
            activity.handler.sendMessage(Message.obtain(null, 12, accepted ? 1 : 0, 0, record));
        }
    }

    @Override
    public void onComplete(String response) {
        finish("succ".equals(JsonUtil.getString(JsonUtil.parse(response), "result")));
    }

    @Override
    public void onFail(Exception e) {
        finish(false);
    }
}
