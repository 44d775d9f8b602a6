/*
 * Handles the token check answer, first holding for the logining screen's minimum display time.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import cn.galvevio.youxi.util.ResponseListener;

/**
 * Answer of the check of a saved session's token.
 */
class TokenCheckCallback implements ResponseListener {
	private final AccountLoginingActivity activity;

	TokenCheckCallback(AccountLoginingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(final String response) {
		AccountLoginingActivity.waitMinDisplayTime(activity);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If a switch began while the check was running, the late answer is dropped.
				if (activity.isSwitching)
					return;
				try {
					AccountLoginingActivity.handleTokenCheckResult(activity, response);
				} catch (Exception e) {
					// A result that can't be handled ends the same way, with the same code, as a
					// failed request.
					LoginCallback.finishWithError(activity, e, "-40005");
				}
			}
		});
	}

	@Override
	public void onFail(Exception e) {
		AccountLoginingActivity.waitMinDisplayTime(activity);
		LoginCallback.fail(activity, e, "-40005");
	}
}
