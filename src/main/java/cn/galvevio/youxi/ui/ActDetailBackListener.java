/*
 * Click handler that closes the event detail screen by finishing its activity.
 */
package cn.galvevio.youxi.ui;

import android.view.View;

public class ActDetailBackListener implements View.OnClickListener {

    private final ActDetailActivity activity;

    public ActDetailBackListener(ActDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
