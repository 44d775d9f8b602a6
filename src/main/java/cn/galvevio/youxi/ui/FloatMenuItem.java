/*
 * Compound view for one floating-menu entry: it inflates the item layout into itself and keeps the
 * inner container, icon, label and a public red-dot badge. The background, enabled-state and
 * click-listener overrides forward to the inner container, not to this layout, so callers that use
 * them change only that child.
 */
package cn.galvevio.youxi.ui;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvevio.youxi.util.IconDrawables;
import cn.galvevio.youxi.util.ResourceUtil;

public class FloatMenuItem extends LinearLayout {
    private Context context;
    private ImageView imageView;
    private ViewGroup itemView;
    private TextView textView;
    /**
     * Public so callers can set or show the badge text directly.
     */
    public TextView redDot;

    public FloatMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(ResourceUtil.getLayoutId(this.context, "gamehall_float_menu_item"), this);
        this.itemView = (ViewGroup) findViewById(ResourceUtil.getId(this.context, "item_view"));
        this.redDot = (TextView) findViewById(ResourceUtil.getId(this.context, "item_reddot"));
        this.textView = (TextView) findViewById(ResourceUtil.getId(this.context, "item_text"));
        this.imageView = (ImageView) findViewById(ResourceUtil.getId(this.context, "item_image"));
    }

    public final void setIconResource(int resId) {
        // The icon goes in as the image view's background, not its image source, so it stretches
        // to the view's bounds.
        this.imageView.setBackgroundDrawable(getResources().getDrawable(resId));
    }

    /**
     * Builds a selector only when both drawables exist; otherwise it falls back to defaultIcon.
     * Pressed-and-enabled, focused, selected and checked all show the pressed drawable. The empty
     * state set must come last, because the first matching entry wins and an empty set matches
     * every state.
     */
    public final void setIconState(IconDrawables state, int defaultIcon) {
        if (state.normalDrawable == null || state.pressedDrawable == null) {
            setIconResource(defaultIcon);
        } else {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, state.pressedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, state.pressedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, state.pressedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, state.pressedDrawable);
            stateListDrawable.addState(new int[0], state.normalDrawable);
            this.imageView.setBackgroundDrawable(stateListDrawable);
        }
    }

    public final void setLabel(String label) {
        this.textView.setText(label);
    }

    public void setBackgroundResource(int resid) {
        this.itemView.setBackgroundResource(resid);
    }

    /**
     * Only the container is enabled or disabled; this layout's own enabled state is left
     * unchanged.
     */
    public void setEnabled(boolean enabled) {
        this.itemView.setEnabled(enabled);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.itemView.setOnClickListener(onClickListener);
    }
}
