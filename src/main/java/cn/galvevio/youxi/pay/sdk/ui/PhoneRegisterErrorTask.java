package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Intent;

import cn.galvevio.youxi.pay.sdk.exception.ApiException;

/**
 * Shows a failed register by phone (UI thread). A number that is already registered opens the
 * register-error screen, which offers to log in with it, switch account or reset the password.
 */
class PhoneRegisterErrorTask implements Runnable {
	private final AccountRegisterActivity activity;
	private final Exception exception;

	PhoneRegisterErrorTask(AccountRegisterActivity activity, Exception exception) {
		this.activity = activity;
		this.exception = exception;
	}

	@Override
	public void run() {
		activity.progressDialog.dismiss();
		String message = RegisterErrorRunnable.errorText(exception, "注册失败，请稍后再试");
		if (exception instanceof ApiException && "-40007".equals(((ApiException) exception).getErrorCode())) {
			Intent intent = new Intent(activity, AccountRegisterErrorActivity.class);
			intent.putExtra("errorMsg", message);
			intent.putExtra("phoneNumber", activity.phoneNumber.getText().toString());
			activity.startActivityForResult(intent, 32988);
		} else {
			RegisterClickListener.showError(activity.phoneErrorView, message);
		}
	}
}
