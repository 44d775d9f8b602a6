/*
 * A fragment whose whole view is one layout resource, looked up by its name through ResourceUtil
 * each time the view is created.
 */
package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galvevio.youxi.util.ResourceUtil;

/** The details page for speed-up (its layout gamehall_popup_page_speed). */
public class ExtraTabFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment manager, while the container
		// still supplies the layout parameters.
		return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "gamehall_popup_page_speed"), container, false);
	}
}
