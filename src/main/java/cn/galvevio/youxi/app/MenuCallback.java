package cn.galvevio.youxi.app;

import cn.galvevio.youxi.ui.FloatMenuItem;
import cn.galvevio.youxi.util.IconDrawables;
import cn.galvevio.youxi.util.MenuEntry;

import java.util.ArrayList;

/** On the main thread: keeps the loaded entries and puts their labels and icons on the items. */
public class MenuCallback {
	private final FloatMenuActivity activity;

	public MenuCallback(FloatMenuActivity activity) {
		this.activity = activity;
	}

	void onMenuLoaded(ArrayList items, ArrayList icons) {
		activity.pendingItems = items;
		for (int i = 0; i < 6 && i < items.size(); i++) {
			FloatMenuItem item = activity.getMenuItem(i);
			item.setLabel(((MenuEntry) items.get(i)).title);
			item.setIconState((IconDrawables) icons.get(i), activity.getItemIconRes(i));
		}
	}
}
