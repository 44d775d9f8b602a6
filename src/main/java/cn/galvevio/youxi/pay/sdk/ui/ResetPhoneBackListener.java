/*
 * Click handler for the phone reset page that finishes the activity and returns to the screen
 * below it.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;

/**
 * Title back button: closes the page.
 */
class ResetPhoneBackListener implements View.OnClickListener {
	private final AccountResetPhoneActivity activity;

	ResetPhoneBackListener(AccountResetPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
