// Stand-in for the changwan (cw) Yyh (appchina) platform bridge. Init answers 200 when the app id and
// sign key are given; the login view and the platform view sign in the player named in
// stub.channel.ChannelAccount.player (none named: the login view reports a cancel); the pay centre answers
// unpaid (1) unless a test set ChannelAccount.paid (0).
package cn.cw.yyh.open;

import android.app.Activity;

import stub.channel.ChannelAccount;
import stub.channel.CwBridge;
import stub.channel.StandIn;

public class YyhPlatform extends CwBridge {
    private static final YyhPlatform instance = new YyhPlatform();
    private CwLoginListener loginListener;
    private CwCallbackListener cancelListener;
    private CwCallbackListener payListener;

    public static YyhPlatform getInstance() {
        return instance;
    }

    public void initSDK(Activity act, String appId, String signKey, int debugMode, String packetId,
            final CwCallbackListener listener) {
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

    public void setPayResultListener(CwCallbackListener listener) {
        payListener = listener;
    }

    /** para: order number, union app key, api key, union app id, app id, amount in cents. */
    public void enterPayCenterView(Activity act, final String para, final int money) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String[] p = para.split(",");
                boolean valid = p.length == 6 && p[5].equals(String.valueOf(money)) && money > 0;
                if (payListener != null) {
                    payListener.callback(valid && ChannelAccount.paid ? 0 : 1);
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
