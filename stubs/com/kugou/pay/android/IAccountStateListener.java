// Stand-in for the KuGou pay SDK: account answers.
package com.kugou.pay.android;

public interface IAccountStateListener {
    void onLoginSuccess(UserAccount account);

    void onLoginFaile(UserAccount account, String msg);

    void onAccountChanged(UserAccount account);
}
