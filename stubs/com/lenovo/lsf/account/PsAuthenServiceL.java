// Stand-in for the Lenovo account SDK. Sign-in answers with the player named in
// stub.channel.ChannelAccount.player and a fresh ST token (none named: the user cancels, "cancel").
package com.lenovo.lsf.account;

import android.app.Activity;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;

public class PsAuthenServiceL {
    public interface OnAuthenListener {
        void onFinished(boolean ok, String data);
    }

    private static volatile String userName;

    public static void getStData(Activity act, final String realm, final OnAuthenListener listener,
            boolean showUi) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String player = ChannelAccount.player;
                if (player == null) {
                    listener.onFinished(false, "cancel");
                    return;
                }
                userName = player;
                listener.onFinished(true, StandIn.md5(realm + player + StandIn.token()));
            }
        });
    }

    public static String getUserName(Activity act) {
        return userName;
    }

    /** The account page: it shows the signed-in player and answers nothing. */
    public static void showAccountPage(Activity act, String realm) {
    }
}
