package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A details page holding a WebView. The page last shown in tab slot i is kept in presetUrls[i], so
 * the tabs rebuilt after a rotation come back on it; reset() forgets them for a new details screen.
 */
public class BaseWebFragment extends Fragment {
	public static String[] presetUrls = new String[6];
	public WebView webView;

	public static void reset() {
		presetUrls = new String[6];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final int index = getArguments().getInt("index");
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				presetUrls[index] = url;
			}
		});
		webView.loadUrl(getArguments().getString("url"));
		return webView;
	}
}
