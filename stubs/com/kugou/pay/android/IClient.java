// Stand-in for the KuGou pay SDK: what the SDK asks the game for.
package com.kugou.pay.android;

import java.util.HashMap;

public interface IClient {
    int getServerId();

    String getRole();

    int getGameId();

    String createNewOutOrderId();

    HashMap<String, Object> getExtendParams();

    boolean getIsRebootGameAfterAccountChange();

    boolean getGameCloseMethod();
}
