/*
 * Adapts the common UnionSdk entry points to the Duoku platform. init starts the server config
 * check and, without waiting for it, initializes DkPlatform with fixed settings and marks init
 * successful. The listener hears 100 from the config check only when no update is needed or the
 * update is skipped, while server failures map to 101–103. init, enterPlatform and logout each
 * register a new DkPlatform logout listener, and the latest registration decides which union
 * listener hears 107. pay registers the order with the union server, then calls dkUniPayForCoin,
 * whose result arrives through exitChargeListener.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.Channel;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderRecord;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;
import cn.cw.unionsdk.util.ErrorTips;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;
import com.duoku.platform.entry.DkBaseUserInfo;

import java.util.UUID;

public class UnionDuoKuSdk extends UnionSdk {
	private static final String TAG = UnionDuoKuSdk.class.getSimpleName();

	private static UnionDuoKuSdk instance = new UnionDuoKuSdk();

	/**
	 * Replaced on every pay call, so it always holds the callback for the most recent payment.
	 */
	private DkProCallbackListener.OnExitChargeCenterListener exitChargeListener;

	private static final int MSG_FAILURE = 1;
	/**
	 * Static, so it is shared by all instances. It is set by initDuoKu and read by mHandler when
	 * reporting 100 or 114.
	 */
	private static UnionInitListener initListener;

	private UnionLogoutListener logoutListener;
	/**
	 * Currency name passed to dkUniPayForCoin on every payment.
	 */
	private final String currency = "元宝";

	private UnionDuoKuSdk() {
	}

	public static synchronized UnionDuoKuSdk getInstance() {
		if (instance == null) {
			instance = new UnionDuoKuSdk();
		}
		SdkConfig.channel = Channel.DuoKu;
		return instance;
	}

	@Override
	public void init(final Activity act, InitInfo info,
			final UnionInitListener listener) {
		super.init(act, info, listener);

		ApiRequest.checkUpdate(act, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof InitConfig) {
					final InitConfig init = (InitConfig) response;
					SessionManager.getInstance().setInit(act, init);
					checkUpdate(act, new UnionInitListener() {
						@Override
						public void callback(int result, String msg) {
							switch (result) {
							case UnionCode.UPDATE_NONE:
							case UnionCode.UPDATE_SKIP:
								// UPDATE_NONE and UPDATE_SKIP both report 100. Falling into
								// default only breaks, and other results report nothing.
								listener.callback(100,
										UnionCode
												.getReason(100));
							default:
								break;
							}
						}
					});
				}
			}

			@Override
			public void onFail(int code, String msg) {
				// The same mapping as the other channels: 1000, 2001 and 2002 become 102, 1012
				// becomes 101, 2000 becomes 103, and anything else becomes 0.
				int result = 0;
				switch (code) {
				case 1000:
				case 2001:
				case 2002:
					result = 102;
					break;
				case 1012:
					result = 101;
					break;
				case 2000:
					result = 103;
					break;
				default:
					break;
				}
				listener.callback(result, UnionCode.getReason(result));
			}
		});

		// This runs right after the request is sent, not inside its callback, so isInitSuc becomes
		// true even if the server check later fails.
		initDuoKu(act, info, listener);

		// After logout, the init listener, not a logout listener, receives 107, and platform
		// resources are released. Later calls to enterPlatform or logout replace this
		// registration.
		DkPlatform
				.getInstance()
				.dkSetOnUserLogoutListener(
						new DkProCallbackListener.OnUserLogoutLister() {
							@Override
							public void onUserLogout() {
								if (listener != null) {
									listener.callback(107,
											UnionCode
													.getReason(107));
									DkPlatform.getInstance().dkReleaseResource(
											act);
								}

							}
						});
	}

	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);
		// 判断是否有 初始化。
		if (!isInitSuc()) {
			return;
		}
		// 调用类库登录接口
		DkPlatform.getInstance().dkLogin(act,
				new DkProCallbackListener.OnLoginProcessListener() {
					@Override
					public void onLoginProcess(int paramInt) {
						Logger.i(TAG, "==>onLoginProcess paramInt = "
								+ paramInt);
						// Duoku code 1021 means success and is followed by the server login. Code
						// 1106 is reported as union 105, and any other code as 115.
						switch (paramInt) {
						// 登录成功，接口返回用户信息
						case 1021:
							// 获取用户信息
							DkBaseUserInfo baseInfo = DkPlatform.getInstance()
									.dkGetMyBaseInfo(act);
							// Unlike Downjoy and Gfan, this login passes true and no nickname,
							// with the Duoku session id as the token.
							UnionLogin login = new UnionLogin(baseInfo.getUid(),
									baseInfo.getUserName(), 0, "", true, null,
									baseInfo.getSessionId());
							SessionManager.getInstance().setLogin(act, login);
							loginWithServer(act, login, listener);
							break;
						case 1106:
							if (listener != null)
								listener.onError(105, UnionCode
										.getReason(105));
							break;
						// 默认为登录失败，客户端根据自身需求给出提示
						default:
							if (listener != null)
								listener.onError(115, UnionCode
										.getReason(115));
							break;
						}

					}
				});

	}

	@Override
	public void pay(final Activity act, final PayInfo payInfo,
			UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		// 判断是否有 初始化。
		if (!isInitSuc()) {
			SessionManager.getInstance().getLogin(act);
			// Without init, pay reports 104 and returns before any server order is created.
			if (listener != null)
				listener.callback(104, "The SDK also not initialized!");
			return;
		}
		// 退出充值中心时的订单回调
		exitChargeListener = new DkProCallbackListener.OnExitChargeCenterListener() {

			@Override
			public void doOrderCheck(boolean paramBoolean, String paramString) {
				Log.d("test", "orderid == " + paramString);
				if (listener != null)
					listener.callback(paramBoolean ? 108 : 109, UnionCode
							.getReason(paramBoolean ? 108 : 109));
			}
		};

		ApiRequest.pay(act, payInfo, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (listener != null)
					listener.callback(112, UnionCode
							.getReason(112));
				// 支付顺序号需要服务器下发
				if (response instanceof OrderRecord) {
					// The server order number is passed twice, and the price is cast to int, which
					// drops any fraction: a price of 6.5 is sent as 6.
					OrderRecord order = (OrderRecord) response;
					UUID guid = UUID.randomUUID();
					String cooOrderSerial = guid.toString();
					cooOrderSerial.replace("-", "".trim());					
					// 调用全币充值接口
					DkPlatform.getInstance().dkUniPayForCoin(
							act,
							1,
							currency,
							order.getOrdernum(),
							(int) payInfo.getPrice(),
							order.getOrdernum(),
							exitChargeListener);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				// On server failure the listener gets 113 with a tip from ErrorTips, and no charge
				// center opens.
				if (listener != null)
					listener.callback(113,
							ErrorTips.getTip(errorCode));
			}
		});

	}

	@Override
	public void enterPlatform(final Activity act,
			final UnionPlatformListener listener) {
		super.enterPlatform(act, listener);

		// Unlike login and pay, there is no init check here. The account manager opens, and the
		// logout listener is re-pointed so that the platform listener receives 107.
		DkPlatform.getInstance().dkAccountManager(act);

		DkPlatform
				.getInstance()
				.dkSetOnUserLogoutListener(
						new DkProCallbackListener.OnUserLogoutLister() {
							@Override
							public void onUserLogout() {
								if (listener != null) {
									listener.callback(107,
											UnionCode
													.getReason(107));
									DkPlatform.getInstance().dkReleaseResource(
											act);
								}

							}
						});

	}

	@Override
	public void logout(final Activity act, final UnionLogoutListener listener) {
		super.logout(act, listener);
		// 调用注销接口,将账户登出
		DkPlatform.getInstance().dkLogout(act);
		
		// 登出后释放资源
		DkPlatform
				.getInstance()
				.dkSetOnUserLogoutListener(
						new DkProCallbackListener.OnUserLogoutLister() {
							@Override
							public void onUserLogout() {
								if (listener != null) {
									listener.callback(107,
											UnionCode
													.getReason(107));
									DkPlatform.getInstance().dkReleaseResource(
											act);
								}

							}
						});
	}
	
	@Override
	public void collectData(Activity context,
			cn.cw.unionsdk.open.CollectInfo collectInfo) {
		super.collectData(context, collectInfo);
	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}

	private void initDuoKu(Activity act, InitInfo info,
			UnionInitListener listener) {
		// The listener is stored in the static field so that mHandler can report to it later.
		initListener = listener;
		DkPlatformSettings appInfo = new DkPlatformSettings();

		// Fixed settings: online game category, the app id and key set here, and landscape
		// orientation, which is applied after DkPlatform.init.
		appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		appInfo.setmAppid("YOUR_DUOKU_APP_ID");
		appInfo.setmAppkey("YOUR_DUOKU_APP_KEY");

		DkPlatform.getInstance().init(act, appInfo);
		DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
		// Success is set synchronously, without any callback from DkPlatform confirming it.
		setInitSuccess(true);
	}

	/**
	 * what 0 marks init success and reports 100. what 1 (MSG_FAILURE) marks failure and reports
	 * 114. initListener must already be set by initDuoKu.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				UnionDuoKuSdk.this.setInitSuccess(true);
				initListener.callback(100,
						UnionCode.getReason(100));
				break;
			case MSG_FAILURE:
				UnionDuoKuSdk.this.setInitSuccess(false);
				initListener.callback(114,
						UnionCode.getReason(114));
				break;
			}
		}
	};
}
