/*
 * Drives the account screens under Robolectric the way a player would: each test starts
 * StubServer, seeds accounts through AccountRoutes, opens a screen from an intent, then types into
 * and clicks views found by resource name. When a screen starts another, next() rebuilds the
 * started intent through a Parcel and launches it, and returnResult() hands the child's result
 * code and intent back to the parent, so multi-screen flows chain in the order Android would run
 * them. Every wait goes through await(), which idles the main looper in 200 ms steps so timers and
 * posted callbacks run, and gives up after 1000 failed checks. The user name read back through
 * Wyx.getInstance shows which account a flow ended up signed in as.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.pay.sdk.WyxAuthListener;
import cn.galvevio.youxi.pay.sdk.util.UserBean;
import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.MD5Util;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.AccountRoutes;
import stub.server.StubServer;

/** The account screens as a player uses them, against the stand-in sign-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@Before
	public void setUp() {
		// Runs before every test, since every flow below sends its requests to StubServer.
		StubServer.start();
	}

	@Test
	public void savedSessionLogsInByToken() throws Exception {
		AccountRoutes.addAccount("carol", "secret2");
		// A bare host activity; it is the caller of authorize, so the intent authorize starts can
		// be read from its shadow.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// A first password login fills the session that the token-based check further down relies
		// on.
		Activity logining = open(AccountLoginingActivity.class, new Intent().putExtra("user", "carol")
				.putExtra("pw", "secret2").putExtra("sourceActivity", "Wyx"));
		assertTrue(finished(logining).getBooleanExtra("isLogin", false));

		Wyx.getInstance(game).authorize(game, new Listener());
		// The intent is taken off the queue here rather than through next(), so its token can be
		// checked before launch() builds the screen from it.
		Intent check = shadowOf(game).getNextStartedActivity();
		assertFalse(check.getStringExtra("token").isEmpty());
		assertTrue(finished(launch(check)).getBooleanExtra("isLogin", false));
	}

	@Test
	public void captchaAfterWrongPasswords_badCodeIsRefused() throws Exception {
		AccountRoutes.addAccount("dave", "secret3");
		ArrayList<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
		form.add(new BasicNameValuePair("username", "dave"));
		form.add(new BasicNameValuePair("password", "wrong"));
		// Three wrong-password posts go straight to the login endpoint, outside any screen, so the
		// next login for this account is expected to demand a captcha.
		for (int i = 0; i < 3; i++)
			HttpRequester.post("https://login.passport.example/sso/login.php", form);
		Activity logining = open(AccountLoginingActivity.class, new Intent().putExtra("user", "dave")
				.putExtra("pw", "secret3").putExtra("sourceActivity", "Wyx"));
		final Activity verify = next(logining);
		assertTrue(verify instanceof AccountLoginVerifyActivity);
		final ImageView pin = (ImageView) view(verify, "verify_img");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return pin.getDrawable() != null;
			}
		});
		String pcid = verify.getIntent().getStringExtra("pcid");
		// The "x" prefix guarantees the typed code differs from the real pin, so the server has to
		// refuse it.
		type(verify, "verify_edittext", "x" + AccountRoutes.pin(pcid));
		click(verify, "submit_btn");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return view(verify, "error_view").getVisibility() == View.VISIBLE;
			}
		});
		// A refused code must leave the verify screen open rather than finishing it.
		assertFalse(verify.isFinishing());
		await(new Callable<Boolean>() { // a new image, with a new code
			public Boolean call() {
				return pin.getDrawable() != null;
			}
		});
		// The pin is looked up again for the same pcid instead of reusing the value typed before
		// the refusal.
		type(verify, "verify_edittext", AccountRoutes.pin(pcid));
		click(verify, "submit_btn");
		// Only once verify's result reaches the logining screen can that screen finish with
		// isLogin true.
		returnResult(verify, logining);
		assertTrue(finished(logining).getBooleanExtra("isLogin", false));
		assertEquals("dave", Wyx.getInstance(verify).getUserName());
	}

	@Test
	public void switchAccountWhileLoggingIn() throws Exception {
		AccountRoutes.addAccount("gina", "secret4");
		AccountRoutes.addAccount("hank", "secret5");
		Activity logining = open(AccountLoginingActivity.class, new Intent().putExtra("user", "gina")
				.putExtra("pw", "secret4").putExtra("sourceActivity", "Wyx"));
		// Switching while gina's login is still running opens the account screen, where login()
		// signs hank in and returns its result to that screen.
		click(logining, "gamehall_user_switch");
		Activity manage = next(logining);
		login(manage, "hank", "secret5");
		assertFalse(logining.isFinishing()); // gina's login, still under way, was dropped
		// The manage screen's result, carrying hank's login, is what finally finishes the logining
		// screen.
		returnResult(manage, logining);
		assertTrue(finished(logining).getBooleanExtra("isLogin", false));
		assertEquals("hank", Wyx.getInstance(manage).getUserName());
	}

	@Test
	public void quickRegisterOnTheAccountScreen_takenNameIsRefused() throws Exception {
		Activity manage = open(AccountManageActivity.class, new Intent());
		click(manage, "right_tab");
		// Typed as "Erin" but greeted in lower case further down; the second registration types
		// the lower-case form to hit the taken-name case.
		type(manage, "register_account_edittext", "Erin");
		type(manage, "register_pwd_edittext", "secret6");
		click(manage, "register_btn");
		Activity welcome = next(manage);
		assertEquals("erin，欢迎您！", text(welcome, "user_text"));
		// Two seconds of looper time let the welcome screen's delayed step start the logining
		// screen.
		idle(2000);
		Activity logining = next(welcome);
		assertTrue(finished(logining).getBooleanExtra("isLogin", false));
		// Results travel back one level at a time, logining to welcome and then welcome to manage,
		// as the screens were stacked.
		returnResult(logining, welcome);
		returnResult(welcome, manage);
		assertTrue(shadowOf(manage).getResultIntent().getBooleanExtra("isLogin", false));

		Activity again = open(AccountManageActivity.class, new Intent());
		click(again, "right_tab");
		type(again, "register_account_edittext", "erin");
		type(again, "register_pwd_edittext", "secret6");
		click(again, "register_btn");
		awaitText(again, "error_view", "该用户名已被注册");
		// A refused name must start no further screen.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void registerByPhoneWithSmsCode_badCodeIsRefused() throws Exception {
		Activity register = open(AccountRegisterActivity.class, new Intent());
		type(register, "phone_number", "13800000001");
		type(register, "phone_pwd", "secret7");
		click(register, "phone_register_btn");
		final Activity verify = next(register);
		// Whichever of the two codes differs from the real one is typed, so the first submit is
		// wrong even if the server issued "000000".
		type(verify, "securutycode_edittext", "000000".equals(AccountRoutes.smsCode("13800000001")) ? "111111" : "000000");
		click(verify, "submit_btn");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(verify).getNextStartedActivity());

		type(verify, "securutycode_edittext", AccountRoutes.smsCode("13800000001"));
		click(verify, "submit_btn");
		Activity welcome = next(verify);
		assertEquals("13800000001，欢迎您！", text(welcome, "user_text"));
	}

	@Test
	public void leavingTheCodeScreenStopsWatchingSms_emptyResultKeepsAccountScreen() throws Exception {
		org.robolectric.android.controller.ActivityController<AccountRegisterVerifyActivity> verify = Robolectric
				.buildActivity(AccountRegisterVerifyActivity.class).setup();
		// Destroyed straight after setup, so only its teardown is under test.
		verify.destroy();
		// After destroy no content observer may remain on the sms URI.
		assertTrue(shadowOf(verify.get().getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
		AccountManageActivity manage = open(AccountManageActivity.class, new Intent());
		// The result is delivered by hand with an empty intent.
		manage.onActivityResult(32988, Activity.RESULT_OK, new Intent());
		assertFalse(manage.isFinishing());
		// The default passed is true, so this holds only if the screen set isLogin explicitly to
		// false.
		assertFalse(shadowOf(manage).getResultIntent().getBooleanExtra("isLogin", true));
	}

	@Test
	public void registerByUserName() throws Exception {
		Activity register = open(AccountRegisterActivity.class, new Intent());
		click(register, "right_tab");
		type(register, "email_name", "Ivan");
		type(register, "email_pwd", "secret8");
		click(register, "email_register_btn");
		Activity welcome = next(register);
		assertEquals("ivan，欢迎您！", text(welcome, "user_text"));
		idle(2000);
		// Read without launching, so the login screen's extras are checked but it never runs.
		Intent login = shadowOf(welcome).getNextStartedActivity();
		assertEquals("ivan", login.getStringExtra("user"));
		assertFalse(login.getStringExtra("token").isEmpty());
	}

	@Test
	public void phoneAlreadyRegistered_errorScreenLogsInWithIt() throws Exception {
		// The phone number is seeded as an existing account so registration lands on the
		// already-registered screen.
		AccountRoutes.addAccount("13800000002", "secret9");
		Activity register = open(AccountRegisterActivity.class, new Intent());
		type(register, "phone_number", "13800000002");
		type(register, "phone_pwd", "secret9");
		click(register, "phone_register_btn");
		Activity error = next(register);
		assertEquals("该手机号已注册", text(error, "account_tag"));
		click(error, "login_btn");
		// The error screen's login button must return justLogin plus the number to the register
		// screen.
		returnResult(error, register);
		Intent result = shadowOf(register).getResultIntent();
		assertTrue(result.getBooleanExtra("justLogin", false));
		assertEquals("13800000002", result.getStringExtra("user"));
	}

	@Test
	public void passwordResetByPhoneAndByCall() throws Exception {
		Activity manage = open(AccountManageActivity.class, new Intent());
		click(manage, "account_resetpwd");
		Activity reset = next(manage);
		click(reset, "phone_view");
		Activity byPhone = next(reset);
		click(byPhone, "sms_btn");
		Intent sms = shadowOf(byPhone).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("发送短信找回密码", sms.getStringExtra("sms_body"));
		// The reset screen stays alive after the first child opens, so its second entry is clicked
		// on the same instance.
		click(reset, "email_view");
		Activity byCall = next(reset);
		click(byCall, "phone_btn");
		Intent dial = shadowOf(byCall).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void securityCentreOpensForTheLoggedInUser() throws Exception {
		String uid = AccountRoutes.addAccount("judy", "secret10");
		Activity logining = open(AccountLoginingActivity.class, new Intent().putExtra("user", "judy")
				.putExtra("pw", "secret10").putExtra("sourceActivity", "Wyx"));
		// Only the wait matters here: the session left by this login is what makes security_center
		// visible below.
		finished(logining);
		Activity manage = open(AccountManageActivity.class, new Intent());
		assertEquals(View.VISIBLE, view(manage, "security_center").getVisibility());
		click(manage, "security_center");
		Activity centre = next(manage);
		String url = shadowOf((WebView) view(centre, "webview")).getLastLoadedUrl();
		// The expected sign is MD5Util.encrypt over uid, "game" and _src_sign joined; startsWith
		// allows further parameters after it.
		assertTrue(url, url.startsWith("http://security.example/Login/index?uid=" + uid + "&entry=game&sign="
				+ MD5Util.encrypt(uid + "game" + AccountSecurityCenterActivity._src_sign)));
	}

	// --- a player's hands ---

	static class Listener implements WyxAuthListener {
		/**
		 * All three callbacks are empty because the token test reads the started intent, not the
		 * callbacks.
		 */
		public void onComplete(android.os.Bundle values) {
		}

		public void onFail(Exception e) {
		}

		public void onCancel() {
		}
	}

	/** Types name and password on the account screen, presses login and hands the result back. */
	static void login(Activity manage, String name, String password) throws Exception {
		// Field names are those on the account screen; any other screen calling this must use the
		// same ids.
		type(manage, "account_edittext", name);
		type(manage, "pwd_edittext", password);
		click(manage, "login_btn");
		Activity logining = next(manage);
		// Waits for the logining screen to end so its result is final before it is handed back.
		finished(logining);
		returnResult(logining, manage);
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// setClass fills in the component from the application context, setup runs create, start
		// and resume, and idle(0) runs work posted during them without moving the clock.
		T a = Robolectric.buildActivity(c, i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c)).setup().get();
		idle(0);
		return a;
	}

	/** The screen an activity started, built from its intent as Android delivers it (through a Parcel). */
	static Activity next(final Activity from) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Peeking waits without consuming, so the intent is still there for
				// getNextStartedActivity to take; taking it means a later next() sees the
				// following start.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return launch(shadowOf(from).getNextStartedActivity());
	}

	static Activity launch(Intent i) throws Exception {
		Parcel p = Parcel.obtain();
		// Writing and reading back through a Parcel copies the intent as delivery would, so extras
		// that cannot be parcelled fail here rather than passing unnoticed.
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		// Extras may hold UserBean objects, so the class loader that knows UserBean is set before
		// any extra is read.
		copy.setExtrasClassLoader(UserBean.class.getClassLoader());
		// The screen class comes from the component name; asSubclass throws ClassCastException if
		// it is not an Activity.
		Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(c, copy).setup().get();
		idle(0);
		return a;
	}

	/** Waits for the screen to finish itself; returns its result. */
	static Intent finished(final Activity a) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		return shadowOf(a).getResultIntent();
	}

	static void returnResult(Activity child, Activity parent) {
		// Waiting for the child to finish first makes its result code and intent final.
		finished(child);
		// The child's own starting intent tells the parent's shadow which startActivityForResult
		// call this result answers.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle(0);
	}

	static View view(Activity a, String id) {
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	static void type(Activity a, String id, String s) {
		View v = view(a, id);
		v.requestFocus();
		shadowOf(a).setCurrentFocus(v); // Robolectric's activity does not track it by itself
		((TextView) v).setText(s);
	}

	static void click(Activity a, String id) {
		// performClick returns false when the view has no click listener, so a view that does
		// nothing fails with its id as the message.
		assertTrue(id, view(a, id).performClick());
		idle(0);
	}

	static void awaitText(final Activity a, final String id, final String expected) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(a, id));
			}
		});
	}

	/** Idles the main looper (advancing its clock) until the condition holds, 20 s at most. */
	static void await(Callable<Boolean> condition) {
		try {
			// The condition is checked before any idling, so one already true returns at once.
			for (int i = 0; !condition.call(); i++) {
				if (i == 1000)
					throw new AssertionError("timed out");
				// Each round moves the looper clock 200 ms and then sleeps 20 ms of real time,
				// giving background threads room to post back; 1000 rounds sleep 20 s in all.
				idle(200);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Checked exceptions from the condition are wrapped so callers need no throws clause.
			throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
		}
	}

	static void idle(long ms) {
		// Runs every task due within ms of the paused looper's clock; with 0 only what is already
		// due runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
