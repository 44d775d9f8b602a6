/*
 * Handles the pre-login answer for AccountLoginingActivity. On the UI thread it passes the
 * response to handlePreLoginResult unless the screen is switching. A failed request or an
 * exception in that handling ends the screen with the fallback code -40001, where LoginCallback
 * uses -40002.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import cn.galvevio.youxi.util.ResponseListener;

/**
 * Answer of the pre-login: goes on to the captcha screen or to the login itself.
 */
class PreLoginCallback implements ResponseListener {
	private final AccountLoginingActivity activity;
	private final String user;
	private final String suffix;
	private final int tryCounter;

	PreLoginCallback(AccountLoginingActivity activity, String user, String suffix, int tryCounter) {
		this.activity = activity;
		this.user = user;
		this.suffix = suffix;
		this.tryCounter = tryCounter;
	}

	@Override
	public void onComplete(final String response) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isSwitching)
					return;
				try {
					AccountLoginingActivity.handlePreLoginResult(activity, user, suffix, tryCounter, response);
				} catch (final Exception e) {
					// The failure path leaves the UI thread so that waitMinDisplayTime runs on a
					// worker thread, as in onFail; LoginCallback.fail then posts the finish back
					// to the UI thread.
					new Thread() {
						@Override
						public void run() {
							AccountLoginingActivity.waitMinDisplayTime(activity);
							LoginCallback.fail(activity, e, "-40001");
						}
					}.start();
				}
			}
		});
	}

	@Override
	public void onFail(Exception e) {
		AccountLoginingActivity.waitMinDisplayTime(activity);
		LoginCallback.fail(activity, e, "-40001");
	}
}
