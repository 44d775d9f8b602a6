/*
 * Applies the outcome of a page load to the feedback list on the handler's thread. It keeps page
 * and totalPages up to date, which the refresh listener reads to decide whether another page
 * exists.
 */
package cn.galvevio.youxi.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * 10: a page of threads arrived (page 1 replaces the list); 11: the request failed; 12: no
 * network; 15: the answer was unreadable.
 */
public class FeedbackHandler extends Handler {

    private final FeedBackFragmentActivity activity;

    public FeedbackHandler(FeedBackFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        FeedBackFragmentActivity a = activity;
        switch (msg.what) {
        case 10:
            // arg1 is the page that arrived; page 1 (or lower) clears the list first, so a refresh
            // replaces the rows instead of appending to them.
            if (msg.arg1 <= 1) {
                a.items.clear();
            }
            a.items.addAll((List) msg.obj);
            a.page = msg.arg1;
            a.totalPages = msg.arg2;
            a.adapter.notifyDataSetChanged();
            a.listView.setVisibility(View.VISIBLE);
            // Load more stays on only while pages remain: page 2 of 3 keeps it enabled, and page 3
            // of 3 turns it off.
            a.listView.setLoadMoreEnabled(a.page < a.totalPages);
            FeedBackFragmentActivity.stopLoading(a);
            FeedBackFragmentActivity.showEmptyViews(a, a.items.isEmpty(), false);
            break;
        case 11:
            FeedBackFragmentActivity.stopLoading(a);
            // The no-network view shows only when nothing is listed yet, so a failed later page
            // leaves the existing rows visible.
            FeedBackFragmentActivity.showEmptyViews(a, false, a.items.isEmpty());
            break;
        case 12:
            // Posted by the retry listener while still offline; no request was started, so there
            // is no loading state to stop.
            FeedBackFragmentActivity.showEmptyViews(a, false, true);
            break;
        case 15:
            FeedBackFragmentActivity.stopLoading(a);
            FeedBackFragmentActivity.showEmptyViews(a, a.items.isEmpty(), false);
            break;
        default:
            break;
        }
    }
}
