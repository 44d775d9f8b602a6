package cn.galvevio.youxi.app;

import android.widget.RadioGroup;

import cn.galvevio.youxi.util.MenuEntry;

/** A tab checked: shows its page and records the switch. */
public class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
	private final PopupDetailsView activity;

	public TabCheckListener(PopupDetailsView activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(group.findViewById(checkedId));
		activity.viewPager.setCurrentItem(index);
		activity.currentPage = index;
		String targetId = String.valueOf(index);
		if (activity.menuItems != null && index < activity.menuItems.size()) {
			targetId = ((MenuEntry) activity.menuItems.get(index)).id;
		}
		activity.reportDetailClick(activity.menuId, activity.menuIndexId, targetId, String.valueOf(index));
	}
}
