package cn.galvevio.youxi.util;

import android.graphics.drawable.Drawable;

/** A menu item's icon: normal and pressed. */
public class IconDrawables {
	public Drawable normalDrawable;
	public Drawable pressedDrawable;

	public IconDrawables(Drawable normalDrawable, Drawable pressedDrawable) {
		this.normalDrawable = normalDrawable;
		this.pressedDrawable = pressedDrawable;
	}
}
