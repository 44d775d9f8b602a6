// Stand-in for the changwan (cw) MM billing platform bridge: a signed-in player.
package com.cw.MMBilling.open;

public interface CwLoginListener {
    void callback(CwLogin login);
}
