/*
 * Item click handler for the gift list: the tapped position indexes the activity's leftItems, and
 * that row's map goes into the intent.
 */
package cn.galvevio.youxi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/** Opens the tapped gift in GiftDetailActivity with its row as the "map" extra. */
public class CardLeftItemListener implements AdapterView.OnItemClickListener {

    private final CardFragmentActivity activity;

    public CardLeftItemListener(CardFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(activity, GiftDetailActivity.class);
        // Each row must be a HashMap; the cast selects the Serializable putExtra overload.
        intent.putExtra("map", (HashMap) activity.leftItems.get(position));
        activity.startActivity(intent);
    }
}
