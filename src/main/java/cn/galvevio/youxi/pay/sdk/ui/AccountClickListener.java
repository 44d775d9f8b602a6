/*
 * Dispatches clicks on the account screen by view id and reads the fields and state that
 * AccountManageActivity exposes. Login checks the name, the password and the network, then works
 * out a token and a user id and hands them to AccountLoginingActivity for a result. Quick register
 * only checks that both of its fields are filled before it calls
 * AccountManageActivity.startRegister.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.galvevio.youxi.util.NetworkUtils;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.StringUtils;

/**
 * The buttons of the account screen: login, quick register, security centre, password reset.
 */
class AccountClickListener implements View.OnClickListener {
	/** stands in the password field for a saved token */
	static final String TOKEN_PLACEHOLDER = "****************";
	private final AccountManageActivity activity;

	AccountClickListener(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AccountManageActivity act = activity;
		// Ids are looked up by name through ResourceUtil on every click, so the comparisons follow
		// whatever ids the layout resources resolve to.
		int id = v.getId();
		if (id == ResourceUtil.getViewId(act, "login_btn")) {
			login(v);
		} else if (id == ResourceUtil.getViewId(act, "register_btn")) {
			if (StringUtils.isEmpty(act.registerAccountEdit.getText().toString()))
				showError("请输入帐号");
			else if (StringUtils.isEmpty(act.registerPwdEdit.getText().toString()))
				showError("请输入密码");
			else
				AccountManageActivity.startRegister(act);
		} else if (id == ResourceUtil.getViewId(act, "security_center")) {
			act.startActivity(new Intent(act, AccountSecurityCenterActivity.class));
		} else if (id == ResourceUtil.getViewId(act, "account_resetpwd")) {
			act.startActivity(new Intent(act, AccountResetActivity.class));
		}
	}

	private void login(View v) {
		AccountManageActivity act = activity;
		// Only the name is trimmed; the password stays exactly as typed, so the placeholder
		// comparison below is exact.
		String name = act.accountEdit.getText().toString().trim();
		String pwd = act.pwdEdit.getText().toString();
		if (StringUtils.isEmpty(name)) {
			showError("请输入帐号");
			return;
		}
		if (StringUtils.isEmpty(pwd)) {
			showError("请输入密码");
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(act)) {
			Toast.makeText(act, ResourceUtil.getString(act, "gamehall_network_null"), Toast.LENGTH_SHORT).show();
			return;
		}
		act.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// The placeholder means "log in with the saved token": the one picked from the list, else the
		// saved one for this name, else the current session's when the name is the current user.
		String token = "";
		// The user id is looked up by name in the saved list even for a typed password; with no
		// list or no match it falls back below to the session's id, but only when the name is the
		// current user.
		String uid = act.accountList == null ? "" : AccountManageActivity.findUserIdByName(act.accountList, name);
		boolean current = name.equals(act.accountInfo.getUserName());
		if (TOKEN_PLACEHOLDER.equals(pwd)) {
			token = act.selectedToken;
			if (TextUtils.isEmpty(token) && act.accountList != null)
				token = AccountManageActivity.findTokenByName(act.accountList, name);
			if (TextUtils.isEmpty(token) && current)
				token = act.accountInfo.getToken();
			// The placeholder must never be sent as a password, so it is blanked on the token path
			// even when no token was found.
			pwd = "";
		}
		if (TextUtils.isEmpty(uid) && current)
			uid = act.accountInfo.getUserId();
		act.errorView.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(act, AccountLoginingActivity.class);
		intent.putExtra("sourceActivity", "AccountManageActivity");
		intent.putExtra("user", name);
		intent.putExtra("pw", pwd);
		intent.putExtra("token", token);
		intent.putExtra("uid", uid);
		act.startActivityForResult(intent, 32988);
	}

	private void showError(String message) {
		activity.errorView.setText(message);
		activity.errorView.setVisibility(View.VISIBLE);
	}
}
