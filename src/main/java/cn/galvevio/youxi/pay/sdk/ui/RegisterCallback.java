/*
 * Handles the quick-register answer for AccountManageActivity. On the UI thread it dismisses the
 * progress dialog and passes the response, account and password to handleRegisterResult. An
 * exception from that goes to AccountManageActivity.showError, as a failed request does.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import cn.galvevio.youxi.util.ResponseListener;

/**
 * Answer of the quick register of the account screen.
 */
class RegisterCallback implements ResponseListener {
	private final AccountManageActivity activity;
	private final String account;
	private final String password;

	RegisterCallback(AccountManageActivity activity, String account, String password) {
		this.activity = activity;
		this.account = account;
		this.password = password;
	}

	@Override
	public void onComplete(final String response) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.progressDialog.dismiss();
				try {
					AccountManageActivity.handleRegisterResult(activity, response, account, password);
				} catch (Exception e) {
					AccountManageActivity.showError(activity, e);
				}
			}
		});
	}

	@Override
	public void onFail(Exception e) {
		AccountManageActivity.showError(activity, e);
	}
}
