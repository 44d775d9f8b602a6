// Stand-in for the DuoKu platform SDK. Login answers with the player named in
// stub.channel.ChannelAccount.player (1021; none named: the user cancels, 1106); the charge centre answers
// unpaid unless a test set ChannelAccount.paid; logout, by the game or by the player (playerLogsOut), tells the
// registered logout listener.
package com.duoku.platform;

import android.app.Activity;

import com.duoku.platform.entry.DkBaseUserInfo;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;

public class DkPlatform {
    private static final DkPlatform instance = new DkPlatform();
    private DkPlatformSettings settings;
    private int orientation;
    private DkProCallbackListener.OnUserLogoutLister logoutListener;
    private DkBaseUserInfo user;

    public static DkPlatform getInstance() {
        return instance;
    }

    public void init(Activity act, DkPlatformSettings settings) {
        this.settings = settings;
    }

    public void dkSetScreenOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
        logoutListener = listener;
    }

    public void dkReleaseResource(Activity act) {
        user = null;
    }

    public void dkLogin(Activity act, final DkProCallbackListener.OnLoginProcessListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String player = ChannelAccount.player;
                if (player == null || settings == null) {
                    listener.onLoginProcess(1106);
                    return;
                }
                user = new DkBaseUserInfo(String.valueOf(StandIn.uid(player)), player, StandIn.token());
                listener.onLoginProcess(1021);
            }
        });
    }

    public DkBaseUserInfo dkGetMyBaseInfo(Activity act) {
        return user;
    }

    public void dkUniPayForCoin(Activity act, int rate, String coinName, final String orderId, final int money,
            String ext, final DkProCallbackListener.OnExitChargeCenterListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.doOrderCheck(ChannelAccount.paid && money > 0, orderId);
            }
        });
    }

    /** The account page: it shows the signed-in player and answers nothing. */
    public void dkAccountManager(Activity act) {
    }

    public void dkLogout(Activity act) {
        playerLogsOut();
    }

    /** The player logs out in the platform's own screens (no SDK call): the registered logout listener hears it. */
    public void playerLogsOut() {
        user = null;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (logoutListener != null) {
                    logoutListener.onUserLogout();
                }
            }
        });
    }
}
