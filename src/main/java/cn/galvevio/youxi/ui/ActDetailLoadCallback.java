package cn.galvevio.youxi.ui;

import cn.galvevio.youxi.pay.sdk.exception.DataParseException;
import cn.galvevio.youxi.util.ResponseListener;

/**
 * Caches a good eventdetail response through ActDetailActivity.handleResponse; a failed request
 * or an unreadable answer sends -1 to the activity's handler.
 */
public class ActDetailLoadCallback implements ResponseListener {

    private final ActDetailActivity activity;

    public ActDetailLoadCallback(ActDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        try {
            ActDetailActivity.handleResponse(activity, response);
        } catch (DataParseException e) {
            activity.handler.sendEmptyMessage(-1);
        }
    }

    @Override
    public void onFail(Exception e) {
        activity.handler.sendEmptyMessage(-1);
    }
}
