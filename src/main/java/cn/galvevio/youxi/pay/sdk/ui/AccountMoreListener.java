/*
 * Opens or closes the saved-account popup of AccountManageActivity and does nothing when the
 * screen created no popup. Opening it marks the arrow button selected, and PopupDismissListener
 * clears that mark when the popup closes.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens or closes the saved-account popup under the account field.
 */
class AccountMoreListener implements View.OnClickListener {
	private final AccountManageActivity activity;

	AccountMoreListener(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupWindow == null)
			return;
		// The keyboard is hidden first so that it does not cover the drop-down.
		activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if (activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		} else {
			activity.accountMoreButton.setSelected(true);
			activity.popupWindow.showAsDropDown(activity.accountView);
		}
	}
}
