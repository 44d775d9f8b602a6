package cn.galvevio.youxi.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** 1: show the guide (obj = its JSON); 0: offline or failed, offer a retry; -1: no guide to show. */
public class GuideDetailHandler extends Handler {

    private final GuideDetailActivity activity;

    public GuideDetailHandler(GuideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.loadingView.setVisibility(View.GONE);
        activity.noNetView.setVisibility(msg.what == 0 ? View.VISIBLE : View.GONE);
        activity.noDataView.setVisibility(msg.what == -1 ? View.VISIBLE : View.GONE);
        if (msg.what == 1) {
            activity.contentLayout.removeAllViews();
            GuideDetailActivity.showDetail(activity, (String) msg.obj);
        }
    }
}
