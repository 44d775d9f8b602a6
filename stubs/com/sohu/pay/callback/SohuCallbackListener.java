// Stand-in for the Sohu pay SDK: the answer of a payment (event 0 = paid).
package com.sohu.pay.callback;

public interface SohuCallbackListener<T> {
    void callback(int event, T obj);
}
