// Stand-in for the Anzhi user-centre SDK: every answer of the SDK, as JSON keyed by callback_key.
package com.anzhi.usercenter.sdk;

import com.anzhi.usercenter.sdk.item.CPInfo;

public interface AnzhiCallback {
    void onCallback(CPInfo cpInfo, String result);
}
