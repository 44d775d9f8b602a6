package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import air.com.uuzu.ydzs.c.ad.AppEntry;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.session.SessionManager;
import cn.cw.unionsdk.util.Md5Util;
import cn.cw.unionsdk.util.SpHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;
import stub.server.StubServer;
import stub.server.UnionRoutes;

/** The union SDK as a Java caller uses it (wandoujia channel), and the rules its jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkTest {
    private final List<Object> results = new CopyOnWriteArrayList<Object>();
    private Activity act;
    private final UnionInitListener codes = new UnionInitListener() {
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
        StubServer.start();
        act = Robolectric.buildActivity(AppEntry.class).setup().get();
    }

    /** The next result a listener received, waiting for the server (up to 5 s). */
    private Object next() throws InterruptedException {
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
        for (int i = 0; i < 250 && find("collect-hero") == null; i++) {
            Thread.sleep(20);
        }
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
        init("10001", "wrong-key");
        assertEquals(101, next());
        init("99999", "signkey");
        assertEquals(103, next());
        init(null, null);
        assertEquals(102, next());
    }

    @Test
    public void savedInitAndLoginReadBack() {
        InitConfig init = new InitConfig();
        init.setRate(7);
        init.setUnionAppId("123");
        SessionManager.getInstance().setInit(act, init);
        InitConfig back = new InitConfig(SpHelper.getInstance(act).getString("test"));
        assertEquals(7, back.getRate());
        assertEquals("123", back.getUnionAppId());
        SessionManager.getInstance().setLogin(act, new UnionLogin("u1", "bob", 42L, "sig", true, "nick", "tok"));
        UnionLogin login = new UnionLogin(SpHelper.getInstance(act).getString("user"));
        assertEquals("u1", login.getOpenid());
        assertEquals("bob", login.getUsername());
        assertEquals(42L, login.getTimestamp());
        assertEquals("nick", login.getNick());
    }

    @Test
    public void updateCheckCodes() throws Exception {
        InitConfig init = new InitConfig();
        SessionManager.getInstance().setInit(act, init);
        UnionSdk sdk = UnionWdjSdk.getInstance();
        sdk.checkUpdate(act, codes);
        assertEquals(500, next());
        init.setUpdateFlag(1);
        sdk.checkUpdate(act, codes);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(502, next());
        init.setUpdateFlag(2);
        init.setUpdateUrl("http://unionsdk.example/game.apk");
        sdk.checkUpdate(act, codes);
        AlertDialog forced = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(501, next());
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals("http://unionsdk.example/game.apk", view.getDataString());
    }
}
