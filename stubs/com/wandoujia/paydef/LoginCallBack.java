// Stand-in for the wandoujia channel SDK (not the real SDK): only the members UnionWdjSdk calls.
package com.wandoujia.paydef;

public interface LoginCallBack {
    void onSuccess(User user, int code);

    /** msg is a message key; MSG.trans gives its text. */
    void onError(int code, String msg);
}
