package cn.galvevio.youxi.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** On the main thread: message 1 shows the float view, message 0 hides it (GONE). */
public class VisibilityHandler extends Handler {
	private final FloatView floatView;

	public VisibilityHandler(FloatView floatView) {
		super(Looper.getMainLooper());
		this.floatView = floatView;
	}

	@Override
	public void handleMessage(Message msg) {
		floatView.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
	}
}
