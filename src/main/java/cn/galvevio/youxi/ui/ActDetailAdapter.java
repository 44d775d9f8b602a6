package cn.galvevio.youxi.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * One row per event detail item (a map with "title" and "content"). The list may be null.
 */
public class ActDetailAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList data;

    public ActDetailAdapter(Context context, ArrayList data) {
        this.context = context;
        this.data = data;
    }

    /** Takes the list the activity now holds; the caller notifies. */
    final void setData(ArrayList data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map row = (Map) data.get(position);
        return ListRow.bind(context, convertView, parent, (String) row.get("title"),
                (String) row.get("content"), null, false);
    }
}
