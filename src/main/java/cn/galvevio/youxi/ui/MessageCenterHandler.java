package cn.galvevio.youxi.ui;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 3 / 4 / 5: a page arrived (a refresh, type 0 in arg1, replaces the list); the next page to ask
 * for follows the one served (arg2), and load more stays on only while pages remain. 6: the
 * request failed; load more comes back if there is a list to continue.
 */
public class MessageCenterHandler extends Handler {

    private final MessageCenterActivity activity;

    public MessageCenterHandler(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCenterActivity a = activity;
        if (msg.what == 3 || msg.what == 4 || msg.what == 5) {
            if (msg.arg1 == 0) {
                a.messages.clear();
            }
            a.messages.addAll((List) msg.obj);
            a.currentPage = msg.arg2 + 1;
            a.listView.setLoadMoreEnabled(msg.what != 5);
        } else if (msg.what == 6) {
            a.listView.setLoadMoreEnabled(!a.messages.isEmpty());
        } else {
            return;
        }
        a.adapter.notifyDataSetChanged();
        MessageCenterActivity.stopLoading(a);
    }
}
