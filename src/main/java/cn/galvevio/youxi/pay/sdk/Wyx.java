package cn.galvevio.youxi.pay.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvevio.youxi.app.AppConfig;
import cn.galvevio.youxi.app.FloatView;
import cn.galvevio.youxi.pay.sdk.ui.AccountLoginingActivity;
import cn.galvevio.youxi.pay.sdk.ui.AccountManageActivity;
import cn.galvevio.youxi.pay.sdk.util.AccountStorage;
import cn.galvevio.youxi.pay.sdk.util.UserBean;
import cn.galvevio.youxi.ui.CommonDialog;
import cn.galvevio.youxi.ui.VersionCheckDialog;
import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.ManifestConfig;
import cn.galvevio.youxi.util.PhoneUtils;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.ResponseListener;
import cn.galvevio.youxi.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The game platform SDK: sign-in through the account screens, the session, orders and the pay
 * page, the version check, the float icon.
 */
public class Wyx {
	static final int RC_AUTH = 32988;
	static final String ORDER_URL = "https://pay.gamecenter.example/order.php";
	static final String PAY_URL = "https://pay.gamecenter.example/pay.php";
	static final String VERSION_URL = "https://api.gamecenter.example/version.php";

	private static Wyx instance;
	Context context;
	String appKey = "";
	WyxAuthListener authListener;
	/** The screen and account of a saved-session check under way; the account screen follows a dead token. */
	Activity authActivity;
	String savedUser;

	public static synchronized Wyx getInstance(Context context) {
		if (instance == null)
			instance = new Wyx();
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void initConfig(Activity activity) {
		appKey = ManifestConfig.getMetaValue(activity, "WYX_APPKEY");
	}

	public String getAppKey() {
		return appKey;
	}

	/** Signs in: with the last account's saved token when there is one, else on the account screen. */
	public void authorize(Activity activity, WyxAuthListener listener) {
		authListener = listener;
		ArrayList accounts = AccountStorage.loadAccounts(activity);
		UserBean last = accounts.isEmpty() ? null : (UserBean) accounts.get(0);
		Intent intent = new Intent();
		authActivity = activity;
		savedUser = null;
		if (last != null && last.token.length() > 0) {
			savedUser = last.name;
			intent.setClass(activity, AccountLoginingActivity.class);
			intent.putExtra("user", last.name);
			intent.putExtra("pw", "");
			intent.putExtra("token", last.token);
			intent.putExtra("uid", last.uid);
			intent.putExtra("sourceActivity", "Wyx");
		} else {
			intent.setClass(activity, AccountManageActivity.class);
		}
		activity.startActivityForResult(intent, RC_AUTH);
	}

	public void accountSwitch(Activity activity, WyxAuthListener listener) {
		authListener = listener;
		savedUser = null;
		activity.startActivityForResult(new Intent(activity, AccountManageActivity.class), RC_AUTH);
	}

	/** The account screens' result, handed on by the AIR activity. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_AUTH || authListener == null)
			return;
		String user = savedUser;
		savedUser = null;
		// The saved token is dead (-40005): the player types the password again on the account screen.
		if (user != null && resultCode == Activity.RESULT_OK && data != null
				&& "-40005".equals(data.getStringExtra("error_code"))) {
			Intent intent = new Intent(authActivity, AccountManageActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("error_code", "-40005");
			authActivity.startActivityForResult(intent, RC_AUTH);
			return;
		}
		if (resultCode == Activity.RESULT_OK)
			authListener.onComplete(data == null ? null : data.getExtras());
		else
			authListener.onCancel();
	}

	public void initFloatView(Activity activity, Bundle values) {
		if (values != null && values.getBoolean("isLogin")) {
			FloatView.getFloatView(activity);
			FloatView.showFloatView(false);
		}
	}

	public boolean isLogin(Context context) {
		return AccountStorage.current(context, "token").length() > 0;
	}

	public String getUserName() {
		return AccountStorage.current(context, "name");
	}

	public String getUserId() {
		return AccountStorage.current(context, "uid");
	}

	public String getToken() {
		return AccountStorage.current(context, "token");
	}

	public String getLoginUID(Context context) {
		return AccountStorage.current(context, "uid");
	}

	public void logout() {
		AccountStorage.logout(context);
		FloatView.releaseFloatView();
	}

	/**
	 * Shows the pay dialog and places the order (amount in fen). The listener gets the server's
	 * answer ("order_id", or "code" and "message"); then the dialog shows the order's pay page.
	 * Closing the dialog calls the dismiss listener.
	 */
	public void placeOrder(final Activity activity, int amount, String desc, String customParam,
			final ResponseListener listener, DialogInterface.OnDismissListener dismissListener) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button close = new Button(activity);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final TextView status = new TextView(activity);
		status.setText("正在下单...");
		final WebView page = new WebView(activity);
		page.setWebViewClient(new WebViewClient());
		page.setVisibility(View.GONE);
		layout.addView(close);
		layout.addView(status);
		layout.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
		dialog.setContentView(layout);
		dialog.setOnDismissListener(dismissListener);
		dialog.show();

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("appkey", appKey));
		params.add(new BasicNameValuePair("uid", getUserId()));
		params.add(new BasicNameValuePair("token", getToken()));
		params.add(new BasicNameValuePair("amount", String.valueOf(amount)));
		params.add(new BasicNameValuePair("desc", desc));
		params.add(new BasicNameValuePair("custom", customParam));
		new HttpRequester(activity).request(ORDER_URL, params, new ResponseListener() {
			@Override
			public void onComplete(final String response) {
				listener.onComplete(response);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject json = JsonUtil.parse(response);
						String orderId = JsonUtil.getString(json, "order_id");
						if (orderId.length() == 0) {
							String message = JsonUtil.getString(json, "message");
							status.setText(message.length() > 0 ? message : "下单失败");
							return;
						}
						status.setVisibility(View.GONE);
						page.setVisibility(View.VISIBLE);
						page.loadUrl(PAY_URL + "?order_id=" + URLEncoder.encode(orderId));
					}
				});
			}

			@Override
			public void onFail(Exception e) {
				listener.onFail(e);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						status.setText("网络错误，下单失败");
					}
				});
			}
		});
	}

	/** Asks the server for a newer version and offers it in the update dialog. */
	public void checkVersion(final Activity activity) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("appkey", appKey));
		params.add(new BasicNameValuePair("package", activity.getPackageName()));
		params.add(new BasicNameValuePair("versioncode",
				String.valueOf(PhoneUtils.getPackageInfo(activity).versionCode)));
		new HttpRequester(activity).request(VERSION_URL, params, new ResponseListener() {
			@Override
			public void onComplete(String response) {
				final JSONObject json = JsonUtil.parse(response);
				if (!"1".equals(JsonUtil.getString(json, "update")))
					return;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new VersionCheckDialog(activity, ResourceUtil.getLayoutId(activity, "gamehall_version_dialog"),
								JsonUtil.getString(json, "message"), JsonUtil.getString(json, "forceupdate"),
								new VersionCheckDialog.CallBack() {
									@Override
									public void onComplete(String source) {
										download(activity, JsonUtil.getString(json, "url"));
									}

									@Override
									public void onCancel() {
									}
								}).show();
					}
				});
			}

			@Override
			public void onFail(Exception e) {
				Log.e("Wyx", "version check failed", e);
			}
		});
	}

	/**
	 * Downloads the new APK on a thread of its own, telling the update dialog the progress by the
	 * broadcast GAMEHALL_UPDATE ("progress" 0..100, -1 on failure; "apkPath" with the last one).
	 */
	static void download(final Context context, final String url) {
		new Thread() {
			@Override
			public void run() {
				Intent update = new Intent("android.intent.action.GAMEHALL_UPDATE");
				try {
					File dir = new File(StorageUtils.getStoragePath(context, AppConfig.apkDir));
					dir.mkdirs();
					File apk = new File(dir, "update.apk");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n, done = 0, shown = 0;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						int progress = total > 0 ? done * 100 / total : 0;
						if (progress > shown && progress < 100) {
							shown = progress;
							context.sendBroadcast(new Intent(update).putExtra("progress", progress));
						}
					}
					out.close();
					in.close();
					context.sendBroadcast(update.putExtra("progress", 100).putExtra("apkPath", apk.getPath()));
				} catch (Exception e) {
					Log.e("Wyx", "update download failed", e);
					context.sendBroadcast(update.putExtra("progress", -1));
				}
			}
		}.start();
	}

	/** Asks the player to confirm leaving the game; on yes the float icon goes and the activity finishes. */
	public void destroy(final Activity activity) {
		new CommonDialog(activity, ResourceUtil.getLayoutId(activity, "gamehall_exit_dialog"), "确定要退出游戏吗？", "", "",
				new CommonDialog.CallBack() {
					@Override
					public void onComplete(String source) {
						FloatView.releaseFloatView();
						authListener = null;
						activity.finish();
					}

					@Override
					public void onCancel() {
					}
				}).show();
	}
}
