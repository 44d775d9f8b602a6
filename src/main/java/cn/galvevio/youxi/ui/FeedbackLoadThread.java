package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.os.Message;

import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of the player's feedback threads (blocking, on the thread that runs it) and
 * hands it to FeedbackHandler: 10 with the rows (arg1 = page, arg2 = page count), 11 when the
 * request failed, 15 when the answer is unreadable or refused.
 */
public class FeedbackLoadThread implements Runnable {

    static final String LIST_URL = "https://i.game.example/appsvc/sdksvc/gamesdk1/feedback/list";

    private final FeedBackFragmentActivity activity;
    private final int page;

    public FeedbackLoadThread(FeedBackFragmentActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        Bundle params = FeedBackFragmentActivity.buildRequestParams(activity);
        params.putString("page", String.valueOf(page));
        Message msg;
        try {
            JSONObject data = fetchPage(LIST_URL, params);
            if (data == null) {
                msg = Message.obtain(null, 15);
            } else {
                msg = Message.obtain(null, 10, JsonUtil.getJSONObject(data, "data").optInt("page", page),
                        JsonUtil.getJSONObject(data, "data").optInt("total_page", 1),
                        rows(JsonUtil.getJSONArray(JsonUtil.getJSONObject(data, "data"), "list")));
            }
        } catch (Exception e) {
            msg = Message.obtain(null, 11);
        }
        activity.handler.sendMessage(msg);
    }

    /** The answer when it reads as {"result":"succ","data":{...}}, else null. */
    static JSONObject fetchPage(String url, Bundle params) throws Exception {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        for (String key : params.keySet()) {
            pairs.add(new BasicNameValuePair(key, String.valueOf(params.get(key))));
        }
        JSONObject json = JsonUtil.parse(HttpRequester.post(url, pairs));
        if (json == null || !"succ".equals(JsonUtil.getString(json, "result"))
                || JsonUtil.getJSONObject(json, "data") == null) {
            return null;
        }
        return json;
    }

    /** The rows of the array as Serializable maps of text. */
    static ArrayList rows(JSONArray array) {
        List list = JsonUtil.toList(array);
        ArrayList rows = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            JSONObject row = (JSONObject) list.get(i);
            HashMap<String, String> map = new HashMap<String, String>();
            for (Iterator it = row.keys(); it.hasNext();) {
                String key = (String) it.next();
                map.put(key, JsonUtil.getString(row, key));
            }
            rows.add(map);
        }
        return rows;
    }
}
