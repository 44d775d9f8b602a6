package cn.galvevio.youxi.ui;

import android.view.View;

/** Tapping the no-network view loads the tab on show again. */
public class CardNoNetListener implements View.OnClickListener {

    private final CardFragmentActivity activity;

    public CardNoNetListener(CardFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.noNetView.setVisibility(View.GONE);
        CardTabCheckListener.load(activity, CardTabCheckListener.checkedTab(activity));
    }
}
