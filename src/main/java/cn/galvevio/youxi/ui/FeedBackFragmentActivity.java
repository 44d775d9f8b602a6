/*
 * Lists the user's feedback threads in a pull-to-refresh XListView, loading page 1 on a background
 * FeedbackLoadThread whose results reach the UI through FeedbackHandler. Offline, the activity
 * posts the no-network message instead of starting a load. The "新建" button opens
 * FeedbackSendActivity for a result; when it returns OK with "reload" true, page 1 is loaded
 * again. Leaving by the back button or back key returns RESULT_OK with a "needUpdate" extra to the
 * caller.
 */
package cn.galvevio.youxi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.ui.pulltorefresh_reload_listview.XListView;
import cn.galvevio.youxi.util.ChannelUtil;
import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.MD5Util;
import cn.galvevio.youxi.util.NetworkUtils;
import cn.galvevio.youxi.util.PhoneUtils;
import cn.galvevio.youxi.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedBackFragmentActivity extends FragmentActivity implements
        View.OnClickListener {

    private Button sendButton;
    private HttpRequester loader;
    private Wyx sdk;

    XListView listView;

    View loadingView;
    View noNetView;
    View noDataView;

    FeedbackAdapter adapter;
    List items;

    /**
     * Message codes for handler; onCreate and onActivityResult post MSG_NO_NETWORK (12) when no
     * connection is available.
     */
    private final int MSG_LOAD_DONE = 10;
    private final int MSG_LOAD_FAILED = 11;
    private final int MSG_NO_NETWORK = 12;
    private final int MSG_ERROR = 15;

    int pendingCount = 0;
    int page = 1;
    int totalPages = 1;

    boolean reloadRequested = false;
    /**
     * Sent back to the caller as the "needUpdate" extra in finishWithResult.
     */
    boolean needUpdate = false;

    /**
     * Kept so a new load starts only when no earlier load thread is still alive.
     */
    Thread loadThread = null;

    private AdapterView.OnItemClickListener itemClickListener = new FeedbackItemClickListener(this);

    /**
     * Builds the identity parameters for feedback requests: user id, token and app key from Wyx,
     * the channel id, and two forms of the IMEI, hashed by MD5Util.encrypt and Base64-encoded.
     */
    public static Bundle buildRequestParams(Context context) {
        final String imei = PhoneUtils.getIMEI(context);
        // Base64.DEFAULT adds a trailing line break to the encoded text, and it becomes part of
        // the "machineidbase64" value.
        final String imeiBase64 = new String(Base64.encode(imei.getBytes(), Base64.DEFAULT));

        Bundle params = new Bundle();
        params.putString("uid", Wyx.getInstance(context).getUserId());
        params.putString("token", Wyx.getInstance(context).getToken());
        params.putString("machineid", MD5Util.encrypt(imei));
        params.putString("machineidbase64", imeiBase64);
        params.putString("appkey", Wyx.getInstance(context).getAppKey());
        params.putString("channelid", ChannelUtil.getChannelId(context));
        return params;
    }

    Handler handler = new FeedbackHandler(this);

    // Hides the loading view and shows the no-data and/or no-network views
    static void showEmptyViews(FeedBackFragmentActivity activity, boolean showNoData, boolean showNoNet) {
        if (showNoData) {
            activity.noDataView.setVisibility(View.VISIBLE);
        } else {
            activity.noDataView.setVisibility(View.GONE);
        }
        // The list view itself is not touched here.
        activity.loadingView.setVisibility(View.GONE);
        if (showNoNet) {
            activity.noNetView.setVisibility(View.VISIBLE);
        } else {
            activity.noNetView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends both the pull-to-refresh and load-more indicators as well as hiding the loading view,
     * so it suits either kind of load.
     */
    static void stopLoading(FeedBackFragmentActivity activity) {
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getLayoutId(this, "gamehall_feedback"));

        loader = new HttpRequester(this);
        sdk = Wyx.getInstance(this);

        View backButton = findViewById(ResourceUtil.getId(this,
                "gamehall_feedback_button_back"));
        backButton.setOnClickListener(this);

        sendButton = (Button) findViewById(ResourceUtil.getId(this,
                "gamehall_feedback_send"));
        sendButton.setVisibility(View.VISIBLE);
        // The send button is relabelled as a create button; tapping it opens the compose screen
        // rather than sending anything.
        sendButton.setText("新建");
        sendButton.setOnClickListener(this);
        loadingView = findViewById(ResourceUtil.getId(this,
                "gamehall_feedback_list_loading"));

        listView = (XListView) findViewById(ResourceUtil.getId(this,
                "gamehall_feedback_read_listview"));
        listView.setOnItemClickListener(itemClickListener);

        items = new ArrayList();
        // The adapter is created without the items list; items is kept separately on the activity.
        adapter = new FeedbackAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullEnabled(true);
        listView.setListener(new FeedbackRefreshListener(this));
        // init runs after the pull flag and refresh listener are set.
        listView.init();

        noNetView = findViewById(ResourceUtil.getId(this,
                "gamehall_feedback_nonet"));
        noDataView = findViewById(ResourceUtil.getId(this,
                "gamehall_feedback_nodata"));
        noNetView.setOnClickListener(new FeedbackNoNetListener(this));

        // Every state view starts hidden; the handler decides what to show once loading finishes
        // or the no-network message arrives.
        noDataView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        if (NetworkUtils.isConnected(this)) {
            // Starts at page 1 only when no load thread is running, so repeated calls cannot
            // overlap loads.
            if (loadThread == null || !loadThread.isAlive()) {

                loadThread = new Thread(new FeedbackLoadThread(this,1));
                loadThread.start();
            }

        } else {

            handler.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK return with "reload" true triggers a new load of page 1; other
            // returns leave the list as it is.
            reloadRequested = data.getBooleanExtra("reload", false);
            if (reloadRequested) {
                if (NetworkUtils.isConnected(this)) {
                    if (loadThread == null || !loadThread.isAlive()) {
                        loadThread = new Thread(new FeedbackLoadThread(this,
                                1));
                        loadThread.start();
                    }

                } else {
                    handler.sendEmptyMessage(MSG_NO_NETWORK);
                }
            }
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The result is set before finish so the calling activity receives needUpdate.
        intent.putExtra("needUpdate", needUpdate);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before super handles the back key, so the back key returns the
            // same result as the back button.
            finishWithResult();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(FeedBackFragmentActivity.this,
                "gamehall_feedback_button_back")) {
            finishWithResult();
        } else if (view.getId() == ResourceUtil.getId(FeedBackFragmentActivity.this,
                "gamehall_feedback_send")) {
            Intent intent = new Intent();
            intent.setClass(FeedBackFragmentActivity.this,
                    FeedbackSendActivity.class);
            // Request code 0; onActivityResult does not check the request code, only the result
            // code and the "reload" extra.
            FeedBackFragmentActivity.this.startActivityForResult(intent, 0);
        }
    }
}
