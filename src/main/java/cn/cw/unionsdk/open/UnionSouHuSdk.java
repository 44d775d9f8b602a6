/*
 * Connects the shared union SDK flow to the SouHu login platform and the SouHu payment SDK. init
 * first asks the union server for configuration, stores it in SessionManager and runs the update
 * check. Only after that does it start the SouHu platform, whose result sets the init flag that
 * login, enterPlatform, logout and collectData check before calling SouHu. pay requests an order
 * from the union server, packs it with the stored merchant settings into an OrderInfo, and hands
 * that to SohuPlatform with a callback built for that order. Platform result codes are translated
 * into UnionCode values before they reach the caller's listener.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.cw.souhu.open.CwCallbackListener;
import cn.cw.souhu.open.CwLogin;
import cn.cw.souhu.open.CwLoginListener;
import cn.cw.souhu.open.SouHuPlatform;
import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.Channel;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderRecord;
import cn.cw.unionsdk.model.PayBillParser;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.util.ErrorTips;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;

import com.sohu.pay.callback.SohuCallbackListener;
import com.sohu.pay.callback.SohuPlatform;
import com.sohu.pay.order.OrderInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UnionSouHuSdk extends UnionSdk {

	private static final String TAG = UnionSouHuSdk.class.getSimpleName();
	/**
	 * Created eagerly, so the null branch in getInstance runs only if this field has been cleared.
	 */
	private static UnionSouHuSdk instance = new UnionSouHuSdk();
	/**
	 * Rebuilt by createPayCallback for each order, just before it is passed to vgoUniPay.
	 */
	private SohuCallbackListener<OrderInfo> payCallback; // 搜狐支付回调接口
	/**
	 * Holds the order number of the latest order returned by the union server; it is written in
	 * pay's result callback.
	 */
	private String orderNum = "";
	/**
	 * Multiplier applied to the price in the SouHu order string; with the value 1 the price passes
	 * through unchanged after the int cast.
	 */
	private static final int SDK_TYPE = 1;

	private UnionPayListener payListener = null;

	private UnionSouHuSdk() {
	}

	/**
	 * Every call, not only the first, sets the global channel to SouHu, so calling it switches
	 * SdkConfig even when the instance already exists.
	 */
	public static synchronized UnionSouHuSdk getInstance() {
		if (instance == null) {

			instance = new UnionSouHuSdk();
		}
		SdkConfig.channel = Channel.SouHu;
		return instance;
	}

	@Override
	public void init(final Activity act, final InitInfo info,
			final UnionInitListener listener) {
		super.init(act, info, listener);
		// Server configuration must be stored before any payment, because pay later reads the
		// merchant id, union app id and union app key from the stored InitConfig.
		ApiRequest.checkUpdate(act, new ResultCallback() {

			@Override
			public void onResult(BaseResponse baseResp) {
				// A response of any other type ends the flow without calling the listener.
				if (baseResp instanceof InitConfig) {
					InitConfig init = (InitConfig) baseResp;
					SessionManager.getInstance().setInit(act, init);
					UnionSouHuSdk.this.checkUpdate(act, new UnionInitListener() {

						@Override
						public void callback(int code, String msg) {
							// Initialisation continues only when no update is needed or the user
							// skipped it. Other update codes leave the SouHu SDK uninitialised,
							// and the listener is not called from here.
							switch (code) {
							case UnionCode.UPDATE_NONE:
							case UnionCode.UPDATE_SKIP:
								UnionSouHuSdk.this.initSouHu(act, info, listener);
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
				// Maps server errors to init result codes: 1000, 2001 and 2002 give 102, 1012
				// gives 101, 2000 gives 103, and any other code is reported as 0.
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
				if (listener != null)
					listener.callback(ret, UnionCode.getReason(ret));
			}
		});
	}

	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);

		// Without a successful init nothing happens and the listener is never called.
		if (isInitSuc()) {
			SouHuPlatform.getInstance().cwLoginView(act); // 显示搜狐登录界面
			SouHuPlatform.getInstance().setLoginListener(
					new CwLoginListener() { // 搜狐登陆回调接口
						@Override
						public void callback(CwLogin cwLogin) {
							Logger.i(TAG, cwLogin.toString());
							if (listener != null) {
								// The session login carries only the open id, username and start
								// flag, with timestamp 0 and an empty sign; loginWithServer
								// completes it against the union server. With a null listener
								// nothing is stored in the session.
								UnionLogin login = new UnionLogin(cwLogin
										.getOpenId(), cwLogin.getUsername(),
										0L, "", cwLogin.isStart(), null, null);
								SessionManager.getInstance()
										.setLogin(act, login);
								UnionSouHuSdk.this.loginWithServer(act, login,
										listener);
							}
						}
					});
			// Cancelling the SouHu login view reports error 105 to the caller.
			SouHuPlatform.getInstance().setCancelLogListener(
					new CwCallbackListener() {

						@Override
						public void callback(int arg0) {
							Logger.i(TAG, "取消登录");
							if (listener != null)
								listener.onError(105,
										UnionCode.getReason(105));
						}
					});
		}
	}

	@Override
	public void pay(final Activity act, final PayInfo payInfo,
			final UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		// Without init the session is cleared, but the order request below still goes ahead.
		if (!isInitSuc()) {
			SessionManager.getInstance().clear(act);
		}

		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:

					break;
				default:
					break;
				}
			}
		};

		ApiRequest.pay(act, payInfo, new ResultCallback() {

			@Override
			public void onResult(BaseResponse baseResp) {
				// Code 112 is sent as soon as the server answers, before the response type is
				// checked, so the caller gets it even when no order follows.
				if (listener != null) {
					listener.callback(112, UnionCode.getReason(112));
				}

				if (baseResp instanceof OrderRecord) {
					OrderRecord order = (OrderRecord) baseResp;
					orderNum = order.getOrdernum();
					// 获取当前时间的字符串
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					String strCurDateTime = formatter.format(curDate);

					Logger.i(TAG, "===>strCurDateTime = " + strCurDateTime);
					StringBuilder payString = new StringBuilder();
					// Builds the comma-separated line that PayBillParser turns into an OrderInfo:
					// order number, time as yyyy-MM-dd HH:mm:ss, price, merchant id, union app id
					// and union app key. The cast binds to the price before the multiplication, so
					// a price of 6.5 becomes 6.
					payString
							.append(orderNum)
							.append(",")
							.append(strCurDateTime)
							.append(",")
							.append((int) payInfo.getPrice() * SDK_TYPE)
							.append(",")
							.append(SessionManager.getInstance().getInit(act)
									.getMerId())
							.append(",")
							.append(SessionManager.getInstance().getInit(act)
									.getUnionAppId())
							.append(",")
							.append(SessionManager.getInstance().getInit(act)
									.getUnionAppKey());

					PayBillParser souHuOrder = new PayBillParser();
					OrderInfo orderInfo = souHuOrder.parseString(payString
							.toString());

					// Must run before vgoUniPay, which is handed the payCallback field that this
					// call sets.
					createPayCallback(listener);
					SohuPlatform.getInstance().vgoUniPay(act, orderInfo,
							payCallback);

				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				// Server failures reach the caller as 113, with tip text looked up from the server
				// error code.
				if (listener != null) {
					listener.callback(113,
							ErrorTips.getTip(errorCode));
				}
			}
		});
	}

	@Override
	public void enterPlatform(Activity act, final UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		if (isInitSuc()) {
			SouHuPlatform.getInstance().enterCwPlatformView(act);
			// When a listener is given, SouHu login events are routed through the same setter that
			// login uses. They are then delivered with timestamp and sign, without a username and
			// without a server login.
			if (listener != null)

				SouHuPlatform.getInstance().setLoginListener(
						new CwLoginListener() {

							@Override
							public void callback(CwLogin cwLogin) {
								Log.i(TAG, cwLogin.toString());
								if (listener != null) {
									UnionLogin login = new UnionLogin(cwLogin
											.getOpenId(), null, cwLogin.getTimestamp(), cwLogin.getSign(), cwLogin
											.isStart(), null, null);
									listener.onSuccess(login);
								}
							}
						});

		}
	}

	@Override
	public void logout(Activity act, UnionLogoutListener listener) {
		super.logout(act, listener);
		// Logout and data collection reach SouHu only after a successful init; otherwise they do
		// nothing beyond the base class call.
		if (isInitSuc()) {
			SouHuPlatform.getInstance().cwLogout(act);
		}
	}

	@Override
	public void collectData(Activity act, CollectInfo info) {
		super.collectData(act, info);

		if (isInitSuc()) {
			SouHuPlatform.getInstance().collectGameData(act,
					info.getDataType(), info.getServerid(), info.getRolename(),
					info.getExtend());
		}
	}

	/**
	 * Called from init only after the update check passes. SouHu code 200 marks init as successful
	 * and any other code clears it. Codes map 100 to 103, 101 to 102, 102 to 101 and 200 to 100,
	 * and unlisted codes are reported as 0.
	 */
	public void initSouHu(final Activity act, InitInfo info,
			final UnionInitListener listener) {

		SouHuPlatform.getInstance().initSDK(act, info.getAppId(),
				info.getSignKey(), info.getDebugMode(),info.getPacketid(),
				new CwCallbackListener() {

					@Override
					public void callback(int code) {
						Logger.i(TAG, "initSouHu 初始化返回=" + code);
						if (200 == code) {
							setInitSuccess(true);
						} else {
							setInitSuccess(false);
						}

						if (listener != null) {
							int ret = 0;
							switch (code) {
							case 100:
								ret = 103;
								break;
							case 101:
								ret = 102;
								break;
							case 102:
								ret = 101;
								break;
							case 200:
								ret = 100;
								break;
							}
							listener.callback(ret, UnionCode.getReason(ret));
						}
					}
				});
	}

	/**
	 * SohuPlatform event 0 is reported as 108 and every other event as 109.
	 */
	private void createPayCallback(final UnionPayListener listener) {
		payCallback = new SohuCallbackListener<OrderInfo>() {

			@Override
			public void callback(int event, OrderInfo object) {
				String retcode = new StringBuilder(String.valueOf(event))
						.toString();

				Logger.i(TAG, "mainSohu #: " + retcode);
				if (0 == event) {

					if (listener != null)
						listener.callback(108,
								UnionCode.getReason(108));
				} else {
					if (listener != null) {
						listener.callback(109,
								UnionCode.getReason(109));
					}
				}
			}

		};
	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}
}
