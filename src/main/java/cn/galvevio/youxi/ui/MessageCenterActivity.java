/*
 * Shows a paged message list in an XListView backed by the shared messages list. Pull-to-refresh
 * and load-more callbacks post RefreshTask or LoadMoreTask after a two-second delay. loadFirstPage
 * and loadNextPage fetch pages through requestList, tagging each request type 0 or 1 for
 * MessageListCallback. Tapping an unread message marks it read and records its id in one of two
 * comma lists by its multi flag, then opens a screen chosen by its type. Leaving by the back
 * button or the back key returns both lists to the caller.
 */
package cn.galvevio.youxi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import cn.galvevio.youxi.cache.ApiRequest;
import cn.galvevio.youxi.cache.ApiRequestTask;
import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.ui.pulltorefresh_reload_listview.XListView;
import cn.galvevio.youxi.util.ChannelUtil;
import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.MD5Util;
import cn.galvevio.youxi.util.ManifestConfig;
import cn.galvevio.youxi.util.PhoneUtils;
import cn.galvevio.youxi.util.ResourceUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息中心的界面实现
 */
public class MessageCenterActivity extends Activity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private String TAG = "MessageCenterActivity";
	XListView listView;

	MessageAdapter adapter;

	/**
	 * The same list instance is handed to MessageAdapter, so changes to it show after the adapter
	 * is refreshed.
	 */
	ArrayList<MessageItem> messages = new ArrayList<MessageItem>();

	Handler handler = new MessageCenterHandler(this);

	/**
	 * Codes for messages sent to MessageCenterHandler.
	 */
	final int MSG_REFRESH = 3;
	final int MSG_LOAD_MORE = 4;
	final int MSG_DONE = 5;
	final int MSG_FAIL = 6;

	final int FIRST_PAGE = 1;
	final int PAGE_SIZE = 30;

	/**
	 * Comma-terminated ids of multi "0" messages read in this session; cardReadIds holds the same
	 * for multi "1".
	 */
	StringBuffer systemReadIds;
	StringBuffer cardReadIds;

	/**
	 * Starts at page 1; loadNextPage requests whatever page this holds.
	 */
	int currentPage = FIRST_PAGE;
	private int pageSize = PAGE_SIZE;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both buffers exist before any item can be tapped or the screen closed, since onItemClick
		// and finishWithResult append to and read them.
		systemReadIds = new StringBuffer();
		cardReadIds = new StringBuffer();
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getLayoutId(this, "gamehall_messagecenter_layout"));
		this.findViewById(
				ResourceUtil.getId(MessageCenterActivity.this,
						"gamehall_universal_activity_backbtn"))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finishWithResult();
					}
				});

		listView = (XListView) findViewById(ResourceUtil.getId(
				MessageCenterActivity.this, "gamehall_messagecenter_listview"));
		// The activity is both the item-click listener and the refresh/load-more listener; the
		// listener is set before startRefresh begins the first refresh.
		listView.setOnItemClickListener(this);
		adapter = new MessageAdapter(this, messages);
		listView.setAdapter(adapter);
		listView.setLoadMoreEnabled(true);
		listView.enableRefresh();
		listView.setListViewListener(this);
		listView.startRefresh();
	}

	/**
	 * 把接口返回的一条消息转换成列表项，正文超过30个字符时截断作为摘要
	 */
	static MessageItem parseMessage(MessageCenterActivity activity, JSONObject object) {
		MessageItem message = new MessageItem(activity);
		message.id = JsonUtil.getString(object, "id");
		message.name = JsonUtil.getString(object, "name");
		message.type = JsonUtil.getString(object, "type");
		message.multi = JsonUtil.getString(object, "multi");
		message.entryId = JsonUtil.getString(object, "entryid");
		message.status = JsonUtil.getString(object, "status");
		message.msg = JsonUtil.getString(object, "msg");
		// Example: a 45-character msg becomes its first 30 characters plus "...", 33 in all; 30 or
		// fewer characters are kept unchanged.
		if (message.msg.length() > 30) {
			message.summary = message.msg.substring(0, 30) + "...";
		} else {
			message.summary = message.msg;
		}
		message.createTime = JsonUtil.getString(object, "createtime");
		return message;
	}

	/**
	 * Ends both indicators, so one call fits whichever of refresh or load-more was running.
	 */
	static void stopLoading(MessageCenterActivity activity) {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// List positions run one ahead of adapter indexes, so position 0 and any position past the
		// last message are ignored.
		if (position - 1 < 0 || position - 1 >= adapter.getMessages().size()) {
			return;
		}

		MessageItem message = (MessageItem) adapter.getMessages().get(position - 1);

		// Only unread (status "0") messages are recorded. Setting status to "1" keeps a second tap
		// from adding the same id again; other multi values are never recorded.
		if (message.multi.equals("0") && message.status.equals("0")) {
			systemReadIds.append(message.id);
			systemReadIds.append(",");
			message.status = "1";
		}
		if (message.multi.equals("1") && message.status.equals("0")) {
			cardReadIds.append(message.id);
			cardReadIds.append(",");
			message.status = "1";
		}

		// The unread dot in the tapped row is hidden even when the message was already read.
		v.findViewById(ResourceUtil.getId(MessageCenterActivity.this,"unreadreddot")).setVisibility(View.INVISIBLE);
		
		// Type "0" opens the system message text, "1" opens the card screen on tab 1, and "2"
		// opens the event detail for entryId; any other type opens nothing.
		if (message.type.equals("0")) {
			Intent intent = new Intent();
			intent.setClass(MessageCenterActivity.this,
					SystemMessageActivity.class);
			intent.putExtra("title", message.name);
			intent.putExtra("time", message.createTime);
			intent.putExtra("body", message.msg);
			startActivity(intent);
		} else if (message.type.equals("1")) {
			Intent intent = new Intent();
			intent.putExtra("tab", 1);
			intent.setClass(MessageCenterActivity.this,
					CardFragmentActivity.class);
			startActivity(intent);
		} else if (message.type.equals("2")) {
			Intent intent = new Intent();
			intent.putExtra("eventid", message.entryId);
			intent.putExtra("title", "活动详情");
			intent.setClass(MessageCenterActivity.this, ActDetailActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * type is not sent to the server; it is passed to MessageListCallback, with 0 used for the
	 * first page and 1 for the next page.
	 */
	private void requestList(int page, int size, final int type) {

		ApiRequest mRequest = new ApiRequest(
				"https://sdk.example/appsvc/sdksvc.php");
		mRequest.prepare();
		mRequest.addParam("sdk_ver", "sinasdk1");
		mRequest.addParam("sdk_cmd", "list");
		mRequest.addParam("sdk_category", "message");

		mRequest.addParam("page", page);
		mRequest.addParam("size", size);
		mRequest.addParam("ver", "2");

		String machineID = PhoneUtils.getIMEI(this);
		// The device id goes out both as an MD5 hash and as Base64. Base64.DEFAULT wraps lines, so
		// the encoded form ends with a newline.
		String encodeString = new String(Base64.encode(machineID.getBytes(), Base64.DEFAULT));

		String appKey = ManifestConfig.getString(this, "WYX_APPKEY");

		mRequest.addParam("uid", Wyx.getInstance(MessageCenterActivity.this)
				.getLoginUID(MessageCenterActivity.this));
		mRequest.addParam("token", Wyx.getInstance(MessageCenterActivity.this)
				.getToken());
		mRequest.addParam("machineid", MD5Util.encrypt(machineID));
		mRequest.addParam("machineidbase64", encodeString);
		mRequest.addParam("appkey", appKey);
		mRequest.addParam("channelid",
				ChannelUtil.getChannel(MessageCenterActivity.this));
		new ApiRequestTask(this, mRequest, new MessageListCallback(this, type));
	}

	/**
	 * Example: systemReadIds "12,15," becomes "12,15"; with no reads an extra is the empty string.
	 * The system list is returned as "ids" and the card list as "ids1".
	 */
	final void finishWithResult() {
		String systemRead = "";
		if (systemReadIds.length() > 0) {
			systemRead = systemReadIds.toString();
			if (systemRead.endsWith(",")) {
				systemRead = systemRead.substring(0, systemRead.length() - 1);
			}
		}

		String cardRead = "";
		if (cardReadIds.length() > 0) {
			cardRead = cardReadIds.toString();
			if (cardRead.endsWith(",")) {
				cardRead = cardRead.substring(0, cardRead.length() - 1);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("ids", systemRead);
		intent.putExtra("ids1", cardRead);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so holding the key does not finish twice;
		// returning true keeps the default finish from running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Always page 1 with 30 items, whatever currentPage holds.
	 */
	public final void loadFirstPage() {
		requestList(FIRST_PAGE, PAGE_SIZE, 0);
	}

	public final void loadNextPage() {
		requestList(currentPage, pageSize, 1);
	}

	@Override
	public void onRefresh() {
		// Load-more is turned off while a refresh is pending so both kinds of request don't run at
		// once.
		listView.setLoadMoreEnabled(false);
		handler.postDelayed(new RefreshTask(this), 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new LoadMoreTask(this), 2000);
	}
}
