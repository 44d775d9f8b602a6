/*
 * Applies load results to the two-tab card screen. A row message replaces that tab's list, marks
 * the tab loaded and refreshes its adapter. Then the loading, no-data and no-network views are
 * set, but only when the message's tab is the one on show.
 */
package cn.galvevio.youxi.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * 0 / 1: rows for the left / right tab. -2: the load failed; -3: the tab has no rows (arg1 = tab).
 * The state views change only for the tab on show.
 */
public class CardMessageHandler extends Handler {

    private final CardFragmentActivity activity;

    public CardMessageHandler(CardFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Row messages carry the tab in what and error messages carry it in arg1; for example,
        // what -2 with arg1 1 means the right tab failed.
        int tab = msg.what >= 0 ? msg.what : msg.arg1;
        if (msg.what == 0 || msg.what == 1 || msg.what == -3) {
            List items = tab == 0 ? activity.leftItems : activity.rightItems;
            items.clear();
            // When obj is null the list is only cleared, which leaves the tab empty.
            if (msg.obj != null) {
                items.addAll((List) msg.obj);
            }
            if (tab == 0) {
                activity.leftLoaded = true;
                activity.leftAdapter.notifyDataSetChanged();
            } else {
                activity.rightLoaded = true;
                activity.rightAdapter.notifyDataSetChanged();
            }
        }
        // A result for the hidden tab still updates its list but leaves the shared state views
        // alone.
        if (tab != CardTabCheckListener.checkedTab(activity)) {
            return;
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.noDataView.setVisibility(msg.what == -3 ? View.VISIBLE : View.GONE);
        activity.noNetView.setVisibility(msg.what == -2 ? View.VISIBLE : View.GONE);
    }
}
