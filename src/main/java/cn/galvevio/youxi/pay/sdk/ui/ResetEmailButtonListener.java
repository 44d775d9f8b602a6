package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the service number of the password reset (held in the page's servicePhone field).
 */
class ResetEmailButtonListener implements View.OnClickListener {
	private final AccountResetEmailActivity activity;

	ResetEmailButtonListener(AccountResetEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.servicePhone)));
	}
}
