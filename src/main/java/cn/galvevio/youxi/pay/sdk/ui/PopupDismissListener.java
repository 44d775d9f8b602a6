package cn.galvevio.youxi.pay.sdk.ui;

import android.widget.PopupWindow;

/**
 * Puts the drop-down arrow back when the saved-account popup closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final AccountManageActivity activity;

	PopupDismissListener(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.accountMoreButton.setSelected(false);
	}
}
