/*
 * Adapts the union SDK flow to the Yyh platform and the AppChina PayConnect library, through a
 * singleton that sets the global channel to Yyh on each getInstance call. Init fetches the
 * InitConfig from the union server, stores it in SessionManager, runs the update check and then
 * starts the Yyh platform SDK. Only a platform result of 200 marks init as done and initialises
 * PayConnect with appId. Login, enterPlatform, logout and collectData all return early until that
 * flag is set; they drive YyhPlatform and register listeners that receive its results. Pay places
 * a server order, builds a comma-separated payment string from the order number, keys, ids and
 * amount, and opens the platform's pay center.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.util.ErrorTips;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.Channel;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderRecord;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;
import cn.cw.yyh.open.CwCallbackListener;
import cn.cw.yyh.open.CwLogin;
import cn.cw.yyh.open.CwLoginListener;
import cn.cw.yyh.open.YyhPlatform;

import com.appchina.pay.api.android.PayConnect;

public class UnionYyhSdk extends UnionSdk {
    private static final String TAG = UnionYyhSdk.class.getSimpleName();
    private static UnionYyhSdk instance = new UnionYyhSdk();


    /**
     * Pay app id that PayConnect.init receives and that is appended to the payment string.
     */
    private String appId = "YOUR_APPCHINA_APP_ID";
    /**
     * Number of the latest server order; each successful order request overwrites it.
     */
    private String orderNum = "";
    private UnionPayListener payListener = null;
    private static final int SUCCESS_CODE = 100;



    private UnionYyhSdk() {}

    /**
     * The channel is reset to Yyh on every call, so it follows whichever adapter's getInstance ran
     * last.
     */
    public static synchronized UnionYyhSdk getInstance() {
        if(instance == null) {
            instance = new UnionYyhSdk();
        }
        SdkConfig.channel = Channel.Yyh;
        return instance;
    }

    @Override
    public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
        super.init(act, info, listener);

        // An InitConfig reply is stored and leads on to the update check, while a failed request
        // maps the server code to a union code for the listener.
        ApiRequest.checkUpdate(act, new ResultCallback() {
            @Override
            public void onSuccess(BaseResponse obj) {
                // 保存base、service
                if(obj instanceof InitConfig) {
                    InitConfig init = (InitConfig) obj;
                    SessionManager.getInstance().setInit(act, init);

                    // initYyhPlatform starts only on UPDATE_NONE or UPDATE_SKIP; any other update
                    // result never reaches the caller's listener from here.
                    checkUpdate(act, new UnionInitListener() {

                        @Override
                        public void callback(int code, String msg) {
                            switch(code) {
                            case UnionCode.UPDATE_NONE:
                            case UnionCode.UPDATE_SKIP:
                                initYyhPlatform(act, info, listener);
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
                // 1000, 2001 and 2002 map to 102, 1012 to 101 and 2000 to 103; any other code
                // stays 0, so errCode 404, for example, reports 0.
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
                listener.callback(ret, UnionCode.getReason(ret));
            }
        });

    }

    @Override
    public void login(final Activity act, final UnionLoginListener listener) {
        super.login(act, listener);

        // Before init has succeeded this returns silently, so no login view is shown and the
        // listener is not called.
        if(!isInitSuc()) {
            return;
        }

        //登录
        YyhPlatform.getInstance().cwLoginView(act);
        // Both listeners are installed again on each login call, so only the latest caller's
        // listener receives the platform's result.
        YyhPlatform.getInstance().setLoginListener(new CwLoginListener() {
            public void callback(CwLogin mLogin) {
                Logger.i(TAG, mLogin.toString());
                // Without a listener the platform login is neither stored in the session nor sent
                // to the server.
                if(listener != null) {
                    // The openId becomes the union user id and isStart is carried through, while
                    // the last two fields are null.
                    UnionLogin login = new UnionLogin(mLogin.getOpenId(), mLogin.getUsername(), 0, "", mLogin.isStart(), null, null);

                    // 保存登录信息
                    SessionManager.getInstance().setLogin(act, login);

                    UnionYyhSdk.this.loginWithServer(act, login, listener);
                }
            }
        });
        // Any code from the cancel callback is reported as 105, whatever its value.
        YyhPlatform.getInstance().setCancelLogListener(new CwCallbackListener() {
            public void callback(int code) {
                Logger.i(TAG, "取消登录");
                if(listener != null) {
                    listener.onError(105, UnionCode.getReason(105));
                }
            }
        });
    }

    @Override
    public void pay(final Activity act, final PayInfo payInfo, final UnionPayListener listener) {
        super.pay(act, payInfo, listener);

        // An uninitialised SDK reports 104, clears the session and places no order.
        if(!isInitSuc()) {
            if(listener != null) {
                listener.callback(104, "The SDK also not initialized!");
            }
            SessionManager.getInstance().clear(act);
            return;
        }

        Handler handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                OrderRecord order = (OrderRecord) msg.obj;

                orderNum = order.getOrdernum();
                StringBuilder sb = new StringBuilder();
                sb.append(orderNum).append(",").append(SessionManager.getInstance().getInit(act).getUnionAppKey())
                .append(",").append("YOUR_API_KEY")
                .append(",").append(SessionManager.getInstance().getInit(act).getUnionAppId())
                .append(",").append(appId).append(",").append(Math.round(payInfo.getPrice()*100));
                // 监听支付回调
                YyhPlatform.getInstance().setPayResultListener(new CwCallbackListener() {
                    public void callback(int code) {
                        if(code == 0) {
                            listener.callback(108, UnionCode.getReason(108));
                        }else {
                            listener.callback(109, UnionCode.getReason(109));
                        }
                    }
                });
                YyhPlatform.getInstance().enterPayCenterView(act, sb.toString(), Math.round(payInfo.getPrice()*100));
            }

        };

        // 112 is reported for any successful reply, even one that is not an OrderRecord; in that
        // case no pay center opens.
        ApiRequest.pay(act, payInfo, new ResultCallback() {

            @Override
            public void onSuccess(BaseResponse obj) {
                if(listener != null) {
                    listener.callback(112, UnionCode.getReason(112));
                }
                if(obj instanceof OrderRecord) {
                    OrderRecord order = (OrderRecord) obj;

                    // The number is kept in the field as well as used in the payment string.
                    orderNum = order.getOrdernum();
                    // order number, union app key, api key, union app id, pay app id, amount in cents
                    StringBuilder sb = new StringBuilder();
                    // Fields are joined by commas with no escaping, so with a price of 1.0 the
                    // string ends in ",100".
                    sb.append(orderNum).append(",").append(SessionManager.getInstance().getInit(act).getUnionAppKey())
                    .append(",").append("YOUR_API_KEY")
                    .append(",").append(SessionManager.getInstance().getInit(act).getUnionAppId())
                    .append(",").append(appId).append(",").append(Math.round(payInfo.getPrice()*100));
                    // 监听回调
                    YyhPlatform.getInstance().setPayResultListener(new CwCallbackListener() {
                        // Code 0 reports 108 and any other code reports 109; with a null listener
                        // the result is dropped.
                        public void callback(int code) {
                            if(listener == null) {
                                return;
                            }
                            if(code == 0) {
                                listener.callback(108, UnionCode.getReason(108));
                            }else {
                                listener.callback(109, UnionCode.getReason(109));
                            }
                        }
                    });
                    // The amount is used twice: in the string and as this argument, in cents (12.5 is 1250).
                    YyhPlatform.getInstance().enterPayCenterView(act, sb.toString(), Math.round(payInfo.getPrice()*100));
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if(listener != null) {
                    // A failed order request reports 113 with the ErrorTips text for the server
                    // code, and no pay center is opened.
                    listener.callback(113, ErrorTips.getTip(errCode));
                }
            }
        });
    }

    @Override
    public void enterPlatform(Activity act, UnionPlatformListener listener) {
        super.enterPlatform(act, listener);

        if(!isInitSuc()) {
            return;
        }

        // The view opens first; a listener, if given, then replaces the platform login listener,
        // so logins made from that view reach it.
        YyhPlatform.getInstance().enterCwPlatformView(act);
        if(listener != null) {
            YyhPlatform.getInstance().setLoginListener(new CwLoginListener() {
                public void callback(CwLogin mLogin) {
                    Log.i(TAG, mLogin.toString());
                    if(listener != null) {
                        // This UnionLogin carries the timestamp and sign but no username, and it
                        // goes straight to the listener without being saved to the session or
                        // passed to loginWithServer.
                        UnionLogin login = new UnionLogin(mLogin.getOpenId(), null, mLogin.getTimestamp(), mLogin.getSign(), mLogin.isStart(), null, null);
                        listener.onSuccess(login);
                    }
                }
            });
        }
    }

    @Override
    public void logout(Activity act, UnionLogoutListener listener) {
        super.logout(act, listener);

        if(!isInitSuc()) {
            return;
        }

        // The platform logout runs only after init, and the listener passed in goes only to the
        // superclass.
        YyhPlatform.getInstance().cwLogout(act);
    }

    @Override
    public void collectData(Activity act, CollectInfo cinfo) {
        super.collectData(act, cinfo);

        if(!isInitSuc()) {
            return;
        }

        // Data type, server id, role name and extend field are forwarded unchanged.
        YyhPlatform.getInstance().collectGameData(act, cinfo.getDataType(), cinfo.getServerid(), cinfo.getRolename(), cinfo.getExtend());
    }


    @Override
    public boolean isHasPlatform() {
        return true;
    }

    /**
     * A platform result of 200 sets the init flag and initialises PayConnect; any other result
     * clears the flag.
     */
    private void initYyhPlatform(final Activity act, InitInfo info, final UnionInitListener listener) {

        YyhPlatform.getInstance().initSDK(act,
                info.getAppId(),
                info.getSignKey(),
                info.getDebugMode(),
                info.getPacketid(),
                new CwCallbackListener() {

                    @Override
                    public void callback(int ret) {
                        Logger.i(TAG, "initYyh 初始化返回=" + ret);
                        if(200==ret) {
                            setInitSuccess(true);
                            PayConnect.getInstance(act).init(appId);
                        }else {
                            setInitSuccess(false);
                        }
                        if(listener!=null){
                            int retCode = 0;
                            // Platform results map to union codes as 100 to 103, 101 to 102, 102
                            // to 101 and 200 to 100; any other result reports 0, e.g. 300 gives
                            // callback(0, ...).
                            switch(ret){
                            case 100:
                                retCode = 103;
                                break;
                            case 101:
                                retCode = 102;
                                break;
                            case 102:
                                retCode = 101;
                                break;
                            case 200:
                                retCode = 100;
                                break;
                            default:
                                break;
                            }
                            listener.callback(retCode, UnionCode.getReason(retCode));
                        }
                    }
                }
                );

    }

}
