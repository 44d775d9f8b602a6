// Stand-in for the KuGou pay SDK: its shared state; the register page's last step ("KGFIRST" until a
// registration completes, then "KGSECOND").
package com.kugou.pay.android.utils;

public class KGConstants {
    private static final KGConstants instance = new KGConstants();
    public volatile String registerBack = "KGFIRST";

    public static KGConstants getInstance() {
        return instance;
    }

    public String getRegisterBack() {
        return registerBack;
    }
}
