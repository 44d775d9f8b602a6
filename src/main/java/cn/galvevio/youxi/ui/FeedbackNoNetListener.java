/*
 * Retry action for the feedback list's no-network view. It checks connectivity again, then either
 * posts 12 back to the handler or hides the view and starts a page-1 load.
 */
package cn.galvevio.youxi.ui;

import android.view.View;

import cn.galvevio.youxi.util.NetworkUtils;

/** Tapping the no-network view retries page 1 once the network is back. */
public class FeedbackNoNetListener implements View.OnClickListener {

    private final FeedBackFragmentActivity activity;

    public FeedbackNoNetListener(FeedBackFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isConnected(activity)) {
            activity.handler.sendEmptyMessage(12);
            return;
        }
        activity.noNetView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        // A load thread that is still running is left alone, so this listener never starts a
        // second concurrent load.
        if (activity.loadThread == null || !activity.loadThread.isAlive()) {
            activity.loadThread = new Thread(new FeedbackLoadThread(activity, 1));
            activity.loadThread.start();
        }
    }
}
