/*
 * Drives the card screen's two tabs. Changing tabs shows that tab's panel. If the tab's data has
 * already arrived, it only decides whether the no-data view shows; otherwise load requests the
 * tab's list. load never touches the lists itself: it posts the outcome to the activity's handler,
 * so rows reach the screen on the handler's thread. The loaded flags and item lists read here live
 * on the activity and are only read by this class.
 */
package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;

import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Switches between the gift list (tab 0) and the player's card box (tab 1), loading a tab the
 * first time it is shown. Results reach CardMessageHandler: what = tab with the rows, -2 failed,
 * -3 empty (arg1 = tab).
 */
public class CardTabCheckListener implements RadioGroup.OnCheckedChangeListener {

    static final String LIST_URL = "https://i.game.example/appsvc/sdksvc/gamesdk1/card/list";
    static final String MINE_URL = "https://i.game.example/appsvc/sdksvc/gamesdk1/card/mine";

    private final CardFragmentActivity activity;

    public CardTabCheckListener(CardFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the index of the checked button among the group's children, so the tab buttons must
     * be direct children in tab order; for example, the second button gives 1, and nothing checked
     * gives -1.
     */
    static int checkedTab(CardFragmentActivity activity) {
        RadioGroup group = activity.tabGroup;
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Same index rule as checkedTab: 0 selects the gift list and 1 the card box.
        int tab = group.indexOfChild(group.findViewById(checkedId));
        activity.leftPanel.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        activity.rightPanel.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        // Error views left by an earlier load of the other tab are cleared before this tab decides
        // what to show.
        activity.noNetView.setVisibility(View.GONE);
        activity.noDataView.setVisibility(View.GONE);
        // A tab that has already loaded is not requested again; switching back only recomputes the
        // no-data view from its stored list.
        boolean loaded = tab == 0 ? activity.leftLoaded : activity.rightLoaded;
        if (loaded) {
            activity.loadingView.setVisibility(View.GONE);
            List items = tab == 0 ? activity.leftItems : activity.rightItems;
            activity.noDataView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            load(activity, tab);
        }
    }

    /**
     * Shows the spinner and posts the shared request parameters; tab 0 uses the list address and
     * any other value uses the mine address.
     */
    static void load(final CardFragmentActivity activity, final int tab) {
        activity.loadingView.setVisibility(View.VISIBLE);
        Bundle params = FeedBackFragmentActivity.buildRequestParams(activity);
        activity.loader.request(tab == 0 ? LIST_URL : MINE_URL, params, new ResponseListener() {
            public void onComplete(String response) {
                JSONObject json = JsonUtil.parse(response);
                // A missing or non-"succ" answer is routed through onFail, so unreadable and
                // refused answers both post -2 with the tab in arg1.
                if (json == null || !"succ".equals(JsonUtil.getString(json, "result"))) {
                    onFail(null);
                    return;
                }
                ArrayList items = FeedbackLoadThread.rows(JsonUtil.getJSONArray(json, "data"));
                // An empty row list posts -3 with arg1 = tab; otherwise what is the tab itself (0
                // or 1) and obj carries the rows.
                activity.handler.sendMessage(items.isEmpty()
                        ? Message.obtain(null, -3, tab, 0) : Message.obtain(null, tab, items));
            }

            public void onFail(Exception e) {
                activity.handler.sendMessage(Message.obtain(null, -2, tab, 0));
            }
        });
    }
}
