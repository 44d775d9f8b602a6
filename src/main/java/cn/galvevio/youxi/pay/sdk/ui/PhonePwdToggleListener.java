/*
 * Switches the phone register password between masked and plain display as the checkbox changes.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * Shows the phone register password in clear text while the box is checked.
 */
class PhonePwdToggleListener implements CompoundButton.OnCheckedChangeListener {
	private final AccountRegisterActivity activity;

	PhonePwdToggleListener(AccountRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.phonePwd.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		// Setting a new transformation can move the cursor, so it is put back after the last
		// character.
		activity.phonePwd.setSelection(activity.phonePwd.getText().length());
	}
}
