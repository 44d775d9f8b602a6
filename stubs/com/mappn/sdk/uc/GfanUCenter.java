// Stand-in for the Gfan (mappn) user-centre SDK. Sign-in answers with the player named in
// stub.channel.ChannelAccount.player (none named: the user cancels). Until a player signs in, the game
// runs on the device's one-key (guest) account, which "modfiy" completes into the named player's account.
package com.mappn.sdk.uc;

import android.app.Activity;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;

public class GfanUCenter {
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_MODIFY = 2;

    private static volatile User current;

    /** The signed-in account, or null while the guest account is in use. */
    public static User current() {
        return current;
    }

    public static void login(Activity act, GfanUCCallback callback) {
        signIn(callback, TYPE_LOGIN);
    }

    public static boolean isOneKey(Activity act) {
        return current == null;
    }

    public static void modfiy(Activity act, GfanUCCallback callback) {
        signIn(callback, TYPE_MODIFY);
    }

    public static void logout(Activity act) {
        current = null;
    }

    private static void signIn(final GfanUCCallback callback, final int type) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String player = ChannelAccount.player;
                if (player == null) {
                    callback.onError(type);
                } else {
                    current = new User(player);
                    callback.onSuccess(current, type);
                }
            }
        });
    }
}
