/*
 * Switches the email register password between masked and plain display as the checkbox changes.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * Shows the email register password in clear text while the box is checked.
 */
class EmailPwdToggleListener implements CompoundButton.OnCheckedChangeListener {
	private final AccountRegisterActivity activity;

	EmailPwdToggleListener(AccountRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.emailPwd.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		// Setting a new transformation can move the cursor, so it is put back after the last
		// character.
		activity.emailPwd.setSelection(activity.emailPwd.getText().length());
	}
}
