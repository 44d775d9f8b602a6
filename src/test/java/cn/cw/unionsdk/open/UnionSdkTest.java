/*
 * Exercises the union SDK's channel classes end to end under Robolectric against a stub server:
 * each test inits a channel, waits for the codes its listeners record, then checks login, data
 * collection, error mapping, payment and session saving. All three listeners append to one shared
 * list, and next drains it from the front, so every test must consume results in the order the SDK
 * delivers them. Codes seen here: 100 init succeeded, 101 to 103 init errors, 104 pay before init,
 * 105 login with no channel player, 108 paid, 112 order placed.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import air.com.uuzu.ydzs.c.ad.AppEntry;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.session.SessionManager;
import cn.cw.unionsdk.util.Md5Util;

import com.lenovo.mpay.ifmgr.SDKApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;
import stub.server.StubServer;
import stub.server.UnionRoutes;

/** The union SDK as a Java caller uses it (wandoujia channel), and the rules its jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkTest {
    /**
     * Copy-on-write, because the listeners may be called off the test thread while the test thread
     * reads and removes.
     */
    private final List<Object> results = new CopyOnWriteArrayList<Object>();
    private Activity act;
    private final UnionInitListener codes = new UnionInitListener() {
        @Override
        public void callback(int code, String msg) {
            results.add(code);
        }
    };
    private final UnionPayListener pays = new UnionPayListener() {
        @Override
        public void callback(int code, String msg) {
            results.add(code);
        }
    };
    private final UnionLoginListener logins = new UnionLoginListener() {
        @Override
        public void onSuccess(UnionLogin login) {
            results.add(login);
        }

        @Override
        public void onError(int code, String msg) {
            results.add(code);
        }
    };

    @Before
    public void setUp() {
        // Each test gets a freshly started stub server and a freshly set-up entry activity.
        StubServer.start();
        act = Robolectric.buildActivity(AppEntry.class).setup().get();
    }

    /** The next result a listener received, waiting for the server (up to 5 s). */
    private Object next() throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s limit; each round runs pending main-looper tasks so
        // callbacks posted there arrive. If nothing came, remove(0) throws and the test fails.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return results.remove(0);
    }

    private UnionWdjSdk init(String appId, String signKey) {
        InitInfo info = new InitInfo();
        info.setAppId(appId);
        info.setSignKey(signKey);
        UnionWdjSdk sdk = UnionWdjSdk.getInstance();
        sdk.init(act, info, codes);
        return sdk;
    }

    @Test
    public void loginReportsToTheServerAndLogoutForgetsIt() throws Exception {
        // Player alice is signed in at the channel; the SDK reports her channel uid as the openid,
        // signs openid|timestamp|signKey with MD5 and keeps the login in the session. With no
        // player the same call yields 105, and logout clears the saved openid.
        UnionWdjSdk sdk = init("10001", "signkey");
        assertEquals(100, next());
        ChannelAccount.player = "alice";
        sdk.login(act, logins);
        UnionLogin login = (UnionLogin) next();
        assertEquals(String.valueOf(StandIn.uid("alice")), login.getOpenid());
        assertEquals(Md5Util.toMD5(login.getOpenid() + "|" + login.getTimestamp() + "|signkey"), login.getSign());
        assertEquals(login.getOpenid(), SessionManager.getInstance().getLogin(act).getOpenid());
        ChannelAccount.player = null;
        sdk.login(act, logins);
        assertEquals(105, next());
        sdk.logout(act, null);
        assertNull(SessionManager.getInstance().getLogin(act).getOpenid());
    }

    @Test
    public void collectDataReachesTheServer() throws Exception {
        UnionWdjSdk sdk = init("10001", "signkey");
        assertEquals(100, next());
        sdk.collectData(act, new CollectInfo(2, "s9", "collect-hero", "lv10"));
        // Collection gives no listener result, so the test polls the server's record for up to 5
        // s.
        for (int i = 0; i < 250 && find("collect-hero") == null; i++) {
            Thread.sleep(20);
        }
        // The server stores every field as text, so the flag 2 comes back as "2".
        assertEquals("s9", find("collect-hero").get("serverid"));
        assertEquals("2", find("collect-hero").get("dataflag"));
    }

    private static Map<String, String> find(String rolename) {
        for (Map<String, String> c : UnionRoutes.COLLECTED) {
            if (rolename.equals(c.get("rolename"))) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void serverErrorsBecomeUnionCodes() throws Exception {
        // Wrong sign key gives 101, an unknown app id 103, and a missing id and key 102.
        init("10001", "wrong-key");
        assertEquals(101, next());
        init("99999", "signkey");
        assertEquals(103, next());
        init(null, null);
        assertEquals(102, next());
    }

    /** Inits the channel and pays the price there: the result after the order (112). */
    private Object pay(UnionSdk sdk, float price) throws Exception {
        // Pay reuses the shared init listener list, so the 100 from init must be drained before
        // the pay results.
        InitInfo info = new InitInfo();
        info.setAppId("10001");
        info.setSignKey("signkey");
        sdk.init(act, info, codes);
        assertEquals(100, next());
        sdk.pay(act, new PayInfo(price, "1", "gold", "gold", "fraction"), pays);
        assertEquals(112, next());
        // The third result is the channel's final pay code, returned for the caller to check.
        return next();
    }

    /** A price with a fraction is paid in full: 0.5 is 50 cents (5 gfan coins), 4.99 is 499 cents. */
    @Test
    public void fractionalPricesArePaidInFull() throws Exception {
        ChannelAccount.player = "tester";
        ChannelAccount.paid = true;
        try {
            // Each channel singleton goes through pay in turn; 0.5 is 50 cents in every channel.
            assertEquals(108, pay(UnionWdjSdk.getInstance(), 0.5f));
            assertEquals(108, pay(UnionGfanSdk.getInstance(), 0.5f));
            assertEquals(108, pay(UnionYyhSdk.getInstance(), 0.5f));
            assertEquals(108, pay(UnionLenovoSdk.getInstance(), 4.99f));
            // 4.99f times 100 is 498.99997 in float arithmetic, so a plain int cast would give
            // 498; the request must carry 499.
            assertTrue(SDKApi.lastParams, SDKApi.lastParams.contains("&price=499&"));
        } finally {
            // Resets the static channel account fields so later tests see no player and no
            // payment.
            ChannelAccount.player = null;
            ChannelAccount.paid = false;
        }
    }

    /** Pay before the channel's init succeeded: 104, and no order is placed. */
    @Test
    public void payBeforeInitReports104() throws Exception {
        UnionYyhSdk sdk = UnionYyhSdk.getInstance();
        // Cleared directly, since this singleton may still hold success from an earlier test.
        sdk.setInitSuccess(false);
        sdk.pay(act, new PayInfo(6, "1", "gold", "gold", "before-init"), pays);
        assertEquals(104, next());
        // A second's wait and another looper run give a late order result time to arrive; none
        // may.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no order: " + results, results.isEmpty());
    }

    /** A saved url whose query holds "=" comes back when the session is reloaded. */
    @Test
    public void savedUrlsWithAQueryAreReloaded() {
        InitConfig init = new InitConfig();
        init.setCallbackurl("http://unionsdk.example/notify?coop=1003");
        // Round trip through toSave and the parsing constructor: the "=" inside the query must not
        // split the saved value.
        assertEquals(init.getCallbackurl(), new InitConfig(init.toSave()).getCallbackurl());
    }
}
