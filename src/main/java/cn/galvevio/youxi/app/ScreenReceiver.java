package cn.galvevio.youxi.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hides the float icon when the screen goes off and shows it again when it comes back on. */
public class ScreenReceiver extends BroadcastReceiver {
	private final FloatView floatView;

	public ScreenReceiver(FloatView floatView) {
		this.floatView = floatView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean on = !Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
		floatView.refreshThread.screenOn = on;
		floatView.updateVisibility(on ? 1 : 0);
	}
}
