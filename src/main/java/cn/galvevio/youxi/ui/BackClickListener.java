package cn.galvevio.youxi.ui;

import android.content.Intent;
import android.view.View;

/** The back button reports, like the back key, whether the feedback list must reload. */
public class BackClickListener implements View.OnClickListener {

    private final FeedbackSendActivity activity;

    public BackClickListener(FeedbackSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FeedbackSendActivity.hideKeyboard(activity, view);
        Intent intent = new Intent();
        intent.putExtra("reload", activity.reloadNeeded);
        activity.setResult(-1, intent);
        activity.finish();
    }
}
