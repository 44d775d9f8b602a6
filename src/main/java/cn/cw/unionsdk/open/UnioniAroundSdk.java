/*
 * Adapts the union SDK flow to the iAround account SDK and the Cw platform, through a singleton
 * that sets the global channel to iAround on each getInstance call. Init fetches and stores the
 * InitConfig, runs the update check and then starts CwPlatform, marking init as done only when the
 * platform result maps to 100. Login opens the iAround login screen with the stored union app id
 * and key. On success it registers Cw listeners and logs into CwPlatform with the iAround user id,
 * and the Cw login result goes to loginWithServer. Pay places a server order and opens the Cw pay
 * center with the server id, the order number and a whole-unit price.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;

import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.Channel;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderRecord;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;

import com.cw.iAround.open.CwCallbackListener;
import com.cw.iAround.open.CwLogin;
import com.cw.iAround.open.CwLoginListener;
import com.cw.iAround.open.CwPlatform;

import net.iaround.sdk.IaroundListener;
import net.iaround.sdk.ui.IAroundActivity;

public class UnioniAroundSdk extends UnionSdk {

	private static final String TAG = UnioniAroundSdk.class.getSimpleName();
	private static UnioniAroundSdk instance = new UnioniAroundSdk();

	/**
	 * iAround user id from the latest successful login, passed to loginWithIAround as a string.
	 */
	private long userId = 0;

	@Override
	public boolean isHasPlatform() {
		return true;
	}

	/**
	 * The channel is reset to iAround on every call, so it follows whichever adapter's getInstance
	 * ran last.
	 */
	public static synchronized UnioniAroundSdk getInstance() {
		if(instance == null) {
			instance = new UnioniAroundSdk();
			Logger.i(TAG, "getInstance");
		}
		SdkConfig.channel = Channel.iAround;
		return instance;
	}

	@Override
	public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
		super.init(act, info, listener);
		ApiRequest.checkUpdate(act, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse obj) {
				// 保存base、service
				if(obj instanceof InitConfig) {
					InitConfig init = (InitConfig) obj;
					SessionManager.getInstance().setInit(act, init);
					// The platform init starts only on UPDATE_NONE or UPDATE_SKIP; any other
					// result does not reach the caller's listener from here.
					checkUpdate(act, new UnionInitListener() {
						@Override
						public void callback(int code, String msg) {
							switch(code) {
							case UnionCode.UPDATE_NONE:
							case UnionCode.UPDATE_SKIP:
								Logger.i(TAG, "联运业务初始化成功!");
								initIAroundPlatform(act, info, listener);
								break;
							default:
								break;
							}
						}
					});
				}
				
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				Logger.i(TAG, "联运业务初始化失败!");
				// 1000, 2001 and 2002 map to 102, 1012 to 101 and 2000 to 103; any other code
				// stays 0.
				int ret = 0;
				switch(errCode) {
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
				if(listener != null) {
					listener.callback(ret, UnionCode.getReason(ret));
				}
			}
		});
	}


	// maps a platform result code to the matching union code, -1 if unknown
	private int convertErrorCode(int CwErrCode) {
		// Serves both the init result and the login-failure result, e.g. 105 becomes 115 and 104
		// becomes -1.
		int ret = -1;
		switch(CwErrCode) {
		case 200:
			ret = 100;
			break;
		case 100:
			ret = 103;
			break;
		case 101:
			ret = 102;
			break;
		case 102:
			ret = 101;
			break;
		case 103:
			ret = 105;
			break;
		case 105:
			ret = 115;
			break;
		default :
			break;
		}
		return ret;
	}

	private void initIAroundPlatform(final Activity act, InitInfo info, final UnionInitListener listener) {
		Logger.i(TAG, "初始化畅玩平台中...");
		// The flag is cleared before the platform call, so a repeated init stays unmarked until
		// the new result maps to 100.
		setInitSuccess(false);
		CwPlatform.getInstance().initSDK(act, info.getAppId(), info.getSignKey(), info.getDebugMode(), info.getPacketid(), new CwCallbackListener() {
			@Override
			public void callback(int ret) {
				int newRet = convertErrorCode(ret);
				if(newRet == 100){
					setInitSuccess(true);
				}
				if(listener != null){
					listener.callback(newRet, UnionCode.getReason(newRet));
				}
			}
		});
	}


	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);
		// Before init the listener gets 104 and nothing is launched; the session is left as it is.
		if(!isInitSuc()) {
			if(listener != null)
				listener.onError(104, "The SDK also not initialized!");
		} else {
			// the app key itself is not written to the log
			Logger.i(TAG, "Unionappid="+SessionManager.getInstance().getInit(act).getUnionAppId()
					+"\nUnionappkey=***");
			IAroundActivity.launchToLogin(act,SessionManager.getInstance().getInit(act).getUnionAppId(),
					SessionManager.getInstance().getInit(act).getUnionAppKey(),
					new IaroundListener() {
				
				@Override
				public void loginSuccess(long userid) {
					Logger.i(TAG, "===============>iaround userid=" +userid);
					// The id is stored in the field first, and loginWithIAround reads it back
					// below.
					userId = userid;
					// Cw listeners are registered only after the iAround login succeeds, and
					// loginWithIAround then triggers one of them.
					CwPlatform.getInstance().setLoginListener(new CwLoginListener() {
						@Override
						public void callback(CwLogin mLogin) {
							// The Cw login is not saved to SessionManager here; it goes straight
							// to loginWithServer.
							UnionLogin login = new UnionLogin(mLogin.getOpenId(), mLogin.getUsername(), 0, "", mLogin.isStart(), null, null);
							Logger.i(TAG, "===============>OpenId="+mLogin.getOpenId()+"Username="+mLogin.getUsername());
							UnioniAroundSdk.this.loginWithServer(act, login, listener);
						}
					});//设置登录回调监听
					CwPlatform.getInstance().setLoginFailListener(new CwCallbackListener() {
						@Override
						public void callback(int ret) {
							int newRet = convertErrorCode(ret);
							if(listener != null){
								listener.onError(newRet,UnionCode.getReason(newRet));
							}
						}
					});//设置登录失败回调监听
					CwPlatform.getInstance().loginWithIAround(act,String.valueOf(userId),"");
				}
				
				@Override
				public void loginError(String error) {
					// iAround login errors are reported as 115 with fixed text appended to the
					// reason; the error string from iAround is not passed on.
					if(listener != null){
						listener.onError(115,
								(new StringBuilder())
								.append(UnionCode.getReason(115))
								.append("the account of iaround!").toString());
					}
				}
				
				@Override
				public void logout(long userid) {
					// An iAround logout also logs out of CwPlatform and is reported to the login
					// listener as error 106.
					CwPlatform.getInstance().cwLogout(null);
					if(listener != null){
						listener.onError(106,
								(new StringBuilder())
								.append(UnionCode.getReason(106))
								.append("the account of iaround!").toString());
					}
				}
			});
		}
	}

	@Override
	public void pay(Activity act, final PayInfo payInfo, final UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		// Reports 104, clears the session and places no order.
		if(!isInitSuc()) {
			if(listener != null)
				listener.callback(104, "The SDK also not initialized!");
			SessionManager.getInstance().clear(act);
			return;
		}
		// A successful reply reports 112 first, whatever its type, then either opens the pay
		// center or follows with 113.
		ApiRequest.pay(act, payInfo, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse obj) {
				if(listener != null){
					listener.callback(112, UnionCode.getReason(112));
				}
				Logger.i(TAG, "code=112\nmsg="+UnionCode.getReason(112));
				if(obj instanceof OrderRecord){
					OrderRecord order = (OrderRecord)obj;
					Logger.i(TAG, "Order="+order.getOrdernum());
					// intValue truncates the price to whole units, e.g. 6.99 becomes 6.
					CwPlatform.getInstance().enterPayCenterView(act,payInfo.getServerId(),order.getOrdernum(),payInfo.getPrice().intValue());
				}else{
					if(listener != null){
						listener.callback(113,"The Order product failed!");
					}
				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				if(listener != null){
					// Server failures pass through with the raw server code and message, with no
					// mapping.
					listener.callback(errCode,errMsg);
				}
			}
		});
	}
	
	@Override
	public void collectData(Activity act, CollectInfo info) {
		super.collectData(act, info);
		// Forwards to CwPlatform without checking the init flag, as logout below also does.
		CwPlatform.getInstance().collectGameData(act, info.getDataType(), info.getServerid(), info.getRolename(), info.getExtend()); 
	}

	@Override
	public void logout(Activity act, UnionLogoutListener listener) {
		super.logout(act, listener);
		CwPlatform.getInstance().cwLogout(act);//调用SDK退出登录方法
	}
}
