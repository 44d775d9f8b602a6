/*
 * Main-thread handler for the send result codes: it closes the progress dialog if it is showing,
 * then shows a toast for the code.
 */
package cn.galvevio.youxi.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class SendMessageHandler extends Handler {

    private final FeedbackSendActivity activity;

    public SendMessageHandler(FeedbackSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        String text;
        // Code 1 also marks the records for reloading and clears the text box. -2 gives the
        // network message, and any other code (0 or -1) gives the generic failure text.
        if (msg.what == 1) {
            FeedbackSendActivity.markReload(activity);
            activity.writeEdit.setText("");
            text = "反馈已发送";
        } else if (msg.what == -2) {
            text = "网络不给力，请稍后再试";
        } else {
            text = "发送失败";
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
