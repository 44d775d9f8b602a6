// Stand-in for the Sohu pay SDK. An order needs a known product (payID) and a sign; it answers unpaid
// (event 1) unless a test set stub.channel.ChannelAccount.paid (event 0).
package com.sohu.pay.callback;

import android.app.Activity;

import com.sohu.pay.order.OrderInfo;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;

public class SohuPlatform {
    private static final SohuPlatform instance = new SohuPlatform();

    public static SohuPlatform getInstance() {
        return instance;
    }

    public void vgoUniPay(Activity act, final OrderInfo order, final SohuCallbackListener<OrderInfo> listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                boolean valid = order.getPayID() != null && order.getSign() != null;
                listener.callback(valid && ChannelAccount.paid ? 0 : valid ? 1 : 2, order);
            }
        });
    }
}
