// Stand-in for the changwan (cw) Sohu platform bridge: the signed-in player.
package cn.cw.souhu.open;

import stub.channel.CwAccount;

public class CwLogin extends CwAccount {
    public CwLogin(String player, String appId, String signKey, boolean start) {
        super(player, appId, signKey, start);
    }
}
