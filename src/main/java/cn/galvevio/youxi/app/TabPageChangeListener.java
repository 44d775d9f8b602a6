package cn.galvevio.youxi.app;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

/** A page swiped to: checks its tab. */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	private final PopupDetailsView activity;

	public TabPageChangeListener(PopupDetailsView activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		((RadioButton) activity.tabGroup.getChildAt(position)).setChecked(true);
		activity.currentPage = position;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
