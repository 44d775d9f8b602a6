/*
 * Returns RESULT_OK with the boolean extra "userSwitch" to the screen that opened the register
 * error page and then closes it, so the caller can tell this choice from the "pwdReset" one.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Intent;
import android.view.View;

/**
 * Register-error screen: switch to another account (the register screen stays open).
 */
class SwitchAccountListener implements View.OnClickListener {
	private final AccountRegisterErrorActivity activity;

	SwitchAccountListener(AccountRegisterErrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("userSwitch", true);
		activity.setResult(AccountRegisterErrorActivity.RESULT_OK, intent);
		activity.finish();
	}
}
