// Stand-in for the Downjoy SDK: the answers of its dialogs; a caller overrides the ones it needs.
package com.downjoy.net;

import android.os.Bundle;

import com.downjoy.error.DownjoyError;

public class CallbackListener {
    public void onLoginSuccess(Bundle bundle) {
    }

    public void onLoginError(DownjoyError error) {
    }

    public void onError(Error error) {
    }

    public void onMemberCenterBack() {
    }

    public void onMemberCenterError(DownjoyError error) {
    }

    public void onLogoutSuccess() {
    }

    public void onLogoutError(DownjoyError error) {
    }

    public void onPaymentSuccess(String orderNo) {
    }

    public void onPaymentError(DownjoyError error, String orderNo) {
    }
}
