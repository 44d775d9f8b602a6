// Stand-in for the Anzhi user-centre SDK. Sign-in answers with the player named in
// stub.channel.ChannelAccount.player (none named: the user cancels); pay answers unpaid unless a test set
// ChannelAccount.paid. Every answer goes to the registered AnzhiCallback as JSON (code 200 = success).
package com.anzhi.usercenter.sdk;

import android.app.Activity;

import com.anzhi.usercenter.sdk.item.CPInfo;
import com.anzhi.usercenter.sdk.item.UserGameInfo;

import org.json.JSONException;
import org.json.JSONObject;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;

/**
 * Unlike the Anzhi SDK, no screen opens and no server is reached: each answer is built locally
 * from ChannelAccount and posted through StandIn, and submitGameInfo only keeps the info.
 */
public class AnzhiUserCenter {
    private static final AnzhiUserCenter instance = new AnzhiUserCenter();
    private CPInfo cpInfo;
    private AnzhiCallback callback;
    private String loginName;
    private UserGameInfo gameInfo;

    public static AnzhiUserCenter getInstance() {
        return instance;
    }

    public void setCPInfo(CPInfo cpInfo) {
        this.cpInfo = cpInfo;
    }

    public void setCallback(AnzhiCallback callback) {
        this.callback = callback;
    }

    public void login(Activity act) {
        String player = ChannelAccount.player;
        boolean ok = player != null && cpInfo != null;
        if (ok) {
            loginName = player;
        }
        answer("key_login", ok ? 200 : 201, ok ? "登录成功" : "取消登录", ok
                ? new String[] {"login_name", player, "nick_name", player, "sid", StandIn.token()} : null);
    }

    public void logout(Activity act) {
        loginName = null;
        answer("key_logout", 200, "注销成功", null);
    }

    /** The account page: it shows the signed-in player and answers nothing. */
    public void viewUserInfo(Activity act) {
    }

    public void submitGameInfo(Activity act, UserGameInfo info) {
        gameInfo = info;
    }

    public void pay(Activity act, int type, float amount, String desc, String orderNo) {
        boolean ok = ChannelAccount.paid && amount > 0;
        answer("key_pay", ok ? 200 : 202, ok ? "支付成功" : "未支付",
                new String[] {"order_id", orderNo, "amount", String.valueOf(amount)});
    }

    private void answer(final String key, final int code, final String desc, final String[] extra) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject().put("callback_key", key).put("code", code)
                            .put("code_desc", desc);
                    for (int i = 0; extra != null && i < extra.length; i += 2) {
                        json.put(extra[i], extra[i + 1]);
                    }
                    callback.onCallback(cpInfo, json.toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
