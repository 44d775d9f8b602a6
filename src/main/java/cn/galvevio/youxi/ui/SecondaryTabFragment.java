/*
 * Fragment whose view is only the gamehall_popup_page_guide layout, looked up by name at runtime
 * through ResourceUtil.
 */
package cn.galvevio.youxi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galvevio.youxi.util.ResourceUtil;

/** The details page for guides (its layout gamehall_popup_page_guide). */
public class SecondaryTabFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "gamehall_popup_page_guide"), container, false);
	}
}
