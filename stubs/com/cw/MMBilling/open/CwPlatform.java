// Stand-in for the changwan (cw) MM billing platform bridge. Init answers 200 when the app id and sign
// key are given; the login view and the platform view sign in the player named in
// stub.channel.ChannelAccount.player (none named: the login view reports a cancel); billing answers
// "1" (failed) unless a test set ChannelAccount.paid ("0").
package com.cw.MMBilling.open;

import android.app.Activity;

import stub.channel.ChannelAccount;
import stub.channel.CwBridge;
import stub.channel.StandIn;

/**
 * Unlike the changwan bridge, no screen opens and no server is reached: pay answers from
 * ChannelAccount.paid through StandIn and ignores the activity, server id and pay channel.
 */
public class CwPlatform extends CwBridge {
    public static final String PAY_OK = "0";
    public static final String PAY_FAIL = "1";
    private static final CwPlatform instance = new CwPlatform();
    private CwLoginListener loginListener;
    private CwCallbackListener cancelListener;
    private CwCallbackListener logoutListener;
    private CwListener payListener;

    public static CwPlatform getInstance() {
        return instance;
    }

    public void initSDK(Activity act, String appId, String signKey, String unionAppId, String unionAppKey,
            int cpType, int debugMode, String packetId, final CwCallbackListener listener) {
        final int code = init(appId, signKey);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.callback(code);
            }
        });
    }

    public void setLoginListener(CwLoginListener listener) {
        loginListener = listener;
    }

    public void setCancelLogListener(CwCallbackListener listener) {
        cancelListener = listener;
    }

    public void setLogoutListener(CwCallbackListener listener) {
        logoutListener = listener;
    }

    public void setmmPayListener(CwListener listener) {
        payListener = listener;
    }

    @Override
    public void cwLogout(Activity act) {
        final boolean wasIn = player != null;
        super.cwLogout(act);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (wasIn && logoutListener != null) {
                    logoutListener.callback(CANCEL);
                }
            }
        });
    }

    public void pay(Activity act, String serverId, final String orderNo, final int money, int payChannel) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                boolean paid = ChannelAccount.paid && money > 0 && orderNo != null;
                if (payListener != null) {
                    payListener.callback(paid ? PAY_OK : PAY_FAIL);
                }
            }
        });
    }

    @Override
    protected void signedIn(String name) {
        if (loginListener != null) {
            loginListener.callback(new CwLogin(name, appId, signKey, start));
        }
    }

    @Override
    protected void cancelled() {
        if (cancelListener != null) {
            cancelListener.callback(CANCEL);
        }
    }
}
