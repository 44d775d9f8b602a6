/*
 * Drives the platform SDK's login, pay, logout and version-check jobs end to end through the AIR
 * functions, each test starting its own AirHost on MainActivity and calling SinaInit before the
 * function under test. Accounts and saved sessions are set up through AccountRoutes and
 * AccountApi. The helpers launch each screen the code starts, pump the main looper until it
 * finishes, and pass results back in the order Android would: the login screen's result goes to
 * the account screen, and the account screen's result goes to the AIR activity. Only then are the
 * events read with awaitEvent and checked for the XML fields they carry.
 */
package com.obsatix.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import air.com.uuzu.ydzs.c.ad.MainActivity;

import cn.galvevio.youxi.app.FloatView;
import cn.galvevio.youxi.pay.sdk.util.AccountApi;
import cn.galvevio.youxi.pay.sdk.util.UserBean;
import cn.galvevio.youxi.ui.VersionCheckDialog;
import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.ResourceUtil;

import com.obsatix.ane.function.SinaInitFunction;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.AccountRoutes;

/** The platform SDK's jobs through the AIR functions: login, pay, logout, version check, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SinaPlatformTest {

	/** The float icon a login shows is a static of the SDK: drop it with the test's activity. */
	@After
	public void releaseFloatView() {
		// Without this, the static icon would outlive the activity it was shown over and be
		// carried into the next test.
		FloatView.releaseFloatView();
	}

	static String newName() {
		// Base-36 nanoTime gives each call a fresh name, so accounts registered in AccountRoutes
		// by earlier tests in the same run never clash with this one.
		return "p" + Long.toString(System.nanoTime(), 36);
	}

	/** A saved session for the account, as a login leaves it. */
	static void saveSession(AirHost host, String name, String token) {
		UserBean user = new UserBean();
		user.userName = name;
		// The account is registered with password "secret1", and the uid the server returns is the
		// one the session stores.
		user.uid = AccountRoutes.addAccount(name, "secret1");
		// A null token takes the server's current token for the name, which makes a live session;
		// any other value is saved as given.
		user.token = token == null ? AccountRoutes.token(name) : token;
		// The session is saved against the host's activity, so SinaLogin and SinaPay find a
		// logged-in player.
		AccountApi.saveUser(host.activity, user);
	}

	/** Runs the main looper until the screen finishes (the login screen stays at least 3 s). */
	static void awaitFinish(Activity screen) {
		// Polls every 50 ms for at most 10 s, pumping the looper each round because the screen
		// finishes from posted work; the 10 s bound leaves room for the login screen's 3 s stay.
		for (long end = System.currentTimeMillis() + 10000; !screen.isFinishing() && System.currentTimeMillis() < end;) {
			AirHost.idle();
			AirHost.sleep(50);
		}
		assertTrue(screen + " still open", screen.isFinishing());
	}

	/** Types into the account screen and presses login; returns the login screen, once it has finished. */
	static Activity login(AirHost host, Activity accounts, String name, String password) {
		((EditText) accounts.findViewById(ResourceUtil.getViewId(accounts, "account_edittext"))).setText(name);
		((EditText) accounts.findViewById(ResourceUtil.getViewId(accounts, "pwd_edittext"))).setText(password);
		// The click starts the login screen instead of finishing the account screen, and that
		// screen's intent is picked up next.
		accounts.findViewById(ResourceUtil.getViewId(accounts, "login_btn")).performClick();
		Intent intent = host.nextStartedIntent();
		Activity logining = host.launch(intent);
		awaitFinish(logining);
		// The result goes to the account screen, not the AIR activity, because the account screen
		// started the login screen; only then does it finish or show the error.
		shadowOf(accounts).receiveResult(intent, shadowOf(logining).getResultCode(), shadowOf(logining).getResultIntent());
		AirHost.idle();
		return logining;
	}

	/**
	 * Reads a view's current text by its resource name; it serves both the edit fields and the
	 * error label.
	 */
	static String text(Activity screen, String id) {
		return ((TextView) screen.findViewById(ResourceUtil.getViewId(screen, id))).getText().toString();
	}

	static Dialog awaitDialog() {
		for (long end = System.currentTimeMillis() + 5000; ShadowDialog.getLatestDialog() == null
				&& System.currentTimeMillis() < end;) {
			AirHost.idle();
			AirHost.sleep(20);
		}
		// Returns null if no dialog appeared within 5 s.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void loginOnTheAccountScreen_wrongPasswordIsRefused_thenSendsLoginResult() {
		String name = newName();
		// This uid is the server's, and login_result must carry it as userId.
		String uid = AccountRoutes.addAccount(name, "secret1");
		AirHost host = AirHost.start(MainActivity.class);
		host.call("SinaInit");
		host.call("SinaLogin", 1);
		Activity accounts = host.startedActivity();
		// The wrong password still finishes the login screen, but the account screen stays open
		// and shows the error text.
		login(host, accounts, name, "wrong-one");
		assertFalse(accounts.isFinishing());
		assertEquals("用户名或密码错误", text(accounts, "error_view"));
		// The refused attempt saves no session.
		assertFalse(SinaInitFunction.mWyx.isLogin(host.activity));
		login(host, accounts, name, "secret1");
		assertTrue(accounts.isFinishing());
		// The extension sends login_result only once the account screen's result reaches the AIR
		// activity.
		host.returnResult(accounts);
		String result = host.awaitEvent("login_result");
		assertTrue(result, result.contains("<userId>" + uid + "</userId>"));
		assertTrue(result, result.contains("<userName>" + name + "</userName>"));
		assertTrue(result, result.contains("<token>" + AccountRoutes.token(name) + "</token>"));
	}

	@Test
	public void savedSessionWithADeadTokenAsksForThePasswordAgain() throws Exception {
		String name = newName();
		AirHost host = AirHost.start(MainActivity.class);
		saveSession(host, name, null);
		// the account logs in again elsewhere: the saved token is dead
		ArrayList<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
		form.add(new BasicNameValuePair("username", name));
		form.add(new BasicNameValuePair("password", "secret1"));
		// A second password login for the same name makes the server issue a new token, so the
		// saved session's token is no longer accepted.
		HttpRequester.post("https://login.passport.example/sso/login.php", form);
		host.call("SinaInit");
		host.call("SinaLogin", 1);
		// With a saved session, SinaLogin 1 starts the login screen directly instead of the
		// account screen.
		Activity logining = host.startedActivity();
		awaitFinish(logining);
		host.returnResult(logining);
		// The refused token leads on to the account screen, which is prefilled with the saved name
		// and has an empty password.
		Activity accounts = host.startedActivity();
		assertEquals(name, text(accounts, "account_edittext"));
		assertEquals("", text(accounts, "pwd_edittext"));
		login(host, accounts, name, "secret1");
		host.returnResult(accounts);
		String result = host.awaitEvent("login_result");
		// The event carries the token of the new login, which is the one AccountRoutes.token now
		// returns.
		assertTrue(result, result.contains("<token>" + AccountRoutes.token(name) + "</token>"));
	}

	@Test
	public void switchAccountShowsTheLoggedInNameAndLogsInAnother() {
		String other = newName();
		AccountRoutes.addAccount(other, "secret2");
		AirHost host = AirHost.start(MainActivity.class);
		String name = newName();
		saveSession(host, name, null);
		host.call("SinaInit");
		// Mode 2 opens the account screen even over a live session, showing the name that is
		// logged in.
		host.call("SinaLogin", 2);
		Activity accounts = host.startedActivity();
		assertEquals(name, text(accounts, "account_edittext"));
		login(host, accounts, other, "secret2");
		host.returnResult(accounts);
		String result = host.awaitEvent("login_result");
		assertTrue(result, result.contains("<userName>" + other + "</userName>"));
	}

	@Test
	public void payShowsTheOrdersPayPageAndSendsTheOrderIdWhenItCloses() {
		AirHost host = AirHost.start(MainActivity.class);
		// Pay needs a logged-in session; payWhenNotLoggedInPlacesNoOrder covers the case without
		// one.
		saveSession(host, newName(), null);
		host.call("SinaInit");
		host.call("SinaPay", 6, "60 gold", "custom");
		Dialog pay = awaitDialog();
		WebView page = null;
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
			AirHost.idle();
			// The WebView is found by position: the third child of the first child of the dialog's
			// content view, so a change to the pay dialog's layout moves it.
			page = (WebView) ((ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
			if (shadowOf(page).getLastLoadedUrl() != null)
				break;
			AirHost.sleep(20);
		}
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://pay.gamecenter.example/pay.php?order_id=O"));
		// Dismissing the pay dialog is what makes the extension send the orderId event.
		pay.dismiss();
		// The order id is everything after the first '=', and the check above shows it starts with
		// O.
		String orderId = url.substring(url.indexOf('=') + 1);
		String event = host.awaitEvent("orderId");
		assertTrue(event, event.contains("<orderId>" + orderId + "</orderId>"));
		// a refused order (no amount) sends no id, not the last order's
		host.call("SinaPay", 0, "nothing", "custom");
		Dialog refused = awaitDialog();
		// The second child of the same layout holds the status text, which is awaited until it
		// shows the server's refusal.
		TextView status = (TextView) ((ViewGroup) ((ViewGroup) refused.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		for (long end = System.currentTimeMillis() + 5000; !status.getText().toString().equals("金额错误")
				&& System.currentTimeMillis() < end;) {
			AirHost.idle();
			AirHost.sleep(20);
		}
		refused.dismiss();
		event = host.awaitEvent("orderId");
		// The refused order's event must not repeat the earlier order's id.
		assertFalse(event, event.contains(orderId));
	}

	@Test
	public void payWhenNotLoggedInPlacesNoOrder() {
		AirHost host = AirHost.start(MainActivity.class);
		host.call("SinaInit");
		host.call("SinaPay", 6, "60 gold", "custom");
		// The sleep gives background work time to post back before the looper is pumped; no dialog
		// and no event then means no order was placed.
		AirHost.sleep(300);
		AirHost.idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(host.events.isEmpty());
	}

	@Test
	public void logoutEndsTheSession() {
		AirHost host = AirHost.start(MainActivity.class);
		saveSession(host, newName(), null);
		host.call("SinaInit");
		host.call("SinaLogout");
		assertEquals("logout", host.awaitEvent("logout"));
		assertFalse(SinaInitFunction.mWyx.isLogin(host.activity));
		// After logout the token reads as an empty string.
		assertEquals("", SinaInitFunction.mWyx.getToken());
	}

	@Test
	public void checkVersionOffersANewerVersion() {
		// Version 99 is published for this test, and the finally block resets it to 0 so other
		// tests see no update.
		AccountRoutes.publishVersion(99, "新版本可用", false);
		try {
			AirHost host = AirHost.start(MainActivity.class);
			host.call("SinaInit");
			host.call("SinaCheckVersion");
			Dialog dialog = awaitDialog();
			assertTrue(dialog instanceof VersionCheckDialog);
			assertEquals("新版本可用", ((TextView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "dialog_text")))
					.getText().toString());
			// For this published version the decline button is shown, so the update is offered
			// rather than required.
			assertEquals(View.VISIBLE, ((Button) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "dialog_no_btn")))
					.getVisibility());
		} finally {
			AccountRoutes.publishVersion(0, "", false);
		}
	}
}
