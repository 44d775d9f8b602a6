package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;

import cn.galvevio.youxi.util.StringUtils;

/**
 * Shows the password clear icon only while the password field is focused and not empty.
 */
class PwdFocusListener implements View.OnFocusChangeListener {
	private final AccountManageActivity activity;

	PwdFocusListener(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus || StringUtils.isEmpty(activity.pwdEdit.getText().toString()))
			activity.pwdClearImg.setVisibility(View.GONE);
		else
			activity.pwdClearImg.setVisibility(View.VISIBLE);
	}
}
