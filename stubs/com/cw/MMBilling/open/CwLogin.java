// Stand-in for the changwan (cw) MM billing platform bridge: the signed-in player.
package com.cw.MMBilling.open;

import stub.channel.CwAccount;

public class CwLogin extends CwAccount {
    public CwLogin(String player, String appId, String signKey, boolean start) {
        super(player, appId, signKey, start);
    }
}
