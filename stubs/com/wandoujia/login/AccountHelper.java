// Stand-in for the wandoujia channel SDK (not the real SDK): only the members UnionWdjSdk calls.
// Sign-in answers with the player named in stub.channel.ChannelAccount.player (null: the player cancels).
package com.wandoujia.login;

import android.app.Activity;

import com.wandoujia.paydef.LoginCallBack;
import com.wandoujia.paydef.MSG;
import com.wandoujia.paydef.User;
import com.wandoujia.paydef.WandouAccount;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;

public class AccountHelper implements WandouAccount {
    /** The player signed in last (the pay stand-in's payer). */
    public static volatile User current;

    @Override
    public void doLogin(Activity activity, final LoginCallBack callback) {
        final String player = ChannelAccount.player;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (player == null) {
                    callback.onError(-1, MSG.USER_CANCEL);
                    return;
                }
                current = new User(StandIn.uid(player), player, player, StandIn.token());
                callback.onSuccess(current, 0);
            }
        });
    }
}
