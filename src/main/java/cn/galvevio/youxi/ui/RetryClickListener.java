/*
 * Click handler for the feedback records' no-network view: it hides that view, shows the loading
 * view and starts a LoadTask for page 1 on a new thread.
 */
package cn.galvevio.youxi.ui;

import android.view.View;

import cn.galvevio.youxi.util.NetworkUtils;

/** Tapping the no-network view loads page 1 again once the network is back. */
public class RetryClickListener implements View.OnClickListener {

    private final FeedbackRecord activity;

    public RetryClickListener(FeedbackRecord activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing while offline, or while an earlier load thread is still alive, so a tap
        // does not start a second load alongside a running one.
        if (!NetworkUtils.isNetworkAvailable(activity)
                || (activity.loadThread != null && activity.loadThread.isAlive())) {
            return;
        }
        activity.noNetView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadThread = new Thread(new LoadTask(activity, 1));
        activity.loadThread.start();
    }
}
