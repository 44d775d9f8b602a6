/*
 * Full-screen activity that shows the page from the url extra, titled by the title extra, in a
 * JavaScript-enabled WebView. onResume loads the page when the network is connected and otherwise
 * shows errorView, whose click retries. Each navigation passed through shouldOverrideUrlLoading
 * starts a seven-second CountDownTimer that onPageFinished or the next navigation cancels; if it
 * runs out, the WebView shows an inline message or, when offline, is swapped for errorView.
 * cancelTimer cancels and clears the timer, and onDestroy calls it too.
 */
package cn.galvevio.youxi.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvevio.youxi.util.NetworkUtils;
import cn.galvevio.youxi.util.ResourceUtil;

public class UniversalWebviewActivity extends FragmentActivity implements View.OnClickListener{
	Context context=null;
	ViewGroup errorView=null;
	ProgressBar progressBar=null;
	WebView webView=null;
	int retryCount=0;
	String url=null;
	/**
	 * One timer is tracked at a time; shouldOverrideUrlLoading cancels the previous one before
	 * creating the next.
	 */
	volatile CountDownTimer countDownTimer;
	/**
	 * Synchronized on the activity; does nothing when no timer is pending.
	 */
	final synchronized void cancelTimer(){
		if(countDownTimer!=null){
			Log.d("UniversialWebviewActivity", "in shouldOverrideUrlLoading countDownTimer.cancel()");
			countDownTimer.cancel();
			countDownTimer=null;
		}
	}
	/**
	 * Runs from onResume, so each return to the activity reloads url when connected; offline,
	 * errorView covers the page and the progress bar is hidden.
	 */
	protected final void refreshNetworkState() {
		if (NetworkUtils.isConnected(context)) {
			errorView.setVisibility(ViewGroup.GONE);
			webView.setVisibility(ViewGroup.VISIBLE);
			webView.loadUrl(url);
		} else {
			errorView.setVisibility(ViewGroup.VISIBLE);
			webView.setVisibility(ViewGroup.GONE);
			progressBar.setVisibility(ViewGroup.GONE);
		}
	}
	
	/**
	 * Retry from the error view: reloads like refreshNetworkState when connected, but offline
	 * leaves the error view up and shows a toast.
	 */
	@Override
	public void onClick(View v) {
		if (NetworkUtils.isConnected(context)) {
			errorView.setVisibility(ViewGroup.GONE);
			webView.setVisibility(ViewGroup.VISIBLE);
			webView.loadUrl(url);
		} else {
			Toast.makeText(context, ResourceUtil.getStringId(this,"gamehall_network_null"), Toast.LENGTH_SHORT).show();
		}
	}
	private TextView titleView;
	private ImageButton backButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Application context used for the network checks and the toast.
		context = getApplicationContext();
		setContentView(ResourceUtil.getLayoutId(this, "gamehall_universal_webviewactivity_layout"));
		
		errorView = (ViewGroup) findViewById(ResourceUtil.getViewId(this, "gamehall_network_error_view"));
		errorView.setOnClickListener(this);
		errorView.setVisibility(View.GONE);
		progressBar=(ProgressBar) findViewById(ResourceUtil.getViewId(this, "gamehall_universal_activity_progress"));
		
		titleView = (TextView) findViewById(ResourceUtil.getViewId(this, "gamehall_universal_activity_title"));
		titleView.setText(getIntent().getStringExtra("title"));
		backButton = (ImageButton) findViewById(ResourceUtil.getViewId(this, "gamehall_universal_activity_backbtn"));
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UniversalWebviewActivity.this.finish();
				
			}
		});
		webView = (WebView) findViewById(ResourceUtil
				.getViewId(this, "gamehall_universal_webview"));
		WebSettings wSettings = this.webView.getSettings();
		wSettings.setJavaScriptEnabled(true);
		wSettings.setSavePassword(false);
		wSettings.setSaveFormData(true);
		wSettings.setDomStorageEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		 /** Inner class: that realizes onTouch event **/
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!view.hasFocus()) {
						view.requestFocus();
					}
					break;
				}

				return false;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			// Progress below 0 or at 100 counts as done, so the bar is filled and hidden; exactly
			// 0 changes nothing, and e.g. 45 shows the bar at 45.
			public void onProgressChanged(WebView view, int progress) {
				if (progress < 0 || progress >= 100) {
					progressBar.setProgress(100);
					progressBar.setVisibility(View.GONE);
				} else if(progress>0){
					progressBar.setProgress(progress);
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	Log.d("UniversialWebviewActivity", "in shouldOverrideUrlLoading");
            	Log.d("UniversialWebviewActivity", url!=null?url:"null");
            	cancelTimer();

            	if(url!=null && url.startsWith("portalapp://gift?giftid=")){
            		return true;
            	}
        		
        		Log.d("UniversialWebviewActivity", "in shouldOverrideUrlLoading countDownTimer==null");
        		final WebView fview = view;
        		final String loadUrl = url;
        		countDownTimer = new CountDownTimer(7000,1000){

        			@Override
        			public void onFinish() {
        				Log.d("UniversialWebviewActivity", "in shouldOverrideUrlLoading onFinish");
        				if(NetworkUtils.isConnected(context)){
	        				fview.loadDataWithBaseURL(loadUrl, "无法连接加载数据！请点击或旋转屏幕重试", "text/html", "utf-8",null);
        				}else{
        					errorView.setVisibility(ViewGroup.VISIBLE);
        					fview.setVisibility(ViewGroup.GONE);
        					progressBar.setVisibility(ViewGroup.GONE);
        				}
        				cancelTimer();
        			}

					@Override
					public void onTick(long millisUntilFinished) {
						Log.d("UniversialWebviewActivity", "in shouldOverrideUrlLoading onTick");
						Log.d("UniversialWebviewActivity", millisUntilFinished+"");
						
					}
        			
        		};
        		countDownTimer.start();
        		
                return false;
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                    Message resend) {
                // Resends the form data whenever the WebView asks; a null resend message is
                // ignored.
                if (resend == null) {
                    return;
                }
                resend.sendToTarget();
            }

        	@Override
        	public void onPageFinished(WebView view, String url) {
				Log.d("UniversialWebviewActivity", "in onPageFinished");
        		cancelTimer();
        		progressBar.setVisibility(ViewGroup.GONE);
        		super.onPageFinished(view, url);
        	}
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		Log.d("UniversialWebviewActivity", "in onPageStarted");
            	Log.d("UniversialWebviewActivity", url!=null?url:"null");
        		super.onPageStarted(view, url, favicon);
        	}
        	@Override
        	public void onReceivedError(WebView view, int errorCode,
        			String description, String failingUrl) {
        		Log.d("UniversialWebviewActivity", "in onReceivedError");
            	Log.d("UniversialWebviewActivity", failingUrl!=null?failingUrl:"null");
        		progressBar.setVisibility(ViewGroup.GONE);
        		super.onReceivedError(view, errorCode, description, failingUrl);
        	}
        });
		// Read last in onCreate and first used by onResume, which runs afterwards.
		url = getIntent().getStringExtra("url");
	}
	@Override
	public void onResume() {
		super.onResume();
        webView.requestFocus();
		refreshNetworkState();
	}
	@Override
	protected void onDestroy() {
		cancelTimer();
		super.onDestroy();
	}
}
