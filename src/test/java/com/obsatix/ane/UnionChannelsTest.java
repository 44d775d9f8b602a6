/*
 * Runs one instance per row of channels(), taking each channel name through UnInit, a direct login
 * on the shared union SDK, UnUserInfo and UnPay, and checking the events that channel's adapter
 * sends. ChannelAccount.player and ChannelAccount.paid are static settings read by the channel
 * SDKs. They are set in start and during pay and cleared in reset, so one row never leaks into the
 * next. A second test checks that a refused sign key maps to the channel's own code and sends no
 * init_result.
 */
package com.obsatix.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.com.uuzu.ydzs.c.ad.MainActivity;

import cn.cw.unionsdk.open.InitInfo;
import cn.cw.unionsdk.open.UnionInitListener;
import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.open.UnionLoginListener;

import com.obsatix.ane.function.UnInitFunction;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import stub.channel.ChannelAccount;

/**
 * Each channel name of UnInit (wdj: UnionFunctionsTest) through UnInit, UnUserInfo and UnPay, and the
 * adapter's login as a Java caller makes it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class UnionChannelsTest {
    /**
     * The "{0}" label names each run after its channel. A null event skips UnUserInfo, and a null
     * unpaid result also skips the paid round.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> channels() {
        return Arrays.asList(new Object[][] {
                // init name, event of the platform screen after login, unpaid result, paid result (null: none)
                {"cw", "logout_result", null, null},
                {"gfan", "logout_result", "109", "108"},
                {"anzhi", null, "109", "108"},
                {"downjoy", "logout_result", "103", "108"},
                {"pps", "logout_result", null, null},
                {"yyh", "login_result", "109", "108"},
                {"kugou", null, null, null},
                {"souhu", "login_result", "109", "108"},
                {"duoku", null, "109", "108"},
                {"ydmm", "login_result", "109", null},
                {"lenovo", null, "109", "108"},
        });
    }

    private final String name;
    private final String platformEvent;
    private final String unpaid;
    private final String paid;
    private AirHost host;

    public UnionChannelsTest(String name, String platformEvent, String unpaid, String paid) {
        this.name = name;
        this.platformEvent = platformEvent;
        this.unpaid = unpaid;
        this.paid = paid;
    }

    @Before
    public void start() {
        // This is set before AirHost.start, so every channel login answers with the player
        // "tester".
        ChannelAccount.player = "tester";
        host = AirHost.start(MainActivity.class);
    }

    @After
    public void reset() {
        ChannelAccount.player = null;
        // Clearing paid makes the next row's first pay report unpaid.
        ChannelAccount.paid = false;
    }

    @Test
    public void initLoginPlatformScreenAndPay() {
        // The arguments are the app id, sign key, 1, "7" and the channel name, the same order
        // every UnInit call here uses.
        host.call("UnInit", "10001", "signkey", 1, "7", name);
        assertTrue(host.awaitEvent("init_result").contains("<initresult>"));
        // A one-element box the listener writes from its callback; await polls it, and onError
        // stores the int code instead of a UnionLogin.
        final Object[] login = {null};
        // Calls the SDK that UnInit built, as Java code would, with no AIR function in between.
        UnInitFunction.unionSdk.login(host.activity, new UnionLoginListener() {
            @Override
            public void onSuccess(UnionLogin l) {
                login[0] = l;
            }

            @Override
            public void onError(int code, String msg) {
                login[0] = code;
            }
        });
        // cw and pps have no channel login
        if (!name.equals("cw") && !name.equals("pps")) {
            assertEquals("tester", ((UnionLogin) await(login)).getUsername());
        }
        if (platformEvent != null) {
            host.call("UnUserInfo");
            String event = host.awaitEvent(platformEvent);
            // A login_result payload is checked for its Timestamp and Sign tags, and a
            // logout_result payload for its logout element.
            assertTrue(event, event.contains(platformEvent.equals("login_result")
                    ? "</Timestamp><Sign>" : "<logout>logout</logout>"));
        }
        // The first pay runs with ChannelAccount.paid false, so it expects the unpaid code.
        pay(unpaid);
        if (unpaid != null) { // cw, pps and kugou report nothing after 112, paid or not
            // Setting paid makes the next pay report the paid result; for ydmm that is null, so
            // only 112 is checked.
            ChannelAccount.paid = true;
            pay(paid);
        }
        // the union server refuses a zero bill: the order failed (113; ydmm passes the server's 1000 on), not 112
        host.call("UnPay", 0, "1", "gold", "free gold", name);
        String refused = host.awaitEvent("pay_result");
        assertTrue(refused, refused.contains(name.equals("ydmm") ? "<code>1000</code>" : "<code>113</code>"));
    }

    /**
     * Every pay first reports 112, and then, when a result is expected, a second pay_result
     * carrying that code.
     */
    private void pay(String result) {
        host.call("UnPay", 6, "1", "gold", "60 gold", name);
        assertTrue(host.awaitEvent("pay_result").contains("<code>112</code>"));
        if (result != null) {
            String event = host.awaitEvent("pay_result");
            assertTrue(event, event.contains("<code>" + result + "</code>"));
        }
    }

    /** A sign key the union server refuses (1012) is the channel's code 101, and no init_result. */
    @Test
    public void refusedInitReportsTheChannelsCode() {
        // The wrong key goes through UnInit first, and then the SDK's init is called directly to
        // capture the code it reports.
        host.call("UnInit", "10001", "wrongkey", 1, "7", name);
        InitInfo info = new InitInfo();
        info.setAppId("10001");
        info.setSignKey("wrongkey");
        final Object[] code = {null};
        UnInitFunction.unionSdk.init(host.activity, info, new UnionInitListener() {
            @Override
            public void callback(int c, String msg) {
                code[0] = c;
            }
        });
        // await gives null after 5 s with no callback, which fails this equality.
        assertEquals(101, await(code));
        // No event in the whole list may be init_result, not just the latest one.
        for (String[] e : host.events) {
            assertTrue(!e[0].equals("init_result"));
        }
    }

    private static Object await(Object[] box) {
        for (long end = System.currentTimeMillis() + 5000; box[0] == null && System.currentTimeMillis() < end;) {
            AirHost.idle();
            AirHost.sleep(20);
        }
        return box[0];
    }
}
