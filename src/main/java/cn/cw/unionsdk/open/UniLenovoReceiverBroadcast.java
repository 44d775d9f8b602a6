/*
 * Listens for broadcasts whose "status" extra, read as an integer, equals 1; such a broadcast logs
 * the user out through the UnionLenovoSdk instance and then leaves the app. Logout and exit both
 * act on the activity returned by UnionLenovoSdk.getInstance().getBrocastAct(), so that activity
 * must be set before such a broadcast arrives.
 */
package cn.cw.unionsdk.open;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * 广播接收
 * 
 */
public class UniLenovoReceiverBroadcast extends BroadcastReceiver {

	private static String TAG = "BroadcastReceiver";

	UnionSdk sdk = UnionLenovoSdk.getInstance();

	public void ReceiverBroadcast() {
		Log.i(TAG, "ReceiverBroadcast");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive-------------------start");
		String status = intent.getStringExtra("status");
		Log.i(TAG, "status: " + status);
		if (1 == parseStatus(status)) {
			Log.i(TAG, "exit........11");
			sdk.logout(
					UnionLenovoSdk.getInstance().getBrocastAct(),
					null);
			exit();
		}
	}

	/**
	 * A null or non-numeric status becomes -1. Only a string that parses to 1 leads to logout: "1"
	 * does, while "abc" or a missing extra is ignored.
	 */
	private static int parseStatus(String status) {
		if (status == null) {
			return -1;
		}
		try {
			return Integer.parseInt(status);
		} catch (NumberFormatException e) {
			Log.w(TAG, "invalid status: " + status);
			return -1;
		}
	}

	private void exit() {
		// On API levels above ECLAIR_MR1 the home screen is started before the activity is
		// finished and System.exit(0) ends the process. Older levels call
		// ActivityManager.restartPackage with the app's package name instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UnionLenovoSdk.getInstance().getBrocastAct()
					.startActivity(startMain);
			UnionLenovoSdk.getInstance().getBrocastAct().finish();
			System.exit(0);
		} else {// android2.1
			ActivityManager am = (ActivityManager) UnionLenovoSdk.getInstance()
					.getBrocastAct()
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(UnionLenovoSdk.getInstance().getBrocastAct()
					.getPackageName());
		}
	}
}
