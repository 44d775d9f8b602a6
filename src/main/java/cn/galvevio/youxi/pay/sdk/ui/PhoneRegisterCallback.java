/*
 * Handles the answer to AccountRegisterActivity's register by phone. On the UI thread it dismisses
 * the progress dialog and lets parsePhoneRegisterResult handle the response with the phone number
 * and password. Any exception from that goes to showPhoneRegisterError, the same method that
 * handles failed requests.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import cn.galvevio.youxi.util.ResponseListener;

/**
 * Answer of the register by phone: on success the SMS code screen opens.
 */
class PhoneRegisterCallback implements ResponseListener {
	private final AccountRegisterActivity activity;
	private final String phone;
	private final String password;

	PhoneRegisterCallback(AccountRegisterActivity activity, String phone, String password) {
		this.activity = activity;
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void onComplete(final String response) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is dismissed before parsing so that it closes even when parsing
				// throws.
				activity.progressDialog.dismiss();
				try {
					AccountRegisterActivity.parsePhoneRegisterResult(activity, response, phone, password);
				} catch (Exception e) {
					AccountRegisterActivity.showPhoneRegisterError(activity, e);
				}
			}
		});
	}

	@Override
	public void onFail(Exception e) {
		AccountRegisterActivity.showPhoneRegisterError(activity, e);
	}
}
