/*
 * Widens the gap between the CheckBox's button drawable and its text by adding 10dp, converted to
 * pixels, to the left compound padding that CheckBox reports for layout.
 */
package cn.galvevio.youxi.pay.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * <p>
 * 在CheckBox与文字之间手动增加10dp的左边距
 * </p>
 * 
 */
public class CheckBoxWithPaddingFix extends CheckBox {

	public CheckBoxWithPaddingFix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CheckBoxWithPaddingFix(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getCompoundPaddingLeft() {
		float density = this.getResources().getDisplayMetrics().density;
		// Converts 10dp to pixels and rounds to nearest: density 1.5 gives 15.5, truncated to 15;
		// density 2.0 gives 20.5, truncated to 20.
		int paddingLeft = (int) (10 * density + 0.5f);
		return paddingLeft + super.getCompoundPaddingLeft();
	}
}
