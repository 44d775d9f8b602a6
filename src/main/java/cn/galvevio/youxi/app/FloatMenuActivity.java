/*
 * Full-screen menu activity with six fixed items. onCreate looks up each item and gives it a
 * label, icon, background and click listener. It then links only the sixth item's red dot to
 * FloatView's red-dot manager and starts a MenuLoader with a MenuCallback. The static menuHidden
 * flag is cleared on create and set again by closeMenu, which also finishes the activity and calls
 * FloatView.showFloatView(false). Static helpers let the listener classes open the details page,
 * log clicks and apply ActivityUtil.
 */
package cn.galvevio.youxi.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.galvevio.youxi.log.ActionLogger;
import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.ui.FloatMenuItem;
import cn.galvevio.youxi.util.ActivityUtil;
import cn.galvevio.youxi.util.MenuLabels;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.TimeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FloatMenuActivity extends FragmentActivity {
    /**
     * Static, so it is shared by every instance; it starts true and stays true until a menu is
     * created.
     */
    protected static boolean menuHidden = true;
    static boolean floatEnabled = true;
    /**
     * Holds the application context once onCreate runs, so helpers that read activity.context must
     * be called after onCreate.
     */
    Context context;
    private FloatMenuItem menuItem1;
    private FloatMenuItem menuItem2;
    private FloatMenuItem menuItem3;
    private FloatMenuItem menuItem4;
    private FloatMenuItem menuItem5;
    private FloatMenuItem menuItem6;
    ArrayList pendingItems = null;
    private ViewGroup rootView;

    /**
     * finish only schedules the activity's end, so the flag and the float view are updated at
     * once, not when destruction happens.
     */
    final void closeMenu() {
        finish();
        menuHidden = true;
        FloatView.showFloatView(false);
    }

    // Opens the details page; its result is handled in onActivityResult under request code 32993.
    static void openDetails(FloatMenuActivity activity, int pager, String menuId, String menuIndexId) {
        Intent intent = new Intent();
        intent.setClass(activity.context, PopupDetailsView.class);
        intent.putExtra("pager", pager);
        intent.putExtra("menuId", menuId);
        intent.putExtra("menuIndexId", menuIndexId);
        activity.startActivityForResult(intent, 32993);
    }

    /**
     * LinkedHashMap keeps the fields in the order type, menuItemId, menuItemIndex, currentTime,
     * uid for ActionLogger. The index is stored as text, so 3 becomes "3".
     */
    static void logMenuClick(FloatMenuActivity activity, String menuItemId, int menuItemIndex) {
        LinkedHashMap map = new LinkedHashMap();
        map.put("type", "menuClick");
        map.put("menuItemId", menuItemId);
        map.put("menuItemIndex", String.valueOf(menuItemIndex));
        map.put("currentTime", TimeUtil.getCurrentTime());
        map.put("uid", Wyx.getInstance(activity.context).getLoginUID(activity.context));
        ActionLogger.log(activity.context, map);
    }

    /**
     * Positions 0 to 4 give items one to five; every other value, including 5, negatives and
     * larger numbers, falls through to menuItem6.
     */
    final FloatMenuItem getMenuItem(int position) {
        switch (position) {
            case 0:
                return this.menuItem1;
            case 1:
                return this.menuItem2;
            case 2:
                return this.menuItem3;
            case 3:
                return this.menuItem4;
            case 4:
                return this.menuItem5;
            default:
                return this.menuItem6;
        }
    }

    static void applyActivityUtil(FloatMenuActivity activity) {
        ActivityUtil.apply(activity);
    }

    /**
     * Uses the same mapping as getMenuItem: positions 0 to 4 pick their own selector, and any
     * other position gets the sixth item's icon.
     */
    final int getItemIconRes(int position) {
        switch (position) {
            case 0:
                return ResourceUtil.getDrawableId(this.context, "gamehall_popup_menu_lb_selector");
            case 1:
                return ResourceUtil.getDrawableId(this.context, "gamehall_popup_menu_gl_selector");
            case 2:
                return ResourceUtil.getDrawableId(this.context, "gamehall_popup_menu_lt_selector");
            case 3:
                return ResourceUtil.getDrawableId(this.context, "gamehall_popup_menu_activity_selector");
            case 4:
                return ResourceUtil.getDrawableId(this.context, "gamehall_popup_menu_jiasu_selector");
            default:
                return ResourceUtil.getDrawableId(this.context, "gamehall_popup_menu_wd_selector");
        }
    }

    /**
     * Turns a zero-based position into a one-based resource name, so position 2 gives
     * gamehall_float_menu_item3.
     */
    static String getItemResName(int position) {
        return "gamehall_float_menu_item" + (position + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled details page closes the whole menu.
        if (requestCode == 32993 && resultCode == RESULT_CANCELED) {
            closeMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is cleared before the layout is built, so it already shows the menu as open
        // while onCreate runs.
        menuHidden = false;
        // No title and full screen must both come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getLayoutId(this, "gamehall_float_menu"));
        // The application context, not the activity, is used for resource lookups, logging and Wyx
        // calls in this class.
        this.context = getApplicationContext();
        this.rootView = (ViewGroup) findViewById(ResourceUtil.getId(this.context, "root_view"));
        this.rootView.setOnClickListener(new RootClickListener(this));
        this.menuItem1 = (FloatMenuItem) findViewById(ResourceUtil.getId(this.context, "item_1"));
        this.menuItem2 = (FloatMenuItem) findViewById(ResourceUtil.getId(this.context, "item_2"));
        this.menuItem3 = (FloatMenuItem) findViewById(ResourceUtil.getId(this.context, "item_3"));
        this.menuItem4 = (FloatMenuItem) findViewById(ResourceUtil.getId(this.context, "item_4"));
        this.menuItem5 = (FloatMenuItem) findViewById(ResourceUtil.getId(this.context, "item_5"));
        this.menuItem6 = (FloatMenuItem) findViewById(ResourceUtil.getId(this.context, "item_6"));
        // Any earlier binding under this class name is removed before the loop binds the new sixth
        // item's dot, so the manager does not keep a view from an earlier instance.
        if (FloatView.redDotManager != null) {
            FloatView.redDotManager.remove(FloatMenuActivity.class.getName());
        }
        // MenuLabels.labels needs at least six entries; only the sixth item keeps its red dot
        // registered with FloatView, and the others are hidden.
        for (int i = 0; i < 6; i++) {
            FloatMenuItem item = getMenuItem(i);
            item.setLabel(MenuLabels.labels[i]);
            item.setIconResource(getItemIconRes(i));
            item.setBackgroundResource(ResourceUtil.getDrawableId(this.context, getItemResName(i)));
            item.setOnClickListener(new MenuItemClickListener(this, i));
            if (i == 5) {
                if (FloatView.redDotManager != null) {
                    FloatView.redDotManager.bindView(FloatMenuActivity.class.getName(), item.redDot);
                }
            } else {
                item.redDot.setVisibility(View.INVISIBLE);
            }
        }
        Log.i("bug1", "after fixed loop FloatView.redDotManager.size->" + FloatView.redDotManager.size());
        Log.i("bug1", "after fixed loop FloatView.redDotManager->" + FloatView.redDotManager);
        // The loader starts only after all six items have been configured.
        new MenuLoader(this, new MenuCallback(this)).start();
        // The loop above reads MenuLabels.labels before this init call, so those labels must
        // already be usable at that point.
        MenuLabels.init(this.context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through closeMenu so the flag and float view are updated, and false is
        // returned instead of consuming the event.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Only the back key is handled here; every other key goes to the superclass unchanged.
            return super.onKeyDown(keyCode, event);
        }
        closeMenu();
        return false;
    }
}
