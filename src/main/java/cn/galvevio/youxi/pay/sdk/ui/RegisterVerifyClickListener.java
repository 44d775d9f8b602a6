/*
 * Routes the SMS code screen's clicks by comparing the view id with ids looked up by name.
 * Submitting checks the code and the network, then shows the progress dialog and posts the phone,
 * password and code through AccountApi.registerWithCode. Both answers are moved to the UI thread,
 * where the dialog is dismissed. A good response goes to the activity's result handling, and a
 * failed request or an exception from that handling ends in a toast.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;
import android.widget.Toast;

import cn.galvevio.youxi.pay.sdk.util.AccountApi;
import cn.galvevio.youxi.util.NetworkUtils;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.ResponseListener;
import cn.galvevio.youxi.util.StringUtils;

/**
 * The buttons of the SMS code screen: back, get the code again, and submit the code, which
 * completes the register by phone.
 */
class RegisterVerifyClickListener implements View.OnClickListener {
	private final AccountRegisterVerifyActivity activity;

	RegisterVerifyClickListener(AccountRegisterVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final AccountRegisterVerifyActivity act = activity;
		int id = v.getId();
		if (id == ResourceUtil.getViewId(act, "title_btn")) {
			act.finish();
		} else if (id == ResourceUtil.getViewId(act, "reget_btn")) {
			AccountRegisterVerifyActivity.requestVerifyCode(act);
		} else if (id == ResourceUtil.getViewId(act, "submit_btn")) {
			// The code is trimmed, so a code of only spaces counts as empty and is rejected before
			// any request is sent.
			String code = act.securityCodeEdit.getText().toString().trim();
			if (StringUtils.isEmpty(code)) {
				Toast.makeText(act, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (!NetworkUtils.isNetworkAvailable(act)) {
				Toast.makeText(act, ResourceUtil.getString(act, "gamehall_network_null"), Toast.LENGTH_SHORT).show();
			} else {
				act.progressDialog.setMessage("注册中...");
				act.progressDialog.show();
				AccountApi.registerWithCode(act, act.phoneNumber, act.phonePwd, code, new ResponseListener() {
					@Override
					public void onComplete(final String response) {
						// The listener is not called on the UI thread, so the dialog and the
						// result handling are posted to it.
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								act.progressDialog.dismiss();
								try {
									AccountRegisterVerifyActivity.handleRegisterResult(act, response);
								} catch (Exception e) {
									showError(e);
								}
							}
						});
					}

					@Override
					public void onFail(final Exception e) {
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showError(e);
							}
						});
					}
				});
			}
		}
	}

	/**
	 * Shared failure path; dismissing the dialog here keeps it from staying up when the result
	 * handling throws.
	 */
	private void showError(Exception e) {
		activity.progressDialog.dismiss();
		Toast.makeText(activity, RegisterErrorRunnable.errorText(e, "注册失败，请稍后再试"), Toast.LENGTH_SHORT).show();
	}
}
