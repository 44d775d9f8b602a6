/*
 * Adapts the union SDK's init, login and pay flow to the Wandoujia account and payment libraries,
 * through a singleton that sets the global channel on every getInstance call. Init asks the union
 * server for an InitConfig through ApiRequest.checkUpdate and stores it in SessionManager. It then
 * runs the update check and, only when no update is needed or the update was skipped, configures
 * PayConfig from the stored union app id and key and marks init as done. Login and enterPlatform
 * return early until that flag is set, and a successful Wandoujia login is stored in the session
 * and handed to loginWithServer. Pay first places a server order, then, through a Handler, creates
 * and pays a WandouOrder that carries that order number.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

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

import com.wandoujia.login.AccountHelper;
import com.wandoujia.paydef.LoginCallBack;
import com.wandoujia.paydef.MSG;
import com.wandoujia.paydef.OrderCallBack;
import com.wandoujia.paydef.PayCallBack;
import com.wandoujia.paydef.User;
import com.wandoujia.paydef.WandouAccount;
import com.wandoujia.paydef.WandouOrder;
import com.wandoujia.paydef.WandouPay;
import com.wandoujia.paysdk.PayConfig;
import com.wandoujia.paysdkimpl.WandouPayImpl;

public class UnionWdjSdk extends UnionSdk {
    /**
     * Result code that initPayConfig reports once PayConfig is set up and init is marked
     * successful.
     */
    private static final int SUCCESS_CODE = 100;
    private static final String TAG = UnionWdjSdk.class.getSimpleName();
    /**
     * Created when the class loads; getInstance still guards against null before returning it.
     */
    private static UnionWdjSdk instance = new UnionWdjSdk();
    /**
     * User from the latest successful Wandoujia login, held in a static field so it is shared by
     * all callers of the singleton.
     */
    static User currentUser;

    /**
     * Order built by the most recent startPayment call; each payment replaces it.
     */
    private WandouOrder currentOrder;
    /**
     * Payment implementation that startPayment uses first to create and then to pay each order.
     */
    WandouPay wandouPay = new WandouPayImpl();

    private UnionWdjSdk() {}

    /**
     * SdkConfig.channel is set on every call, not just the first, so the channel follows whichever
     * adapter's getInstance ran last.
     */
    public static synchronized UnionWdjSdk getInstance() {
        if(instance == null) {
            instance = new UnionWdjSdk();
            Logger.i(TAG, "getInstance");
        }
        SdkConfig.channel = Channel.wandoujia;
        return instance;
    }

    @Override
    public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
        super.init(act, info, listener);

        // The server reply drives the rest of init: an InitConfig leads on to the update check,
        // and a failure maps the server code to a union code for the listener.
        ApiRequest.checkUpdate(act, new ResultCallback() {
            @Override
            public void onSuccess(BaseResponse obj) {
                // 保存base、service
                if(obj instanceof InitConfig) {
                    InitConfig init = (InitConfig) obj;
                    SessionManager.getInstance().setInit(act, init);

                    // initPayConfig runs only for UPDATE_NONE or UPDATE_SKIP; any other update
                    // result ends here without calling the caller's listener.
                    checkUpdate(act, new UnionInitListener() {

                        @Override
                        public void callback(int code, String msg) {
                            switch(code) {
                            case UnionCode.UPDATE_NONE:
                            case UnionCode.UPDATE_SKIP:
                                initPayConfig(act, listener);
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
                // Server codes 1000, 2001 and 2002 become 102, 1012 becomes 101 and 2000 becomes
                // 103; any other code leaves ret at 0, so errCode 500, for example, reports 0.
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
    public void login(Activity act, UnionLoginListener listener) {
        super.login(act, listener);

        // Before init has succeeded this returns silently, and the listener is not called here.
        if(!isInitSuc()) {
            return;
        }

        WandouAccount accountApi = new AccountHelper();
        accountApi.doLogin(act, new LoginCallBack() {
            @Override
            public void onError(int code, String msg) {
                Logger.e(TAG, "Demo中登陆失败:" + code + MSG.trans(msg));
                // A cancelled login is recognised by comparing the translated message text and is
                // reported as 105; every other error passes the library code and translated text
                // through.
                if("用户放弃登录".equals(MSG.trans(msg))) {
                    listener.onError(105, UnionCode.getReason(105));
                }else {
                    listener.onError(code, MSG.trans(msg));
                }
            }

            @Override
            public void onSuccess(User user, int code) {
                Logger.i(TAG, "豌豆荚登录成功:+" + user);
                // the token itself is not written to the log
                Logger.i(TAG, "豌豆荚登录成功11111111111111:token+" + (user.getToken() != null ? "***" : "null"));
                // The user is stored in the static field before the session is updated.
                currentUser = user;

                // The session login is built from the Wandoujia uid, username, nick and token,
                // with 0, an empty string and false for the remaining fields.
                UnionLogin login = new UnionLogin(user.getUid().toString(), user.getUsername(), 0, "", false, user.getNick(), user.getToken());
                // 保存登录信息
                SessionManager.getInstance().setLogin(act, login);
                // The stored login and the caller's listener go on to the inherited
                // loginWithServer.
                UnionWdjSdk.this.loginWithServer(act, login, listener);
            }
        });
    }

    @Override
    public void pay(final Activity act, final PayInfo payInfo, final UnionPayListener listener) {
        super.pay(act, payInfo, listener);

        // The order callback posts the OrderRecord to this Handler, so startPayment runs from the
        // Handler's message loop instead of inside the ApiRequest callback.
        final Handler handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                OrderRecord order = (OrderRecord) msg.obj;
                startPayment(act, payInfo, listener, order.getOrdernum());
            }

        };
        ApiRequest.pay(act, payInfo, new ResultCallback() {

            @Override
            public void onSuccess(BaseResponse obj) {
                if(obj instanceof OrderRecord) {
                    OrderRecord order = (OrderRecord) obj;
                    if(listener != null) {
                        // 112 goes to the listener as soon as the server order exists, before the
                        // Wandoujia payment starts.
                        listener.callback(112, UnionCode.getReason(112));
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = order;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if(listener != null) {
                    // A failed order request reports 113, with the error tip as its text.
                    listener.callback(113, ErrorTips.getTip(errCode));
                }
            }
        });
    }

    @Override
    public void enterPlatform(Activity act, UnionPlatformListener listener) {
        if(!isInitSuc()) {
            return;
        }

        // Once init is done this adapter opens no platform view and only reports 111.
        if(listener != null) {
            listener.callback(111, UnionCode.getReason(111));
        }
    }

    @Override
    public void logout(Activity act, UnionLogoutListener listener) {
        super.logout(act, listener);

        if(!isInitSuc()) {
            return;
        }

    }

    @Override
    public boolean isHasPlatform() {
        return false;
    }



    /**
     * The stored union app id must parse as a long: a value like "abc" reports 101 and leaves init
     * unmarked, while "12345" goes to PayConfig.init together with the union app key.
     */
    private void initPayConfig(final Activity act, final UnionInitListener listener) {
        long appId = 0;
        try {
            appId = Long.parseLong(SessionManager.getInstance().getInit(act).getUnionAppId());
        }catch(NumberFormatException e) {
            Logger.e(TAG, "授权参数不正确。");
            if(listener != null) {
                listener.callback(101, UnionCode.getReason(101));
            }
            return;
        }
        PayConfig.init(act, appId, SessionManager.getInstance().getInit(act).getUnionAppKey());
        // The flag is set only after PayConfig.init, so login and enterPlatform unblock only once
        // payment is configured.
        setInitSuccess(true);
        if(listener != null) {
            listener.callback(SUCCESS_CODE, UnionCode.getReason(SUCCESS_CODE));
        }
    }

    private void startPayment(final Activity act, final PayInfo payInfo, final UnionPayListener listener, final String ordernum) {
        try {
            // Rounding absorbs float error, e.g. 6.99f * 100 is 698.99994 and Math.round gives
            // 699; a null price throws on unboxing and the catch reports it as 109.
            Float price = payInfo.getPrice();
            // amount is passed in cents
            currentOrder = new WandouOrder(payInfo.getProductName(), payInfo.getProductDesc(), Math.round(price * 100));
            // Links the Wandoujia order to the order number issued by the union server.
            currentOrder.setOut_trade_no(ordernum);

            if(wandouPay == null) {
                initPayConfig(act, null);
            }
            // The payment takes two steps: createOrder must succeed before pay is called with the
            // order it returns, and an error at either step reports 109 with that order's message.
            wandouPay.createOrder(act, currentOrder, new OrderCallBack() {

                @Override
                public void onSuccess(WandouOrder wodoujiaCurrentOrder) {
                    wandouPay.pay(act, wodoujiaCurrentOrder, new PayCallBack() {

                        @Override
                        public void onSuccess(User user, WandouOrder currentOrder2) {
                            Logger.i(TAG, "onSuccess:" + currentOrder2 + " status:" + currentOrder2.status(4L));
                            if(listener != null) {
                                listener.callback(108, UnionCode.getReason(108));
                            }
                        }

                        @Override
                        public void onError(User user, WandouOrder currentOrder2) {
                            Logger.i(TAG, "onError:" + currentOrder2);
                            if(listener != null) {
                                listener.callback(109, currentOrder2.message);
                            }
                        }
                    });
                }

                @Override
                public void onError(WandouOrder wodoujiaCurrentOrder) {
                    Logger.i(TAG, "支付结果=" + wodoujiaCurrentOrder.toString());
                    if(listener != null) {
                        listener.callback(109, wodoujiaCurrentOrder.message);
                    }
                }
            });
        }catch(Exception e) {
            // Any exception thrown while building or submitting the order is reported as 109 with
            // the standard reason text.
            e.printStackTrace();
            if(listener != null) {
                listener.callback(109, UnionCode.getReason(109));
            }
        }

    }
}
