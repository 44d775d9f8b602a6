/*
 * Connects UnionSdk to AnzhiUserCenter. init runs the server update check and stores the
 * InitConfig; once no update is needed it calls initAnzhi, which registers the callback field and
 * marks init successful. login, pay and logout start an AnzhiUserCenter call and return. Their
 * results arrive later in that single callback, which tells them apart by callback_key. It
 * forwards them through shared fields: the static login values plus the handler set by login, the
 * pay listener saved when payment starts, and the logout listener saved by logout.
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

import com.anzhi.usercenter.sdk.AnzhiCallback;
import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.item.CPInfo;
import com.anzhi.usercenter.sdk.item.UserGameInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionAnzhiOfficialSdk extends UnionSdk{
	private static final String TAG = UnionAnzhiOfficialSdk.class.getSimpleName();
	
	private static final int INIT_SUCCESS = 100;
	/**
	 * These static fields are filled by a successful key_login reply and read by the login handler
	 * right after.
	 */
	private static String sessionId ;
	private static String loginName;
	private static String nickName;
	/**
	 * payListener is set only when the pay handler starts the Anzhi payment, so a key_pay reply
	 * goes to the listener of the most recent pay.
	 */
	UnionPayListener payListener;
	UnionLogoutListener logoutListener;
	/**
	 * Created by login and posted to by the key_login branch of callback, so login must have
	 * created it before a login reply arrives.
	 */
	private Handler handler;
	private String channelName;
	
	private static UnionAnzhiOfficialSdk instance = new UnionAnzhiOfficialSdk();
	
	private UnionAnzhiOfficialSdk(){ 
		// channelName is passed to CPInfo.setChannel in initAnzhi.
		channelName = "AnZhi";
	}
	
	public static synchronized UnionAnzhiOfficialSdk getInstance(){
		if(instance == null){
			instance = new UnionAnzhiOfficialSdk();
		} 
		SdkConfig.channel = Channel.AnzhiOfficial;
		return instance;
	}
	
	@Override
	public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
		super.init(act, info, listener);
		Logger.i(TAG, "111111111111111111111111111");
		ApiRequest.checkUpdate(act, new ResultCallback() {
			
			@Override
			public void onSuccess(BaseResponse response) {
				// Success 100 is reported by initAnzhi, after the update check.
				if(response instanceof InitConfig){
					InitConfig init = (InitConfig)response;
					SessionManager.getInstance().setInit(act, init);
					checkUpdate(act,new UnionInitListener() {
						
						@Override
						public void callback(int code, String msg) {
							switch(code){
							case UnionCode.UPDATE_NONE:
							case UnionCode.UPDATE_SKIP:
								initAnzhi(act,info,listener);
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
				// This is the same error-code mapping as in Union3GSdk.init, except that a null
				// listener is skipped here.
				int ret = 0;
				switch(errorCode){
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
				if(listener != null){
					listener.callback(ret, UnionCode.getReason(ret));
				}
			}
		});
	}

	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);
		if(isInitSuc()){
			// Message 0 means the Anzhi login succeeded: fixed game info is submitted and the
			// login is stored and sent to loginWithServer. Message 1 reports 115.
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch(msg.what){
					case 0:
						UserGameInfo info = new UserGameInfo();
						info.setAppName("一代宗师");
						info.setGameArea("1");
						info.setGameLevel("10");
						info.setMemo("");
						info.setNickName(nickName);
						info.setUid(loginName);
						info.setUserRole("aaaa");
						AnzhiUserCenter.getInstance().submitGameInfo(act, info);
						// loginName fills the first two arguments. nickName and sessionId come
						// from the static fields that callback filled just before posting message
						// 0.
						UnionLogin login = new UnionLogin(loginName,loginName,0,"",true,nickName,sessionId);
						SessionManager.getInstance().setLogin(act, login);
						loginWithServer(act, login, listener);
						break;
					case 1:
						listener.onError(115, UnionCode.getReason(115));
						break;
					default:
						break;
					}
				}
			};
			
			// login returns as soon as the Anzhi login starts; the outcome reaches the listener
			// only through callback and handler.
			AnzhiUserCenter.getInstance().login(act);
			
		}
	}

	@Override
	public void logout(Activity act, UnionLogoutListener listener) {
		super.logout(act, listener);
		if(isInitSuc()){
			// The listener is kept so that a later key_logout reply can report 107. Before init
			// succeeds, nothing is saved and the listener is never called.
			logoutListener = listener;
			AnzhiUserCenter.getInstance().logout(act);
		}
	}

	@Override
	public void enterPlatform(Activity act, UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		// Opens the Anzhi user info view, which is why isHasPlatform returns true.
		AnzhiUserCenter.getInstance().viewUserInfo(act);
		
	}

	@Override
	public void pay(final Activity act, final PayInfo payInfo,	final UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		// Unlike Union3GSdk, pay before init reports 104 to the listener.
		if(!isInitSuc()){
			SessionManager.getInstance().getLogin(act);
			if(listener != null){
				listener.callback(104, "The SDK also not initialized!");
			}
			return;
		}
		
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				OrderRecord order = (OrderRecord)msg.obj;
				payListener = listener;
				// The amount is price times 100, for example 6.0 becomes 600.0. The result arrives
				// later in the key_pay branch of callback.
				AnzhiUserCenter.getInstance().pay(act, 0, payInfo.getPrice() * 100, "游戏支付", order.getOrdernum());
			}
		};
		
		ApiRequest.pay(act, payInfo, new ResultCallback() {
			
			@Override
			public void onSuccess(BaseResponse response) {
				if(listener != null){
					listener.callback(112, UnionCode.getReason(112));
				}
				// Only an OrderRecord response starts the Anzhi payment; any other response stops
				// after the 112 callback.
				if(response instanceof OrderRecord){
					OrderRecord order = (OrderRecord)response;
					Message msg = handler.obtainMessage();
					msg.what= 0;
					msg.obj = order;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				if(listener != null){
					listener.callback(113, ErrorTips.getTip(errorCode));
				}
			}
		});
	}

	@Override
	public void collectData(Activity act, CollectInfo info) {
		super.collectData(act, info);
		//TODO:数据收集接口，有需要处理的请自己处理
	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}
	
	/**
	 * Parses each Anzhi result as JSON and branches on callback_key. For key_login and key_pay a
	 * code of 200 means success. The login branch stores login_name, nick_name and sid, then posts
	 * message 0; otherwise it posts message 1 with code_desc. The pay branch reports 108 or 109 to
	 * payListener. A missing code reads as 0 through optInt and takes the failure branch; a result
	 * that is not valid JSON is printed and ignored.
	 */
	AnzhiCallback callback = new AnzhiCallback() {
		
		public void onCallback(CPInfo cpInfo, String result) {
			Log.e("anzhi", "result " + result);
			JSONObject json;
			try {
				json = new JSONObject(result);
				String callbackKey = json.optString("callback_key");
				if ("key_login".equals(callbackKey)) {
					int mCode = json.optInt("code");
					String codeDesc = json.optString("code_desc");
					if (mCode == 200) {
						// 登陆成功
						loginName = json.optString("login_name");
						nickName = json.optString("nick_name");
						sessionId = json.optString("sid");
						handler.sendEmptyMessage(0);
					} else {
						handler.obtainMessage(1, codeDesc).sendToTarget();
					}
				} else if("key_pay".equals(callbackKey)){
				      int mCode = json.optInt("code");
				      String codeDesc = json.optString("code_desc");
				      if(mCode == 200){
				    	  //支付成功
				    	  if(payListener!=null){
				    		  payListener.callback(108, UnionCode.getReason(108));
				    	  }
				      } else {
				    	  if(payListener!=null){
				    		  payListener.callback(109, UnionCode.getReason(109));
				    	  }
				      }
				}
				else if("key_logout".equals(callbackKey) && logoutListener!=null){
				      logoutListener.callback(107, UnionCode.getReason(107));
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Needs the InitConfig stored by init; success is set and 100 reported right after the callback
	 * is registered, without waiting for any Anzhi reply.
	 */
	private void initAnzhi(Activity act,InitInfo info,UnionInitListener listener) {
		// The union app id becomes the app key and the union app key becomes the secret, both read
		// from the InitConfig stored by init.
		CPInfo mGameInfo = new CPInfo();
        mGameInfo.setAppKey(SessionManager.getInstance().getInit(act).getUnionAppId());
        mGameInfo.setSecret(SessionManager.getInstance().getInit(act).getUnionAppKey());
        mGameInfo.setChannel(channelName);
        mGameInfo.setGameName("一代宗师");
        AnzhiUserCenter.getInstance().setCPInfo(mGameInfo);
    	// callback is the only handler of Anzhi results in this class, so it is registered before
    	// init is reported as done.
    	AnzhiUserCenter.getInstance().setCallback(callback);
    	setInitSuccess(true);
    	listener.callback(INIT_SUCCESS, UnionCode.getReason(INIT_SUCCESS));
	}
}
