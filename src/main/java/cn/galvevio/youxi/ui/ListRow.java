/*
 * Inflates a row or reuses a recycled one, then fills its three text fields and the dot; the
 * feedback thread and record adapters use it.
 */
package cn.galvevio.youxi.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galvevio.youxi.util.ResourceUtil;

/**
 * The list row the content screens share (layout gamehall_list_row): a title, a text, a time
 * and the unread red dot.
 */
final class ListRow {

    private ListRow() {
    }

    static View bind(Context context, View convertView, ViewGroup parent, String title,
            String text, String time, boolean unread) {
        // A non-null convertView is reused, so every field is set on every call; otherwise a
        // recycled row could keep another row's text or dot.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(
                    ResourceUtil.getLayoutId(context, "gamehall_list_row"), parent, false);
        }
        setText(row, ResourceUtil.getId(context, "gamehall_row_title"), title);
        setText(row, ResourceUtil.getId(context, "gamehall_row_text"), text);
        setText(row, ResourceUtil.getId(context, "gamehall_row_time"), time);
        row.findViewById(ResourceUtil.getId(context, "unreadreddot")).setVisibility(
                unread ? View.VISIBLE : View.INVISIBLE);
        return row;
    }

    private static void setText(View row, int id, String text) {
        TextView view = (TextView) row.findViewById(id);
        view.setText(text);
        // Null or empty text removes the view from the layout; for example, FeedbackAdapter passes
        // a null title, so thread rows have no title line.
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
