/*
 * Connects UnionSdk to the Game2324Manager SDK. init runs the server update check and stores the
 * returned InitConfig in SessionManager. Only when checkUpdate reports no update or a skipped one
 * does it call init3G, which initialises Game2324Manager and sets the init-success flag. login and
 * pay go ahead only once that flag is set. A successful Game2324Manager login is passed to
 * loginWithServer, and pay first creates an order through ApiRequest.pay, then starts the
 * Game2324Manager recharge for it on a Handler.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.Channel;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderRecord;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;
import cn.cw.unionsdk.util.ErrorTips;
import cn.cw.unionsdk.util.SdkConfig;

import com.jiubang.game2324.Game2324Manager;
import com.jiubang.game2324.InitCallBack;
import com.jiubang.game2324.LoginCallBack;
import com.jiubang.game2324.RechargeCallBack;

/**
 * 
 * 3G渠道SDK
 * 
 */
public class Union3GSdk extends UnionSdk {

	private static final int INIT_SUCCESS = 100;

	private static final String TAG = Union3GSdk.class.getSimpleName();

	private static Union3GSdk instance = new Union3GSdk();

	public int mode;
	public Button button;

	private Union3GSdk() {
	}

	public static synchronized Union3GSdk getInstance() {
		if (instance == null) {
			instance = new Union3GSdk();
		}
		// Every call, not just the first, sets SdkConfig.channel to Channel.ThirdG.
		SdkConfig.channel = Channel.ThirdG;
		return instance;
	}

	@Override
	public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
		super.init(act, info, listener);
		ApiRequest.checkUpdate(act, new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof InitConfig) {
					InitConfig init = (InitConfig) response;
					SessionManager.getInstance().setInit(act, init);
					// Only UPDATE_NONE and UPDATE_SKIP go on to init3G; for any other checkUpdate
					// code this callback does nothing further.
					checkUpdate(act, new UnionInitListener() {

						@Override
						public void callback(int code, String msg) {
							switch (code) {
							case UnionCode.UPDATE_NONE:
							case UnionCode.UPDATE_SKIP:
								init3G(act, info, listener);
								break;

							default:
								break;
							}
						}
					});
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				// Maps server error codes to init result codes. 1000, 2001 and 2002 give 102, 1012
				// gives 101, and 2000 gives 103; any other code leaves ret at 0. For example,
				// errorCode 2001 reports 102 with UnionCode.getReason(102).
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
				default:
					break;
				}
				listener.callback(ret, UnionCode.getReason(ret));
			}
		});
	}

	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);
		// Before init succeeds, login returns without calling the listener.
		if (isInitSuc()) {
			Game2324Manager.getInstance().Login(act, new LoginCallBack() {

				public void callback(int code, String uid, String sessionid) {
					// Code 1 from Game2324Manager counts as success. The uid and session id go
					// into a UnionLogin, which is stored in SessionManager before loginWithServer
					// is called; any other code reports 115.
					if (code == 1) {
						UnionLogin login = new UnionLogin(uid, "3G.com", 0, "", true, null, sessionid);
						SessionManager.getInstance().setLogin(act, login);
						loginWithServer(act, login, listener);
					} else if (listener != null) {
						listener.onError(115, UnionCode.getReason(115));
					}

				}
			});
		}
	}

	@Override
	public void pay(final Activity act, final PayInfo payInfo, final UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		// Before init succeeds, pay calls SessionManager.getLogin and returns without calling the
		// listener.
		if (!isInitSuc()) {
			SessionManager.getInstance().getLogin(act);
			return;
		}

		// new Handler() binds to the calling thread's Looper, so pay must be called from a thread
		// that has one, such as the UI thread. The recharge then starts on that thread once an
		// order arrives.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				OrderRecord order = (OrderRecord) msg.obj;
				// The amount is price times 100, and the server order number is passed as the last
				// argument.
				Game2324Manager.getInstance().Recharge(act, payInfo.getPrice() * 100, new RechargeCallBack() {

					public void callback(String result) {
						// A non-empty result reports 108; a null or empty result reports 109.
						if (result != null && result.length() > 0) {
							if (listener != null) {
								listener.callback(108, UnionCode.getReason(108));
							}
						} else {
							if (listener != null) {// 默认失败
								listener.callback(109, UnionCode.getReason(109));
							}
						}
					}
				}, order.getOrdernum());
			}
		};

		ApiRequest.pay(act, payInfo, new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				// Code 112 is reported as soon as the order exists, before the recharge; onFail
				// reports 113 and takes its message from ErrorTips.
				if (listener != null) {
					listener.callback(112, UnionCode.getReason(112));
				}
				// Only an OrderRecord response starts the recharge; any other response type stops
				// after the 112 callback.
				if (response instanceof OrderRecord) {
					OrderRecord order = (OrderRecord) response;
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = order;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				if (listener != null) {
					listener.callback(113, ErrorTips.getTip(errorCode));
				}
			}
		});
	}

	@Override
	public void enterPlatform(Activity act, UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
	}

	@Override
	public void logout(Activity act, UnionLogoutListener listener) {
		super.logout(act, listener);
		// After the base logout, the Game2324Manager user info is cleared.
		Game2324Manager.getInstance().ClearUserInfo();
	}

	@Override
	public void collectData(Activity act, CollectInfo info) {
		super.collectData(act, info);
		// TODO:数据收集接口，有需要处理的请自己处理
	}

	@Override
	public boolean isHasPlatform() {
		// Reports no platform; enterPlatform here does nothing beyond the base call.
		return false;
	}

	public void init3G(Activity act, InitInfo info, final UnionInitListener listener) {

		// Game id and mcp id are parsed as ints from the InitConfig stored by init. A non-numeric
		// value throws NumberFormatException, so init3G must run after setInit.
		int gameId = Integer.parseInt(SessionManager.getInstance().getInit(act).getUnionAppId());
		int mcpId = Integer.parseInt(SessionManager.getInstance().getInit(act).getMerId());
		Game2324Manager.getInstance().Init(act, gameId, mcpId, new InitCallBack() {

			public void callback(int code) {
				// Code 1 sets the success flag, sets key-back model 1 and reports INIT_SUCCESS
				// (100). Any other code clears the flag and reports 114.
				if (code == 1) {
					setInitSuccess(true);
					Game2324Manager.getInstance().setKeyBackModel(1);
					listener.callback(INIT_SUCCESS, UnionCode.getReason(INIT_SUCCESS));
				} else {
					setInitSuccess(false);
					listener.callback(114, UnionCode.getReason(114));
				}
			}
		});
	}

}
