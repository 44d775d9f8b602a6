/*
 * Adapts the common UnionSdk entry points to the Downjoy channel library. init asks the union
 * server for config through ApiRequest.checkUpdate and stores it in SessionManager. It then runs
 * the channel update check, and only when no update is found or the user skips it does it build
 * the Downjoy client from the stored merchant id, app id and key. login, enterPlatform and logout
 * return silently until init has succeeded, then open Downjoy dialogs and translate Downjoy
 * callbacks into union result codes. pay first registers the order with the union server, then
 * hands the returned order number to the Downjoy payment dialog through a Handler.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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

import com.downjoy.error.DownjoyError;
import com.downjoy.net.CallbackListener;
import com.downjoy.net.Downjoy;

public class UnionDownjoySdk extends UnionSdk {
	private static final String TAG = UnionDownjoySdk.class.getSimpleName();
	private static UnionDownjoySdk instance = new UnionDownjoySdk();

	private UnionDownjoySdk() {
	}

	/**
	 * Every call, not only the first, sets the global SdkConfig.channel to downjoy, so whichever
	 * channel class last ran getInstance decides the channel.
	 */
	public static synchronized UnionDownjoySdk getInstance() {
		if (instance == null) {
			instance = new UnionDownjoySdk();
		}
		SdkConfig.channel = Channel.downjoy;
		return instance;
	}

	/**
	 * Null until initDownjoy builds it. login, enterPlatform and logout dereference it after only
	 * the isInitSuc check, while startPayment rebuilds it when it is null.
	 */
	private Downjoy downjoy;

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
					// 检查渠道更新，合作方通知，统计功能
					checkUpdate(act, new UnionInitListener() {
						public void callback(int result, String msg) {
							switch (result) {
							case UnionCode.UPDATE_NONE:
							case UnionCode.UPDATE_SKIP:
								initDownjoy(act, listener);
								break;
							}
						}
					});
				}
			}

			@Override
			public void onFail(int code, String msg) {
				// Server error codes map to union codes: 1000, 2001 and 2002 become 102, 1012
				// becomes 101, and 2000 becomes 103. Any other code reports 0. For example, code
				// 2001 calls listener.callback(102, reason for 102).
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
	}

	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);

		// 判断是否有 初始化。
		if (!isInitSuc()) {
			return;
		}

		final CallbackListener loginListener = new CallbackListener() {
			@Override
			public void onLoginSuccess(Bundle bundle) {

				// The Downjoy member id becomes the union user id, and dj_token becomes the token
				// that loginWithServer sends for server verification.
				String uuid = bundle.getString("dj_mid");
				String username = bundle
						.getString("dj_username");
				String nickname = bundle
						.getString("dj_nickname");
				String token = bundle.getString("dj_token");
				UnionLogin login = new UnionLogin(uuid, username, 0, "", false,
						nickname, token);
				SessionManager.getInstance().setLogin(act, login);
				SessionManager.getInstance().setLogin(act, login);
				// On success the final login result comes from loginWithServer, which checks the
				// stored login with the union server.
				loginWithServer(act, login, listener);
			}

			@Override
			public void onLoginError(DownjoyError error) {
				int errorCode = error.getMErrorCode();
				String msg = error.getMErrorMessage();
				// Downjoy error 100 is reported as union code 105. Every other Downjoy error
				// passes its own code and message through unchanged.
				if (100 == errorCode)
					listener.onError(105, UnionCode
							.getReason(105));
				else
					listener.onError(errorCode, msg);
			}

			@Override
			public void onError(Error error) {
				String msg = error.getMessage();
				// Plain errors outside DownjoyError are always reported with code -1.
				listener.onError(-1, msg);
			}
		};

		downjoy.openLoginDialog(act, downjoy.getServerSeqNum(), loginListener);
	}

	@Override
	public void pay(final Activity act, PayInfo payInfo,
			UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		
		// The no-argument Handler binds to the Looper of the thread calling pay. So startPayment
		// runs on that thread rather than on the thread ApiRequest calls back on, and the caller's
		// thread must have a Looper.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj is always an OrderRecord, because the only message sent is posted from
				// onSuccess after the instanceof check.
				OrderRecord order = (OrderRecord) msg.obj;
				startPayment(act, payInfo, listener, order.getOrdernum());
			}

		};

		ApiRequest.pay(act, payInfo, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				// Code 112 is reported as soon as the server accepts the order, before the Downjoy
				// dialog opens. Payment results (108 or Downjoy codes) follow later.
				if (listener != null)
					listener.callback(112, UnionCode
							.getReason(112));
				// 支付顺序号需要服务器下发
				if (response instanceof OrderRecord) {
					// The server's order number is what startPayment passes to Downjoy as the
					// order argument.
					OrderRecord order = (OrderRecord) response;
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = order;
					handler.sendMessage(msg);

				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				// On failure, 113 is sent with a tip chosen by ErrorTips for the server's error
				// code, and no payment dialog is opened.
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
		if (!isInitSuc()) {
			return;
		}
		final CallbackListener callbacklistener = new CallbackListener() {
			@Override
			public void onMemberCenterBack() {
				// Leaving the member center reports 106.
				if (listener != null)
					listener.callback(106, UnionCode
							.getReason(106));
			}

			@Override
			public void onMemberCenterError(DownjoyError error) {
				int errorCode = error.getMErrorCode();
				String msg = error.getMErrorMessage();
				if (listener != null) {
					// Codes 220, 221 and 222 get local messages in place of Downjoy's text. Other
					// codes keep Downjoy's message, and the code itself is passed through
					// unchanged.
					switch (errorCode) {
					case 220:
						msg = "账号未登录";
						break;
					case 221:
						msg = "token错误";
						break;
					case 222:
						msg = "用户登录授权已超时，请重新登录";
						break;
					}
					listener.callback(errorCode, msg);
				}

			}

			@Override
			public void onError(Error error) {
				String msg = error.getMessage();
				if (listener != null)
					listener.callback(-1, msg);
			}
		};

		downjoy.openMemberCenterDialog(act, callbacklistener);
	}

	@Override
	public void logout(final Activity act, final UnionLogoutListener listener) {
		super.logout(act, listener);
		if (!isInitSuc()) {
			return;
		}

		final CallbackListener callbacklistener = new CallbackListener() {
			@Override
			public void onLogoutSuccess() {
				if (listener != null)
					listener.callback(107, UnionCode
							.getReason(107));
			}

			@Override
			public void onLogoutError(DownjoyError error) {
				int errorCode = error.getMErrorCode();
				String msg = error.getMErrorMessage();
				if (listener != null)
					listener.callback(errorCode, msg);
			}

			@Override
			public void onError(Error error) {
				// A null message is sent as an empty string so the listener never receives null.
				if (listener != null)
					listener.callback(-1, error.getMessage() == null ? ""
							: error.getMessage());
			}
		};
		downjoy.logout(act, callbacklistener);
	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}

	private void initDownjoy(Context context, final UnionInitListener listener) {
		// Builds the client from the InitConfig stored by init's checkUpdate success. This must
		// run after that config has been saved.
		downjoy = new Downjoy(
				SessionManager.getInstance().getInit(context).getMerId(),
				SessionManager.getInstance().getInit(context).getUnionAppId(),
				"1",
				SessionManager.getInstance().getInit(context)
						.getUnionAppKey());
		// Init is marked successful before the listener hears 100, so code running in that
		// callback already sees isInitSuc true.
		setInitSuccess(true);
		if (listener != null) {
			listener.callback(100, UnionCode
					.getReason(100));
		}
	}

	private void startPayment(final Activity act, PayInfo payInfo,
			final UnionPayListener listener, String ordernum) {
		// If init never completed, the client is rebuilt from the stored config with a null
		// listener, so no 100 is reported from this path.
		if (downjoy == null||!isInitSuc()) {
			initDownjoy(act, null);
		}
		try {
			// The price and product name come from payInfo, and the union server's order number is
			// the Downjoy order argument.
			String orderNo = downjoy.openPaymentDialog(act,
					payInfo.getPrice(), payInfo.getProductName(),
					ordernum, new CallbackListener() {

						@Override
						public void onPaymentSuccess(String orderNo) {
							Logger.i(TAG, "orderNo=" + orderNo);
							if (listener != null)
								listener.callback(
										108,
										UnionCode
												.getReason(108));
						}

						@Override
						public void onPaymentError(DownjoyError error,
								String orderNo) {
							Logger.w(TAG, "code=" + error.getMErrorCode()
									+ " msg=" + error.getMErrorMessage());
							// Payment errors pass Downjoy's own code and message straight through,
							// unlike login, which maps code 100.
							int errorCode = error.getMErrorCode();
							String msg = error.getMErrorMessage();
							if (listener != null)
								listener.callback(errorCode, msg);
						}

						@Override
						public void onError(Error error) {
							if (listener != null)
								listener.callback(-1, error.getMessage() == null ? ""
										: error.getMessage());
						}
					});
			Logger.i(TAG, "orderNo=" + orderNo);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null)
				listener.callback(-1,
						e.getMessage() == null ? "" : e.getMessage());
		}
	}
}
