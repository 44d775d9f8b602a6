/*
 * Handles the left tab of either AccountManageActivity or AccountRegisterActivity. Each
 * constructor sets only its own field, and onClick picks the branch by which field is non-null.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;

/**
 * Selects the left tab of the account screen or of the register screen.
 */
class LeftTabListener implements View.OnClickListener {
	private AccountManageActivity manageActivity;
	private AccountRegisterActivity registerActivity;

	LeftTabListener(AccountManageActivity activity) {
		manageActivity = activity;
	}

	LeftTabListener(AccountRegisterActivity activity) {
		registerActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (manageActivity != null) {
			manageActivity.accountTabSelected = true;
			// On the account screen, an error left from the other tab is cleared and hidden before
			// the tabs are redrawn.
			manageActivity.errorView.setText("");
			manageActivity.errorView.setVisibility(View.INVISIBLE);
			manageActivity.updateTabs();
		} else {
			registerActivity.leftTabSelected = true;
			registerActivity.updateTabs();
		}
	}
}
