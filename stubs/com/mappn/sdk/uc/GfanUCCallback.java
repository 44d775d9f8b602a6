// Stand-in for the Gfan (mappn) user-centre SDK: the answer of sign-in and account completion.
package com.mappn.sdk.uc;

import java.io.Serializable;

public interface GfanUCCallback extends Serializable {
    void onSuccess(User user, int type);

    void onError(int type);
}
