/*
 * Adapts the common UnionSdk entry points to the Gfan user center and payment libraries. init
 * fetches and stores the server config, and only after the update check finds no update, or the
 * user skips it, does initGfan start GfanPay and report 100. login forwards the Gfan user id and
 * token to loginWithServer. pay registers the order with the union server, then startPayment
 * converts the price by the server's rate into a Gfan order. enterPlatform offers account
 * completion only to one-key guest accounts, and logout ends the Gfan session and destroys
 * GfanPay.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;

import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.Channel;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderRecord;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;
import cn.cw.unionsdk.util.ErrorTips;
import cn.cw.unionsdk.util.SdkConfig;

import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.pay.GfanPayCallback;
import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.uc.GfanUCCallback;
import com.mappn.sdk.uc.GfanUCenter;
import com.mappn.sdk.uc.User;

public class UnionGfanSdk extends UnionSdk {
	static final String TAG = UnionGfanSdk.class.getSimpleName();
	private static UnionGfanSdk instance = new UnionGfanSdk();

	public static synchronized UnionGfanSdk getInstance() {
		if (instance == null) {
			instance = new UnionGfanSdk();
		}
		// Every call sets the global SdkConfig.channel to gfan, whichever channel class was used
		// before.
		SdkConfig.channel = Channel.gfan;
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
					// 检查渠道更新
					checkUpdate(act, new UnionInitListener() {
						public void callback(int result, String msg) {
							switch (result) {
							case UnionCode.UPDATE_NONE:
							case UnionCode.UPDATE_SKIP:
								// GfanPay is started only on UPDATE_NONE or UPDATE_SKIP. Other
								// update results report nothing to the listener from this path.
								initGfan(act, listener);
								break;
							}
						}
					});
				}
			}

			@Override
			public void onFail(int code, String msg) {
				// 1000, 2001 and 2002 map to 102, 1012 maps to 101, 2000 maps to 103, and any
				// other code keeps 0.
				int result = 0;
				// 在这里处理后台返回的错误信息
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

				}
				listener.callback(result, UnionCode.getReason(result));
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

		GfanUCenter.login(act, new GfanUCCallback() {
			private static final long serialVersionUID = 8082863654145655537L;

			@Override
			public void onSuccess(User user, int loginType) {
				// The numeric Gfan uid is turned into a string so it can serve as the union user
				// id, and the Gfan token is sent for server verification.
				UnionLogin login = new UnionLogin(
						String.valueOf(user.getUid()), user.getUserName(), 0,
						"", false, null, user.getToken());
				SessionManager.getInstance().setLogin(act, login);
				loginWithServer(act, login, listener);
			}

			@Override
			public void onError(int loginType) {
				// Every Gfan login error, whatever the loginType, is reported as 105.
				listener.onError(105, "登录失败");
			}

		});

	}

	@Override
	public void pay(final Activity act, final PayInfo payInfo,
			final UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		// Unlike login, there is no init check here, because startPayment re-initializes GfanPay
		// when needed.
		ApiRequest.pay(act, payInfo, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (listener != null)
					listener.callback(112, UnionCode
							.getReason(112));
				// 支付顺序号需要服务器下发
				if (response instanceof OrderRecord) {
					OrderRecord order = (OrderRecord) response;
					UnionGfanSdk.this.startPayment(act, payInfo,
							order.getOrdernum(), listener);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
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
		// 判断是否有 初始化。
		if (!isInitSuc()) {
			return;
		}
		// 判断用户是否为游客
		if (!GfanUCenter.isOneKey(act)) {
			// A non-guest account gets 110 and no dialog. A guest opens the modify dialog, whose
			// callbacks report nothing to the listener.
			listener.callback(110, "您的账号不是游客账号，不需要完善资料。");
		} else {
			// 完善账号
			GfanUCenter.modfiy(act, new GfanUCCallback() {
				private static final long serialVersionUID = 1;

				@Override
				public void onSuccess(User user, int returnType) {

				}

				@Override
				public void onError(int returnType) {

				}
			});
		}
	}

	@Override
	public void logout(final Activity act, final UnionLogoutListener listener) {
		super.logout(act, listener);
		// 判断是否有 初始化。
		if (!isInitSuc()) {
			return;
		}
		GfanUCenter.logout(act);
		// The application context is preferred, and the Activity is used only when it is null, so
		// the same GfanPay instance as in initGfan is likely reached.
		GfanPay pay = GfanPay.getInstance(act.getApplicationContext()==null?act:act.getApplicationContext());
		pay.onDestroy();

	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}

	private void initGfan(Activity act, UnionInitListener listener) {
		GfanPay pay = GfanPay.getInstance(act.getApplicationContext()==null?act:act.getApplicationContext());
		pay.init();
		setInitSuccess(true);
		if (listener != null)
			listener.callback(100, UnionCode
					.getReason(100));
	}

	private void startPayment(final Activity act, PayInfo payInfo,
			String ordernum, final UnionPayListener listener) {
		try {
			// 未初始化，重新初始化。
			if (!isInitSuc()) {
				// Re-initializes with a null listener, so no 100 is reported during payment.
				initGfan(act, null);
			}

			// The amount is round(price × server rate). For example, price 1.25 at rate 10 gives
			// 12.5, which rounds to 13. A null price fails on unboxing, and the catch below
			// reports 109.
			Float price = payInfo.getPrice();
			Order order = new Order(payInfo.getProductName(),
					payInfo.getProductDesc(), Math.round(price * SessionManager.getInstance().getInit(act)
							.getRate()), ordernum);

			GfanPay pay = GfanPay.getInstance(act.getApplicationContext()==null?act:act.getApplicationContext());
			pay.pay(order, new GfanPayCallback() {

				@Override
				public void onSuccess(User user, Order order) {
					if (listener != null)
						listener.callback(108, UnionCode
								.getReason(108));
				}

				@Override
				public void onError(User user) {
					// A failure with a known user reports 109, and a failure with no user reports
					// 110.
					if (user != null) {
						if (listener != null)
							listener.callback(109, UnionCode
									.getReason(109));
					} else {
						if (listener != null)
							listener.callback(110, UnionCode
									.getReason(110));
					}
				}

			});
		} catch (Exception e) {
			// The payment is not started: the listener hears 109.
			e.printStackTrace();
			if (listener != null)
				listener.callback(109, UnionCode
						.getReason(109));
		}
	}
}
