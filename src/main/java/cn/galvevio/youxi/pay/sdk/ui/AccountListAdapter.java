/*
 * Binds a list of UserBean entries to rows that show each name. A tap on a row reaches the given
 * Handler as message what 0 with the row index in arg1, and AccountPopupHandler turns that into a
 * user selection.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvevio.youxi.pay.sdk.util.UserBean;
import cn.galvevio.youxi.util.ResourceUtil;

import java.util.ArrayList;

/**
 * Rows of the saved accounts in the account popup. A click on a row sends its index to the handler.
 */
class AccountListAdapter extends BaseAdapter {
	private final Activity activity;
	private final Handler handler;
	/**
	 * An untyped list; getView casts each element to UserBean, so any other element type fails
	 * when its row is bound.
	 */
	private final ArrayList list;

	AccountListAdapter(Activity activity, Handler handler, ArrayList list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(
					ResourceUtil.getLayoutId(activity, "gamehall_account_list_item"), parent, false);
		TextView name = (TextView) convertView.findViewById(ResourceUtil.getViewId(activity, "account_name"));
		name.setText(((UserBean) list.get(position)).name);
		// A new listener is set on every bind, so a recycled row reports its current position and
		// not the one it was inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(0, position, 0));
			}
		});
		return convertView;
	}
}
