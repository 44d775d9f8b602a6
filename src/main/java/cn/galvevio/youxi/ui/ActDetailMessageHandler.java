package cn.galvevio.youxi.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 1: the activity's data was reloaded from the cache, show it. -1: the request failed; with
 * nothing to show, the no-network view offers a retry.
 */
public class ActDetailMessageHandler extends Handler {

    private final ActDetailActivity activity;

    public ActDetailMessageHandler(ActDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.adapter.setData(activity.data);
            activity.adapter.notifyDataSetChanged();
            activity.showEmptyState();
        } else if (msg.what == -1) {
            activity.showEmptyState();
            if (activity.data == null || activity.data.isEmpty()) {
                activity.noDataView.setVisibility(View.GONE);
                activity.netErrorView.setVisibility(View.VISIBLE);
                activity.netErrorView.setOnClickListener(new ActDetailTitleListener(activity));
            }
        }
    }
}
