package cn.galvevio.youxi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the tapped thread in FeedbackRecord (position 0 is the list's header). Opening a thread
 * with an unread reply means the unread count must be checked again when the list closes.
 */
public class FeedbackItemClickListener implements AdapterView.OnItemClickListener {

    private final FeedBackFragmentActivity activity;

    public FeedbackItemClickListener(FeedBackFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position - 1 < 0 || position - 1 >= activity.items.size()) {
            return;
        }
        Map item = (Map) activity.items.get(position - 1);
        if ("1".equals(item.get("newreply"))) {
            item.put("newreply", "0");
            activity.needUpdate = true;
            activity.adapter.notifyDataSetChanged();
        }
        Intent intent = new Intent(activity, FeedbackRecord.class);
        intent.putExtra("map", new HashMap(item));
        activity.startActivity(intent);
    }
}
