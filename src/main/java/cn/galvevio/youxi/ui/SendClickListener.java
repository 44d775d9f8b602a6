/*
 * Click handler of the feedback send screen: it checks the typed text, hides the keyboard, shows
 * the progress dialog, then posts the text along with the shared request parameters to SEND_URL.
 * The activity's responseListener receives the result.
 */
package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/** Sends the written feedback as a new thread. */
public class SendClickListener implements View.OnClickListener {

    static final String SEND_URL = "https://i.game.example/appsvc/sdksvc/gamesdk1/feedback/send";

    private final FeedbackSendActivity activity;

    public SendClickListener(FeedbackSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Because the text is trimmed, whitespace-only input counts as empty: a toast is shown and
        // no request is sent.
        String text = activity.writeEdit.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(activity, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        FeedbackSendActivity.hideKeyboard(activity, view);
        activity.progressDialog.show();
        Bundle params = FeedBackFragmentActivity.buildRequestParams(activity);
        params.putString("content", text);
        activity.helper.request(SEND_URL, params, activity.responseListener);
    }
}
