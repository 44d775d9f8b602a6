/*
 * Adapts the union SDK lifecycle to the CwPlatform client for the MMBilling channel.
 * Initialisation runs as a chain: a server update check stores the InitConfig in SessionManager,
 * then the update prompt runs, then CwPlatform.initSDK runs. The init flag is set only when the
 * platform's result code maps to 100. Login, pay and enterPlatform first check that flag and
 * report 104 if it is not set. Otherwise they register listeners on the shared CwPlatform
 * singleton and then open the matching platform view. Pay creates an order on the server first and
 * hands that order number to CwPlatform.pay.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.util.Log;

import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.util.ErrorTips;
import cn.cw.unionsdk.model.Channel;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderRecord;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;

import com.cw.MMBilling.open.CwCallbackListener;
import com.cw.MMBilling.open.CwListener;
import com.cw.MMBilling.open.CwLogin;
import com.cw.MMBilling.open.CwLoginListener;
import com.cw.MMBilling.open.CwPlatform;

public class UnionMMBillingSdk extends UnionSdk {
    private static final String TAG = UnionMMBillingSdk.class.getSimpleName();
    private static UnionMMBillingSdk instance = new UnionMMBillingSdk();

    /**
     * Fixed value passed as the last argument of every CwPlatform.pay call in this class.
     */
    private static final int PAY_CHANNEL = 30;

    @Override
    public boolean isHasPlatform() {
        return true;
    }


    /**
     * Every call sets SdkConfig.channel to MMBilling, not just the first one, so the global
     * channel is decided by whichever channel's getInstance ran most recently.
     */
    public static synchronized UnionMMBillingSdk getInstance() {
        if (instance == null) {
            instance = new UnionMMBillingSdk();
            Logger.info(TAG, "getInstance");
        }
        SdkConfig.channel = Channel.MMBilling;
        return instance;
    }

    /**
     * @param act      执行登录操作的Activity
     * @param listener CW_MM渠道sdk登录回调监听
     */
    @Override
    public void login(final Activity act, final UnionLoginListener listener) {
        super.login(act, listener);

        // Login needs initPlatform to have reported success; without it, no platform listeners are
        // registered and the view is never opened.
        if (!isInitSuc()) {
            if(listener != null) {
                listener.onError(104, "The SDK also not initialized!");
            }
            return;
        }

        // The listeners go on the CwPlatform singleton before the view opens, so they are in place
        // when it reports. enterPlatform also replaces this login listener, so whichever of the
        // two ran last receives later login callbacks.
        CwPlatform.getInstance().setLoginListener(new CwLoginListener() {
            @Override
            public void callback(CwLogin returnCwLogin) {
                Logger.info(TAG, returnCwLogin.toString());
                if (listener != null) {
                    // The open id and user name are kept, with timestamp 0 and an empty sign. The
                    // login is saved in SessionManager before loginWithServer verifies it. Nothing
                    // is built when no listener was given.
                    UnionLogin unionLogin = new UnionLogin(
                            returnCwLogin.getOpenId(),
                            returnCwLogin.getUsername(),
                            0,
                            "",
                            returnCwLogin.isStart(), null, null);
                    SessionManager.getInstance().setLogin(act, unionLogin);
                    loginWithServer(act, unionLogin, listener);
                }
            }
        });
        CwPlatform.getInstance().setCancelLogListener(new CwCallbackListener() {
            @Override
            public void callback(int arg0) {
                Logger.info(TAG, "取消登录");
                if (listener != null) {
                    listener.onError(105, UnionCode.getReason(105));
                }
            }
        });
        CwPlatform.getInstance().cwLoginView(act);
    }

    @Override
    public void pay(final Activity act, final PayInfo payInfo, final UnionPayListener listener) {
        super.pay(act, payInfo, listener);
        if (!isInitSuc()) {
            if (listener != null) {
                listener.callback(104, "The SDK also not initialized!");
            }
            // Unlike login, this path also clears the SessionManager session before returning.
            SessionManager.getInstance().clear(act);
            return;
        }
        // The server order is created first. Code 112 is reported as soon as the server succeeds,
        // before the platform payment even starts.
        ApiRequest.pay(act, payInfo, new ResultCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                if (listener != null) {
                    listener.callback(112, UnionCode.getReason(112));
                }
                Logger.info(TAG, "code=" + 112 + "\n" + "msg=" + UnionCode.getReason(112));
                if (data instanceof OrderRecord) {
                    final OrderRecord order = (OrderRecord) data;
                    Logger.info(TAG, "Order=" + order.getOrdernum());
                    CwPlatform.getInstance().setmmPayListener(new CwListener() {

                        @Override
                        public void callback(Object obj) {

                            // The platform result arrives as a String and is parsed to an int.
                            // Only a value equal to ErrorTips.PAY_FAIL_CODE triggers a callback
                            // (109); any other result triggers none here.
                            int result = Integer.parseInt((String) obj);

                            if (result == ErrorTips.PAY_FAIL_CODE) {
                                listener.callback(109, UnionCode.getReason(109));
                            }

                        }
                    });
                    // The cast drops any fraction of the price, so 6.5 becomes 6. The server order
                    // number links the platform payment to the server record.
                    CwPlatform.getInstance().pay(act, payInfo.getServerId(), order.getOrdernum(), (int) payInfo.getPrice(), PAY_CHANNEL);

                } else {
                    if (listener != null) {
                        // A successful server response that is not an OrderRecord is reported as
                        // 113, and no platform payment starts.
                        listener.callback(113, "The Order product failed!");
                    }
                }

            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (listener != null) {
                    listener.callback(errorCode, msg);
                }
            }


        });
    }

    /**
     * @param act      执行进入平台Activity
     * @param listener CW_MM渠道sdk进入平台回调监听
     */
    @Override
    public void enterPlatform(Activity act, final UnionPlatformListener listener) {
        super.enterPlatform(act, listener);
        if (!isInitSuc()) {
            if (listener != null) {
                listener.callback(104, "The SDK also not initialized!");
            }
            return;
        }
        if (listener != null) {
            // The login and logout listeners are replaced only when a listener is given. This
            // login result carries the timestamp and sign but no user name, unlike the one built
            // in login.
            CwPlatform.getInstance().setLoginListener(new CwLoginListener() {

                @Override
                public void callback(CwLogin returnCwLogin) {
                    Log.i(TAG, "==========>login success" + returnCwLogin.toString());
                    UnionLogin result = new UnionLogin(
                            returnCwLogin.getOpenId(),
                            null, returnCwLogin.getTimestamp(),
                            returnCwLogin.getSign(),
                            returnCwLogin.isStart(),
                            null, null);
                    listener.onSuccess(result);
                }
            });

            Logger.info(TAG, "=============>set logout callback!");
            CwPlatform.getInstance().setLogoutListener(new CwCallbackListener() {

                @Override
                public void callback(int arg0) {
                    Logger.info(TAG, "=============>Logout platform!");
                    listener.callback(107,
                            UnionCode.getReason(107));
                }
            });
        }
        // The platform view opens even when no listener was given.
        CwPlatform.getInstance().enterCwPlatformView(act);

    }

    /**
     * @param act  提交游戏数据Activity
     * @param info 游戏数据
     */
    @Override
    public void collectData(Activity act, CollectInfo info) {
        super.collectData(act, info);
        // The CollectInfo fields are passed through to the platform unchanged.
        CwPlatform.getInstance().collectGameData(act,
                info.getDataType(), info.getServerid(),
                info.getRolename(), info.getExtend());
    }

    @Override
    public void logout(Activity act, UnionLogoutListener listener) {
        Logger.info(TAG, "=======>退出平台");
        super.logout(act, listener);
        // Runs the base logout first, then tells the platform to log out.
        CwPlatform.getInstance().cwLogout(act);
    }


    @Override
    public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
        super.init(act, info, listener);
        // Runs after the server update check. On success it stores the InitConfig, which
        // initPlatform later reads for the union app id and key.
        final ResultCallback unionResultCallback = new ResultCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (data instanceof InitConfig) {
                    final InitConfig init = (InitConfig) data;
                    SessionManager.getInstance().setInit(act, init);
                    checkUpdate(act, new UnionInitListener() {
                        @Override
                        public void callback(int status, String msg) {
                            // Only UPDATE_NONE and UPDATE_SKIP continue to initPlatform. For any
                            // other status the chain stops here, and no callback reaches the
                            // listener from this path.
                            switch (status) {
                                case UnionCode.UPDATE_NONE:
                                case UnionCode.UPDATE_SKIP:
                                    initPlatform(act, info, listener);
                                    break;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Logger.info(TAG, "funnylog==========>联运业务初始化失败！");
                // Maps server init errors to union codes: 2001 gives 102, 1012 gives 101 and 2000
                // gives 103. An unlisted code such as 500 stays 0.
                int code = 0;
                switch (errorCode) {
                    case 1000:
                    case 2001:
                    case 2002:
                        code = 102;
                        break;
                    case 1012:
                        code = 101;
                        break;
                    case 2000:
                        code = 103;
                        break;
                }
                if (listener != null) {
                    listener.callback(code, UnionCode.getReason(code));
                }
            }
        };
        ApiRequest.checkUpdate(act, unionResultCallback);
    }

    // Maps the platform's init result code to the union code
    private int convertErrorCode(int CwErrCode) {
        // Unlisted platform codes map to -1. For example, 200 maps to 100, which initPlatform
        // treats as success, and 103 maps to 105.
        int code = -1;
        switch (CwErrCode) {
            case 100:
                code = 103;
                break;
            case 101:
                code = 102;
                break;
            case 102:
                code = 101;
                break;
            case 103:
                code = 105;
                break;
            case 200:
                code = 100;
                break;
        }
        return code;

    }

    private void initPlatform(Activity act, InitInfo info, final UnionInitListener listener) {
        Logger.info(TAG, "初始化畅玩平台中...");
        // The flag is cleared before initSDK, so login, pay and enterPlatform are rejected until
        // the callback's code maps to 100.
        setInitSuccess(false);
        // The union app id and key come from the InitConfig that init's success path stored, so
        // this must run after SessionManager.setInit.
        CwPlatform.getInstance().initSDK(act, info.getAppId(),
                info.getSignKey(),SessionManager.getInstance().getInit(act).getUnionAppId()
                ,SessionManager.getInstance().getInit(act).getUnionAppKey()
                ,Channel.idOf(Channel.MMBilling),
                info.getDebugMode(), info.getPacketid(), new CwCallbackListener() {
                    @Override
                    public void callback(int cwCode) {
                        int code = convertErrorCode(cwCode);
                        if (100 == code) {
                            setInitSuccess(true);
                        }
                        if (listener != null) {
                            listener.callback(code, UnionCode.getReason(code));
                        }
                    }
                });
    }
}
