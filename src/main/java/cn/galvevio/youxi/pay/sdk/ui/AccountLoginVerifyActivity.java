/*
 * Runs the captcha step of a login. onCreate reads the user bean, pcid, suffix and try counter
 * from the extras, and loadPin fetches the image for pcid on a background thread. Submit calls
 * AccountApi.login with the bean's name and password, the pcid and the typed code.
 * handleLoginResult then saves the user and finishes, shows a fresh image, or returns a refusal to
 * the caller. Back and the title button both end the screen through cancel.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvevio.youxi.pay.sdk.util.AccountApi;
import cn.galvevio.youxi.pay.sdk.util.UserBean;
import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.LoginState;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.ResponseListener;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Captcha step of the login: shows the pin image of the pre-login's pcid and logs in with the
 * code typed. Result (RESULT_OK) for the logging-in screen: no flag after a login,
 * {verifyCancel} when the player backs out, {verifyError, tryCounter, suffix, error_message}
 * when the login is refused.
 */
public class AccountLoginVerifyActivity extends AccountBaseActivity implements View.OnClickListener {
	static final String PIN_URL = "https://login.passport.example/cgi/pin.php?p=";
	UserBean userBean;
	String pcid;
	/**
	 * suffix and tryCounter are not read here; they go back unchanged in the refusal result so the
	 * logging-in screen can carry on with its own retry state.
	 */
	String suffix;
	String tryCounter;
	private ImageView pinImage;
	private EditText codeEdit;
	private TextView errorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "gamehall_account_login_verify"));
		Bundle extras = getIntent().getExtras();
		// The extras are read without null checks, so the screen must be started with an intent
		// that carries userBean and pcid.
		userBean = (UserBean) extras.getParcelable("userBean");
		pcid = extras.getString("pcid");
		suffix = extras.getString("suffix");
		tryCounter = extras.getString("tryCounter");
		((TextView) findViewById(ResourceUtil.getViewId(this, "title_txt"))).setText("请输入验证码");
		findViewById(ResourceUtil.getViewId(this, "title_btn")).setOnClickListener(this);
		pinImage = (ImageView) findViewById(ResourceUtil.getViewId(this, "verify_img"));
		pinImage.setOnClickListener(this);
		codeEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "verify_edittext"));
		errorView = (TextView) findViewById(ResourceUtil.getViewId(this, "error_view"));
		((Button) findViewById(ResourceUtil.getViewId(this, "submit_btn"))).setOnClickListener(this);
		loadPin();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getViewId(this, "title_btn")) {
			cancel();
		} else if (id == ResourceUtil.getViewId(this, "verify_img")) {
			loadPin();
		} else if (id == ResourceUtil.getViewId(this, "submit_btn")) {
			String code = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showError("请输入验证码");
				return;
			}
			// The button stays disabled until an answer arrives, so repeated taps cannot start
			// parallel logins; it is enabled again on the UI thread before the result is handled.
			v.setEnabled(false);
			final View button = v;
			AccountApi.login(this, userBean.userName, userBean.password, pcid, code, new ResponseListener() {
				@Override
				public void onComplete(final String response) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							button.setEnabled(true);
							handleLoginResult(response);
						}
					});
				}

				@Override
				public void onFail(Exception e) {
					// A failed request goes through onComplete with an empty response, so the
					// button is enabled again and handleLoginResult decides the outcome as for any
					// other answer.
					onComplete("");
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and turned into a verifyCancel result, so the caller gets RESULT_OK
		// with that flag rather than a plain cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void cancel() {
		Intent intent = new Intent();
		intent.putExtra("verifyCancel", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** retcode 0: logged in; 4049: the code was wrong, a new image is shown; else refused. */
	void handleLoginResult(String response) {
		JSONObject json = JsonUtil.parse(response);
		String retcode = JsonUtil.getString(json, "retcode");
		if ("0".equals(retcode)) {
			// The session's uid and token come from the uid and gsid keys and are saved before the
			// login state is marked secure and not a token login.
			userBean.uid = JsonUtil.getString(json, "uid");
			userBean.token = JsonUtil.getString(json, "gsid");
			AccountApi.saveUser(this, userBean);
			LoginState.getInstance().setTokenLogin(false);
			LoginState.getInstance().setSecure(true);
			setResult(RESULT_OK, new Intent());
			finish();
		} else if ("4049".equals(retcode)) {
			codeEdit.setText("");
			showError("验证码错误，请重新输入");
			loadPin();
		} else {
			String reason = JsonUtil.getString(json, "reason");
			Intent intent = new Intent();
			intent.putExtra("verifyError", true);
			intent.putExtra("tryCounter", tryCounter);
			intent.putExtra("suffix", suffix);
			intent.putExtra("error_message", TextUtils.isEmpty(reason) ? "帐号登录失败" : reason);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void showError(String message) {
		errorView.setText(message);
		errorView.setVisibility(View.VISIBLE);
	}

	/** Fetches the pin image of pcid on a thread of its own; the old image goes at once. */
	void loadPin() {
		final String url = PIN_URL + pcid;
		// Clearing first means no stale image stays visible; if the fetch fails, the view stays
		// empty until the next click.
		pinImage.setImageDrawable(null);
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pinImage.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// no image: a click on it tries again
				}
			}
		}.start();
	}
}
