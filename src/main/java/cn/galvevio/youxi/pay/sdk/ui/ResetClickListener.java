/*
 * Routes the reset page's clicks by view id, looked up by name on each click: the title button
 * closes the page, and each of the two option views opens its own reset screen.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Intent;
import android.view.View;

import cn.galvevio.youxi.util.ResourceUtil;

/**
 * Password reset page: back, reset by phone (SMS) or the other way (a call).
 */
class ResetClickListener implements View.OnClickListener {
	private final AccountResetActivity activity;

	ResetClickListener(AccountResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getViewId(activity, "title_btn"))
			activity.finish();
		else if (id == ResourceUtil.getViewId(activity, "phone_view"))
			activity.startActivity(new Intent(activity, AccountResetPhoneActivity.class));
		else if (id == ResourceUtil.getViewId(activity, "email_view"))
			activity.startActivity(new Intent(activity, AccountResetEmailActivity.class));
	}
}
