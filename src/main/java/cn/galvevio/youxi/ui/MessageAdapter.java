/*
 * Feeds MessageItem rows to a list, building each row through ListRow.bind from the item's name,
 * summary and creation time, plus an unread flag. The adapter keeps the caller's list itself, so
 * changes made to that list show once notifyDataSetChanged is called.
 */
package cn.galvevio.youxi.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Rows of the message centre: name, summary, time, and a red dot while unread (status "0"). */
public class MessageAdapter extends BaseAdapter {

    private final MessageCenterActivity activity;
    /**
     * The list passed in by the activity, not a copy, so the activity's additions and clears are
     * what the adapter reads.
     */
    private final ArrayList<MessageItem> messages;

    public MessageAdapter(MessageCenterActivity activity, ArrayList<MessageItem> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    public List getMessages() {
        return messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id does not follow its message when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItem item = messages.get(position);
        // The unread flag is true only when status is exactly "0"; an empty or null status counts
        // as read.
        return ListRow.bind(activity, convertView, parent, item.name, item.summary,
                item.createTime, "0".equals(item.status));
    }
}
