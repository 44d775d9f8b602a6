package cn.galvevio.youxi.app;

import android.view.View;
import android.view.animation.Animation;

/** When the tip bubble has faded out, it goes (GONE) and only the icon stays. */
public class HideAnimationListener implements Animation.AnimationListener {
	private final FloatView floatView;

	public HideAnimationListener(FloatView floatView) {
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
		floatView.tipView.setVisibility(View.GONE);
	}
}
