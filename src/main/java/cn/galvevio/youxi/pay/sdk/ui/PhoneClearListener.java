package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;

/**
 * Clears the phone number of the register screen.
 */
class PhoneClearListener implements View.OnClickListener {
	private final AccountRegisterActivity activity;

	PhoneClearListener(AccountRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumber.setText("");
	}
}
