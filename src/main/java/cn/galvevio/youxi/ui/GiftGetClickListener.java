/*
 * Starts a receive request for one gift. It stores the flag and gift id on the activity first,
 * because the answer listener reads them from there.
 */
package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.view.View;

/** Asks card/receive for a code of this gift. */
public class GiftGetClickListener implements View.OnClickListener {

    final GiftDetailActivity activity;
    final String cardId;

    public GiftGetClickListener(GiftDetailActivity activity, String cardId) {
        this.activity = activity;
        this.cardId = cardId;
    }

    /**
     * The flag and id must be set before the request goes out, since GiftReceiveListener uses them
     * to build its cache key and choose its outcome.
     */
    final void send(String url, boolean book) {
        activity.bookedFlag = book;
        activity.giftId = cardId;
        activity.progressDialog.show();
        Bundle params = activity.buildParams();
        params.putString("cardid", cardId);
        activity.helper.request(url, params, activity.receiveListener);
    }

    @Override
    public void onClick(View view) {
        send(GiftReceiveListener.RECEIVE_URL, false);
    }
}
