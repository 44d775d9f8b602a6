package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store while the code screen is open and hands the 6-digit code of the newest
 * inbox message to the handler.
 */
class SmsObserver extends ContentObserver {
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
	private final AccountRegisterVerifyActivity activity;
	private final Context context;
	private final Handler handler;

	SmsObserver(AccountRegisterVerifyActivity activity, Context context, Handler handler) {
		super(handler);
		this.activity = activity;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			if (cursor == null || !cursor.moveToFirst())
				return;
			Matcher m = CODE.matcher(cursor.getString(0));
			if (m.find())
				handler.obtainMessage(0, m.group()).sendToTarget();
		} catch (SecurityException e) {
			// READ_SMS not granted: the player types the code.
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
