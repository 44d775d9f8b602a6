/*
 * Shows the detail list for one event, identified by the "eventid" intent extra, with its title
 * taken from the "title" extra. Cached rows for the request parameters fill the list at once, and
 * loadData fetches from the server only when that cache is empty or the "activitydetail" cache
 * entry is expired. The HTTP callback feeds handleResponse, which checks the JSON, stores it,
 * reloads data from the cache and posts message 1 to the handler. refreshViewState and
 * showEmptyState switch between the loading, no-data and list views based on whether data is
 * empty.
 */
package cn.galvevio.youxi.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvevio.youxi.cache.CacheManager;
import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.pay.sdk.exception.DataParseException;
import cn.galvevio.youxi.util.ActivityDataLoader;
import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.JsonUtils;
import cn.galvevio.youxi.util.ResourceUtil;

import java.util.ArrayList;

public class ActDetailActivity extends FragmentActivity
{
    long lastRefreshTime;
    long lastUpdateTime;
    int retryCount;
    Context context = null;
    private ImageButton backButton;
    private TextView titleView;
    private ProgressBar progressBar;
    private ListView listView = null;
    private ViewGroup loadingView = null;
    ViewGroup noDataView = null;
    ViewGroup netErrorView = null;
    ActDetailAdapter adapter = null;
    private String eventId;
    /**
     * Rows read from the cache; may be null when nothing is cached for these params.
     */
    ArrayList data = null;
    boolean hasData = false;
    /**
     * Request parameters (cmd, eventid, uid); also serve as the cache key, so loadFromCache and
     * saveResponse must get the same Bundle.
     */
    Bundle params = null;
    /**
     * handleResponse posts message 1 here after replacing data, leaving the view update to the
     * handler.
     */
    Handler handler = new ActDetailMessageHandler(this);

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(ResourceUtil.getLayoutId(this, "gamehall_activity_detail"));
        this.context = this.getApplicationContext();
        this.eventId = this.getIntent().getStringExtra("eventid");
        this.params = new Bundle();
        this.params.putString("cmd", "eventdetail");
        this.params.putString("eventid", this.eventId);
        // The user id is read once here; a later change of user does not alter these params for
        // this activity.
        this.params.putString("uid", Wyx.getInstance(this.context).getUserId());
        this.backButton = (ImageButton)this.findViewById(ResourceUtil.getId(this, "title_backbtn"));
        this.backButton.setOnClickListener(new ActDetailBackListener(this));
        this.titleView = (TextView)this.findViewById(ResourceUtil.getId(this, "title_text"));
        this.progressBar = (ProgressBar)this.findViewById(ResourceUtil.getId(this, "title_progress"));
        this.listView = (ListView)this.findViewById(ResourceUtil.getId(this, "listiview"));
        this.listView.setDivider(null);
        this.loadingView = (ViewGroup)this.findViewById(ResourceUtil.getId(this, "loadingview"));
        this.noDataView = (ViewGroup)this.findViewById(ResourceUtil.getId(this, "nodataview"));
        this.netErrorView = (ViewGroup)this.findViewById(ResourceUtil.getId(this, "nonetview"));
        this.titleView.setText(this.getIntent().getStringExtra("title"));
        // With no event id the screen shows the no-data view and stops: no adapter is set, no
        // request is made and the title gets no click listener.
        if(TextUtils.isEmpty(this.eventId)) {
            this.showEmptyState();
        } else {
            this.data = ActivityDataLoader.loadFromCache(this.context, this.params);
            // hasData is true only when the cache already held at least one row at creation time.
            if(this.data != null && this.data.size() > 0) {
                this.hasData = true;
            }
            this.adapter = new ActDetailAdapter(this, this.data);
            this.listView.setAdapter(this.adapter);
            // Called after the adapter is attached so cached rows are visible while a network
            // refresh may be running.
            this.loadData();
            this.titleView.setOnClickListener(new ActDetailTitleListener(this));
        }
    }

    final void loadData()
    {
        // Shows the spinner and loading view when data is empty, otherwise the list.
        this.refreshViewState();
        Context context = this.context;
        Bundle params = this.params;
        ActDetailLoadCallback callback = new ActDetailLoadCallback(this);
        // Reads the cache again rather than trusting this.data, so a call after handleResponse
        // sees the newly saved rows.
        ArrayList datas = ActivityDataLoader.loadFromCache(context, params);
        // Fetches only when the cache is null, empty or the "activitydetail" entry is expired;
        // with fresh non-empty cache no request is made.
        if(datas == null || datas.isEmpty() || CacheManager.isExpired(context, "activitydetail")) {
            HttpRequester loader = new HttpRequester(context);
            loader.request("http://appsvc.example/appsvc/appsvc.php", params, callback);
        }
    }

    // Validates the server response, caches it and reloads the list from the cache
    static void handleResponse(ActDetailActivity activity, String json) throws DataParseException
    {
        // Both checks throw before anything is cached, so an empty or unparseable reply leaves the
        // previous cache and data untouched.
        if(TextUtils.isEmpty(json)) {
            throw new DataParseException("parse json, input is null");
        }
        if(JsonUtils.parse(json) == null) {
            throw new DataParseException("parse json, output is null");
        }
        // Keyed by the same URL and params that loadFromCache reads, which is why the reload on
        // the next lines finds this response.
        CacheManager.saveResponse(activity.context, "http://appsvc.example/appsvc/appsvc.php", activity.params, json);
        // Updates the "activitydetail" entry that loadData checks with CacheManager.isExpired.
        CacheManager.markUpdated(activity.context, "activitydetail");
        activity.data = ActivityDataLoader.loadFromCache(activity.context, activity.params);
        activity.handler.sendEmptyMessage(1);
    }

    /**
     * With data, the list is shown; without it, the loading spinner stays up.
     */
    final void refreshViewState()
    {
        // Both branches hide the no-data and network-error views; only the loading pair and the
        // list swap.
        if(this.data != null && !this.data.isEmpty()) {
            this.progressBar.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.GONE);
            this.noDataView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            this.netErrorView.setVisibility(View.GONE);
        } else {
            this.progressBar.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.noDataView.setVisibility(View.GONE);
            this.listView.setVisibility(View.GONE);
            this.netErrorView.setVisibility(View.GONE);
        }

    }

    final void showEmptyState()
    {
        // When data is null or empty the no-data view replaces the spinner; otherwise the list is
        // shown, as in refreshViewState's data branch.
        if(this.data == null || this.data.isEmpty()) {
            this.noDataView.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.GONE);
            this.listView.setVisibility(View.GONE);
            this.netErrorView.setVisibility(View.GONE);
            return;
        }
        this.loadingView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.noDataView.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
        this.netErrorView.setVisibility(View.GONE);
    }

}
