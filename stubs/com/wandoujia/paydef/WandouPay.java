// Stand-in for the wandoujia channel SDK (not the real SDK): only the members UnionWdjSdk calls.
package com.wandoujia.paydef;

import android.app.Activity;

public interface WandouPay {
    void createOrder(Activity activity, WandouOrder order, OrderCallBack callback);

    void pay(Activity activity, WandouOrder order, PayCallBack callback);
}
