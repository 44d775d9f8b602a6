package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;

/**
 * Clears the login account (its watcher also drops the password and the token).
 */
class AccountClearListener implements View.OnClickListener {
	private final AccountManageActivity activity;

	AccountClearListener(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.accountEdit.setText("");
	}
}
