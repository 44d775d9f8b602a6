package cn.galvevio.youxi.ui;

import android.os.Message;

import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads one page of messages ({"result":"succ","data":{"page","total_page","list":[...]}}) for
 * MessageCenterHandler: 3 (refresh) or 4 (load more) when further pages exist, 5 when this was the
 * last page (arg1 = type), 6 when the request failed. arg2 is the page served.
 */
public class MessageListCallback implements ResponseListener {

    private final MessageCenterActivity activity;
    private final int type;

    public MessageListCallback(MessageCenterActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onComplete(String response) {
        JSONObject json = JsonUtil.parse(response);
        JSONObject data = JsonUtil.getJSONObject(json, "data");
        if (data == null || !"succ".equals(JsonUtil.getString(json, "result"))) {
            onFail(null);
            return;
        }
        List list = JsonUtil.toList(JsonUtil.getJSONArray(data, "list"));
        ArrayList<MessageItem> items = new ArrayList<MessageItem>();
        for (int i = 0; i < list.size(); i++) {
            items.add(MessageCenterActivity.parseMessage(activity, (JSONObject) list.get(i)));
        }
        int page = data.optInt("page", 1);
        boolean more = page < data.optInt("total_page", page);
        int what = more ? (type == 0 ? 3 : 4) : 5;
        activity.handler.sendMessage(Message.obtain(null, what, type, page, items));
    }

    @Override
    public void onFail(Exception e) {
        activity.handler.sendMessage(Message.obtain(null, 6, type, 0));
    }
}
