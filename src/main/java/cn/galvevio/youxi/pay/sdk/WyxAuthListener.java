package cn.galvevio.youxi.pay.sdk;

import android.os.Bundle;

/** Told how the account screens ended: the result extras (isLogin, error_code, ...), an error, or a cancel. */
public interface WyxAuthListener {

	void onComplete(Bundle values);

	void onFail(Exception e);

	void onCancel();
}
