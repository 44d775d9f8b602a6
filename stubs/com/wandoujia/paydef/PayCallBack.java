// Stand-in for the wandoujia channel SDK (not the real SDK): only the members UnionWdjSdk calls.
package com.wandoujia.paydef;

public interface PayCallBack {
    void onSuccess(User user, WandouOrder order);

    void onError(User user, WandouOrder order);
}
