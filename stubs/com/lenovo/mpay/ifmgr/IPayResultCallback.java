// Stand-in for the Lenovo pay SDK: the answer of a payment (1001 paid, 1003 not paid).
package com.lenovo.mpay.ifmgr;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
