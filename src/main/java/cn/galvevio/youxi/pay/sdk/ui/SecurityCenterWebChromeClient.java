package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hides the security centre's progress once the page has fully loaded.
 */
class SecurityCenterWebChromeClient extends WebChromeClient {
	private final AccountSecurityCenterActivity activity;

	SecurityCenterWebChromeClient(AccountSecurityCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress >= 100)
			activity.progressBar.setVisibility(View.GONE);
	}
}
