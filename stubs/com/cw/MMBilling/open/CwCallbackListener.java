// Stand-in for the changwan (cw) MM billing platform bridge: a result code.
package com.cw.MMBilling.open;

public interface CwCallbackListener {
    void callback(int code);
}
