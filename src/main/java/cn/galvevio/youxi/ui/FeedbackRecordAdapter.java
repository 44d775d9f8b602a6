package cn.galvevio.youxi.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Records of one thread: who wrote it ("user" is the player), the text and the time; a reply
 * that failed to send is marked so.
 */
public class FeedbackRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List records;

    public FeedbackRecordAdapter(Context context, List records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map record = (Map) records.get(position);
        String who = "user".equals(record.get("from")) ? "我" : "客服";
        if ("true".equals(record.get("error"))) {
            who = who + "（发送失败）";
        }
        return ListRow.bind(context, convertView, parent, who, (String) record.get("content"),
                (String) record.get("time"), false);
    }
}
