/*
 * Handles the answer to AccountRegisterActivity's register by name. On the UI thread it dismisses
 * the progress dialog and lets parseEmailRegisterResult handle the response with the name and
 * password. Any exception from that goes to showEmailRegisterError, the same method that handles
 * failed requests.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import cn.galvevio.youxi.util.ResponseListener;

/**
 * Answer of the register by user name: on success the welcome screen opens.
 */
class EmailRegisterCallback implements ResponseListener {
	private final AccountRegisterActivity activity;
	private final String name;
	private final String password;

	EmailRegisterCallback(AccountRegisterActivity activity, String name, String password) {
		this.activity = activity;
		this.name = name;
		this.password = password;
	}

	@Override
	public void onComplete(final String response) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is dismissed before parsing so that it closes even when parsing
				// throws.
				activity.progressDialog.dismiss();
				try {
					AccountRegisterActivity.parseEmailRegisterResult(activity, response, name, password);
				} catch (Exception e) {
					AccountRegisterActivity.showEmailRegisterError(activity, e);
				}
			}
		});
	}

	@Override
	public void onFail(Exception e) {
		AccountRegisterActivity.showEmailRegisterError(activity, e);
	}
}
