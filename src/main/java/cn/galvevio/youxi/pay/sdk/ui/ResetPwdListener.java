package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Intent;
import android.view.View;

/**
 * Register-error screen: reset the password (the account screen opens the reset page).
 */
class ResetPwdListener implements View.OnClickListener {
	private final AccountRegisterErrorActivity activity;

	ResetPwdListener(AccountRegisterErrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("pwdReset", true);
		activity.setResult(AccountRegisterErrorActivity.RESULT_OK, intent);
		activity.finish();
	}
}
