package cn.galvevio.youxi.pay.sdk.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the row picked in the saved-account popup (arg1 = index) and selects that user.
 */
class AccountPopupHandler extends Handler {
	private final AccountManageActivity activity;

	AccountPopupHandler(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AccountManageActivity.selectUser(activity, msg.arg1);
	}
}
