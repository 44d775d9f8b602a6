/*
 * Inflates the mine page from a layout looked up by name and sends taps on its three entries to
 * their screens.
 */
package cn.galvevio.youxi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galvevio.youxi.util.ResourceUtil;

/**
 * The "mine" page: message center (request code 1), feedback (request code 2) and card box. The
 * requests go through the activity, whose onActivityResult handles codes 1 and 2 as they are.
 */
public class LastTabFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "gamehall_popup_page_mine"), container, false);
		// Ids are resolved by name at run time, so each named view must exist in this layout, or
		// findViewById returns null and setting the listener fails.
		view.findViewById(ResourceUtil.getId(getActivity(), "gamehall_mine_message")).setOnClickListener(this);
		view.findViewById(ResourceUtil.getId(getActivity(), "gamehall_mine_feedback")).setOnClickListener(this);
		view.findViewById(ResourceUtil.getId(getActivity(), "gamehall_mine_cardbox")).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getActivity(), "gamehall_mine_message")) {
			// Calling startActivityForResult on the activity rather than the fragment keeps
			// request codes 1 and 2 unchanged; a support fragment's own call would encode its
			// index into the code.
			getActivity().startActivityForResult(new Intent(getActivity(), MessageCenterActivity.class), 1);
		} else if (v.getId() == ResourceUtil.getId(getActivity(), "gamehall_mine_feedback")) {
			getActivity().startActivityForResult(new Intent(getActivity(), FeedBackFragmentActivity.class), 2);
		} else {
			// Any other tapped view, which here can only be the card-box entry, opens the card
			// screen with no result expected.
			startActivity(new Intent(getActivity(), CardFragmentActivity.class));
		}
	}
}
