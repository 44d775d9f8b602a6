/*
 * Adapter over a list of maps, one row per map, each drawn by ListRow.bind with the map's "name"
 * as the title and the text from describe; a subclass changes only describe.
 */
package cn.galvevio.youxi.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/** Rows of the gift list: the gift's name and how many are left. */
public class CardLeftAdapter extends BaseAdapter {

    final Context context;
    /**
     * The list is held by reference, and getCount reads its current size on every call.
     */
    final List items;

    public CardLeftAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    String describe(Map item) {
        // A missing "card_left" value prints as "null", because the map value is concatenated as
        // it is.
        return "礼包剩余：" + item.get("card_left") + "个";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map item = (Map) items.get(position);
        return ListRow.bind(context, convertView, parent, (String) item.get("name"),
                describe(item), null, false);
    }
}
