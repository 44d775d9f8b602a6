package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.galvevio.youxi.pay.sdk.exception.WyxException;
import cn.galvevio.youxi.util.ResponseListener;

/**
 * Answer of the name/password login of the logging-in screen.
 */
class LoginCallback implements ResponseListener {
	private final AccountLoginingActivity activity;
	private final String user;
	private final String suffix;
	private final int tryCounter;

	LoginCallback(AccountLoginingActivity activity, String user, String suffix, int tryCounter) {
		this.activity = activity;
		this.user = user;
		this.suffix = suffix;
		this.tryCounter = tryCounter;
	}

	@Override
	public void onComplete(final String response) {
		AccountLoginingActivity.waitMinDisplayTime(activity);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isSwitching)
					return;
				try {
					AccountLoginingActivity.handleLoginResult(activity, user, response, suffix, tryCounter);
				} catch (Exception e) {
					finishWithError(activity, e, "-40002");
				}
			}
		});
	}

	@Override
	public void onFail(Exception e) {
		AccountLoginingActivity.waitMinDisplayTime(activity);
		fail(activity, e, "-40002");
	}

	/** From a worker thread: ends the logging-in screen with the error, on the UI thread. */
	static void fail(final AccountLoginingActivity activity, final Exception e, final String code) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finishWithError(activity, e, code);
			}
		});
	}

	/**
	 * Ends the logging-in screen with {isLogin:false, error_code, error_message}; the code and
	 * message come from the exception when it has them, else the step's code is used.
	 */
	static void finishWithError(AccountLoginingActivity activity, Exception e, String code) {
		if (activity.isSwitching)
			return;
		String message = e.getMessage();
		if (e instanceof WyxException) {
			WyxException we = (WyxException) e;
			if (we.getErrorCode() != null && we.getErrorCode().length() > 0)
				code = we.getErrorCode();
			message = we.getErrorMessage();
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLogin", false);
		bundle.putString("error_code", code);
		bundle.putString("error_message", message == null ? "" : message);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		activity.setResult(AccountLoginingActivity.RESULT_OK, intent);
		activity.finish();
	}
}
