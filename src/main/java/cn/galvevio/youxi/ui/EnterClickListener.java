package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.view.View;

import cn.galvevio.youxi.util.TimeUtil;

import java.util.HashMap;

/**
 * Sends the typed reply to the thread: it shows at once as the player's record and is marked
 * failed if the send does not go through.
 */
public class EnterClickListener implements View.OnClickListener {

    private final FeedbackRecord activity;

    public EnterClickListener(FeedbackRecord activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String text = activity.sendEdit.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        HashMap<String, String> record = new HashMap<String, String>();
        record.put("content", text);
        record.put("time", TimeUtil.getCurrentTime());
        record.put("from", "user");
        record.put("error", "false");
        activity.records.add(record);
        activity.adapter.notifyDataSetChanged();
        activity.sendEdit.setText("");
        Bundle params = FeedBackFragmentActivity.buildRequestParams(activity);
        params.putString("id", String.valueOf(activity.recordInfo.get("id")));
        params.putString("content", text);
        ((ResponseHandler) activity.responseListener).sent(record);
        activity.helper.request(SendClickListener.SEND_URL, params, activity.responseListener);
    }
}
