package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Intent;
import android.view.View;

/**
 * Register-error screen: log in with the number that is already registered (the account screen
 * gets it in its name field).
 */
class LoginListener implements View.OnClickListener {
	private final AccountRegisterErrorActivity activity;

	LoginListener(AccountRegisterErrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("justLogin", true);
		intent.putExtra("user", activity.phoneNumber);
		activity.setResult(AccountRegisterErrorActivity.RESULT_OK, intent);
		activity.finish();
	}
}
