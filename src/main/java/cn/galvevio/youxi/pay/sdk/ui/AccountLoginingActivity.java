/*
 * Shows a login-in-progress screen and logs in either with a saved token or with a user name and
 * password passed in the launching intent, then returns an "isLogin" flag to the caller. onCreate
 * picks one of two paths: tokenCheck posts a signed token check, or preLogin asks the server
 * whether a verification code is needed before the password login. The static handle methods parse
 * the JSON text of each step; they then save a UserBean and set LoginState, open the verify
 * screen, or throw. The verify screen and the account manage screen both use request code 32988,
 * and onActivityResult may retry the prelogin once without the suffix. The handlers read the
 * fields userName, password, pcid, activity and context, so these must be set before any response
 * arrives.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.pay.sdk.exception.DataParseException;
import cn.galvevio.youxi.pay.sdk.exception.ResponseException;
import cn.galvevio.youxi.pay.sdk.util.AccountApi;
import cn.galvevio.youxi.pay.sdk.util.UserBean;
import cn.galvevio.youxi.util.ChannelUtil;
import cn.galvevio.youxi.util.EncryptUtil;
import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.LoginState;
import cn.galvevio.youxi.util.MD5Util;
import cn.galvevio.youxi.util.ManifestConfig;
import cn.galvevio.youxi.util.MessageUtil;
import cn.galvevio.youxi.util.PhoneUtils;
import cn.galvevio.youxi.util.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AccountLoginingActivity extends AccountBaseActivity implements
		OnClickListener {
	/**
	 * Login name from the "user" extra. preLogin is given the bare name, and a suffix is added to
	 * it only when the handlers build a saved or forwarded UserBean.
	 */
	String userName;
	/**
	 * Password from the "pw" extra. It is copied into every UserBean the handlers save or forward
	 * to the verify screen.
	 */
	String password;
	Activity activity;
	Context context;
	private Button switchButton;
	/**
	 * Written by handlePreLoginResult from the prelogin response and forwarded to the verify
	 * screen. handleLoginResult forwards it again on retcode 4049, so it must come from the latest
	 * prelogin.
	 */
	String pcid;
	private final int maxRetry = 3;
	/**
	 * onClick compares this with "AccountManageActivity" to decide whether the switch button just
	 * cancels back or opens the manage screen.
	 */
	String sourceActivity;
	private String token;
	private String uid;
	boolean isSwitching = false;
	private TextView welcomeText;
	/**
	 * Start of the screen's display time, which waitMinDisplayTime measures from.
	 */
	long startTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken before any request starts, so the three-second minimum counts from when the screen
		// was created.
		startTime = System.currentTimeMillis();
		setContentView(ResourceUtil.getLayout(this, "gamehall_account_logining"));
		activity = this;
		context = getApplicationContext();

		welcomeText = (TextView) findViewById(ResourceUtil.getId(this, "user_text"));
		switchButton = (Button) findViewById(ResourceUtil.getId(this,
				"gamehall_user_switch"));
		switchButton.setVisibility(View.VISIBLE);
		switchButton.setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		// Each missing extra becomes "", so the later TextUtils.isEmpty(token) check treats an
		// absent token and an empty one alike.
		if (extras != null) {
			sourceActivity = extras.containsKey("sourceActivity") ? extras
					.getString("sourceActivity") : "";
			userName = extras.containsKey("user") ? extras.getString("user")
					: "";
			password = extras.containsKey("pw") ? extras.getString("pw") : "";
			token = extras.containsKey("token") ? extras.getString("token")
					: "";
			uid = extras.containsKey("uid") ? extras.getString("uid")
					: "";
			// The name is shown only for a full account name or a token login. Otherwise a generic
			// greeting is shown.
			if (AccountApi.isFullAccount(userName) || !TextUtils.isEmpty(token)) {
				int userNameColor = ResourceUtil.getColor(activity,
						"gamehall_account_loading_username");
				String loadingText = userName + "，欢迎您！";
				SpannableStringBuilder style = new SpannableStringBuilder(
						loadingText);
				// The span ends at the total length minus the fixed greeting's length, so only the
				// name is coloured. For the name "abc" the text has 8 characters and the span
				// covers 0 to 3.
				style.setSpan(new ForegroundColorSpan(userNameColor), 0,
						loadingText.length() - "，欢迎您！".length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				welcomeText.setText(style);
			} else {
				welcomeText.setText("欢迎您！");
			}
		}
		Log.i("WyxAccount", "dealLogin:user=" + userName + ",hasToken="
				+ !TextUtils.isEmpty(token));
		// Without a token, a full account name is prelogged in as typed. Any other name is first
		// tried with the game center suffix and tryCounter 1, which lets a failure retry once
		// without the suffix.
		if (TextUtils.isEmpty(token)) {
			if (AccountApi.isFullAccount(userName)) {
				preLogin(userName, "", 1);
			} else {
				preLogin(userName, "@gamecenter.example", 1);
			}
		} else {
			tokenCheck(context, uid, token);
		}
		
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-downs are consumed so the screen cannot be left mid-login by Back. The switch
		// button is the exit the screen offers.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// 32988 is the request code for both the verify screen and the account manage screen, so
		// results from either are handled here.
		if (requestCode == 32988) {
			if (resultCode == RESULT_OK) {
				if (intent == null) {
					finish();
				} else {
					Bundle mbundle = null;
					Intent mintent = new Intent();
					mbundle = intent.getExtras();
					// A verification failure on the first suffixed attempt retries prelogin with
					// the bare name and counter 2. Any other failure shows the message and reports
					// isLogin false.
					if (mbundle != null
							&& mbundle.getBoolean("verifyError")) {
						// 游戏平台账号验证失败，去掉后缀再预登录一次
						String tryCounter = mbundle.getString("tryCounter");
						String suffix = mbundle.getString("suffix");
						if ("1".equals(tryCounter) && suffix.equals("@gamecenter.example")) {
							preLogin(userName, "", 2);
						} else {
							String message = mbundle.getString("error_message");
							MessageUtil.show(activity, message);
							mbundle = new Bundle();
							mbundle.putBoolean("isLogin", false);
							mintent.putExtras(mbundle);
							setResult(RESULT_OK, mintent);
							finish();
						}
					} else if (mbundle != null
							&& mbundle.getBoolean("verifyCancel")) {
						mbundle = new Bundle();
						mbundle.putBoolean("verifyCancel", true);
						mbundle.putBoolean("isLogin", false);
						mintent.putExtras(mbundle);
						setResult(RESULT_OK, mintent);
						finish();
					} else {
						// With no error or cancel flag, the result passes on whatever isLogin on
						// the Wyx instance reports.
						if (Wyx.getInstance(activity).isLogin(
								activity)) {
							mbundle = new Bundle();
							mbundle.putBoolean("isLogin", true);
							mintent.putExtras(mbundle);
							setResult(RESULT_OK, mintent);
							finish();
						} else {
							mbundle = new Bundle();
							mbundle.putBoolean("isLogin", false);
							mintent.putExtras(mbundle);
							setResult(RESULT_OK, mintent);
							finish();
						}
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}

		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(this, "gamehall_user_switch")) {
			// Opened from the account manage screen, the switch button simply cancels back to it.
			// Otherwise it hides itself and opens that screen with request code 32988.
			if (sourceActivity.equals("AccountManageActivity")) {
				setResult(RESULT_CANCELED);
				finish();
			} else {
				isSwitching = true;
				switchButton.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setClass(AccountLoginingActivity.this,
						AccountManageActivity.class);
				startActivityForResult(intent,
						32988);
			}
		}
	}
		
	/**
	 * Only the bare user is encoded into "su". The suffix and tryCounter are held in the callback
	 * so the handlers can build the full name and decide on a retry.
	 */
	final void preLogin(String user, String suffix, int tryCounter) {
		// 预登陆,检查是否支持通行证安全登陆
		Log.i("WyxAccount", "user:" + user + ",suffix:" + suffix
				+ ",tryCounter" + tryCounter);
		PreLoginCallback callback = new PreLoginCallback(this, user, suffix,
				tryCounter);
		HttpRequester requester = new HttpRequester(context);
		String PRELOGIN_URL = "https://login.passport.example/sso/prelogin.php";
		String encodedUserName = "";
		try {
			// The name is URL-encoded as UTF-8 and then Base64-encoded. If the encoding is
			// unsupported, "su" is sent as "".
			encodedUserName = new String(Base64.encode(URLEncoder.encode(user,
					"UTF-8").getBytes(), Base64.DEFAULT));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("entry", "vgame_client"));
		params.add(new BasicNameValuePair("su", encodedUserName));
		params.add(new BasicNameValuePair("checkpin", "1"));
		Log.i("WyxAccount", params.toString());

		requester.request(PRELOGIN_URL, params, callback);

	}

	// 用已保存的token向服务器校验登录状态
	private void tokenCheck(Context context, String uid, String token) {
		TokenCheckCallback callback = new TokenCheckCallback(this);
		HttpRequester requester = new HttpRequester(context);
		String ipAddress = PhoneUtils.getIPAddress();
		// The "m" signature is the MD5 of the token followed by EncryptUtil.getSSOM(). The device
		// id is sent both as an MD5 of the IMEI and as its Base64.
		String signSource = token + EncryptUtil.getSSOM();
		String imei = PhoneUtils.getIMEI(context);
		String imeiBase64 = new String(Base64.encode(imei.getBytes(),
				Base64.DEFAULT));
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("i", "chktoken"));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("machineid", MD5Util.encrypt(imei)));
		params.add(new BasicNameValuePair("ip", ipAddress));
		params.add(new BasicNameValuePair("m", MD5Util.encrypt(signSource)));
		String appKey = ManifestConfig.getMetaValue(context, "WYX_APPKEY");
		params.add(new BasicNameValuePair("appkey", appKey));
		params.add(new BasicNameValuePair("machineidbase64", imeiBase64));
		params.add(new BasicNameValuePair("channelid",
				ChannelUtil.getChannel(context)));
		params.add(new BasicNameValuePair("ver", String.valueOf(PhoneUtils
				.getPackageInfo(context).versionCode)));
		requester.request("https://sso.gamecenter.example/sso.php", params,
				callback);
	}

	// 处理token校验结果
	static void handleTokenCheckResult(AccountLoginingActivity loginActivity,
			String response) throws DataParseException, ResponseException {
		// Empty or unparsable input throws DataParseException. A "succ" result also needs a "data"
		// object.
		if (TextUtils.isEmpty(response)) {
			throw new DataParseException("parse json, input is null");
		}
		JSONObject json = JsonUtil.parse(response);
		if (json == null) {
			throw new DataParseException("parse json, output is null");
		}
		if ("succ".equals(JsonUtil.getString(json, "result"))) {
			JSONObject data = JsonUtil.getJSONObject(json, "data");
			if (data == null) {
				throw new DataParseException("parse json, output is null");
			}
			// The server's uid and token are saved together with the name and password held by the
			// activity.
			String uid = JsonUtil.getString(data, "uid");
			String token = JsonUtil.getString(data, "token");
			String secure = JsonUtil.getString(data, "secure");
			UserBean bean = new UserBean();
			bean.uid = uid;
			bean.token = token;
			bean.userName = loginActivity.userName;
			bean.password = loginActivity.password;
			AccountApi.saveUser(loginActivity.activity, bean);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isLogin", true);
			intent.putExtras(bundle);
			LoginState loginState = LoginState.getInstance();
			loginState.setTokenLogin(true);
			// Only the exact string "1" marks the session secure. Any other value marks it not
			// secure.
			if (secure.equals("1")) {
				loginState.setSecure(true);
			} else {
				loginState.setSecure(false);
			}
			loginActivity.setResult(RESULT_OK, intent);
			loginActivity.finish();
			return;
		}
		// Any non-"succ" result throws ResponseException -40005 carrying data.message, so the
		// "data" object is still required.
		JSONObject data = JsonUtil.getJSONObject(json, "data");
		if (data == null) {
			throw new DataParseException("parse json, output is null");
		}
		String message = JsonUtil.getString(data, "message");
		throw new ResponseException("check login token error", "-40005",
				message);
	}

	// 处理预登录结果，需要验证码时跳转到验证页面，否则直接登录
	static void handlePreLoginResult(AccountLoginingActivity loginActivity,
			String user, String suffix, int tryCounter, String response)
			throws DataParseException, ResponseException {
		// Built as user plus suffix, for example "abc" plus the game center suffix, or just "abc"
		// on the bare retry.
		String fullUserName = user + suffix;
		if (TextUtils.isEmpty(response)) {
			throw new DataParseException("parse json, input is null");
		}
		JSONObject json = JsonUtil.parse(response);
		if (json == null) {
			throw new DataParseException("parse json, output is null");
		}
		String retcode = JsonUtil.getString(json, "retcode");
		// pcid is stored before retcode is checked, so it is overwritten even when the prelogin
		// fails.
		loginActivity.pcid = JsonUtil.getString(json, "pcid");
		String showpin = JsonUtil.getString(json, "showpin");
		UserBean bean = new UserBean();
		bean.userName = fullUserName;
		bean.password = loginActivity.password;
		// Any retcode other than "0" throws -40001 before the verification check is reached.
		if (!"0".equals(retcode)) {
			throw new ResponseException("pre login fail", "-40001");
		}
		// When showpin is "1", the verify screen gets the bean, pcid, suffix and the counter as a
		// string, which onActivityResult compares with "1". Otherwise the password login starts
		// directly.
		if ("1".equals(showpin)) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("userBean", bean);
			bundle.putString("pcid", loginActivity.pcid);
			bundle.putString("suffix", suffix);
			bundle.putString("tryCounter", String.valueOf(tryCounter));
			Intent intent = new Intent();
			intent.setClass(loginActivity.activity,
					AccountLoginVerifyActivity.class);
			intent.putExtras(bundle);
			loginActivity.startActivityForResult(intent, 32988);
		} else {
			AccountApi.login(loginActivity.context, fullUserName,
					loginActivity.password, "", "", new LoginCallback(
							loginActivity, user, suffix, tryCounter));
		}
	}

	// 处理账号密码登录结果
	static void handleLoginResult(AccountLoginingActivity loginActivity,
			String user, String response, String suffix, int tryCounter)
			throws DataParseException, ResponseException {
		if (TextUtils.isEmpty(response)) {
			throw new DataParseException("parse json, input is null");
		}
		JSONObject json = JsonUtil.parse(response);
		if (json == null) {
			throw new DataParseException("parse json, output is null");
		}
		String retcode = JsonUtil.getString(json, "retcode");
		// retcode "0" saves gsid as the token and records a non-token, secure login before
		// finishing with isLogin true.
		if ("0".equals(retcode)) {
			String uid = JsonUtil.getString(json, "uid");
			String gsid = JsonUtil.getString(json, "gsid");
			UserBean bean = new UserBean();
			bean.uid = uid;
			bean.token = gsid;
			bean.userName = user + suffix;
			bean.password = loginActivity.password;
			AccountApi.saveUser(loginActivity.activity, bean);
			LoginState loginState = LoginState.getInstance();
			loginState.setTokenLogin(false);
			loginState.setSecure(true);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isLogin", true);
			intent.putExtras(bundle);
			loginActivity.setResult(RESULT_OK, intent);
			loginActivity.finish();
		} else if ("4049".equals(retcode)) {
			// 需要输入验证码
			UserBean bean = new UserBean();
			bean.userName = user + suffix;
			bean.password = loginActivity.password;
			Bundle bundle = new Bundle();
			bundle.putParcelable("userBean", bean);
			bundle.putString("pcid", loginActivity.pcid);
			bundle.putString("tryCounter", String.valueOf(tryCounter));
			bundle.putString("suffix", suffix);
			Intent intent = new Intent();
			intent.setClass(loginActivity.activity,
					AccountLoginVerifyActivity.class);
			intent.putExtras(bundle);
			loginActivity.startActivityForResult(intent, 32988);
		} else {
			// "4069" always fails with a fixed message and is never retried.
			if ("4069".equals(retcode)) {
				throw new ResponseException("real login fail", "-40002",
						"帐号登录失败");
			}
			// A retry happens only on the first attempt with the game center suffix.
			// preLogin(user, "", 2) then runs with counter 2, so a second failure throws the
			// server's reason. For example, "abc" with the suffix fails, the bare "abc" is tried,
			// and if that fails too the attempts end.
			if (tryCounter != 1 || !suffix.equals("@gamecenter.example")) {
				String reason = JsonUtil.getString(json, "reason");
				throw new ResponseException("real login fail", "-40002",
						reason);
			}
			// 游戏平台账号登录失败，去掉后缀再试一次
			loginActivity.preLogin(user, "", 2);
		}
	}

	// 登录界面至少停留3秒
	static void waitMinDisplayTime(AccountLoginingActivity loginActivity) {
		// Polls every 300 ms and blocks the calling thread until at least three whole seconds have
		// passed since startTime.
		while (true) {
			long elapsed = System.currentTimeMillis() - loginActivity.startTime;
			// Integer division counts whole seconds, so an elapsed time of 2999 ms gives 2 and
			// waiting continues.
			if (elapsed / 1000L >= 3L) {
				Log.d("information", String.valueOf(elapsed / 1000L));
				return;
			}
			// An interrupt is only printed. The loop keeps waiting until the time is reached.
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
