// Stand-in for the KuGou pay SDK. Login answers with the player named in
// stub.channel.ChannelAccount.player (none named: the player leaves the login page); the recharge page
// reads the order from the game's IClient and is left unpaid unless a test set ChannelAccount.paid. Answers
// come on the main thread.
package com.kugou.pay.android.ui;

import android.app.Activity;
import android.util.Log;

import com.kugou.pay.android.IAccountStateListener;
import com.kugou.pay.android.IClient;
import com.kugou.pay.android.IKugouBackListener;
import com.kugou.pay.android.IRegisterListener;
import com.kugou.pay.android.StaticsParams;
import com.kugou.pay.android.UserAccount;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;

public class KugouPayManager {
    private static final KugouPayManager instance = new KugouPayManager();
    private IClient client;
    private IAccountStateListener accountListener;
    private IKugouBackListener backListener;
    private UserAccount account;

    public static KugouPayManager getInstance() {
        return instance;
    }

    public void init(Activity act, IClient client, IAccountStateListener accountListener,
            IRegisterListener registerListener, IKugouBackListener backListener) {
        this.client = client;
        this.accountListener = accountListener;
        this.backListener = backListener;
    }

    public void onLogin() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String player = ChannelAccount.player;
                if (player == null) {
                    backListener.onLoginBack();
                    return;
                }
                account = new UserAccount(player, String.valueOf(System.currentTimeMillis() / 1000),
                        StandIn.token());
                accountListener.onLoginSuccess(account);
            }
        });
    }

    public void recharge() {
        final String order = client.createNewOutOrderId();
        final int serverId = client.getServerId();
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                Log.i("KugouPayManager", "recharge order " + order + " server " + serverId + " role "
                        + client.getRole() + (ChannelAccount.paid && account != null ? " paid" : " unpaid"));
                backListener.onRechargeBack();
            }
        });
    }

    public void userCenter() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                backListener.onUserCenterBack();
            }
        });
    }

    public void showWelcomMessage(Activity act) {
        Log.i("KugouPayManager", "welcome " + (account == null ? "" : account.getUserName()));
    }

    public void sendStatics(StaticsParams params) {
        Log.i("KugouPayManager", "statics " + params.typeId);
    }
}
