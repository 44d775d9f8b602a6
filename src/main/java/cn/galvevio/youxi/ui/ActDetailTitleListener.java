package cn.galvevio.youxi.ui;

import android.view.View;

/**
 * Tapping the title (or the no-network view) loads the detail again, at most once every two
 * seconds.
 */
public class ActDetailTitleListener implements View.OnClickListener {

    private final ActDetailActivity activity;

    public ActDetailTitleListener(ActDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - activity.lastRefreshTime < 2000) {
            return;
        }
        activity.lastRefreshTime = now;
        activity.loadData();
    }
}
