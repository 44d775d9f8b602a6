/*
 * Exercises the union functions through AirHost, with a fresh host per test and
 * ChannelAccount.paid cleared so that every pay reports 112 and then 109. The orders a pay places
 * are read back from UnionRoutes.ORDERS by their custom info to check the bill and the ids sent.
 * Further tests cover PayActivity reusing UnPay's stored values, a logout started by a channel, an
 * unknown channel name, and the notice and update dialogs that UnInit shows for what
 * UnionRoutes.publishVersion has set.
 */
package com.obsatix.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import air.com.uuzu.ydzs.c.ad.MainActivity;

import com.duoku.platform.DkPlatform;
import com.obsatix.ane.function.UnInitFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.channel.ChannelAccount;
import stub.server.UnionRoutes;

/** The union functions as ActionScript calls them (the wandoujia channel unless named), and PayActivity. */
@RunWith(RobolectricTestRunner.class)
public class UnionFunctionsTest {
    private AirHost host;

    @Before
    public void start() {
        // Cleared before the host starts, so a pay here never reports the paid result.
        ChannelAccount.paid = false;
        host = AirHost.start(MainActivity.class);
    }

    private void init(String channel) {
        host.call("UnInit", "10001", "signkey", 1, "7", channel);
        assertTrue(host.awaitEvent("init_result").contains("<initresult>initresult</initresult>"));
    }

    /** The union orders placed with this custom info. */
    private static List<Map<String, String>> orders(String custom) {
        // Keeps only the orders whose custominfo equals the last UnPay argument, so each test's
        // orders stay apart from other tests' orders.
        List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
        for (Map<String, String> o : UnionRoutes.ORDERS.values()) {
            if (custom.equals(o.get("custominfo"))) {
                orders.add(o);
            }
        }
        return orders;
    }

    @Test
    public void payCreatesTheOrderThenReportsUnpaid() {
        init("wdj");
        host.call("UnPay", 6, "s1", "gold", "60 gold", "wdj-order");
        assertTrue(host.awaitEvent("pay_result").contains("<code>112</code>"));
        assertTrue(host.awaitEvent("pay_result").contains("<code>109</code>"));
        // Amount 6 is stored as paybill "600.0", and amount 3 becomes "300.0" in the PayActivity
        // test, a factor of 100 applied by the code under test.
        assertEquals("600.0", orders("wdj-order").get(0).get("paybill"));
        assertEquals("1002", orders("wdj-order").get(0).get("cooperationid"));
    }

    /** A channel name no adapter has, before any init: no SDK, so no dialog and no event. */
    @Test
    public void initWithAnUnknownChannelDoesNothing() {
        // Clearing the shared SDK makes this run as if no earlier init had built one; the unknown
        // name then builds none.
        UnInitFunction.unionSdk = null;
        host.call("UnInit", "10001", "signkey", 1, "7", "nochannel");
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void userInfoWithoutPlatformReportsItsEvent() {
        init("wdj");
        host.call("UnUserInfo");
        // With no platform screen, UnUserInfo answers with logout_result.
        assertTrue(host.awaitEvent("logout_result").contains("<logout>logout</logout>"));
    }

    /** The AIR side starts PayActivity by its action: it pays again with what UnPay stored, and closes on the result. */
    @Test
    public void payActivityPaysWithTheValuesUnPayStored() {
        init("wdj");
        host.call("UnPay", 3, "s2", "gem", "30 gems", "pay-activity");
        // The two awaits consume UnPay's 112 and 109 events, so the later awaits see only
        // PayActivity's events.
        host.awaitEvent("pay_result");
        host.awaitEvent("pay_result");
        Intent intent = new Intent("PayActivity");
        // Resolved by the action name through the package manager, as the AIR side starts it; the
        // class name is then set because launch needs a component.
        ActivityInfo info = host.activity.getPackageManager().resolveActivity(intent, 0).activityInfo;
        Activity pay = host.launch(intent.setClassName(info.packageName, info.name));
        assertTrue(host.awaitEvent("pay_result").contains("<code>112</code>"));
        // PayActivity places a second order under the same custom info, built from amount 3 and
        // server id s2 stored by the earlier UnPay.
        assertEquals(2, orders("pay-activity").size());
        assertEquals("300.0", orders("pay-activity").get(1).get("paybill"));
        assertEquals("s2", orders("pay-activity").get(1).get("appserverid"));
        assertTrue(host.awaitEvent("pay_result").contains("<code>109</code>"));
        assertTrue(pay.isFinishing());
    }

    /** A logout the channel reports to the init listener (107: the player logs out in DuoKu's screens). */
    @Test
    public void channelLogoutReachesTheGame() {
        init("duoku");
        // The channel reports this logout to the init listener, and the extension turns it into
        // logout_result.
        DkPlatform.getInstance().playerLogsOut();
        assertTrue(host.awaitEvent("logout_result").contains("<logout>logout</logout>"));
    }

    private static AlertDialog awaitUnionDialog() {
        // Pumps and sleeps 20 ms per round for up to 5 s, skipping progress dialogs, which are
        // AlertDialogs too, until an alert is showing.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; AirHost.sleep(20)) {
            AirHost.idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no dialog");
    }

    /** The server's notice, then a published update: skipping an optional one inits, taking a forced one does not. */
    @Test
    public void initShowsTheNoticeAndOffersAPublishedUpdate() {
        try {
            // Notice only, with no version: confirming the notice lets init go on to init_result.
            UnionRoutes.publishVersion("", 0, "", "", "维护公告");
            host.call("UnInit", "10001", "signkey", 1, "7", "wdj");
            awaitUnionDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.awaitEvent("init_result");

            // Update mode 1 is optional: the negative button skips it and init completes.
            UnionRoutes.publishVersion("1.1", 1, "1.1 更新", "http://unionsdk.example/game.apk", "");
            host.call("UnInit", "10001", "signkey", 1, "7", "wdj");
            awaitUnionDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            host.awaitEvent("init_result");

            // Mode 2 is forced: there is no visible negative button, and confirming starts the
            // download instead of finishing init.
            UnionRoutes.publishVersion("1.1", 2, "1.1 更新", "http://unionsdk.example/game.apk", "");
            host.call("UnInit", "10001", "signkey", 1, "7", "wdj");
            AlertDialog forced = awaitUnionDialog();
            assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
            // The event count before the click lets any late init_result show up as growth.
            int events = host.events.size();
            forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AirHost.idle();
            // Confirming the forced update starts an intent whose data is the download address
            // published above.
            assertEquals("http://unionsdk.example/game.apk", host.nextStartedIntent().getDataString());
            // The pause and idle give a late init_result time to arrive before the count is
            // compared.
            AirHost.sleep(300);
            AirHost.idle();
            assertEquals(events, host.events.size()); // no init_result
        } finally {
            // Clears the version and notice so that later tests' UnInit calls show no dialog.
            UnionRoutes.publishVersion("", 0, "", "", "");
        }
    }
}
