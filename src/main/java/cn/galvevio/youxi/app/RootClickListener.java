package cn.galvevio.youxi.app;

import android.view.View;

/** A tap on the menu's background closes the menu. */
public class RootClickListener implements View.OnClickListener {
	private final FloatMenuActivity activity;

	public RootClickListener(FloatMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeMenu();
	}
}
