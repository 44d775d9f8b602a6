/*
 * Dispatches clicks on the register screen by resource id. Back finishes the screen, and each
 * register button checks that its two fields are filled before it calls registerByPhone or
 * registerByEmail. The country views open a chooser. showError is shared with the error tasks of
 * both register tabs.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.StringUtils;

/**
 * The buttons and fields of the register screen: back, register by phone, register by name,
 * the country code chooser; a click into a field hides the error lines.
 */
class RegisterClickListener implements View.OnClickListener {
	private final AccountRegisterActivity activity;

	RegisterClickListener(AccountRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final AccountRegisterActivity act = activity;
		int id = v.getId();
		if (id == ResourceUtil.getId(act, "title_btn")) {
			act.finish();
		} else if (id == ResourceUtil.getId(act, "phone_register_btn")) {
			if (StringUtils.isEmpty(act.phoneNumber.getText().toString()))
				showError(act.phoneErrorView, "请输入手机号");
			else if (StringUtils.isEmpty(act.phonePwd.getText().toString()))
				showError(act.phoneErrorView, "请输入密码");
			else
				AccountRegisterActivity.registerByPhone(act);
		} else if (id == ResourceUtil.getId(act, "email_register_btn")) {
			if (StringUtils.isEmpty(act.emailName.getText().toString()))
				showError(act.emailErrorView, "请输入用户名");
			else if (StringUtils.isEmpty(act.emailPwd.getText().toString()))
				showError(act.emailErrorView, "请输入密码");
			else
				AccountRegisterActivity.registerByEmail(act);
		} else if (id == ResourceUtil.getId(act, "country_view") || id == ResourceUtil.getId(act, "country_more")) {
			// countryNames and countryCodes are read at the same index, so the two arrays must be
			// parallel and equally long; picking an entry sets both the code and the name shown.
			new AlertDialog.Builder(act).setItems(act.countryNames, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					act.countryNumber.setText(act.countryCodes[which]);
					act.countryName.setText(act.countryNames[which]);
				}
			}).show();
		} else {
			// Any other view that carries this listener hides both error lines, so a click into a
			// field clears a stale error.
			act.phoneErrorView.setVisibility(View.INVISIBLE);
			act.emailErrorView.setVisibility(View.INVISIBLE);
		}
	}

	static void showError(TextView errorView, String message) {
		errorView.setText(message);
		errorView.setVisibility(View.VISIBLE);
	}
}
