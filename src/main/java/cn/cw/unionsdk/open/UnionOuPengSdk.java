/*
 * Adapts the union SDK lifecycle to the OuPeng account and payment SDKs. Init runs a server update
 * check, stores the InitConfig, then prompts for updates, and finally calls initOuPeng. Login and
 * pay both sign their requests with the union app id and key from that stored InitConfig. Their
 * asynchronous results are passed through a Handler created on the calling thread before the rest
 * of the flow runs. The last login's user id, name and sign are kept in static fields, and
 * enterPlatform reuses the user id.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.util.ErrorTips;
import cn.cw.unionsdk.model.Channel;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderRecord;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;

import com.oupeng.mpay.ifmgr.ILoginCallback;
import com.oupeng.mpay.ifmgr.IPayResultCallback;
import com.oupeng.mpay.ifmgr.SDKApi;
import com.oupeng.mpay.tools.PayRequest;
import com.oupeng.openid.IpayAccountApi;

public class UnionOuPengSdk extends UnionSdk {

    public int status;
    private static final String TAG = UnionOuPengSdk.class.getSimpleName();
    /**
     * These static fields are filled by the login callback. userId is later passed to
     * enterAccountCenter.
     */
    private static String userName = "";
    private static String loginSign = "";
    private static String userId = "";
    private static UnionOuPengSdk instance = new UnionOuPengSdk();
    private static final int INIT_SUCCESS_CODE = 100;
    public Activity activity;

    public Button button;



    /**
     * Private, so instances come only from getInstance.
     */
    private UnionOuPengSdk() {

    }

    /**
     * Every call sets SdkConfig.channel to OuPeng, overriding any channel set by another class's
     * getInstance.
     */
    public static synchronized UnionOuPengSdk getInstance() {
        if (instance == null) {
            instance = new UnionOuPengSdk();
        }
        SdkConfig.channel = Channel.OuPeng;
        return instance;
    }


    @Override
    public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
        super.init(act, info, listener);

        final ResultCallback resultCallback = new ResultCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                // Code 100 is reported as soon as the server init succeeds. This happens before
                // the update check and before initOuPeng, so the listener hears 100 even when the
                // update check stops the chain.
                listener.callback(INIT_SUCCESS_CODE, UnionCode.getReason(INIT_SUCCESS_CODE));
                if (data instanceof InitConfig) {
                    final InitConfig init = (InitConfig) data;
                    SessionManager.getInstance().setInit(act, init);
                    checkUpdate(act, new UnionInitListener() {
                        @Override
                        public void callback(int status, String msg) {
                            switch (status) {
                                case UnionCode.UPDATE_NONE:
                                case UnionCode.UPDATE_SKIP:
                                    initOuPeng(act, info, listener);
                                    break;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Same server error mapping as the MMBilling adapter. For example, 2002 gives 102,
                // and an unlisted code gives 0.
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
                listener.callback(code, UnionCode.getReason(code));
            }
        };
        ApiRequest.checkUpdate(act, resultCallback);
    }

    @Override
    public void login(final Activity act, final UnionLoginListener listener) {
        super.login(act, listener);
        // Created without an explicit Looper, so it delivers on the Looper of the thread that
        // called login. The UnionLogin is therefore built and sent to the server on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String uid = (String) msg.obj;
                // Combines the uid from the message with the static userName and loginSign just
                // stored by the callback. The timestamp is 0 and the flag is true.
                UnionLogin unionLogin = new UnionLogin(uid, userName, 0, "",
                        true, null, loginSign);
                SessionManager.getInstance().setLogin(act, unionLogin);
                loginWithServer(act, unionLogin, listener);
            }
        };

        // The millisecond timestamp and the stored union app id and key are signed together.
        // init's success path must have stored the InitConfig first.
        String time = System.currentTimeMillis() + "";
        String appid = SessionManager.getInstance().getInit(act).getUnionAppId();
        String appkey = SessionManager.getInstance().getInit(act).getUnionAppKey();
        // 构建加密签名
        String sign = IpayAccountApi.getInstance().buildLoginSign(
                appid, time, appkey);

        IpayAccountApi.getInstance().loginUI(act,
                appid, time, sign,
                // 异步的回调函数
                new ILoginCallback() {
                    @Override
                    public void onCallBack(int retcode, String userName, String uid, String sign) {
                        // Only retcode 34950 saves the credentials and posts the uid. Retcode 2183
                        // reports 115. Any other code produces no callback.
                        if (retcode == 34950) {
                            userId = uid;
                            // The fields are static, so these instance-qualified writes update the
                            // shared values seen by every caller.
                            UnionOuPengSdk.this.userName = userName;
                            UnionOuPengSdk.this.loginSign = sign;
                            Message msg = new Message();
                            msg.obj = uid;
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else if (retcode == 2183) {
                            listener.onError(115, UnionCode.getReason(115));
                        }

                    }
                }, true);
    }

    @Override
    public void pay(final Activity act, final PayInfo payInfo, final UnionPayListener listener) {
        super.pay(act, payInfo, listener);
        // Receives the OrderRecord once the server order exists, and builds the signed payment
        // request on the calling thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                OrderRecord order = (OrderRecord) msg.obj;
                PayRequest payRequest = new PayRequest();
                payRequest.addParam("notifyurl", "");
                payRequest.addParam("appid", SessionManager.getInstance().getInit(act).getUnionAppId());
                payRequest.addParam("waresid", SessionManager.getInstance().getInit(act).getMerId());
                payRequest.addParam("exorderno", order.getOrdernum());
                // The price is sent in hundredths, so 6.5 becomes 650. The int cast drops anything
                // finer.
                payRequest.addParam("price", (int) (payInfo.getPrice() * 100));
                payRequest.addParam("cpprivateinfo", "123456");
                // All the parameters above are signed with the union app key. The same key is used
                // to check the returned signValue below.
                String paramUrl = payRequest.genSignedUrlParamString(SessionManager.getInstance().getInit(act).getUnionAppKey());
                SDKApi.startPay(act, paramUrl, new IPayResultCallback() {

                    @Override
                    public void onPayResult(int resultCode, String signValue,
                                            String resultInfo) {
                        // Result 1001 goes on to the signature check. There, a null signValue
                        // gives 109, a valid signature gives 108, and an invalid one gives -1.
                        // Result 1003 and every other result give 109.
                        if (1001 == resultCode) {
                            // 检验返回结果是否合法

                            Log.e("xx", "signValue = " + signValue);
                            if (signValue == null) {
                                if (listener != null) {
                                    listener.callback(109, UnionCode.getReason(109));
                                    return;
                                }
                            }

                            boolean isLegal = PayRequest.isLegalSign(signValue,
                                    SessionManager.getInstance().getInit(act).getUnionAppKey());
                            if (isLegal) {
                                if (listener != null)
                                    listener.callback(108, UnionCode.getReason(108));
                            } else {
                                if (listener != null)
                                    listener.callback(-1, UnionCode.getReason(-1));
                            }
                        } else if (1003 == resultCode) {
                            if (listener != null)
                                listener.callback(109, UnionCode.getReason(109));
                        } else {
                            if (listener != null)
                                listener.callback(109, UnionCode.getReason(109));
                        }
                    }
                });
            }

        };

        ApiRequest.pay(act, payInfo, new ResultCallback() {


            @Override
            public void onSuccess(BaseResponse data) {
                // Code 112 is sent before payment starts. A successful response that is not an
                // OrderRecord produces no further callback.
                if (listener != null) {
                    listener.callback(112,
                            UnionCode.getReason(112));
                }
                if (data instanceof OrderRecord) {
                    OrderRecord order = (OrderRecord) data;
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = order;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Every server failure is reported as 113, with the message text taken from
                // ErrorTips for the original error code.
                if (listener != null) {
                    listener.callback(113,
                            ErrorTips.getTip(errorCode));
                }
            }
        });
    }

    @Override
    public void enterPlatform(Activity act, UnionPlatformListener listener) {
        super.enterPlatform(act, listener);
        // Opens the account center for the userId saved by the most recent successful login.
        IpayAccountApi.getInstance().enterAccountCenter(act, userId);
    }


    @Override
    public void logout(Activity act, UnionLogoutListener listener) {
        // Only the base behaviour runs. Nothing is sent to the OuPeng SDKs.
        super.logout(act, listener);

    }

    @Override
    public void collectData(Activity act, CollectInfo info) {
        // Only the base behaviour runs. No game data is forwarded to the OuPeng SDKs.
        super.collectData(act, info);
    }

    @Override
    public boolean isHasPlatform() {
        return true;
    }


    public void initOuPeng(Activity act, InitInfo info, UnionInitListener listener) {
        // Reads the union app id from the stored InitConfig. The init flag is set immediately
        // after SDKApi.init returns, without waiting for any result.
        SDKApi.init(act, 2, SessionManager.getInstance().getInit(act).getUnionAppId());
        setInitSuccess(true);
    }


}
