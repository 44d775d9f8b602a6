// Stand-in for the wandoujia channel SDK (not the real SDK): only the members UnionWdjSdk calls.
// Turns the stand-in's message keys into text.
package com.wandoujia.paydef;

public class MSG {
    public static final String USER_CANCEL = "user_cancel";
    public static final String NOT_INIT = "not_init";
    public static final String UNPAID = "unpaid";

    public static String trans(String msg) {
        if (USER_CANCEL.equals(msg)) {
            return "用户放弃登录";
        } else if (NOT_INIT.equals(msg)) {
            return "支付未初始化";
        } else if (UNPAID.equals(msg)) {
            return "用户未支付";
        }
        return msg;
    }
}
