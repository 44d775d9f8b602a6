package cn.galvevio.youxi.pay.sdk.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Fills the code field with the SMS code that SmsObserver read (msg.obj).
 */
class RegisterVerifyHandler extends Handler {
	private final AccountRegisterVerifyActivity activity;

	RegisterVerifyHandler(AccountRegisterVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof String)
			activity.securityCodeEdit.setText((String) msg.obj);
	}
}
