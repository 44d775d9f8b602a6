package cn.galvevio.youxi.app;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.util.ChannelUtil;
import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.MD5Util;
import cn.galvevio.youxi.util.ManifestConfig;
import cn.galvevio.youxi.util.PhoneUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Asks the message service for the player's unread count now and then (and at once after
 * checkMessages()) and hands it to the RedDotManager, until stopped.
 */
public class MessageCheckThread extends Thread {
	static final String URL = "https://api.portal.example/appsvc/sdksvc.php";
	static final long INTERVAL = 5 * 60 * 1000;
	private final Context context;
	private final RedDotManager redDotManager;
	public volatile boolean stopped = false;
	private volatile boolean checkNow = true;

	public MessageCheckThread(Context context, RedDotManager redDotManager) {
		this.context = context;
		this.redDotManager = redDotManager;
	}

	public void checkMessages() {
		checkNow = true;
	}

	@Override
	public void run() {
		long next = 0;
		while (!stopped) {
			if (checkNow || System.currentTimeMillis() >= next) {
				checkNow = false;
				next = System.currentTimeMillis() + INTERVAL;
				check();
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void check() {
		try {
			String imei = PhoneUtils.getIMEI(context);
			Wyx wyx = Wyx.getInstance(context);
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("sdk_ver", "portalsdk1"));
			params.add(new BasicNameValuePair("sdk_cmd", "unread"));
			params.add(new BasicNameValuePair("sdk_category", "message"));
			params.add(new BasicNameValuePair("uid", wyx.getLoginUID(context)));
			params.add(new BasicNameValuePair("token", wyx.getToken()));
			params.add(new BasicNameValuePair("machineid", MD5Util.encrypt(imei)));
			params.add(new BasicNameValuePair("machineidbase64",
					new String(Base64.encode(imei.getBytes(), Base64.DEFAULT))));
			params.add(new BasicNameValuePair("appkey", ManifestConfig.getConfigValue(context, "WYX_APPKEY")));
			params.add(new BasicNameValuePair("channelid", ChannelUtil.getChannelId(context)));
			JSONObject data = JsonUtil.getJSONObject(JsonUtil.parse(HttpRequester.post(URL, params)), "data");
			if (data != null && !stopped) {
				redDotManager.setCount(data.optInt("unread"));
			}
		} catch (Exception e) {
			Log.w("MessageCheckThread", "unread check failed: " + e);
		}
	}
}
