package cn.galvevio.youxi.pay.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.galvevio.youxi.pay.sdk.Wyx;

/**
 * Base of the account screens: gives them the current session (accountInfo). It sets no
 * content view, so subclasses may still request window features after super.onCreate.
 */
public class AccountBaseActivity extends Activity {
	Wyx accountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountInfo = Wyx.getInstance(this);
	}
}
