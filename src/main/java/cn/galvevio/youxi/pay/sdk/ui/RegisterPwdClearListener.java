/*
 * Click handler that empties the register password field of the account screen; the screen owns
 * the field and this only clears its text.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;

/**
 * Clears the register password.
 */
class RegisterPwdClearListener implements View.OnClickListener {
	private final AccountManageActivity activity;

	RegisterPwdClearListener(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.registerPwdEdit.setText("");
	}
}
