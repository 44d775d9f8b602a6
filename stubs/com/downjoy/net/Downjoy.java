// Stand-in for the Downjoy SDK. The login dialog answers with the player named in
// stub.channel.ChannelAccount.player (none named: the user cancels, code 100); the member centre needs a
// signed-in player (else 220, not signed in); payment answers unpaid unless a test set ChannelAccount.paid.
package com.downjoy.net;

import android.app.Activity;
import android.os.Bundle;

import com.downjoy.error.DownjoyError;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;

/**
 * Unlike the Downjoy SDK, no dialog opens and no server is reached: the login token is an MD5
 * built locally from the app id, player, a StandIn token and app key, and order numbers join the
 * merchant id, a per-instance counter and ext.
 */
public class Downjoy {
    private final String merchantId;
    private final String appId;
    private final String serverSeqNum;
    private final String appKey;
    private String player;
    private int payments;

    public Downjoy(String merchantId, String appId, String serverSeqNum, String appKey) {
        this.merchantId = merchantId;
        this.appId = appId;
        this.serverSeqNum = serverSeqNum;
        this.appKey = appKey;
    }

    public String getServerSeqNum() {
        return serverSeqNum;
    }

    public void openLoginDialog(Activity act, String serverSeqNum, final CallbackListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String name = ChannelAccount.player;
                if (name == null) {
                    listener.onLoginError(new DownjoyError(100, "用户取消登录"));
                    return;
                }
                player = name;
                Bundle b = new Bundle();
                b.putString("dj_mid", String.valueOf(StandIn.uid(name)));
                b.putString("dj_username", name);
                b.putString("dj_nickname", name);
                b.putString("dj_token", StandIn.md5(appId + name + StandIn.token() + appKey));
                listener.onLoginSuccess(b);
            }
        });
    }

    public void openMemberCenterDialog(Activity act, final CallbackListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (player == null) {
                    listener.onMemberCenterError(new DownjoyError(220, "not signed in"));
                } else {
                    listener.onMemberCenterBack();
                }
            }
        });
    }

    public void logout(Activity act, final CallbackListener listener) {
        player = null;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onLogoutSuccess();
            }
        });
    }

    /** Returns the Downjoy order number at once; the dialog answers later. */
    public String openPaymentDialog(Activity act, final float money, String productName, String ext,
            final CallbackListener listener) {
        final String orderNo = merchantId + "-" + (++payments) + "-" + ext;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (ChannelAccount.paid && money > 0) {
                    listener.onPaymentSuccess(orderNo);
                } else {
                    listener.onPaymentError(new DownjoyError(103, "未支付"), orderNo);
                }
            }
        });
        return orderNo;
    }
}
