/*
 * Drives the float icon feature under Robolectric through the AIR host. login signs a fresh
 * account in through the registered extension calls and returns the icon singleton. Each test then
 * touches the icon, the details activity, the menu activity or system broadcasts and asserts the
 * visible result, polling with waitFor while background threads and the stub servers answer.
 * Static state such as FloatView.instance, windowParams and messageChecker outlives a test, so
 * release tears the icon down after each one. The stub message content holds three unread
 * messages, which sets the red-dot counts below.
 */
package cn.galvevio.youxi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import air.com.uuzu.ydzs.c.ad.MainActivity;
import cn.galvevio.youxi.pay.sdk.util.AccountApi;
import cn.galvevio.youxi.pay.sdk.util.UserBean;
import cn.galvevio.youxi.ui.BaseWebFragment;
import cn.galvevio.youxi.ui.FeedBackFragmentActivity;
import cn.galvevio.youxi.ui.FloatMenuItem;
import cn.galvevio.youxi.ui.MessageCenterActivity;
import cn.galvevio.youxi.ui.PrimaryTabFragment;
import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.ResourceUtil;

import com.obsatix.ane.AirHost;
import com.obsatix.ane.function.SinaInitFunction;
import com.obsatix.ane.function.SinaLoginFunction;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.server.AccountRoutes;
import stub.server.FloatRoutes;

/** The float icon over the game, its details pages and menu, the red dot and the release (content.json: 3 unread). */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
	/**
	 * Set by login; the helpers and the tests read the started host and the new account's uid from
	 * here.
	 */
	AirHost host;
	String uid;

	/** A new player signs in: the session the account screen saves, and its OK result to the AIR activity. */
	private FloatView login() {
		host = AirHost.start(MainActivity.class);
		// nanoTime makes each name unique, so every test registers a new account on the shared
		// server.
		String name = "floater" + System.nanoTime();
		UserBean user = new UserBean();
		user.userName = name;
		user.uid = uid = AccountRoutes.addAccount(name, "secret1");
		user.token = "token" + name;
		AccountApi.saveUser(host.activity, user);
		host.call("SinaInit");
		host.call("SinaLogin", 1);
		// Answers the screen that login started with RESULT_OK and isLogin true, as the account
		// screen does after a sign-in.
		shadowOf(host.activity).receiveResult(host.nextStartedIntent(), Activity.RESULT_OK,
				new Intent().putExtra("isLogin", true));
		// Runs the posted main-thread work so the icon exists before it is returned.
		AirHost.idle();
		return FloatView.instance;
	}

	@After
	public void release() {
		// Tears down the static icon after every test so the next test starts from a new login.
		FloatView.releaseFloatView();
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0; only the action and the position vary
		// between calls.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private PopupDetailsView tapIcon(FloatView fv) {
		// A 3 by 2 pixel move between down and up still counts as a tap, unlike the 200 pixel drag
		// in the tap test.
		touch(fv, MotionEvent.ACTION_DOWN, 20, 20);
		touch(fv, MotionEvent.ACTION_UP, 23, 22);
		return (PopupDetailsView) host.startedActivity();
	}

	private static void waitFor(String what, java.util.concurrent.Callable<Boolean> cond) throws Exception {
		// Polls every 50 ms for up to 8 s, running main-thread work between checks, and fails
		// naming what was awaited once time runs out.
		for (long end = System.currentTimeMillis() + 8000; !cond.call(); Thread.sleep(50)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			AirHost.idle();
		}
	}

	private static void waitForDot(final TextView dot, final int unread) throws Exception {
		waitFor("red dot " + unread, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// 0 unread means the dot is INVISIBLE rather than GONE; otherwise it must be
				// visible with exactly the count as its text.
				return unread == 0 ? dot.getVisibility() == View.INVISIBLE
						: dot.getVisibility() == View.VISIBLE && dot.getText().toString().equals("" + unread);
			}
		});
	}

	private String actionLog() throws Exception {
		// The whole action log from the activity's files folder, read as UTF-8 text.
		return new String(Files.readAllBytes(new File(host.activity.getFilesDir(), "actionlog").toPath()), "UTF-8");
	}

	@Test
	public void loginAddsIconWithTipOverTheGame() {
		// The icon is attached to the application's window manager, tied to the game activity and
		// visible with its tip, and both its refresh thread and the shared message checker are
		// running.
		FloatView fv = login();
		assertSame(host.activity, fv.context);
		WindowManager wm = (WindowManager) host.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(fv));
		assertEquals(View.VISIBLE, fv.getVisibility());
		assertEquals(View.VISIBLE, fv.tipView.getVisibility());
		assertTrue(fv.refreshThread.isAlive() && FloatView.messageChecker.isAlive());
		// the tip slides in, stays a few seconds and goes
		for (int i = 0; i < 60; i++) {
			// Sixty steps of 100 ms move the main clock 6 s, past the tip's slide-in, pause and
			// slide-out.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		assertEquals(View.GONE, fv.tipView.getVisibility());
	}

	@Test
	public void tapOpensDetailsOnFirstTabAndDragDoesNot() throws Exception {
		FloatView fv = login();
		// a straight drag is no tap: the icon moves and nothing opens
		touch(fv, MotionEvent.ACTION_DOWN, 20, 20);
		touch(fv, MotionEvent.ACTION_MOVE, 20, 120);
		// The position after the first move; the up event at 220 must shift it a further 100
		// pixels, so the icon follows the finger.
		int y = FloatView.windowParams.y;
		touch(fv, MotionEvent.ACTION_UP, 20, 220);
		assertNull(host.nextStartedIntent());
		assertEquals(y + 100, FloatView.windowParams.y);
		// A tap opens details on tab 0 with a primary tab page, hides the icon and logs a
		// floatClick action.
		PopupDetailsView details = tapIcon(fv);
		assertEquals(0, details.viewPager.getCurrentItem());
		assertTrue(((RadioButton) details.tabGroup.getChildAt(0)).isChecked());
		assertTrue(details.pageFragments.get(0) instanceof PrimaryTabFragment);
		assertEquals(View.GONE, fv.getVisibility());
		assertTrue(actionLog().contains("\"type\":\"floatClick\""));
	}

	@Test
	public void switchingTabsShowsEachPage() throws Exception {
		PopupDetailsView details = tapIcon(login());
		// Going from the last tab to the first, each clicked tab must select its page and show
		// that page's view.
		for (int i = 5; i >= 0; i--) {
			details.tabGroup.getChildAt(i).performClick();
			AirHost.idle();
			assertEquals(i, details.viewPager.getCurrentItem());
			View page = ((Fragment) details.pageFragments.get(i)).getView();
			assertTrue("page " + i, page != null && page.isShown());
		}
		// The reverse link: paging the view pager must check the matching radio button.
		details.viewPager.setCurrentItem(3);
		AirHost.idle();
		assertTrue(((RadioButton) details.tabGroup.getChildAt(3)).isChecked());
		assertTrue(actionLog().contains("\"type\":\"detailClick\""));
	}

	@Test
	public void oneBackPressGoesBackOnceInWebPage() {
		PopupDetailsView details = tapIcon(login());
		details.tabGroup.getChildAt(2).performClick();
		AirHost.idle();
		WebView web = ((BaseWebFragment) details.pageFragments.get(2)).webView;
		// The page reports history to go back to; the key's down and up together must call goBack
		// once and leave the activity open.
		shadowOf(web).setCanGoBack(true);
		details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(details.isFinishing());
	}

	@Test
	public void messageCenterAndFeedbackResultsUpdateRedDot() throws Exception {
		FloatView fv = login();
		// Child 2 of the icon view is the red-dot counter, first showing the 3 unread.
		TextView dot = (TextView) fv.getChildAt(2);
		waitForDot(dot, 3);
		PopupDetailsView details = tapIcon(fv);
		details.tabGroup.getChildAt(5).performClick();
		AirHost.idle();
		ShadowActivity shadow = shadowOf(details);
		// request code 1: the messages read in the message center are marked read on the server
		details.findViewById(ResourceUtil.getId(details, "gamehall_mine_message")).performClick();
		ShadowActivity.IntentForResult message = shadow.getNextStartedActivityForResult();
		assertEquals(1, message.requestCode);
		assertEquals(MessageCenterActivity.class.getName(), message.intent.getComponent().getClassName());
		// ids 1001 and ids1 2001 come back from the message center, and the dot falls from 3 to 1,
		// so both count as read.
		shadow.receiveResult(message.intent, Activity.RESULT_OK, new Intent().putExtra("ids", "1001").putExtra("ids1", "2001"));
		waitForDot(dot, 1);
		// request code 2: feedback asks for a new check (here the last message was read elsewhere)
		ArrayList<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		// Marks message 1002 read directly on the server, leaving none unread; splitting on "="
		// turns each pair into a form field.
		for (String kv : new String[]{"sdk_cmd=update", "msgid=1002", "uid=" + uid, "token=t"}) {
			p.add(new BasicNameValuePair(kv.split("=")[0], kv.split("=")[1]));
		}
		HttpRequester.post(MessageCheckThread.URL, p);
		details.findViewById(ResourceUtil.getId(details, "gamehall_mine_feedback")).performClick();
		ShadowActivity.IntentForResult feedback = shadow.getNextStartedActivityForResult();
		assertEquals(2, feedback.requestCode);
		assertEquals(FeedBackFragmentActivity.class.getName(), feedback.intent.getComponent().getClassName());
		// needUpdate true asks for a new check, which now finds 0 and hides the dot.
		shadow.receiveResult(feedback.intent, Activity.RESULT_OK, new Intent().putExtra("needUpdate", true));
		waitForDot(dot, 0);
	}

	@Test
	public void backFromFeedbackAndMessagesMarkedReadOverHttps() throws Exception {
		PopupDetailsView details = tapIcon(login());
		// A cancelled result with null data must be handled without failing.
		details.onActivityResult(2, Activity.RESULT_CANCELED, null); // back: no result data
		String port = System.getProperty("http.proxyPort");
		// Pointing the http proxy at port 1 makes plain http fail, so the server seeing the read
		// mark shows it went over https.
		System.setProperty("http.proxyPort", "1"); // plain http reaches no server
		try {
			details.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("ids", "1001").putExtra("ids1", ""));
			waitFor("messages marked read", new java.util.concurrent.Callable<Boolean>() {
				public Boolean call() {
					return FloatRoutes.isRead(uid, "1001");
				}
			});
		} finally {
			// Restores the proxy port for later tests.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void webPageSavesNoPasswords() {
		UniversalWebviewActivity page = Robolectric.buildActivity(UniversalWebviewActivity.class).setup().get();
		// The general web page's settings must not save passwords.
		assertFalse(page.webView.getSettings().getSavePassword());
	}

	@Test
	public void menuShowsSixItemsAndItemOpensItsPage() throws Exception {
		login();
		final FloatMenuActivity menu = Robolectric.buildActivity(FloatMenuActivity.class).setup().get();
		// The six labels in the default order.
		String[] labels = {"礼包", "攻略", "论坛", "活动", "加速", "我的"};
		for (int i = 0; i < 6; i++) {
			FloatMenuItem item = menu.getMenuItem(i);
			assertEquals(labels[i], ((TextView) item.findViewById(ResourceUtil.getId(menu, "item_text"))).getText());
			// Only the last item can show a red dot; it must reach 3 below.
			assertTrue(i == 5 || item.redDot.getVisibility() == View.INVISIBLE);
		}
		waitForDot(menu.getMenuItem(5).redDot, 3);
		// pendingItems fill once the menu service answers with six entries.
		waitFor("menu from the server", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return menu.pendingItems != null && menu.pendingItems.size() == 6;
			}
		});
		// Item 2 starts details for a result with request code 32993, and details opens on tab 2.
		menu.getMenuItem(2).findViewById(ResourceUtil.getId(menu, "item_view")).performClick();
		ShadowActivity.IntentForResult open = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(32993, open.requestCode);
		// Discards the host's pending started intent before launching the one the menu asked for.
		host.nextStartedIntent();
		PopupDetailsView details = (PopupDetailsView) host.launch(open.intent);
		assertEquals(2, details.viewPager.getCurrentItem());
		// the tabs show the stored menu's icons
		assertTrue(((RadioButton) details.tabGroup.getChildAt(0)).getCompoundDrawables()[1].getIntrinsicWidth() > 0);
		// The tap is logged with menu item id 103 from the server's menu.
		assertTrue(actionLog().contains("\"menuItemId\":\"103\""));
		// the configured forum page's address: the server's link, then "&package_name="
		AirHost.idle();
		assertTrue(shadowOf(((BaseWebFragment) details.pageFragments.get(2)).webView).getLastLoadedUrl()
				.matches("http://api.portal.example/forum\\?appkey=[^&]*&package_name=air.com.uuzu.ydzs.c.ad"));
		// Tapping outside the items closes the menu and marks it as hidden.
		menu.findViewById(ResourceUtil.getId(menu, "root_view")).performClick();
		assertTrue(menu.isFinishing() && FloatMenuActivity.menuHidden);
	}

	@Test
	public void destroyRemovesIconAndStopsThreads() throws Exception {
		FloatView fv = login();
		Thread refresh = fv.refreshThread, checker = FloatView.messageChecker;
		// The destroy call opens the exit dialog instead of releasing at once.
		host.call("SinaDestory");
		// the exit dialog shows the default ad when there is none to show, and yes releases the icon
		android.app.Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(((ImageView) exit.findViewById(ResourceUtil.getId(host.activity, "exit_image"))).getDrawable() != null);
		exit.findViewById(ResourceUtil.getId(host.activity, "dialog_yes_btn")).performClick();
		AirHost.idle();
		assertNull(FloatView.instance);
		WindowManager wm = (WindowManager) host.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(fv));
		// Waits up to 3 s for each thread; both must have ended by then.
		refresh.join(3000);
		checker.join(3000);
		assertFalse(refresh.isAlive() || checker.isAlive());
	}

	@Test
	public void backInTheGameAsksToLeaveAndYesEndsIt() {
		// before the SDK is initialised and a login context exists, back goes on to the game
		SinaInitFunction.mWyx = null;
		SinaLoginFunction.mContext = null;
		// This first back press, with no SDK or login context, only has to pass without error.
		AirHost.start(MainActivity.class).activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login();
		// After login the key is consumed and the exit dialog opens; yes releases the icon and
		// finishes the game activity.
		assertTrue(host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(host.activity, "dialog_yes_btn")).performClick();
		AirHost.idle();
		assertNull(FloatView.instance);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void screenOffAndOpenMenuHideIconTillBack() throws Exception {
		final FloatView fv = login();
		ActivityManager.RunningTaskInfo game = new ActivityManager.RunningTaskInfo();
		game.id = host.activity.getTaskId();
		// The activity manager now reports the game's task as the only running task.
		shadowOf((ActivityManager) host.activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(game));
		// Screen off hides the icon, and during the 1.5 s wait the refresh thread must not show it
		// again.
		host.activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitForVisibility(fv, View.GONE);
		Thread.sleep(1500); // the refresh thread leaves it hidden while the screen is off
		AirHost.idle();
		assertEquals(View.GONE, fv.getVisibility());
		// Unlocking the device brings the icon back.
		host.activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		waitForVisibility(fv, View.VISIBLE);
		// Opening the menu activity hides the icon, and back in the menu shows it again.
		FloatMenuActivity menu = Robolectric.buildActivity(FloatMenuActivity.class).setup().get();
		waitForVisibility(fv, View.GONE);
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForVisibility(fv, View.VISIBLE);
	}

	private static void waitForVisibility(final View v, final int visibility) throws Exception {
		waitFor("visibility " + visibility, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return v.getVisibility() == visibility;
			}
		});
	}
}
