/*
 * Click handler for the security centre that finishes its activity and returns to the screen below
 * it.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;

/**
 * Title back button: closes the page.
 */
class SecurityCenterBackListener implements View.OnClickListener {
	private final AccountSecurityCenterActivity activity;

	SecurityCenterBackListener(AccountSecurityCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
