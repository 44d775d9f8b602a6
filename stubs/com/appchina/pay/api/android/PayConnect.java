// Stand-in for the appchina pay SDK: the connection to its pay service, set up with the app id.
package com.appchina.pay.api.android;

import android.app.Activity;

public class PayConnect {
    private static PayConnect instance;
    private String appId;

    public static synchronized PayConnect getInstance(Activity act) {
        if (instance == null) {
            instance = new PayConnect();
        }
        return instance;
    }

    public void init(String appId) {
        this.appId = appId;
    }
}
