/*
 * Scroll listener on the feedback records list that starts a LoadTask for the next page on a new
 * thread once the last row comes into view.
 */
package cn.galvevio.youxi.ui;

import android.widget.AbsListView;

/** Reaching the end of the records loads the next page, while there is one. */
public class ScrollListener implements AbsListView.OnScrollListener {

    private final FeedbackRecord activity;

    public ScrollListener(FeedbackRecord activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        FeedbackRecord a = activity;
        // Example: total 20, first 12 and visible 8 give 20 ≥ 20; with currentPage 1 of totalPages
        // 3 and no live loadThread, page 2 is requested. total > 0 skips an empty list.
        if (total > 0 && first + visible >= total && a.currentPage < a.totalPages
                && (a.loadThread == null || !a.loadThread.isAlive())) {
            a.loadThread = new Thread(new LoadTask(a, a.currentPage + 1));
            a.loadThread.start();
        }
    }
}
