/*
 * Reuses GiftGetClickListener's request flow, but sends to the book address with the booked flag
 * set, so the shared answer listener treats the reply as a booking.
 */
package cn.galvevio.youxi.ui;

import android.view.View;

/** Books this gift through card/book. */
public class GiftBookClickListener extends GiftGetClickListener {

    public GiftBookClickListener(GiftDetailActivity activity, String cardId) {
        super(activity, cardId);
    }

    @Override
    public void onClick(View view) {
        send(GiftReceiveListener.BOOK_URL, true);
    }
}
