/*
 * Empties the register account field of AccountManageActivity when clicked.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;

/**
 * Clears the register account.
 */
class RegisterAccountClearListener implements View.OnClickListener {
	private final AccountManageActivity activity;

	RegisterAccountClearListener(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.registerAccountEdit.setText("");
	}
}
