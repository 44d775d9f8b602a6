/*
 * One click handler shared by two screens; the constructor used decides which field is set, and
 * onClick acts on that screen alone.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;

/**
 * Selects the right tab of the account screen or of the register screen.
 */
class RightTabListener implements View.OnClickListener {
	private AccountManageActivity manageActivity;
	private AccountRegisterActivity registerActivity;

	RightTabListener(AccountManageActivity activity) {
		manageActivity = activity;
	}

	RightTabListener(AccountRegisterActivity activity) {
		registerActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each constructor sets only its own field, so a null manageActivity means the register
		// constructor was used.
		if (manageActivity != null) {
			manageActivity.accountTabSelected = false;
			// The error text is cleared and hidden, so no old message stays on the newly selected
			// tab.
			manageActivity.errorView.setText("");
			manageActivity.errorView.setVisibility(View.INVISIBLE);
			manageActivity.updateTabs();
		} else {
			registerActivity.leftTabSelected = false;
			registerActivity.updateTabs();
		}
	}
}
