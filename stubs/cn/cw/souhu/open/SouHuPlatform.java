// Stand-in for the changwan (cw) Sohu platform bridge. Init answers 200 when the app id and sign key are
// given; the login view and the platform view sign in the player named in
// stub.channel.ChannelAccount.player (none named: the login view reports a cancel).
package cn.cw.souhu.open;

import android.app.Activity;

import stub.channel.CwBridge;
import stub.channel.StandIn;

public class SouHuPlatform extends CwBridge {
    private static final SouHuPlatform instance = new SouHuPlatform();
    private CwLoginListener loginListener;
    private CwCallbackListener cancelListener;

    public static SouHuPlatform getInstance() {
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
