package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Intent;

import cn.galvevio.youxi.pay.sdk.util.UserBean;

/**
 * Logs the newly registered user in: opens the logging-in screen with the name, password and the
 * session (token, user id) the register answered with.
 */
class LoginDelayTask implements Runnable {
	private final AccountRegisterSuccActivity activity;

	LoginDelayTask(AccountRegisterSuccActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.loadingToast != null)
			activity.loadingToast.cancel();
		UserBean user = activity.userBean;
		Intent intent = new Intent(activity, AccountLoginingActivity.class);
		intent.putExtra("sourceActivity", "AccountRegisterSuccActivity");
		// The register screens fill the bean under different names (name/userName/phoneNumber,
		// token/gsid); each pair reaches here filled alike only when the bean went through a Parcel.
		intent.putExtra("user", user.userName != null ? user.userName : user.name != null ? user.name : user.phoneNumber);
		intent.putExtra("pw", user.password);
		intent.putExtra("token", user.token != null ? user.token : user.gsid);
		intent.putExtra("uid", user.userId != null ? user.userId : user.uid);
		activity.startActivityForResult(intent, 32988);
	}
}
