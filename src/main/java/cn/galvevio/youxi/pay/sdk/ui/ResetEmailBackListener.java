/*
 * Click handler for the email reset page that finishes the activity and returns to the screen
 * below it.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;

/**
 * Title back button: closes the page.
 */
class ResetEmailBackListener implements View.OnClickListener {
	private final AccountResetEmailActivity activity;

	ResetEmailBackListener(AccountResetEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
