// Stand-in for the changwan (cw) Yyh (appchina) platform bridge: a signed-in player.
package cn.cw.yyh.open;

public interface CwLoginListener {
    void callback(CwLogin login);
}
