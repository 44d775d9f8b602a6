// Stand-in for the changwan (cw) Sohu platform bridge: a signed-in player.
package cn.cw.souhu.open;

public interface CwLoginListener {
    void callback(CwLogin login);
}
