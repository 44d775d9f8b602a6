package cn.galvevio.youxi.ui;

import android.view.View;

/** The on-screen back button: hides the keyboard and closes the screen. */
public class BackClickListener implements View.OnClickListener {

    private final FeedbackSendActivity activity;

    public BackClickListener(FeedbackSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FeedbackSendActivity.hideKeyboard(activity, view);
        activity.finish();
    }
}
