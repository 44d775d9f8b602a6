package cn.galvevio.youxi.pay.sdk.ui;

import android.text.TextUtils;
import android.view.View;

import cn.galvevio.youxi.pay.sdk.exception.DataParseException;
import cn.galvevio.youxi.pay.sdk.exception.JsonParseException;
import cn.galvevio.youxi.pay.sdk.exception.WyxException;

/**
 * Shows a failed quick register in the error line of the account screen (UI thread).
 */
class RegisterErrorRunnable implements Runnable {
	private final AccountManageActivity activity;
	private final Exception exception;

	RegisterErrorRunnable(AccountManageActivity activity, Exception exception) {
		this.activity = activity;
		this.exception = exception;
	}

	@Override
	public void run() {
		activity.progressDialog.dismiss();
		activity.errorView.setText(errorText(exception, "注册失败，请稍后再试"));
		activity.errorView.setVisibility(View.VISIBLE);
	}

	/** The server's message of a refused request, else the fallback. */
	static String errorText(Exception e, String fallback) {
		if ((e instanceof WyxException) && !(e instanceof DataParseException) && !(e instanceof JsonParseException)
				&& !TextUtils.isEmpty(((WyxException) e).getErrorMessage()))
			return ((WyxException) e).getErrorMessage();
		return fallback;
	}
}
