package cn.galvevio.youxi.app;

import android.view.View;

import cn.galvevio.youxi.util.MenuEntry;

/**
 * A menu item tapped: logs the click and opens the details on the item's page. The ids are the
 * loaded menu entry's when there is one, otherwise the position.
 */
public class MenuItemClickListener implements View.OnClickListener {
	private final FloatMenuActivity activity;
	private final int position;

	public MenuItemClickListener(FloatMenuActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String menuId = String.valueOf(position);
		if (activity.pendingItems != null && position < activity.pendingItems.size()) {
			menuId = ((MenuEntry) activity.pendingItems.get(position)).id;
		}
		FloatMenuActivity.logMenuClick(activity, menuId, position);
		FloatMenuActivity.openDetails(activity, position, menuId, String.valueOf(position));
	}
}
