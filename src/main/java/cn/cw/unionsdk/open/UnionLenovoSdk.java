/*
 * Bridges the common union SDK calls to the Lenovo account service and the Lenovo payment SDK for
 * a single shared instance. init runs the server update check, stores the returned InitConfig and,
 * when no update is needed or it was skipped, initialises the payment SDK with the union app id.
 * login and pay each build a Handler on the calling thread: Lenovo's asynchronous results are
 * posted to it, and the handler then finishes the server login or builds and signs the payment
 * request. The app id, charge code and app key used by pay all come from the stored InitConfig, so
 * pay depends on init having run.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.Channel;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderRecord;
import cn.cw.unionsdk.util.ErrorTips;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;

import com.lenovo.lsf.account.PsAuthenServiceL;
import com.lenovo.mpay.ifmgr.IPayResultCallback;
import com.lenovo.mpay.ifmgr.SDKApi;
import com.lenovo.mpay.tools.PayRequest;

/**
 * 联想联运SDK
 */
public class UnionLenovoSdk extends UnionSdk {

	private static final String TAG = UnionLenovoSdk.class.getSimpleName();

	private static UnionLenovoSdk instance = new UnionLenovoSdk();

	public int statusCode;

	private static final String SERVER_HOST = "realm.example";

    /**
     * Union code for a successful init, reported through the init listener.
     */
    private static final int INIT_CODE = 100;

	/**
	 * Set by enterPlatform to the activity that opened the account page.
	 */
	public Activity brocastAct;
	public Button button;

	/**
	 * Sets the global channel to Lenovo on every call, not only when the instance is created.
	 */
	public synchronized static UnionLenovoSdk getInstance() {
		if (instance == null) {
			instance = new UnionLenovoSdk();
		}

		SdkConfig.channel = Channel.Lenovo;
		return instance;
	}

	private UnionLenovoSdk() {
		super();
	}

	@Override
	public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
		super.init(act, info, listener);
		ApiRequest.checkUpdate(act, new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				// Code 100 is reported as soon as the request succeeds, before the update check
				// and initLenovo run.
				listener.callback(INIT_CODE, UnionCode.getReason(INIT_CODE));
				if (response instanceof InitConfig) {
					final InitConfig init = (InitConfig) response;
					SessionManager.getInstance().setInit(act, init);
					// Only UPDATE_NONE and UPDATE_SKIP lead to initLenovo; any other update code
					// is not reported from here.
					checkUpdate(act, new UnionInitListener() {

						@Override
						public void callback(int code, String msg) {
							switch (code) {
								case UnionCode.UPDATE_NONE:
								case UnionCode.UPDATE_SKIP: {
									initLenovo(act, info, listener);

								}
									break;
							}
						}
					});
				}

			}

			@Override
			public void onFail(int errorCode, String msg) {
				// Same mapping as the other channels, for example 2000 gives 103; any unlisted
				// code leaves ret at 0.
				int ret = 0;
				switch (errorCode) {
					case 1000:
					case 2001:
					case 2002: {
						ret = 102;
					}
						break;
					case 1012: {
						ret = 101;
					}
						break;
					case 2000: {
						ret = 103;
					}
						break;
				}
				listener.callback(ret, UnionCode.getReason(ret));
			}
		});
	}

	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);

		// The no-argument Handler binds to the calling thread's Looper, so login must be called
		// from a thread that has one, usually the main thread.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				String stData = (String) msg.obj;
				String username = PsAuthenServiceL.getUserName(act);
				// The Lenovo user name serves as both openid and username, the timestamp is 0, and
				// the ST token is stored as the token.
				UnionLogin login = new UnionLogin(username, username, 0L, "", true, null, stData);
				SessionManager.getInstance().setLogin(act, login);
				loginWithServer(act, login, listener);
			}
		};

		// Lenovo's callback may arrive on another thread, so success is handed to the handler,
		// while failures call the listener directly.
		PsAuthenServiceL.getStData(act, SERVER_HOST, new PsAuthenServiceL.OnAuthenListener() {
			@Override
			public void onFinished(boolean isSuccess, String stData) {
				if (isSuccess) {
					// getStData 返回结果1成功，结果2有效的STData

					Message msg = new Message();
					msg.obj = stData;
					msg.what = 0;
					handler.sendMessage(msg);

				} else {
					// getStData 返回结果1失败，结果2失败原因
					if (stData != null && stData.equals("cancel")) {
						// 用户主动取消登录
						if (listener != null) {
							// A failure whose data is "cancel" is reported as 105; any other
							// failure is reported as 115.
							listener.onError(105, UnionCode.getReason(105));
						}

					} else {
						// 一般注册原因为data中服务端返回错误代码
						if (listener != null) {
							listener.onError(115, UnionCode.getReason(115));
						}
					}
				}
			}
		}, true);

	}

	@Override
	public void pay(final Activity act, final PayInfo info, final UnionPayListener listener) {
		super.pay(act, info, listener);

		// Bound to the calling thread's Looper, so the Lenovo payment UI is started on that thread
		// after the order request returns.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				OrderRecord order = (OrderRecord) msg.obj;
				// The price is sent in cents: Math.round(9.99f * 100) gives 999.
				PayRequest payRequest = new PayRequest();
				// 通知地址，如果为空联想服务器不会通知服务器兑换
				payRequest.addParam("notifyurl", "");
				// 应用id
				payRequest.addParam("appid", SessionManager.getInstance().getInit(act).getUnionAppId());
				// 计费代码
				payRequest.addParam("waresid", SessionManager.getInstance().getInit(act).getMerId());
				// cp订单号
				payRequest.addParam("exorderno", order.getOrdernum());
				// 金额
				payRequest.addParam("price", Math.round(info.getPrice() * 100.0F));
				// 商户私有信息
				payRequest.addParam("cpprivateinfo", "123456");

				// Signed with the union app key from the stored InitConfig; the same key later
				// checks the signature that comes back with the result.
				String paramUrl = payRequest.genSignedUrlParamString(SessionManager.getInstance().getInit(act).getUnionAppKey());
				// 启动每乐支付
				SDKApi.startPay(act, paramUrl, new IPayResultCallback() {
					@Override
					public void onPayResult(int resultCode, String signValue, String resultInfo) {
						/*
						 * resultCode：支付结果，等于1001支付成功
						 * signValue：每乐支付中心对于payRequest
						 * resultInfo：每乐支付中心返回的信息
						 */
						if (1001 == resultCode) {
							Log.e("xx", "signValue = " + signValue);
							// A success code without a signature is reported as failure 109.
							if (signValue == null) {
								// 支付失败
								if (listener != null) {
									listener.callback(109, UnionCode.getReason(109));
								}
								return;
							}
							// Code 108 is reported only when the returned signature matches
							// resultInfo under the app key; a mismatch gives -1.
							boolean flag = PayRequest.isLegalSign(signValue, resultInfo, SessionManager.getInstance().getInit(act).getUnionAppKey());
							if (flag) {
								// 支付成功
								if (listener != null) {
									listener.callback(108, UnionCode.getReason(108));
								}
							} else {
								// 未知错误
								if (listener != null) {
									listener.callback(-1, UnionCode.getReason(-1));
								}
							}
						} else if (1003 == resultCode) {
							// Code 1003 and every code other than 1001 are reported as 109.
							if (listener != null) {
								listener.callback(109, UnionCode.getReason(109));
							}
						} else {
							// 未知错误，可查看resultInfo
							if (listener != null) {
								listener.callback(109, UnionCode.getReason(109));
							}
						}
					}
				});
			}
		};

		ApiRequest.pay(act, info, new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				if (listener != null) {
					// Code 112 is reported before the order is handed to the handler.
					listener.callback(112, UnionCode.getReason(112));
				}

				// Responses that are not OrderRecord stop here, after 112 has already been
				// reported.
				if (response instanceof OrderRecord) {
					OrderRecord order = (OrderRecord) response;
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = order;
					handler.sendMessage(message);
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
	public void enterPlatform(final Activity act, UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		// Remembers the activity that opened the account page so other code can get it through
		// getBrocastAct.
		setBrocastAct(act);
		PsAuthenServiceL.showAccountPage(act, SERVER_HOST);
	}

	@Override
	public void logout(Activity act, UnionLogoutListener listener) {
		super.logout(act, listener);
	}

	@Override
	public void collectData(Activity act, CollectInfo info) {
		super.collectData(act, info);
	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}

	public void initLenovo(final Activity act, final InitInfo info, final UnionInitListener listener) {
		// Reads the app id from the InitConfig that init stored just before calling this.
		SDKApi.init(act, 0, SessionManager.getInstance().getInit(act).getUnionAppId());
		// Unlike KuGou, this marks init success without calling the listener, because init has
		// already reported code 100.
		setInitSuccess(true);
	}

	public Activity getBrocastAct() {
		return brocastAct;
	}

	public void setBrocastAct(Activity brocastAct) {
		this.brocastAct = brocastAct;
	}

}
