/*
 * Fades out the float view's tip bubble when a message arrives; the float view's hide listener
 * then sets the bubble to GONE.
 */
package cn.galvevio.youxi.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Fades the tip bubble out; the hide listener then removes it (GONE). */
public class DismissHandler extends Handler {
	private final FloatView floatView;

	public DismissHandler(FloatView floatView) {
		// Bound to the main looper so the animation starts on the UI thread, whichever thread
		// sends the message.
		super(Looper.getMainLooper());
		this.floatView = floatView;
	}

	@Override
	public void handleMessage(Message msg) {
		// A 500 ms fade from fully opaque to fully transparent.
		Animation out = new AlphaAnimation(1f, 0f);
		out.setDuration(500);
		out.setAnimationListener(floatView.hideAnimationListener);
		floatView.tipView.startAnimation(out);
	}
}
