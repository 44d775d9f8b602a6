// Stand-in for the wandoujia channel SDK (not the real SDK): only the members UnionWdjSdk calls.
// Billing answers unpaid unless a test's own code set stub.channel.ChannelAccount.paid (and the order has an amount).
package com.wandoujia.paysdkimpl;

import android.app.Activity;

import com.wandoujia.login.AccountHelper;
import com.wandoujia.paydef.MSG;
import com.wandoujia.paydef.OrderCallBack;
import com.wandoujia.paydef.PayCallBack;
import com.wandoujia.paydef.WandouOrder;
import com.wandoujia.paydef.WandouPay;
import com.wandoujia.paysdk.PayConfig;

import java.util.concurrent.atomic.AtomicInteger;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;

public class WandouPayImpl implements WandouPay {
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** Gives the order an id once PayConfig has an app id and key. */
    @Override
    public void createOrder(Activity activity, final WandouOrder order, final OrderCallBack callback) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!PayConfig.isInit()) {
                    order.message = MSG.trans(MSG.NOT_INIT);
                    callback.onError(order);
                    return;
                }
                order.setOrderId("wdj" + SEQ.incrementAndGet());
                order.setStatus(WandouOrder.STATUS_CREATED);
                callback.onSuccess(order);
            }
        });
    }

    @Override
    public void pay(Activity activity, final WandouOrder order, final PayCallBack callback) {
        final boolean paid = ChannelAccount.paid && order.money > 0;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    order.setStatus(WandouOrder.STATUS_PAID);
                    callback.onSuccess(AccountHelper.current, order);
                } else {
                    order.message = MSG.trans(MSG.UNPAID);
                    callback.onError(AccountHelper.current, order);
                }
            }
        });
    }
}
