// Stand-in for the Lenovo pay SDK. The pay centre checks the request's sign and answers unpaid (1003)
// unless a test set stub.channel.ChannelAccount.paid; a paid answer (1001) is signed with the game's key.
package com.lenovo.mpay.ifmgr;

import android.app.Activity;

import com.lenovo.mpay.tools.PayRequest;

import stub.channel.ChannelAccount;
import stub.channel.StandIn;

public class SDKApi {
    private static volatile String appId;
    /** The parameters of the last payment started (a test reads the price there). */
    public static volatile String lastParams;

    public static void init(Activity act, int orientation, String id) {
        appId = id;
    }

    public static void startPay(Activity act, final String params, final IPayResultCallback callback) {
        lastParams = params;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String key = PayRequest.merchantKey;
                int at = params.lastIndexOf("&sign=");
                boolean signed = at >= 0 && key != null
                        && params.substring(at + 6).equals(StandIn.md5(params.substring(0, at + 1) + key));
                if (!signed || appId == null || !ChannelAccount.paid) {
                    callback.onPayResult(1003, null, "unpaid");
                    return;
                }
                String info = params.substring(0, at) + "&result=paid";
                callback.onPayResult(1001, StandIn.md5(info + key), info);
            }
        });
    }
}
