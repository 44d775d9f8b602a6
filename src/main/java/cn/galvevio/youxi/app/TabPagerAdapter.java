package cn.galvevio.youxi.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The details pages: page i is the activity's pageFragments[i]. */
public class TabPagerAdapter extends FragmentPagerAdapter {
	private final PopupDetailsView activity;

	public TabPagerAdapter(PopupDetailsView activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) activity.pageFragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.pageFragments.size();
	}
}
