// Stand-in for the Gfan (mappn) pay SDK. The pay screen asks a guest to sign in as the player named in
// stub.channel.ChannelAccount.player; it answers unpaid unless a test set ChannelAccount.paid.
package com.mappn.sdk.pay;

import android.content.Context;

import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.uc.GfanUCenter;
import com.mappn.sdk.uc.User;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;

public class GfanPay {
    private static GfanPay instance;
    private boolean ready;

    private GfanPay() {
    }

    public static synchronized GfanPay getInstance(Context context) {
        if (instance == null) {
            instance = new GfanPay();
        }
        return instance;
    }

    public void init() {
        ready = true;
    }

    public void onDestroy() {
        ready = false;
    }

    public void pay(final Order order, final GfanPayCallback callback) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                User user = GfanUCenter.current();
                if (user == null && ChannelAccount.player != null) {
                    user = new User(ChannelAccount.player);
                }
                if (ready && user != null && order.money > 0 && ChannelAccount.paid) {
                    callback.onSuccess(user, order);
                } else {
                    callback.onError(user);
                }
            }
        });
    }
}
