package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** A details page showing one web address (menu entries of type 1 and the default web menus). */
public class WebPageFragment extends BaseWebFragment {

	public static Fragment newInstance(String url, int index) {
		WebPageFragment fragment = new WebPageFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}
}
