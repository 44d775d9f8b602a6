package cn.galvevio.youxi.util;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posts form parameters to a URL on a thread of its own and hands the response body to the
 * listener on that thread. It always calls back: onComplete with the body, or onFail on any error
 * (timeouts included).
 */
public class HttpRequester {

	static final int TIMEOUT = 20000;

	public HttpRequester(Context context) {
	}

	public void request(String url, Bundle params, ResponseListener listener) {
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				pairs.add(new BasicNameValuePair(key, value == null ? "" : String.valueOf(value)));
			}
		}
		request(url, pairs, listener);
	}

	public void request(final String url, final ArrayList<BasicNameValuePair> params,
			final ResponseListener listener) {
		new Thread() {
			@Override
			public void run() {
				String response;
				try {
					response = post(url, params);
				} catch (Exception e) {
					listener.onFail(e);
					return;
				}
				listener.onComplete(response);
			}
		}.start();
	}

	/** Blocking POST of the parameters as an urlencoded form; returns the body as UTF-8. */
	public static String post(String url, ArrayList<BasicNameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (BasicNameValuePair pair : params) {
				if (form.length() > 0)
					form.append('&');
				String value = pair.getValue() == null ? "" : pair.getValue();
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
