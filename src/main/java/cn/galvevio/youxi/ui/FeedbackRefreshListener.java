/*
 * Connects the list's pull and load-more gestures to page loads. It shares the activity's single
 * loadThread slot with the retry listener, so a gesture made while a load runs is ignored.
 */
package cn.galvevio.youxi.ui;

import cn.galvevio.youxi.ui.pulltorefresh_reload_listview.XListView;

/** Pull down reloads page 1; load more fetches the next page while there is one. */
public class FeedbackRefreshListener implements XListView.IXListViewListener {

    private final FeedBackFragmentActivity activity;

    public FeedbackRefreshListener(FeedBackFragmentActivity activity) {
        this.activity = activity;
    }

    private void load(int page) {
        if (activity.loadThread == null || !activity.loadThread.isAlive()) {
            activity.loadThread = new Thread(new FeedbackLoadThread(activity, page));
            activity.loadThread.start();
        }
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        // The next page is page + 1 only while page < totalPages; for example, at 2 of 3 it loads
        // page 3, and at the last page the footer is stopped and disabled instead.
        if (activity.page < activity.totalPages) {
            load(activity.page + 1);
        } else {
            activity.listView.stopLoadMore();
            activity.listView.setLoadMoreEnabled(false);
        }
    }
}
