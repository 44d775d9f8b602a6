// Stand-in for the wandoujia channel SDK (not the real SDK): only the members UnionWdjSdk calls.
package com.wandoujia.paydef;

public interface OrderCallBack {
    void onSuccess(WandouOrder order);

    void onError(WandouOrder order);
}
