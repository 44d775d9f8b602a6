package cn.galvevio.youxi.app;

import android.util.Log;

import cn.galvevio.youxi.util.ResponseListener;

/** The messages were marked read on the server: check the unread count again for the red dots. */
public class MessageUpdateCallback implements ResponseListener {
	private final PopupDetailsView activity;

	public MessageUpdateCallback(PopupDetailsView activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(String response) {
		if (FloatView.messageChecker != null) {
			FloatView.messageChecker.checkMessages();
		}
	}

	@Override
	public void onFail(Exception e) {
		Log.w("MessageUpdateCallback", "marking messages read failed in " + activity + ": " + e);
	}
}
