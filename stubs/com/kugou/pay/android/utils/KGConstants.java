// Stand-in for the KuGou pay SDK: its shared state; the register page's last step, "KGFIRST" (no player
// registers through the stand-in, so it never becomes "KGSECOND").
package com.kugou.pay.android.utils;

public class KGConstants {
    private static final KGConstants instance = new KGConstants();
    private final String registerBack = "KGFIRST";

    public static KGConstants getInstance() {
        return instance;
    }

    public String getRegisterBack() {
        return registerBack;
    }
}
