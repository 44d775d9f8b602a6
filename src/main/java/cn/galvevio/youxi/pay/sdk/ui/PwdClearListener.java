package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;

/**
 * Clears the login password and the saved token it stood for.
 */
class PwdClearListener implements View.OnClickListener {
	private final AccountManageActivity activity;

	PwdClearListener(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pwdEdit.setText("");
		activity.selectedToken = "";
	}
}
