/*
 * Shows the account security centre in a WebView with JavaScript enabled, opened for the current
 * Wyx user. onCreate builds the page address from the user id, the entry name, an MD5 signature
 * and the app key, then loads it. SecurityCenterWebViewClient and SecurityCenterWebChromeClient
 * are handed this activity and receive the page events. The back key goes back through the
 * WebView's history before leaving the screen.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.util.MD5Util;
import cn.galvevio.youxi.util.ResourceUtil;

public class AccountSecurityCenterActivity extends AccountBaseActivity {
    Context context;
    private Button titleButton;
    private TextView titleText;
    ProgressBar progressBar;

    private WebView webView = null;

    /**
     * Entry name, sent as the entry parameter and also hashed into the signature.
     */
    final static String _src_name = "game";
    final static String _src_sign = "YOUR_SIGN_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gamehall_security_center"));
        this.context = this.getApplicationContext();

        // Title 视图
        titleButton = (Button) findViewById(ResourceUtil.getViewId(this.context, "title_btn"));
        // The title button is hidden from the start, though it still gets a back listener.
        titleButton.setVisibility(View.GONE);
        titleButton.setOnClickListener(new SecurityCenterBackListener(this));
        titleText = (TextView) findViewById(ResourceUtil.getViewId(this.context, "title_txt"));
        titleText.setText("安全中心");

        progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId(this.context, "title_progress"));
        // The title progress bar is made visible as the screen opens, before the page load starts.
        progressBar.setVisibility(View.VISIBLE);

        this.webView = (WebView) findViewById(ResourceUtil.getViewId(this.context, "webview"));
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        this.webView.setWebViewClient(new SecurityCenterWebViewClient(this));
        this.webView.setWebChromeClient(new SecurityCenterWebChromeClient(this));

        Wyx wyx = Wyx.getInstance(context);

        StringBuilder url_str = new StringBuilder();
        url_str.append("http://security.example/Login/index?uid=");
        url_str.append(wyx.getUserId());
        url_str.append("&entry=");
        url_str.append(_src_name);
        url_str.append("&sign=");

        // 签名: MD5(uid + entry + 密钥)
        StringBuilder sign_str = new StringBuilder();
        // The signed string is the uid, then the entry, then the key, with no separators. For
        // example, uid 123 hashes "123game" followed by the key.
        sign_str.append(wyx.getUserId());
        sign_str.append(_src_name);
        sign_str.append(_src_sign);
        url_str.append(MD5Util.encrypt(sign_str.toString()));

        url_str.append("&from=");
        url_str.append(wyx.getAppKey());

        this.webView.loadUrl(url_str.toString());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; on the first page it falls through
        // to the normal back handling and leaves the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
