package com.obsatix.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.com.uuzu.ydzs.c.ad.MainActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.channel.ChannelAccount;
import stub.server.UnionRoutes;

/** The union functions as ActionScript calls them, with the wandoujia channel. */
@RunWith(RobolectricTestRunner.class)
public class UnionFunctionsTest {
    private AirHost host;

    @Before
    public void initWdj() {
        ChannelAccount.paid = false;
        host = AirHost.start(MainActivity.class);
        host.call("UnInit", "10001", "signkey", 1, "7", "wdj");
        assertTrue(host.awaitEvent("init_result").contains("<initresult>initresult</initresult>"));
    }

    @Test
    public void payCreatesTheOrderThenReportsUnpaid() {
        host.call("UnPay", 6, "s1", "gold", "60 gold", "wdj-order");
        assertTrue(host.awaitEvent("pay_result").contains("<code>112</code>"));
        assertTrue(host.awaitEvent("pay_result").contains("<code>109</code>"));
        Map<String, String> order = null;
        for (Map<String, String> o : UnionRoutes.ORDERS.values()) {
            order = "wdj-order".equals(o.get("custominfo")) ? o : order;
        }
        assertEquals("600.0", order.get("paybill"));
        assertEquals("1002", order.get("cooperationid"));
    }

    @Test
    public void userInfoWithoutPlatformReportsItsEvent() {
        host.call("UnUserInfo");
        assertTrue(host.awaitEvent("logout_result").contains("<logout>logout</logout>"));
    }
}
