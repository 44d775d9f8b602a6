package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.os.Message;

import cn.galvevio.youxi.cache.CacheManager;
import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.ResponseListener;

/**
 * Caches a readable guide under its request and stamps "GuideDetail", then hands it to the
 * handler (1); an unreadable answer gives -1, a failed request 0.
 */
public class GuideDetailCallback implements ResponseListener {

    static final String URL = "http://guide.example/api/guidedetail";

    private final GuideDetailActivity activity;
    private final Bundle params;

    public GuideDetailCallback(GuideDetailActivity activity, Bundle params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onComplete(String response) {
        if (JsonUtil.parse(response) == null) {
            activity.handler.sendEmptyMessage(-1);
            return;
        }
        CacheManager.saveResponse(activity, URL, params, response);
        CacheManager.markUpdated(activity, "GuideDetail");
        activity.handler.sendMessage(Message.obtain(null, 1, response));
    }

    @Override
    public void onFail(Exception e) {
        activity.handler.sendEmptyMessage(0);
    }
}
