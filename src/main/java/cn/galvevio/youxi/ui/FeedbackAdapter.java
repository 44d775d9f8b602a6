/*
 * Adapts the activity's list of thread maps to shared list rows. The list is read live on every
 * call, so calling notifyDataSetChanged after changing it is enough to refresh the view.
 */
package cn.galvevio.youxi.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Map;

/** Rows of the activity's feedback threads; a dot marks a thread with an unread reply. */
public class FeedbackAdapter extends BaseAdapter {

    private final FeedBackFragmentActivity activity;

    public FeedbackAdapter(FeedBackFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Thread rows pass no title; the dot shows only when "newreply" is exactly the string "1".
        Map item = (Map) activity.items.get(position);
        return ListRow.bind(activity, convertView, parent, null, (String) item.get("content"),
                (String) item.get("time"), "1".equals(item.get("newreply")));
    }
}
