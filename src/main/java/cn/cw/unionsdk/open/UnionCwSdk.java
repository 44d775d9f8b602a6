/*
 * Runs the Changwan channel through the base UnionSdk: init stores the server's InitConfig and
 * runs the update check, and only then marks init successful and reports 100. Pay asks the union
 * server to create an order and reports 112 or 113. The platform screen always reports 111.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;

import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.Channel;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;
import cn.cw.unionsdk.util.ErrorTips;
import cn.cw.unionsdk.util.SdkConfig;

/**
 * Changwan channel adapter: the union server alone, with no channel SDK. Init stores the server
 * config and runs the update check; pay creates the order on the union server (112) and the
 * payment itself is left to the server side; there is no platform screen and no channel login.
 */
public class UnionCwSdk extends UnionSdk {
	/**
	 * Created eagerly; the protected constructor lets UnionPpsSdk extend this class with its own
	 * instance.
	 */
	private static UnionCwSdk instance = new UnionCwSdk();

	protected UnionCwSdk() {
	}

	/**
	 * SdkConfig.channel is set on every call, so the adapter fetched last decides the channel sent
	 * to the server.
	 */
	public static synchronized UnionCwSdk getInstance() {
		if (instance == null) {
			instance = new UnionCwSdk();
		}
		SdkConfig.channel = Channel.changwan;
		return instance;
	}

	@Override
	public void init(final Activity act, InitInfo info, final UnionInitListener listener) {
		// The base init must run first: it loads app id and sign key into SdkConfig before any
		// request is signed or sent.
		super.init(act, info, listener);
		ApiRequest.checkUpdate(act, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof InitConfig) {
					// The config is saved before checkUpdate runs because checkUpdate reads it
					// back from SessionManager rather than taking it as an argument.
					SessionManager.getInstance().setInit(act, (InitConfig) response);
					checkUpdate(act, new UnionInitListener() {
						@Override
						public void callback(int code, String msg) {
							// UPDATE_START (501) is not passed on: the game gets no init result
							// while the player goes to update, and initSuccess stays false.
							if (code == UnionCode.UPDATE_NONE || code == UnionCode.UPDATE_SKIP) {
								setInitSuccess(true);
								listener.callback(100, UnionCode.getReason(100));
							}
						}
					});
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				// Server codes map to init results: 1000, 2001 and 2002 give 102, 1012 gives 101
				// and 2000 gives 103; any other code, such as -1 for no answer, gives 0 ("服务器错误").
				int ret = 0;
				switch (errorCode) {
				case 1000:
				case 2001:
				case 2002:
					ret = 102;
					break;
				case 1012:
					ret = 101;
					break;
				case 2000:
					ret = 103;
					break;
				}
				listener.callback(ret, UnionCode.getReason(ret));
			}
		});
	}

	@Override
	public void pay(Activity act, PayInfo payInfo, final UnionPayListener listener) {
		// The base pay does nothing, so the order request below is all this adapter does.
		super.pay(act, payInfo, listener);
		ApiRequest.pay(act, payInfo, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (listener != null) {
					// 112 means only that the order exists; the payment result is not reported
					// here.
					listener.callback(112, UnionCode.getReason(112));
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				if (listener != null) {
					// The text comes from ErrorTips for the server code, for example 1012 gives
					// "签名错误，授权参数不正确".
					listener.callback(113, ErrorTips.getTip(errorCode));
				}
			}
		});
	}

	@Override
	public void enterPlatform(Activity act, UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		// Before init has succeeded, or with a null listener, the call is silent.
		if (isInitSuc() && listener != null) {
			listener.callback(111, UnionCode.getReason(111));
		}
	}

	@Override
	public boolean isHasPlatform() {
		// Always false: this channel has no platform screen.
		return false;
	}
}
