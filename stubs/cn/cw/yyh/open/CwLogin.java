// Stand-in for the changwan (cw) Yyh (appchina) platform bridge: the signed-in player.
package cn.cw.yyh.open;

import stub.channel.CwAccount;

public class CwLogin extends CwAccount {
    public CwLogin(String player, String appId, String signKey, boolean start) {
        super(player, appId, signKey, start);
    }
}
