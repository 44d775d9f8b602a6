/*
 * Finishes the gift detail activity when the view it is attached to is tapped.
 */
package cn.galvevio.youxi.ui;

import android.view.View;

public class GiftBackClickListener implements View.OnClickListener {

    private final GiftDetailActivity activity;

    public GiftBackClickListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
