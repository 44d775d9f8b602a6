/*
 * Shows one gift pack: how much is left, an HTML detail page in a WebView, and get, book and
 * optional download buttons. onCreate takes one of two paths. With a "map" extra it fills
 * everything at once from that map. Without one it shows the loading view and requests the gift
 * info with the parameters from buildParams, and showGiftInfo fills the same views from the JSON
 * reply. Both paths bind the buttons to the gift id, then call loadGift, which overrides the
 * button states from cached receive and book replies.
 */
package cn.galvevio.youxi.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvevio.youxi.cache.CacheManager;
import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.util.ChannelUtil;
import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.JsonParser;
import cn.galvevio.youxi.util.MD5Util;
import cn.galvevio.youxi.util.ManifestConfig;
import cn.galvevio.youxi.util.PhoneUtils;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.ResponseListener;
import cn.galvevio.youxi.util.StringUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class GiftDetailActivity extends Activity {

    TextView titleText;
    WebView webView;
    private ImageView backButton;
    private Button getButton;
    Button bookButton;
    private Button downloadButton;
    ProgressDialog progressDialog;
    private ImageView logoImage;
    private TextView giftTitle;
    TextView contentText;
    View scrollView;
    View loadingView;
    View noNetView;
    View noDataView;
    View bottomBar;
    private HashMap giftMap;
    String giftId;
    private String titleExtra;
    /**
     * loadGift reads the cache time with this same literal, not through this field.
     */
    private final String cacheKey = "giftDetailReceive";
    /**
     * Joined in the order styleSheet, this heading, the detail text, ruleHtml, then the intro text
     * to form detailHtml.
     */
    String bookDetailHtml = "<font color=\"#FFFFFF\">礼包明细：</font></br>";
    String ruleHtml = "</br><font color=\"#FFFFFF\">领取规则：</font></br>";
    public static String styleSheet = "<style>* {font-size:16px;line-height:20px;}p {color:#FFFFFF;}</style>";
    private String receiveResponse;
    private String bookResponse;
    String detailHtml;
    HttpRequester helper;
    boolean bookedFlag;
    private View bottomLayout;
    ResponseListener infoListener;
    ResponseListener receiveListener;
    /**
     * The info-request codes (-1, -2, 0, 1) and the receive-request codes (-11, -12, 10, 11) never
     * overlap.
     */
    private final int requestFailed;
    private final int requestTimeout;
    private final int resultNoData;
    private final int resultSuccess;
    private final int receiveFailed;
    private final int receiveTimeout;
    private final int receiveNoData;
    private final int receiveSuccess;
    Handler handler;

    public GiftDetailActivity() {
        this.bookResponse = null;
        this.receiveResponse = null;
        this.detailHtml = "";
        this.bookedFlag = false;
        this.infoListener = new GiftInfoListener(this);
        this.receiveListener = new GiftReceiveListener(this);
        this.requestFailed = -1;
        this.requestTimeout = -2;
        this.resultNoData = 0;
        this.resultSuccess = 1;
        this.receiveFailed = -11;
        this.receiveTimeout = -12;
        this.receiveNoData = 10;
        this.receiveSuccess = 11;
        this.handler = new GiftMessageHandler(this);
    }

    /**
     * Returns a new bundle on each call with the login uid, the token, an MD5 of the IMEI, the
     * IMEI in Base64, the manifest WYX_APPKEY and the channel id. Callers add "cardid" themselves.
     * Base64.DEFAULT ends its output with a line break, so machineidbase64 carries a trailing
     * newline.
     */
    final Bundle buildParams() {
        Bundle bundle = new Bundle();
        String imei = PhoneUtils.getIMEI(this);
        String base64 = new String(Base64.encode(imei.getBytes(), Base64.DEFAULT));
        String appkey = ManifestConfig.getMetaValue(this, "WYX_APPKEY");
        bundle.putString("uid", Wyx.getInstance(this).getLoginUID(this));
        bundle.putString("token", Wyx.getInstance(this).getToken());
        bundle.putString("machineid", MD5Util.encrypt(imei));
        bundle.putString("machineidbase64", base64);
        bundle.putString("appkey", appkey);
        bundle.putString("channelid", ChannelUtil.getChannelId(this));
        return bundle;
    }

    static void showGiftInfo(GiftDetailActivity activity, JSONObject object) {
        // left_percent is a fraction: "0.1234" times 100 formats as "12.34". The pattern always
        // keeps two decimals and at least one integer digit, so 0.005 shows "0.50". Text that is
        // not a number throws NumberFormatException.
        float leftPercent = Float.valueOf(JsonParser.getString(object, "left_percent"));
        String percent = new DecimalFormat("##0.00").format(leftPercent * 100.0F);
        activity.contentText.setText("礼包剩余：" + percent + "%");
        // The bottom bar stays hidden on this path; only the map path can show the download
        // button.
        activity.bottomBar.setVisibility(View.GONE);
        activity.bindButtons(JsonParser.getString(object, "id"));
        activity.detailHtml = new StringBuilder(String.valueOf(styleSheet)).append(activity.bookDetailHtml)
                .append(JsonParser.getString(object, "award_detail")).append(activity.ruleHtml)
                .append(JsonParser.getString(object, "act_intro")).toString();
        activity.webView.loadDataWithBaseURL(null, activity.detailHtml, "text/html", "UTF-8", null);
        // Runs after the first page load, so an unexpired cached receive can replace the page with
        // the code appended.
        activity.loadGift(JsonParser.getString(object, "id"), JsonParser.getString(object, "name"));
        // Applied after loadGift, so isbooked decides the book button's final state here and
        // overrides a cached book result.
        if (JsonParser.getBoolean(object, "isbooked")) {
            activity.bookButton.setText(ResourceUtil.getString(activity, "gamehall_gift_booked"));
            activity.bookButton.setEnabled(false);
        } else {
            activity.bookButton.setText(ResourceUtil.getString(activity, "gamehall_gift_book"));
            activity.bookButton.setEnabled(true);
        }
    }

    /**
     * Replaces any earlier listeners, binding both get and book to this id.
     */
    final void bindButtons(String id) {
        this.getButton.setOnClickListener(new GiftGetClickListener(this, id));
        this.bookButton.setOnClickListener(new GiftBookClickListener(this, id));
    }

    final void loadGift(String id, String name) {
        this.titleText.setText(name);
        Bundle buildParams = buildParams();
        buildParams.putString("cardid", id);
        // Both cached lookups use the same parameters, including cardid.
        this.receiveResponse = CacheManager.getCachedResponse(this, "https://i.game.example/appsvc/sdksvc/gamesdk1/card/receive", buildParams);
        this.bookResponse = CacheManager.getCachedResponse(this, "https://i.game.example/appsvc/sdksvc/gamesdk1/card/book", buildParams);
        if (!StringUtils.isEmpty(this.receiveResponse)) {
            boolean expired;
            long currentTimeMillis = System.currentTimeMillis();
            String cacheTime = CacheManager.getCacheTime(this, "giftDetailReceive");
            // A missing cache time counts as expired.
            if (TextUtils.isEmpty(cacheTime)) {
                expired = true;
            } else {
                long cachedAt = Long.parseLong(cacheTime);
                // the cached receive result is trusted for one day
                if (currentTimeMillis - cachedAt >= DateUtils.DAY_IN_MILLIS) {
                    expired = true;
                } else {
                    Log.i("CacheUtils", "giftDetailReceive，不需要下载，时间差：" + (currentTimeMillis - cachedAt));
                    expired = false;
                }
            }
            // Only an unexpired reply that parses and has result "succ" disables the get button
            // and appends data.active_code in red below detailHtml. Otherwise the button keeps its
            // layout state and bindButtons listener.
            if (!expired && JsonParser.parse(this.receiveResponse) != null && JsonParser.getString(JsonParser.parse(this.receiveResponse), "result").equals("succ")) {
                this.getButton.setEnabled(false);
                this.getButton.setText(ResourceUtil.getString(this, "gamehall_gift_received"));
                String activeCode = JsonParser.getString(JsonParser.getJSONObject(JsonParser.parse(this.receiveResponse), "data"), "active_code");
                StringBuilder stringBuilder = new StringBuilder(String.valueOf(this.detailHtml));
                this.webView.loadDataWithBaseURL(null, stringBuilder.append("</br><font color=\"#FF0000\">卡号：" + activeCode + "</font>").toString(), "text/html", "UTF-8", null);
            }
        }
        // The book cache has no age check: any non-empty reply whose result is "succ" marks the
        // gift as booked.
        if (!(StringUtils.isEmpty(this.bookResponse) || !JsonParser.getString(JsonParser.parse(this.bookResponse), "result").equals("succ"))) {
            this.bookButton.setEnabled(false);
            this.bookButton.setText(ResourceUtil.getString(this, "gamehall_gift_booked"));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.helper = new HttpRequester(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getLayoutId(this, "gamehall_gift_detail"));
        this.scrollView = findViewById(ResourceUtil.getId(this, "gamehall_gift_scrollview"));
        this.bottomLayout = findViewById(ResourceUtil.getId(this, "gamehall_gift_bottom"));
        this.loadingView = findViewById(ResourceUtil.getId(this, "gamehall_gift_loading"));
        this.noDataView = findViewById(ResourceUtil.getId(this, "gamehall_gift_nodata"));
        this.noNetView = findViewById(ResourceUtil.getId(this, "gamehall_gift_nonet"));
        this.logoImage = (ImageView) findViewById(ResourceUtil.getId(this, "gamehall_gift_detail_logo"));
        this.giftTitle = (TextView) findViewById(ResourceUtil.getId(this, "gamehall_gift_detail_title"));
        this.contentText = (TextView) findViewById(ResourceUtil.getId(this, "gamehall_gift_detail_content"));
        this.bottomBar = findViewById(ResourceUtil.getId(this, "gamehall_gift_bottom"));
        this.webView = (WebView) findViewById(ResourceUtil.getId(this, "gamehall_detail_web"));
        this.titleText = (TextView) findViewById(ResourceUtil.getId(this, "gamehall_detail_title_text"));
        this.getButton = (Button) findViewById(ResourceUtil.getId(this, "gamehall_gift_get"));
        this.bookButton = (Button) findViewById(ResourceUtil.getId(this, "gamehall_gift_book"));
        this.downloadButton = (Button) findViewById(ResourceUtil.getId(this, "gamehall_gift_download"));
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setMessage("loading...");
        this.backButton = (ImageView) findViewById(ResourceUtil.getId(this, "gamehall_feedback_button_back"));
        this.backButton.setOnClickListener(new GiftBackClickListener(this));
        // The logo and title come from this application's own icon and label.
        this.logoImage.setImageResource(getApplicationInfo().icon);
        this.giftTitle.setText(getApplicationInfo().labelRes);
        // Transparent, so the white text from styleSheet shows over the layout behind
        // the page.
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (getIntent().hasExtra("map")) {
            this.giftMap = (HashMap) getIntent().getSerializableExtra("map");
            if (this.giftMap != null) {
                // Every map value is cast to String, so the map must hold strings. Only type "4"
                // shows the bottom bar and wires the download button to this map.
                this.giftId = ((String) this.giftMap.get("id")).toString();
                this.contentText.setText("礼包剩余：" + ((String) this.giftMap.get("card_left")).toString() + "个");
                if (((String) this.giftMap.get("type")).equals("4")) {
                    this.bottomBar.setVisibility(View.VISIBLE);
                    this.downloadButton.setOnClickListener(new GiftDownloadClickListener(this, this.giftMap));
                } else {
                    this.bottomBar.setVisibility(View.GONE);
                }
                bindButtons(((String) this.giftMap.get("id")).toString());
                this.detailHtml = new StringBuilder(String.valueOf(styleSheet)).append(this.bookDetailHtml).append(((String) this.giftMap.get("detail")).toString()).append(this.ruleHtml).append(((String) this.giftMap.get("act_intro")).toString()).toString();
                this.webView.loadDataWithBaseURL(null, this.detailHtml, "text/html", "UTF-8", null);
                loadGift(((String) this.giftMap.get("id")).toString(), ((String) this.giftMap.get("name")).toString());
                // Booked only when isbooked is "true" in any letter case; other text, such as "1",
                // leaves the book button enabled.
                if (Boolean.valueOf(((String) this.giftMap.get("isbooked")).toString()).booleanValue()) {
                    this.bookButton.setText(ResourceUtil.getString(this, "gamehall_gift_booked"));
                    this.bookButton.setEnabled(false);
                    return;
                }
                this.bookButton.setText(ResourceUtil.getString(this, "gamehall_gift_book"));
                this.bookButton.setEnabled(true);
                return;
            }
            return;
        }
        // Without a map, only the id and title extras are used. The scroll view and bottom bar
        // stay hidden until the info reply arrives, and the no-net view's listener gets the same
        // parameters as the request.
        this.giftId = getIntent().getStringExtra("id");
        this.titleExtra = getIntent().getStringExtra("title");
        this.loadingView.setVisibility(View.VISIBLE);
        this.scrollView.setVisibility(View.GONE);
        this.bottomBar.setVisibility(View.GONE);
        this.titleText.setText(this.titleExtra);
        Bundle buildParams = buildParams();
        buildParams.putString("cardid", this.giftId);
        this.noNetView.setOnClickListener(new GiftNoNetClickListener(this, buildParams));
        this.helper.request("https://i.game.example/appsvc/sdksvc/gamesdk1/card/info", buildParams, this.infoListener);
    }
}
