package cn.galvevio.youxi.app;

import android.view.animation.Animation;

/** When the tip bubble has slid in, asks for its dismissal a few seconds later. */
public class ShowAnimationListener implements Animation.AnimationListener {
	static final long TIP_TIME = 3000;
	private final FloatView floatView;

	public ShowAnimationListener(FloatView floatView) {
		this.floatView = floatView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		floatView.dismissHandler.sendEmptyMessageDelayed(0, TIP_TIME);
	}
}
