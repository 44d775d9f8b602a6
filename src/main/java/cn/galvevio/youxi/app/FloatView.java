/*
 * Keeps one draggable floating button in a phone-level window above the host activity.
 * getFloatView builds the singleton along with a shared RedDotManager, a MessageCheckThread and a
 * RefreshThread, and registers a ScreenReceiver for screen off, screen on and unlock broadcasts.
 * showFloatView adds the view to the WindowManager on first use and afterwards only makes it
 * visible; hideFloatView sets it GONE; releaseFloatView stops the threads, unregisters the
 * receiver and removes the window. Dragging rewrites the shared static windowParams, and a release
 * close to the press point counts as a tap that opens PopupDetailsView and reports a floatClick
 * event.
 */
package cn.galvevio.youxi.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.stats.StatsReporter;
import cn.galvevio.youxi.util.LogUtil;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.TimeUtil;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Random;

public class FloatView extends RelativeLayout {
	/**
	 * Singleton created by getFloatView and cleared by releaseFloatView; the static show and hide
	 * methods do nothing while it is null.
	 */
	static FloatView instance;
	/**
	 * Filled by the overridden setOnClickListener instead of View's own listener, so clicks reach
	 * it only through the tap test in onTouchEvent.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Static and shared by every instance: applyDefaultPosition, updatePosition and show change
	 * windowParams in place and then push it with updateViewLayout.
	 */
	public static WindowManager windowManager = null;
	public static WindowManager.LayoutParams windowParams;
	/**
	 * touchDownX/Y hold the finger's offset inside the view at ACTION_DOWN; touchRawX/Y hold the
	 * latest screen point with statusBarHeight taken off Y, so raw minus down gives the window's
	 * top-left corner.
	 */
	private float touchDownX, touchDownY, touchRawX, touchRawY;
	/**
	 * Screen point at ACTION_DOWN, without the status bar correction, compared with the release
	 * point to tell a tap from a drag.
	 */
	private float pressRawX = 0;
	private float pressRawY = 0;
	/**
	 * 0 when the host activity is fullscreen; otherwise subtracted from every raw Y in
	 * onTouchEvent.
	 */
	private int statusBarHeight = 0;
	private Resources resources = null;
	/**
	 * Values for updateVisibility; any value other than stateShow or stateHide acts as a close.
	 */
	private final int stateHide = 0, stateShow = 1, stateClose = 2;
	Context context;
	TextView tipView;
	
	/**
	 * Pool of tip texts; the constructor picks one at random for tipView.
	 */
	private static final String[] tips=new String[]{
		"来看看新鲜出炉的攻略吧~",
		"礼包驾到，进来看看吧~",
		"游戏卡？试试加速功能吧^_^",
		"有问题？来找客服小妹吧~",
		"想获得福利？来看看活动吧~",
		"随时关注‘消息中心’呦~",
		"您领取的礼包可以在存卡箱查看哦~",
		"想下载更多游戏？来portal.example",
		"想结识他（她）吗？来论坛逛逛吧~",
		};
	private ImageView iconView;

	/**
	 * Cleared by the first show(), so the tip slide-in animation runs only once per instance.
	 */
	public boolean firstShow = true;

	/**
	 * Created once and reused by new instances until releaseFloatView clears and nulls it.
	 */
	public static RedDotManager redDotManager;

	/**
	 * The RedDotManager must exist before the constructor runs, because the constructor binds the
	 * red dot to it. A new MessageCheckThread is started only when a new instance is built; later
	 * calls, even with another context, return the existing instance unchanged.
	 */
	public static synchronized FloatView getFloatView(Context context) {
		if (null == instance) {
			if (null == redDotManager) {
				redDotManager = new RedDotManager();
			}
			messageChecker = new MessageCheckThread(context, redDotManager);
			messageChecker.start();
			instance = new FloatView(context);
		}

		return instance;
	}

	/**
	 * Started by getFloatView; releaseFloatView sets its stopped flag and checkNewMessage forwards
	 * to it.
	 */
	public static MessageCheckThread messageChecker;

	/**
	 * The context must be an Activity: its window flags are read here through a cast, and
	 * isTopTask casts it again for the task id.
	 */
	private FloatView(Context context) {
		super(context);
		this.context = context;

		windowManager = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowParams = new WindowManager.LayoutParams();

		// Goes through the overridden setOnClickListener, so this handler is stored in
		// clickListener and runs only from onTouchEvent; the intent carries
		// FLAG_ACTIVITY_NEW_TASK.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(FloatView.this.context, PopupDetailsView.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				FloatView.this.context.startActivity(intent);
				reportFloatClick();

			}

		});
		this.setClickable(true);
		// A fullscreen host has no status bar to subtract from touch Y.
		if ((((Activity) context).getWindow().getAttributes().flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN)) == (WindowManager.LayoutParams.FLAG_FULLSCREEN)) {
            this.statusBarHeight = 0;
        } else {
            this.statusBarHeight = getStatusBarHeight(context);
        }

		resources = context.getApplicationContext().getResources();
		// Icon size from dimension resources. Half the width is used both as the tip's left margin
		// and as its left padding, so the bubble starts under the icon's centre and its text
		// begins at the icon's right edge: a 48 pixel icon gives margin 24 plus padding 24, text
		// at x = 48.
		int miniHeight = this.resources.getDimensionPixelSize(ResourceUtil.getDimenId(
				context.getApplicationContext(), "gamehall_float_height"));
		int miniWidth = this.resources.getDimensionPixelSize(ResourceUtil.getDimenId(
				context.getApplicationContext(), "gamehall_float_width"));

		tipView = new TextView(context);
		tipView.setBackgroundResource(ResourceUtil.getDrawableId(context, "gamehall_ad_bg"));
		// A new Random per construction, so each rebuilt instance can show a different tip.
		Random random=new Random();
		tipView.setText(tips[random.nextInt(tips.length)]);
		tipView.setTextColor(Color.WHITE);
		tipView.setGravity(Gravity.CENTER_VERTICAL);
		tipView.setPadding(miniWidth/2, 0, 20, 0);

		RelativeLayout.LayoutParams tipLP = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tipLP.setMargins(miniWidth/2, 0, 0, 0);
		
		tipLP.addRule(CENTER_VERTICAL);
		tipLP.addRule(ALIGN_PARENT_LEFT);
		
		addView(tipView, tipLP);

		iconView = new ImageView(context);
		iconView.setImageResource(ResourceUtil.getDrawableId(
				context.getApplicationContext(), "gamehall_float_nor"));

		RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(
				miniWidth, miniHeight);
		// The icon is added after the tip, so it is drawn over the bubble's left half.
		iconLP.addRule(ALIGN_TOP);
		iconLP.addRule(ALIGN_LEFT);
		addView(iconView, iconLP);
		RelativeLayout.LayoutParams redDotLP = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		redDotLP.addRule(ALIGN_TOP, iconView.getId());
		redDotLP.addRule(ALIGN_RIGHT, iconView.getId());
		LayoutInflater inflater = LayoutInflater.from(context);
		TextView redDotView = (TextView) inflater.inflate(ResourceUtil.getLayoutId(context, "gamehall_reddot_layout"), null);
		// The badge is registered under FloatView's class name, the key through which the manager
		// reaches this TextView.
		redDotManager.bindView(FloatView.class.getName(), redDotView);
		addView(redDotView,
				redDotLP);
		// Phone-level window that is neither focusable nor touch-modal, so key input stays with
		// the host app and touches outside the button pass through; top-left gravity makes x and y
		// offsets from the screen's top-left corner.
		windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Start at the gamehall_float_x/y offsets; show(true) returns the window here.
		applyDefaultPosition();
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		// stop() ends this thread by setting its stopped flag.
		refreshThread = new RefreshThread(this);
		refreshThread.start();
		
		// stop() unregisters this receiver, so the instance has to go through releaseFloatView
		// before it is dropped.
		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screenOffFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenOffFilter.addAction(Intent.ACTION_USER_PRESENT);
		screenReceiver = new ScreenReceiver(this);
		context.registerReceiver(screenReceiver,screenOffFilter);
		
	}
	
	/**
	 * Reads the status_bar_height id from the internal R$dimen class by reflection and converts it
	 * to pixels; if any step throws, the trace is printed and 25 is returned.
	 */
	private static int getStatusBarHeight(Context context) {
        int result = 25;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        return result;
    }
	
	private void applyDefaultPosition(){
		windowParams.x = resources.getDimensionPixelSize(ResourceUtil.getDimenId(
				context.getApplicationContext(), "gamehall_float_x"));
		windowParams.y = resources.getDimensionPixelSize(ResourceUtil.getDimenId(
				context.getApplicationContext(), "gamehall_float_y"));
	}
	
	/**
	 * Keeps the finger at the same spot inside the view: pressed at (10,12) in the view, now at
	 * raw (300,512) with a 50 pixel status bar, gives touchRawY 462 and a window at x = 290, y =
	 * 450. Any exception from updateViewLayout is swallowed.
	 */
	private void updatePosition(){
		windowParams.x = (int) (touchRawX - touchDownX);
		windowParams.y = (int) (touchRawY - touchDownY);
		try {
			windowManager.updateViewLayout(this, windowParams);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The current raw point is updated before the switch for every action. DOWN swaps in the
	 * pressed icon and records both offsets, MOVE drags, and UP restores the icon, makes a last
	 * move, resets the offsets and checks for a tap. Returning true keeps the whole gesture with
	 * this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchRawX = event.getRawX();
		touchRawY = event.getRawY() - this.statusBarHeight;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			iconView.setImageResource(ResourceUtil.getDrawableId(
					context.getApplicationContext(), "gamehall_float_sel"));
			touchDownX = event.getX();
			touchDownY = event.getY();
			pressRawX = event.getRawX();
			pressRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			updatePosition();
			break;
		case MotionEvent.ACTION_UP:
			iconView.setImageResource(ResourceUtil.getDrawableId(
					context.getApplicationContext(), "gamehall_float_nor"));
			updatePosition();
			touchDownY = 0;
			touchDownX = 0;
			
			// Both points are uncorrected raw values, so the status bar cancels out. Press at
			// (100,200) and release at (104,197) differ by 4 and 3, so the listener runs; a move
			// of 6 on either axis is only a drag.
			if (Math.abs(event.getRawX() - pressRawX) <= 5
					&& Math.abs(event.getRawY() - pressRawY) <= 5) {
				if (null != clickListener) {
					clickListener.onClick(this);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Does not call super, so View's own click dispatch never gets this listener.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Stops and drops the instance, tells the message checker to stop and clears the shared
	 * red-dot manager, so the next getFloatView builds all of them again.
	 */
	public static synchronized void releaseFloatView() {
		if (null != instance) {
			instance.stop();
			instance = null;
		}
		if(messageChecker!=null){
			messageChecker.stopped = true;
		}
		if(redDotManager!=null){
			redDotManager.clear();
			redDotManager = null;
		}
	}
	
	RefreshThread refreshThread;
	private ScreenReceiver screenReceiver;
	/**
	 * randomTips true also moves the window back to its default position.
	 */
	public static synchronized void showFloatView(boolean randomTips) {
		LogUtil.debug("FloatView", "FloatView showFloatView executed");
		if (null != instance) {
			LogUtil.debug("FloatView", "synchronized static showFloatView executed");
			instance.show(randomTips);
		}
	}

	public static synchronized void hideFloatView(){
		if (null != instance) {
			instance.dismiss();
		}
	}
	
	/**
	 * Only hides the view; the window stays attached, so show() can reveal it again without
	 * addView.
	 */
	private void dismiss() {
		LogUtil.debug("FloatView", "in hideFloatView");
		setVisibility(View.GONE);
	}

	/**
	 * updateVisibility sends 1 to show and 0 to hide through this handler.
	 */
	Handler visibilityHandler = new VisibilityHandler(this);

	private Animation.AnimationListener showAnimationListener = new ShowAnimationListener(this);
	Animation.AnimationListener hideAnimationListener = new HideAnimationListener(this);
	Handler dismissHandler = new DismissHandler(this);
	/**
	 * Set by a close request in updateVisibility and never cleared in this class, so a closed
	 * instance stays closed until it is released and rebuilt.
	 */
	boolean dismissed = false;
	
	/**
	 * A view with a parent is already attached to the window manager and is only made visible;
	 * addView is called only while it has no parent, because adding the same view twice throws.
	 */
	private void show(final boolean randomTip) {
		LogUtil.debug("FloatView", "FloatView show() executed");
		if (getParent() != null) {
			setVisibility(View.VISIBLE);
			LogUtil.debug("FloatView", "FloatView show() setVisibility(View.VISIBLE) executed");
		} else {
			windowManager.addView(this, windowParams);
			LogUtil.debug("FloatView",
					"FloatView show() mWindowManager.addView(this, mWindowMgrParams) executed");
			setVisibility(View.VISIBLE);
		}
		
		if(firstShow && tipView!=null){
			firstShow = false;
			// The tip slides in once; showAnimationListener gets the animation callbacks.
			Animation anim  = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "gamehall_floatview_ad_right_in"));
			anim.setAnimationListener(showAnimationListener);
			tipView.startAnimation(anim);
		}
		if(randomTip){
			applyDefaultPosition();
			// Refers to instance, which is this object when show() is reached through
			// showFloatView.
			windowManager.updateViewLayout(instance, windowParams);
		}

	}
	
	/**
	 * messageChecker is assigned in getFloatView, which must have run before this is called.
	 */
	public void checkNewMessage() {
		messageChecker.checkMessages();
	}

	/**
	 * Unregisters the receiver, flags the refresh thread to stop, then removes the window; an
	 * exception in one step is printed and skips the steps after it.
	 */
	private void stop() {
		try {
			if(screenReceiver!=null){
				context.unregisterReceiver(screenReceiver);
			}
			if(refreshThread!=null){
				refreshThread.stopped = true;
			}
			windowManager.removeView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Show requests are ignored once the view was closed; hide and close both post a hide message.
	void updateVisibility(int state) {
		// Locks the same monitor as the static synchronized methods, so a state change cannot
		// interleave with creation or release.
		synchronized (FloatView.class) {
			if (state == stateShow && !dismissed) {
				// A show message is sent only while the view is GONE and
				// FloatMenuActivity.floatEnabled is set, so repeated show requests on a visible
				// view send nothing.
				if (getVisibility() == View.GONE && FloatMenuActivity.floatEnabled) {
					visibilityHandler.sendEmptyMessage(1);
				}
			} else if (state == stateHide) {
				visibilityHandler.sendEmptyMessage(0);
			} else {
				dismissed = true;
				visibilityHandler.sendEmptyMessage(0);
			}
		}
	}

	// True when the activity hosting this view belongs to the foreground task.
	boolean isTopTask() {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(1).get(0).id == ((Activity) context).getTaskId();
	}

	/**
	 * Sends a floatClick stats event with the current time and the logged-in uid; LinkedHashMap
	 * keeps the keys in insertion order.
	 */
	void reportFloatClick() {
		LinkedHashMap map = new LinkedHashMap();
		map.put("type", "floatClick");
		map.put("currentTime", TimeUtil.getCurrentTime());
		map.put("uid", Wyx.getInstance(context).getLoginUID(context));
		StatsReporter.report(context, map);
	}
}
