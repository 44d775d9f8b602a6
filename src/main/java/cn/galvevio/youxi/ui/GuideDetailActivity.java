/*
 * Shows one guide post chosen by the "id" extra of the launching intent, with the "title" extra as
 * the first heading. loadDetail serves a fresh cached response or fetches one over the network,
 * and results reach handler as Message objects. showDetail turns a JSON response into the server
 * title plus a vertical run of text and image views in contentLayout. The views are
 * package-visible fields filled in onCreate so that the static showDetail and the handler can
 * reach them. onCreate must set httpClient, guideId and the views before the first loadDetail
 * call.
 */
package cn.galvevio.youxi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvevio.youxi.cache.CacheManager;
import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.util.ChannelUtil;
import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.ImageLoader;
import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.NetworkUtils;
import cn.galvevio.youxi.util.PhoneUtils;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 攻略贴详情
 */
public class GuideDetailActivity extends Activity {
    /**
     * Besides naming the screen, this is the key passed to CacheManager.isExpired, so changing it
     * changes which cache expiry record is checked.
     */
    private final String TAG = "GuideDetail";

    private HttpRequester httpClient;
    /**
     * Created in onCreate with a loading placeholder drawable, and used by showDetail for each
     * "img" item.
     */
    ImageLoader imageLoader;

    LinearLayout contentLayout;
    View loadingView;
    View noNetView;
    View noDataView;
    /**
     * Stays null when the launching intent has no "id" extra; it is then sent as a null "id"
     * parameter.
     */
    private String guideId;

    TextView titleText;
    private ImageView backButton;
    private String title;

    /**
     * The handler is built here rather than in onCreate, so it exists before onCreate's first
     * loadDetail call can post to it.
     */
    public GuideDetailActivity() {
        handler = new GuideDetailHandler(this);
    }

    /**
     * Network is used only when the cache is empty or expired; a stale cached response is not
     * shown offline.
     */
    final void loadDetail() {
        String url = "http://guide.example/api/guidedetail";

        Bundle params = new Bundle();
        params.putString("id", guideId);
        // Device and app fields joined by '|' (see buildSdkParams), sent along with the guide id.
        params.putString("sinasdkparams", buildSdkParams(this));

        String response = CacheManager.getCache(this, url, params);
        // The cache is looked up by url plus params, but expiry is checked by TAG. With a
        // non-empty response and no expiry, the else branch posts it directly. With an empty
        // response and no network, MSG_EMPTY is posted and nothing is requested.
        if (StringUtils.isEmpty(response) || CacheManager.isExpired(this, TAG)) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                handler.sendEmptyMessage(MSG_EMPTY);
                return;
            }
            // The callback gets the same params Bundle that was used for the cache lookup.
            httpClient.request(url, params, new GuideDetailCallback(this, params));
        } else {
            // Cached data is still delivered through the handler, so both paths reach the UI the
            // same way.
            Message msg = Message.obtain();
            msg.what = MSG_DATA;
            msg.obj = response;
            handler.sendMessage(msg);
        }
    }

    Handler handler;
    /**
     * Message codes shared by loadDetail and GuideDetailHandler; MSG_DATA carries the response
     * string in msg.obj.
     */
    private final int MSG_EMPTY = 0;
    private final int MSG_DATA = 1;
    private final int MSG_ERROR = -1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before setContentView so the layout is built without a status
        // bar.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getLayoutId(this, "gamehall_guide_detail"));

        httpClient = new HttpRequester(GuideDetailActivity.this);
        imageLoader = new ImageLoader(this, ResourceUtil.getDrawableId(this,
                "gamehall_guide_detail_loading"));

        Intent intent = getIntent();

        if (intent.hasExtra("id")) {
            guideId = intent.getStringExtra("id");
        }

        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }

        titleText = (TextView) findViewById(ResourceUtil.getId(this,
                "gamehall_detail_title_text"));
        // Shows the intent's title right away; showDetail later replaces it with the server's
        // "title" field.
        titleText.setText(title);

        contentLayout = (LinearLayout) findViewById(ResourceUtil.getId(
                this, "gamehall_guide_detail_layout"));
        loadingView = findViewById(ResourceUtil.getId(this,
                "gamehall_guide_datail_loading"));

        noNetView = findViewById(ResourceUtil.getId(this,
                "gamehall_guide_datail_nonet"));
        noDataView = findViewById(ResourceUtil.getId(this,
                "gamehall_guide_datail_nodata"));

        backButton = (ImageView) findViewById(
                ResourceUtil.getId(GuideDetailActivity.this,
                        "gamehall_feedback_button_back"));

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Retry path: hides the no-network view, shows loading again and reruns the whole
        // cache-or-network check.
        noNetView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                noNetView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadDetail();
            }
        });

        // Loading is made visible before the first load so a cache hit and a network fetch start
        // from the same state.
        loadingView.setVisibility(View.VISIBLE);
        loadDetail();
    }

    /**
     * 解析攻略详情：设置标题，并按顺序把文字段和图片段加入内容布局
     */
    static void showDetail(GuideDetailActivity activity, String response) {
        JSONObject jsonObject = JsonUtil.parseObject(response);
        activity.titleText.setText(JsonUtil.getString(jsonObject, "title"));
        // Each element is treated as a JSONObject that may carry "txt", "img" or both; any other
        // element type fails the cast below.
        List contentList = JsonUtil.toList(JsonUtil.getJSONArray(jsonObject, "content"));

        // One params object is shared by every child: wrap size, centered, with 5 px top and
        // bottom margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 5, 0, 5);

        // An item holding both keys adds its text view first and then its image, so the page order
        // follows the array order.
        for (int i = 0; i < contentList.size(); i++) {
            JSONObject item = (JSONObject) contentList.get(i);
            if (item.has("txt")) {
                String text = JsonUtil.getString(item, "txt");
                // Inflated with a null root, so the layout params passed to addView are the ones
                // applied.
                TextView textView = (TextView) activity.getLayoutInflater()
                        .inflate(ResourceUtil.getLayoutId(activity,
                                "gamehall_guide_detail_textview"), null);
                textView.setText(text);
                activity.contentLayout.addView(textView, layoutParams);
            }
            if (item.has("img")) {
                String imageUrl = JsonUtil.getString(item, "img");
                ImageView imageView = (ImageView) activity.getLayoutInflater()
                        .inflate(ResourceUtil.getLayoutId(activity,
                                "gamehall_guide_detail_imageview"), null);
                activity.imageLoader.displayImage("", imageUrl, imageView);
                activity.contentLayout.addView(imageView, layoutParams);
            }
        }
    }

    /**
     * Values go in insertion order and the keys are dropped, giving
     * "imei|manufacturer|model|release|channel|package|appKey". A null value is appended as the
     * text "null", and deleteLastChar removes the trailing '|' left by the loop.
     */
    private static String buildSdkParams(Context activity) {
        LinkedHashMap<String, String> sinaSdkParamsMap = new LinkedHashMap<String, String>();
        sinaSdkParamsMap.put("imei", PhoneUtils.getIMEI(activity));
        sinaSdkParamsMap.put("manufacturer", Build.MANUFACTURER);
        sinaSdkParamsMap.put("model", Build.MODEL);
        sinaSdkParamsMap.put("version", Build.VERSION.RELEASE);
        sinaSdkParamsMap.put("channel", ChannelUtil.getChannel(activity));
        sinaSdkParamsMap.put("package", activity.getPackageName());
        sinaSdkParamsMap.put("appKey", Wyx.getInstance(activity).getAppKey());

        StringBuffer sdkParams = new StringBuffer();
        for (Map.Entry<String, String> item : sinaSdkParamsMap.entrySet()) {
            sdkParams.append(item.getValue()).append("|");
        }
        StringUtils.deleteLastChar(sdkParams);
        return sdkParams.toString();
    }
}
