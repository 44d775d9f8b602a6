/*
 * Turns the outcomes of the info request and the receive/book requests into view changes and short
 * toasts, all on the handler's thread.
 */
package cn.galvevio.youxi.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Info: 1 shows the gift, 0 the no-data view, -1 / -2 the no-network view. Receive and book:
 * 11 shows the cached result (the code, the disabled buttons), 10 / -11 / -12 tell why not.
 */
public class GiftMessageHandler extends Handler {

    private final GiftDetailActivity activity;

    public GiftMessageHandler(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GiftDetailActivity a = activity;
        // Every message ends any pending receive or book, so the progress dialog is dismissed
        // before the switch, whichever request the message answers.
        if (a.progressDialog.isShowing()) {
            a.progressDialog.dismiss();
        }
        switch (msg.what) {
        case 1:
            a.loadingView.setVisibility(View.GONE);
            a.scrollView.setVisibility(View.VISIBLE);
            GiftDetailActivity.showGiftInfo(a, (JSONObject) msg.obj);
            break;
        case 0:
            a.loadingView.setVisibility(View.GONE);
            a.noDataView.setVisibility(View.VISIBLE);
            break;
        case -1:
        case -2:
            a.loadingView.setVisibility(View.GONE);
            a.noNetView.setVisibility(View.VISIBLE);
            break;
        case 11:
            // Reloads the gift using the id stored by the click listener and the title already on
            // screen; bookedFlag chooses which of the two success toasts is shown.
            a.loadGift(a.giftId, a.titleText.getText().toString());
            toast(a.bookedFlag ? "预订成功" : "领取成功");
            break;
        case 10:
            toast("礼包已领完");
            break;
        case -11:
            // For a refusal, obj carries the server's message; if it is null or empty, a generic
            // failure text is shown instead.
            toast(TextUtils.isEmpty((String) msg.obj) ? "操作失败" : (String) msg.obj);
            break;
        case -12:
            toast("网络不给力，请稍后再试");
            break;
        default:
            break;
        }
    }

    private void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
