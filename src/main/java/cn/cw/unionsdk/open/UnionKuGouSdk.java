/*
 * Bridges the common union SDK calls to the KuGou payment SDK for a single shared instance. init
 * first runs the server update check and stores the returned InitConfig; only when no update is
 * needed or it was skipped does initKuGou register the KuGou listeners, start the login thread and
 * report code 100. login stores the caller's activity and listener in session and posts a message,
 * so KuGou's onLogin runs on a background thread. The KuGou listeners below then read session back
 * to finish login, answer server, role and order queries, and report register or back events to
 * the stored login listener.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.model.ActivityContext;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.Channel;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderRecord;
import cn.cw.unionsdk.util.ErrorTips;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;

import com.kugou.pay.android.IAccountStateListener;
import com.kugou.pay.android.IClient;
import com.kugou.pay.android.IKugouBackListener;
import com.kugou.pay.android.IRegisterListener;
import com.kugou.pay.android.StaticsParams;
import com.kugou.pay.android.UserAccount;
import com.kugou.pay.android.ui.KugouPayManager;
import com.kugou.pay.android.utils.KGConstants;

import java.util.HashMap;

public class UnionKuGouSdk extends UnionSdk {

	private static final String TAG = UnionKuGouSdk.class.getSimpleName();

	/**
	 * Created eagerly, so getInstance only builds a new one if this has somehow become null.
	 */
	private static UnionKuGouSdk instance = new UnionKuGouSdk();

	// 用于发送消息
	private static final int MSG_LOGIN = 1;
	/**
	 * Built by initKuGou; login only creates one if it is still null, so every login request goes
	 * through a single background looper.
	 */
	private LoginHandler loginHandler;

	private final int platformId;

	/**
	 * State shared between the public calls and the KuGou callbacks: pay and collectData write the
	 * server id, collectData writes the role name, pay writes the order number, login writes the
	 * activity and listener, and the IClient and IAccountStateListener callbacks read them.
	 */
	private ActivityContext session = new ActivityContext();

	private UnionKuGouSdk() {
		super();
		platformId = 1;
	}

	/**
	 * Sets the global channel to KuGou on every call, not only when the instance is created.
	 */
	public synchronized static UnionKuGouSdk getInstance() {
		if (instance == null) {
			instance = new UnionKuGouSdk();
		}

		SdkConfig.channel = Channel.KuGou;
		return instance;
	}

	@Override
	public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
		super.init(act, info, listener);

		// The KuGou SDK is only set up after this request returns an InitConfig and the update
		// check allows it to continue; a response of any other type produces no callback.
		ApiRequest.checkUpdate(act, new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof InitConfig) {
					final InitConfig init = (InitConfig) response;
					SessionManager.getInstance().setInit(act, init);
					// Only UPDATE_NONE and UPDATE_SKIP lead to initKuGou; any other update code is
					// not reported to the caller from here.
					checkUpdate(act, new UnionInitListener() {

						@Override
						public void callback(int code, String msg) {
							switch (code) {
								case UnionCode.UPDATE_NONE:
								case UnionCode.UPDATE_SKIP: {
									initKuGou(act, info, listener);
								}
									break;
							}
						}
					});
				}

			}

			@Override
			public void onFail(int errorCode, String msg) {
				// Maps server error codes to union init codes, for example 2001 gives 102 and 1012
				// gives 101; any unlisted code leaves ret at 0.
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
	public void login(Activity act, UnionLoginListener listener) {
		super.login(act, listener);

		// When init has not succeeded, login returns without calling the listener.
		if (isInitSuc()) {
			// onLoginSuccess, onLoginFaile and the back listeners read these later, so they must
			// be set before the login message is posted.
			session.setActivity(act);
			session.setLoginListener(listener);
			if (loginHandler == null) {
				HandlerThread handlerThread = new HandlerThread("changwan_KuGou");
				handlerThread.start();
				loginHandler = new LoginHandler(handlerThread.getLooper());
			}
			// Drops any pending login request, so repeated calls queue at most
			// one onLogin.
			loginHandler.removeMessages(MSG_LOGIN);
			loginHandler.sendEmptyMessage(MSG_LOGIN);
		}
	}

	@Override
	public void pay(Activity act, PayInfo payInfo, UnionPayListener listener) {
		super.pay(act, payInfo, listener);

		// Before init succeeds, pay reports 104 and stops without creating an order.
		if (!isInitSuc()) {
			SessionManager.getInstance().getLogin(act);
			if (listener != null) {
				listener.callback(104, "The SDK also not initialized!");
			}
			return;
		}

		// getServerId reads this value back when the KuGou SDK asks for it during recharge.
		session.setServerId(payInfo.getServerId());

		ApiRequest.pay(act, payInfo, new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				if (listener != null) {
					// Code 112 is reported before the order is handled.
					listener.callback(112, UnionCode.getReason(112));
				}

				if (response instanceof OrderRecord) {
					OrderRecord order = (OrderRecord) response;
					// Must be stored before recharge(), because createNewOutOrderId and
					// getExtendParams return this order number to the KuGou SDK.
					session.setOrderNum(order.getOrdernum());

					KugouPayManager.getInstance().recharge();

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
		KugouPayManager.getInstance().userCenter();
	}

	@Override
	public void logout(Activity act, UnionLogoutListener listener) {
		super.logout(act, listener);
	}

	@Override
	public void collectData(Activity act, CollectInfo collectInfo) {
		super.collectData(act, collectInfo);
		// These feed getServerId and getRole, which the KuGou SDK reads through clientCallback.
		session.setServerId(collectInfo.getServerid());
		session.setRoleName(collectInfo.getRolename());
	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}

	private void initKuGou(Activity act, InitInfo info, UnionInitListener listener) {
		// The four listener fields are assigned when the object is constructed, so they are
		// already set by the time init reaches this call.
		KugouPayManager.getInstance().init(act, clientCallback, accountListener, registerListener, backListener);
		HandlerThread handlerThread = new HandlerThread("changwan_KuGou");
		handlerThread.start();
		// Each successful init replaces loginHandler with a handler on a newly started thread.
		loginHandler = new LoginHandler(handlerThread.getLooper());
		setInitSuccess(true);
		// Code 100 is reported only after the KuGou SDK is initialised and init success is set, so
		// login works from this point on.
		listener.callback(100, UnionCode.getReason(100));

	}

	/********************************************************** KuGouSdk Listeners ******************************************************************/
	private IRegisterListener registerListener = new IRegisterListener() {

		@Override
		public boolean onRegisterListener() {
			return false;
		}
	};

	private IClient clientCallback = new IClient() {

		@Override
		public int getServerId() {

			// Integer.parseInt throws NumberFormatException if no numeric server id has been
			// stored through pay or collectData.
			return Integer.parseInt(session.getServerId());
		}

		@Override
		public String getRole() {

			return session.getRoleName();
		}

		@Override
		public int getGameId() {
			// 这里需要返回CP的游戏ID
			return 0;// 这里填写CP自己的游戏Id
		}

		@Override
		public String createNewOutOrderId() {

			return session.getOrderNum();
		}

		@Override
		public HashMap<String, Object> getExtendParams() {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("Extension1", session.getOrderNum());
			hashMap.put("Extension2", "");
			return hashMap;
		}

		/**
		 * 切换账号时，SDK是否需要重启游戏
		 * 
		 * @return true:如果SDK返回true,切换账号成功后SDK将会重启游戏
		 *         false:如果SDK返回false,则切换账号成功后CP需要自己负责重启游戏，否则可能出现用户ID不正确的问题
		 */
		@Override
		public boolean getIsRebootGameAfterAccountChange() {

			return true;
		}

		/**
		 * 是否可以退出游戏
		 * 
		 * @return true：SDK负责退出由CP自己控制退出过程（SDK中不推荐）
		 *         false：SDK调用SystemExit()函数退出游戏（SDK中推荐）
		 */
		@Override
		public boolean getGameCloseMethod() {

			return false;
		}
	};

	/**
	 * 返回SDK的各种状态数据
	 */
	private IAccountStateListener accountListener = new IAccountStateListener() {

		@Override
		public void onLoginSuccess(UserAccount data) {
			Activity loginAct = session.getActivity();
			final UnionLoginListener loginListener = session.getLoginListener();
			Logger.i(TAG, "==>onLoginSuccess");
			if (loginAct != null && loginListener != null) {
				// The KuGou user name is used as both openid and username, and the unix time
				// string must parse as a long.
				UnionLogin login = new UnionLogin(data.getUserName(), data.getUserName(), Long.parseLong(data.getUnixTime()), "", true, null, data.getToken());
				SessionManager.getInstance().setLogin(loginAct, login);
				// The login listener gets its result through loginWithServer; without a stored
				// activity and listener, only the welcome message and statistics run.
				loginWithServer(loginAct, login, loginListener);
			}

			KugouPayManager.getInstance().showWelcomMessage(loginAct);

			// The statistics call runs on its own thread, so the login callback does not wait for
			// it.
			new Thread() {
				public void run() {
					StaticsParams staticsParams = new StaticsParams();
					staticsParams.setStaticsTypeId(1);
					KugouPayManager.getInstance().sendStatics(staticsParams);
				}
			}.start();
		}

		@Override
		public void onLoginFaile(UserAccount data, String msg) {
			final UnionLoginListener loginListener = session.getLoginListener();
			if (loginListener != null) {
				loginListener.onError(115, UnionCode.getReason(115));
			}
		}

		@Override
		public void onAccountChanged(UserAccount data) {

		}

	};

	/**
	 * 返回用户中心的各种状态数据的回调
	 */
	private IKugouBackListener backListener = new IKugouBackListener() {

		@Override
		public void onUserCenterBack() {

		}

		@Override
		public void onRegisterBack() {
			String userid = KGConstants.getInstance().getRegisterBack();
			// "KGFIRST" is ignored; only "KGSECOND" reports a success to the stored login
			// listener.
			if (userid.equals("KGFIRST")) {
			} else if (userid.equals("KGSECOND")) {
				Logger.i(TAG, "==>onRegisterBack");
				final UnionLoginListener loginListener = session.getLoginListener();
				if (loginListener != null) {
					// 注册成功
					UnionLogin login = new UnionLogin("", "", 0L, "", false, null, "");
					// This registration result has empty ids, a timestamp of 0 and start set to
					// false, unlike the KuGou login path.
					loginListener.onSuccess(login);
				}
			}

		}

		@Override
		public void onRechargeBack() {

		}

		@Override
		public void onLoginBack() {
			final UnionLoginListener loginListener = session.getLoginListener();
			if (loginListener != null) {
				// Leaving the KuGou login screen is reported as code 105 through onError.
				loginListener.onError(105, UnionCode.getReason(105));
			}
		}

		@Override
		public void onChangeUserBack() {

		}
	};

	private class LoginHandler extends Handler {

		public LoginHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MSG_LOGIN:
					// Runs on the "changwan_KuGou" thread, not on the caller's thread.
					KugouPayManager.getInstance().onLogin();
					break;
			}

		}
	}
}
