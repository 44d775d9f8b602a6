/*
 * Handles the answer to the request for a new SMS code. Both outcomes are posted to the UI thread,
 * where the progress dialog is dismissed. A good response goes to the activity's result handling,
 * while a failed request or an exception thrown by that handling shows a toast with a fallback
 * text.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.widget.Toast;

import cn.galvevio.youxi.util.ResponseListener;

/**
 * Answer of "send the SMS code again": restarts the countdown, or shows why it failed.
 */
class SendCodeCallback implements ResponseListener {
	private final AccountRegisterVerifyActivity activity;

	SendCodeCallback(AccountRegisterVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(final String response) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.progressDialog.dismiss();
				try {
					AccountRegisterVerifyActivity.handleSendCodeResult(activity, response);
				} catch (Exception e) {
					show(e);
				}
			}
		});
	}

	@Override
	public void onFail(final Exception e) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show(e);
			}
		});
	}

	private void show(Exception e) {
		activity.progressDialog.dismiss();
		Toast.makeText(activity, RegisterErrorRunnable.errorText(e, "获取验证码失败，请稍后再试"), Toast.LENGTH_SHORT).show();
	}
}
