// Stand-in for the wandoujia channel SDK (not the real SDK): only the members UnionWdjSdk calls.
package com.wandoujia.paydef;

import android.app.Activity;

public interface WandouAccount {
    void doLogin(Activity activity, LoginCallBack callback);
}
