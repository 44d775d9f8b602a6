/*
 * Connects the shared union SDK flow to the CwPlatform login platform and the UniPay payment SDK.
 * init fetches server configuration into SessionManager and runs the update check. It then sets
 * the cp type and initialises CwPlatform, whose mapped result sets the init flag read by login,
 * enterPlatform and pay. pay asks the union server for an order and passes the OrderRecord through
 * a Handler to startUniPay. startUniPay looks up a pay code by price, builds the partner and
 * pay-value beans from the stored InitConfig, and calls UniPay. CwPlatform and UniPay result codes
 * are translated into UnionCode values for the caller's listeners.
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
import cn.cw.unionsdk.model.CompanyInfo;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;

import com.cw.UniWoPay.open.CwCallbackListener;
import com.cw.UniWoPay.open.CwLogin;
import com.cw.UniWoPay.open.CwLoginListener;
import com.cw.UniWoPay.open.CwPlatform;
import com.unipay.beans.CPCodeBean;
import com.unipay.beans.PayValueBean;
import com.unipay.tools.MultimodeConfig;
import com.unipay.unipay_sdk.UniPay;

import java.util.Map;

public class UnionUniWoPaySdk extends UnionSdk {
    private static final String TAG = UnionUniWoPaySdk.class.getSimpleName();
    /**
     * Created eagerly, so the null branch in getInstance runs only if this field has been cleared.
     */
    private static UnionUniWoPaySdk instance = new UnionUniWoPaySdk();

    /**
     * Rebuilt from the stored InitConfig's key, merchant id and app id on each startUniPay call.
     */
    private CPCodeBean cpCode = null; // 合作商信息
    /**
     * Rebuilt from the price-based pay code on each startUniPay call.
     */
    private PayValueBean payValue = null; // 支付代码、支付内容

    private boolean initFlag = false; // 初始化状态
    /**
     * Default-constructed; supplies the company name and phone passed to every UniPay payment.
     */
    private CompanyInfo companyInfo = new CompanyInfo(); // 公司名称和联系电话

    @Override
    public boolean isHasPlatform() {
        return true;
    }

    // 设置初始化状态
    private void setInitFlag(boolean flag) {
        initFlag = flag;
    }

    /**
     * Each call sets SdkConfig.currentChannel to UniPay, even when the instance already exists;
     * the log line runs only on creation.
     */
    public static synchronized UnionUniWoPaySdk getInstance() {
        if (instance == null) {
            instance = new UnionUniWoPaySdk();
            Logger.i(TAG, "getInstance");
        }
        SdkConfig.currentChannel = Channel.UniPay;
        return instance;
    }

    @Override
    public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
        Logger.i(TAG, "funnylog==========>"+"联运初始化开始....");
        super.init(act, info, listener);

        Logger.i(TAG, "funnylog==========>"+"联运业务初始化开始....");
        // The server configuration is stored before CwPlatform starts, because startUniPay later
        // builds the partner bean from it.
        ApiRequest.checkUpdate(act, new ResultCallback() {
            @Override
            public void onResult(BaseResponse baseResp) {
                Logger.i(TAG, "funnylog==========>"+"联运业务初始化成功！");
                if (baseResp instanceof InitConfig) {
                    InitConfig init = (InitConfig) baseResp;
                    SessionManager.getInstance().setInit(act, init);
                    // Only UPDATE_NONE and UPDATE_SKIP continue to initUniPay; for any other
                    // update code the listener is not called from here.
                    UnionUniWoPaySdk.this.checkUpdate(act, new UnionInitListener() {
                        @Override
                        public void callback(int code, String msg) {
                            switch (code) {
                            case UnionCode.UPDATE_NONE:
                            case UnionCode.UPDATE_SKIP:
                                initUniPay(act, info, listener);
                                break;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Logger.i(TAG, "funnylog==========>"+"联运业务初始化失败！");
                int ret = 0;
                // Maps server errors to init result codes: 1000, 2001 and 2002 give 102, 1012
                // gives 101, 2000 gives 103, and any other code is reported as 0.
                switch (errorCode) {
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
                if (listener != null) {
                    listener.callback(ret, UnionCode.getReason(ret));
                }
            }
        });

    }

    // 将平台初始化返回码转换为UnionCode
    private int mapCwErrorCode(int CwErrCode) {
        // Maps 200 to 100, 100 to 103, 101 to 102, 102 to 101 and 103 to 105. Any other code keeps
        // -1, which initUniPay passes to the listener unchanged, so CwPlatform code 104 arrives as
        // -1.
        int ret = -1;
        switch (CwErrCode) {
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
        }
        return ret;
    }

    private void initUniPay(final Activity act, final InitInfo info, final UnionInitListener listener) {
        Logger.i(TAG, "初始化畅玩平台中...");
        // Cleared first because the callback only ever sets the flag to true; a repeated init that
        // fails therefore leaves the SDK marked uninitialised.
        setInitSuccess(false);
        
        int cptype = Channel.idOf(Channel.UniPay); //联运SDK类型 
        Logger.i(TAG, "===========>cptype="+cptype);
        // The cp type, the numeric id of the UniPay channel, is set on CwPlatform before initSDK
        // runs.
        CwPlatform.getInstance().SetCpType(cptype);
        Logger.i(TAG, "===========>Set cptype successful!");

        CwPlatform.getInstance().initSDK(act, info.getAppId(), info.getSignKey(), info.getDebugMode(),
                info.getPacketid(), new CwCallbackListener() {
                    @Override
                    public void callback(int cwCode) {
                        int ret = mapCwErrorCode(cwCode);
                        // Only a mapped 100, that is CwPlatform code 200, marks init as
                        // successful.
                        if (ret == 100) {
                            setInitSuccess(true);
                        }
                        if (listener != null) {
                            listener.callback(ret, UnionCode.getReason(ret));
                        }
                    }
                });
    }

    @Override
    public void login(final Activity act, final UnionLoginListener listener) {
        super.login(act, listener);
        // Reports 104 and returns without touching CwPlatform when init has not succeeded.
        if (!isInitSuc()) {
            if (listener != null) {
                listener.onError(104, "The SDK also not initialized!");
            }
            return;
        }

        // Both listeners are registered before the login view is shown, so a result from the view
        // already has a receiver.
        CwPlatform.getInstance().setLoginListener(new CwLoginListener() { // 登陆回调接口
                    @Override
                    public void callback(CwLogin cwLogin) {
                        Logger.i(TAG, cwLogin.toString());
                        if (listener != null) {
                            // The session login has timestamp 0 and an empty sign; loginWithServer
                            // finishes it against the union server. With a null listener nothing
                            // is stored and no server login happens.
                            UnionLogin login = new UnionLogin(cwLogin.getOpenId(), cwLogin.getUsername(), 0L, "",
                                    cwLogin.isStart(), null, null);
                            SessionManager.getInstance().setLogin(act, login);
                            loginWithServer(act, login, listener);
                        }
                    }
                });
        CwPlatform.getInstance().setCancelLogListener(new CwCallbackListener() {

            @Override
            public void callback(int arg0) {
                Logger.i(TAG, "取消登录");
                if (listener != null)
                    listener.onError(105,
                            UnionCode.getReason(105));

            }
        });
        CwPlatform.getInstance().cwLoginView(act); // 显示登录界面
    }

    @Override
    public void enterPlatform(Activity act, final UnionPlatformListener listener) {
        super.enterPlatform(act, listener);
        if (!isInitSuc()) {
            if (listener != null) {
                listener.callback(104, "The SDK also not initialized!");
            }
            return;
        }

        // Without a listener the platform view still opens, but no events are forwarded. With one,
        // a platform login is reported directly with timestamp and sign and no username, skipping
        // the server login, and a platform logout is reported as 107.
        if (listener != null) {
            CwPlatform.getInstance().setLoginListener(new CwLoginListener() { // 登陆回调接口
                        @Override
                        public void callback(CwLogin cwLogin) {
                            Log.i(TAG, "==========>login success" + cwLogin.toString());
                            UnionLogin login = new UnionLogin(cwLogin
                                    .getOpenId(), null, cwLogin.getTimestamp(), cwLogin
                                    .getSign(), cwLogin.isStart(), null,
                                    null);
                            listener.onSuccess(login);

                        }
                    });

            Logger.i(TAG, "=============>set logout callback!");
            CwPlatform.getInstance().setLogoutListener(new CwCallbackListener() {

                @Override
                public void callback(int arg0) {
                    Logger.i(TAG, "=============>Logout platform!");
                    listener.callback(107,
                            UnionCode.getReason(107));
                }
            });
        }
        CwPlatform.getInstance().enterCwPlatformView(act);

    }

    @Override
    public void collectData(Activity act, CollectInfo info) {
        super.collectData(act, info);
        // No init check here; the data goes straight to CwPlatform.
        CwPlatform.getInstance().collectGameData(act, info.getDataType(), info.getServerid(), info.getRolename(),
                info.getExtend());
    }

    @Override
    public void logout(Activity act, UnionLogoutListener listener) {
        Logger.i(TAG, "=======>退出平台");
        super.logout(act, listener);
        // No init check here; CwPlatform logout is called whatever the init state.
        CwPlatform.getInstance().cwLogout(act);
    }

    @Override
    public void pay(final Activity act, final PayInfo payInfo, final UnionPayListener listener) {
        super.pay(act, payInfo, listener);
        // Without init the caller gets 104, the session is cleared and no order is requested.
        if (!isInitSuc()) {
            if (listener != null) {
                listener.callback(104, "The SDK also not initialized!");
            }
            SessionManager.getInstance().clear(act);
            return;
        }

        // Created with the default constructor, so it is bound to the calling thread's Looper,
        // which that thread must have. startUniPay then runs on that thread rather than on the
        // thread that delivers the server response.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                OrderRecord order = (OrderRecord) msg.obj; //订单
                startUniPay(act, payInfo, order.getOrdernum(), listener);
            }
        };
        ApiRequest.pay(act, payInfo, new ResultCallback() {

            @Override
            public void onResult(BaseResponse baseResp) {
                // Code 112 is sent as soon as the server answers, before the response type is
                // checked.
                if (listener != null) {
                    listener.callback(112, UnionCode.getReason(112));
                }

                Logger.i(TAG, "code=112" + "\n" + "msg="
                        + UnionCode.getReason(112));

                if (baseResp instanceof OrderRecord) {
                    OrderRecord order = (OrderRecord) baseResp;
                    Logger.i(TAG, "Order="+order.getOrdernum());

                    // Hands the order to the handler; what is set to 0, but handleMessage ignores
                    // it and casts obj to OrderRecord.
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = order;
                    handler.sendMessage(msg);
                } else {
                    // Any other response type ends the payment with 113.
                    if (listener != null) {
                        listener.callback(113, "The Order product failed!");
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // The server error code and message are passed through without mapping.
                if (listener != null) {
                    listener.callback(errorCode, msg);
                }
            }
        });
    }

    // 支付结果码
    private static final int RESULT_PAID = 1; // 支付成功
    /**
     * These constants, together with RESULT_PAID, are the UniPay result values the callback tells
     * apart; any other value, such as 4 or 5, reaches the default branch and is reported as 109.
     */
    private static final int RESULT_FAILED = 2; // 支付失败
    private static final int RESULT_CANCELLED = 3; // 取消
    private static final int RESULT_REQUEST_OK = 6; // 请求成功(第三方支付)
    private static final int RESULT_THIRD_PARTY_OK = 7; // 请求成功(第三方支付)

    private void startUniPay(final Activity act, PayInfo payInfo, String orderNum, final UnionPayListener listener) {
        // Pay codes are looked up by the price truncated to int, so 6.5 uses the entry for 6; a
        // missing entry ends the payment with 109.
        final Map<String, String> paycode = CwPlatform.getInstance().getPayCode((int) payInfo.getPrice());
        if (paycode == null) {
            listener.callback(109, UnionCode.getReason(109));
            return;
        }
        Logger.i(TAG, "=================>CODE:" + paycode.get("code"));
        Logger.i(TAG, "=================>NAME:" + paycode.get("name"));
        // The key is logged masked, unlike the merchant id and app id.
        Logger.i(TAG, "=================>key:***");
        Logger.i(TAG, "=================>merid:" + SessionManager.getInstance().getInit(act).getMerId());
        Logger.i(TAG, "=================>appid:" + SessionManager.getInstance().getInit(act).getAppId());

        // The partner bean takes the key, merchant id and app id from the InitConfig that init
        // stored from the server response.
        cpCode = new CPCodeBean(SessionManager.getInstance().getInit(act).getKey(),
                SessionManager.getInstance().getInit(act).getMerId(),
                SessionManager.getInstance().getInit(act).getAppId()
        ); // 合作商信息
        payValue = new PayValueBean(paycode.get("code"), paycode.get("name")); // 支付代码、支付内容

        // The result URL is set on MultimodeConfig before each payment. UniPay then receives the
        // price in fen: the multiplication happens before the cast, so 6.5 becomes 650, while the
        // pay code lookup above used 6. The union order number is passed along with the payment.
        MultimodeConfig.setCallbackUrl(CwPlatform.getInstance().getResultURL());

        // 调用支付接口, 结果通过回调返回
        UniPay.getInstance().pay(act, companyInfo.getCompanyName(), // 公司名称
                payInfo.getProductName(), // 产品名称
                companyInfo.getPhone(), // 联系电话
                payInfo.getProductDesc(), // 产品描述
                (int) (payInfo.getPrice() * 100), // 产品价格,单位分
                payValue, // 支付信息
                cpCode, // 合作商信息
                orderNum, new UniPay.UniPayCallBack() {

                    @Override
                    public void PayResult(int arg0, String arg1) {
                        // Codes 1, 6 and 7 report 108, and codes 2, 3 and any other value report
                        // 109. Each message appends the UniPay code and text, so code 3 with text
                        // x gives Pay cancel!, then UniCode:3, then UniMsg:x on separate lines.
                        switch (arg0) {
                        case RESULT_PAID:
                            listener.callback(108, UnionCode.getReason(108)
                                    + "\n" + "UniCode:" + arg0 + "\n" + "UniMsg:" + arg1);
                            break;
                        case RESULT_FAILED:
                            listener.callback(109, UnionCode.getReason(109)
                                    + "\n" + "UniCode:" + arg0 + "\n" + "UniMsg:" + arg1);
                            break;
                        case RESULT_CANCELLED:
                            listener.callback(109, "Pay cancel!" + "\n" + "UniCode:" + arg0
                                    + "\n" + "UniMsg:" + arg1);
                            break;
                        case RESULT_REQUEST_OK:
                            listener.callback(108, "请求成功(第三方支付)!" + "\n" + "UniCode:" + arg0
                                    + "\n" + "UniMsg:" + arg1);
                            break;
                        case RESULT_THIRD_PARTY_OK:
                            listener.callback(108, "请求成功(第三方支付)!" + "\n" + "UniCode:" + arg0
                                    + "\n" + "UniMsg:" + arg1);
                            break;
                        default:
                            listener.callback(109, "Unknow message!!" + "\n" + "UniCode:" + arg0
                                    + "\n" + "UniMsg:" + arg1);
                            break;
                        }

                    }

                });

    }
}
