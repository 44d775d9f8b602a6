package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the SMS app with the reset message (held in the page's smsText field).
 */
class ResetPhoneSmsListener implements View.OnClickListener {
	private final AccountResetPhoneActivity activity;

	ResetPhoneSmsListener(AccountResetPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", activity.smsText);
		activity.startActivity(intent);
	}
}
