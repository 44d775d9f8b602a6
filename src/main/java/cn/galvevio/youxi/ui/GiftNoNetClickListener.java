/*
 * Retry for the gift screen's no-network view. It reuses the parameter bundle it was built with,
 * so the repeated info request matches the first one.
 */
package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.view.View;

/** Tapping the no-network view asks card/info again with the same parameters. */
public class GiftNoNetClickListener implements View.OnClickListener {

    private final GiftDetailActivity activity;
    private final Bundle params;

    public GiftNoNetClickListener(GiftDetailActivity activity, Bundle params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onClick(View view) {
        // Swapping the views before the request means the info listener's answer lands on the
        // loading state, just as on the first load.
        activity.noNetView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.helper.request("https://i.game.example/appsvc/sdksvc/gamesdk1/card/info", params,
                activity.infoListener);
    }
}
