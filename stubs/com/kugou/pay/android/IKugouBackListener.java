// Stand-in for the KuGou pay SDK: the player left one of its pages.
package com.kugou.pay.android;

public interface IKugouBackListener {
    void onUserCenterBack();

    void onRegisterBack();

    void onRechargeBack();

    void onLoginBack();

    void onChangeUserBack();
}
