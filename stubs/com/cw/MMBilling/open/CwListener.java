// Stand-in for the changwan (cw) MM billing platform bridge: a billing result, as a numeric String.
package com.cw.MMBilling.open;

public interface CwListener {
    void callback(Object result);
}
