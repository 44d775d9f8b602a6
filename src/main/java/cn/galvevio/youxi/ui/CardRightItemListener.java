/*
 * Handles taps on the card-box list: the tapped row's map is taken from the activity's rightItems
 * at the tapped position and supplies the gift id and name passed to GiftDetailActivity.
 */
package cn.galvevio.youxi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** Opens a received gift in GiftDetailActivity by its id ("id" and "title" extras). */
public class CardRightItemListener implements AdapterView.OnItemClickListener {

    private final CardFragmentActivity activity;

    public CardRightItemListener(CardFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes rightItems directly, so the list view's rows must be in the same
        // order as that list.
        Map item = (Map) activity.rightItems.get(position);
        Intent intent = new Intent(activity, GiftDetailActivity.class);
        intent.putExtra("id", (String) item.get("id"));
        intent.putExtra("title", (String) item.get("name"));
        activity.startActivity(intent);
    }
}
