/*
 * Back-button click handler that finishes whatever activity it was given, so any screen can share
 * it.
 */
package cn.galvevio.youxi.ui;

import android.app.Activity;
import android.view.View;

public class CardBackListener implements View.OnClickListener {

    private final Activity activity;

    public CardBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
