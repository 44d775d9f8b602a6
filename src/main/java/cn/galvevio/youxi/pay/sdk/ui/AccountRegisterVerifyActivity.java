/*
 * Second step of phone registration. The screen gets the country code, phone number and password
 * from its starting intent, runs a 30-second resend countdown, watches the SMS store through
 * SmsObserver, and lets the user submit a security code or ask for a new one. The static handlers
 * parse the server replies for sending a code and for registering, and throw on a bad or failed
 * reply. A successful registration opens the success screen under request code 32988.
 * onActivityResult turns that screen's answer into this activity's own result, with verifyCancel
 * and isLogin flags. Helper listeners, tasks and callbacks are handed this instance, and the
 * static methods read its package-private fields.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.pay.sdk.exception.ApiException;
import cn.galvevio.youxi.pay.sdk.exception.JsonParseException;
import cn.galvevio.youxi.pay.sdk.util.AccountApi;
import cn.galvevio.youxi.pay.sdk.util.UserBean;
import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.NetworkUtils;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.StringUtils;

import java.util.Timer;

import org.json.JSONObject;

public class AccountRegisterVerifyActivity extends AccountBaseActivity {
    Activity activity;
    ViewGroup timerView;
    TextView timerText;
    EditText securityCodeEdit;
    Button regetButton;
    private Button titleButton;
    private TextView titleText;
    private Button submitButton;
    /**
     * Seconds left on the resend countdown; startCountdown sets it back to 30 on every call.
     */
    int countdown = 30;
    ProgressDialog progressDialog;
    /**
     * Null until the first startCountdown; onDestroy cancels it only when it has been set.
     */
    Timer timer = null;
    // 手机号码
    String countryNumber = "";
    String phoneNumber = "";
    // 密码
    String phonePwd = "";
    private SmsObserver smsObserver;
    /**
     * Built with this instance while the activity is constructed, and also passed to SmsObserver
     * in onCreate.
     */
    private Handler handler = new RegisterVerifyHandler(this);

    private View.OnClickListener clickListener = new RegisterVerifyClickListener(this);

    /**
     * Sets the counter back to 30 and shows the timer view in place of the resend button. It then
     * starts a Timer that runs CountdownTask at once with zero delay, then every 1000 ms.
     */
    final void startCountdown() {
        countdown = 30;
        timerView.setVisibility(View.VISIBLE);
        regetButton.setVisibility(View.GONE);
        timer = new Timer();
        timer.schedule(new CountdownTask(this), 0, 1000);
    }

    // 解析注册结果，成功后打开注册成功页面
    static void handleRegisterResult(AccountRegisterVerifyActivity activity, String response) throws JsonParseException,
            ApiException {
        // A null or empty reply is reported as a JsonParseException, not an ApiException, so a
        // parse failure and a server refusal reach the caller as different exception types.
        if (TextUtils.isEmpty(response)) {
            throw new JsonParseException("parse json, input is null");
        }
        JSONObject json = JsonUtil.parse(response);
        if (json == null) {
            throw new JsonParseException("parse json error, jsonObj is null");
        }
        // Any result other than "succ", null included, is a failure. The code and message come
        // from the data object, and the message is also passed on its own as the ApiException's
        // last argument.
        if (!"succ".equals(JsonUtil.getString(json, "result"))) {
            JSONObject data = JsonUtil.getJSONObject(json, "data");
            String code = JsonUtil.getString(data, "code");
            String message = JsonUtil.getString(data, "message");
            throw new ApiException("use phonenumber register error，" + code + "," + message, "-40009", message);
        }
        JSONObject data = JsonUtil.getJSONObject(json, "data");
        String userId = JsonUtil.getString(data, "userid");
        String gsid = JsonUtil.getString(data, "gsid");
        // The new account goes to the success screen with the phone number and password entered
        // earlier, plus the user id and gsid from this reply.
        UserBean bean = new UserBean();
        bean.phoneNumber = activity.phoneNumber;
        bean.password = activity.phonePwd;
        bean.userId = userId;
        bean.gsid = gsid;
        Bundle bundle = new Bundle();
        bundle.putParcelable("userBean", bean);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity.activity, AccountRegisterSuccActivity.class);
        // 32988 is the request code onActivityResult checks, so the success screen's answer comes
        // back through it.
        activity.startActivityForResult(intent, 32988);
    }

    // 解析获取验证码结果，成功后重新开始倒计时
    static void handleSendCodeResult(AccountRegisterVerifyActivity activity, String response) throws JsonParseException,
            ApiException {
        if (TextUtils.isEmpty(response)) {
            throw new JsonParseException("parse json, input is null");
        }
        JSONObject json = JsonUtil.parse(response);
        if (json == null) {
            throw new JsonParseException("parse json error, jsonObj is null");
        }
        if (!"succ".equals(JsonUtil.getString(json, "result"))) {
            JSONObject data = JsonUtil.getJSONObject(json, "data");
            String code = JsonUtil.getString(data, "code");
            String message = JsonUtil.getString(data, "message");
            throw new ApiException("use phonenumber register error，" + code + "," + message, "-40006", message);
        }
        // Only a successful send restarts the countdown; a failed reply throws before this point
        // and leaves the timer view as it was.
        activity.startCountdown();
    }

    /**
     * With no network, only a toast is shown and no request is made. Otherwise the shared progress
     * dialog, whose text from onCreate is replaced here, is shown before the request starts and
     * cannot be cancelled by the user.
     */
    static void requestVerifyCode(AccountRegisterVerifyActivity activity) {
        if (!NetworkUtils.isNetworkAvailable(activity.activity)) {
            Toast.makeText(activity.activity, ResourceUtil.getString(activity, "gamehall_network_null"), Toast.LENGTH_SHORT).show();
        } else {
            activity.progressDialog.setMessage("获取中...");
            activity.progressDialog.show();
            AccountApi.sendVerifyCode(activity.activity, activity.phoneNumber, activity.phonePwd, "1", new SendCodeCallback(activity));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, and any result other than RESULT_OK, fall through and leave this
        // activity open.
        if ((requestCode == 32988) && (resultCode == RESULT_OK))
        {
            // With no result data the activity closes without calling setResult, so its caller
            // gets the default result.
            if (data == null) {
                finish();
            }
            else {
                Intent intent = new Intent();
                Bundle extras = data.getExtras();
                boolean verifyCancel = false;

                if (extras != null) {
                    verifyCancel = extras.getBoolean("verifyCancel");

                }

                // Each branch below sets RESULT_OK and finishes. A cancel from the success screen
                // always reports isLogin false; otherwise isLogin follows whether Wyx now reports
                // a logged-in user.
                if (verifyCancel) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("verifyCancel", true);
                    bundle.putBoolean("isLogin", false);
                    intent.putExtras(bundle);

                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    if(Wyx.getInstance(activity).isLogin(activity)){
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isLogin", true);
                        intent.putExtras(bundle);

                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isLogin", false);
                        intent.putExtras(bundle);

                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gamehall_account_register_verify"));
        activity = this;
        titleButton = (Button) findViewById(ResourceUtil.getViewId(this, "title_btn"));
        titleButton.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(ResourceUtil.getViewId(this, "title_txt"));
        titleText.setText("快速注册");
        timerView = (ViewGroup) findViewById(ResourceUtil.getViewId(this, "timer_view"));
        timerText = (TextView) findViewById(ResourceUtil.getViewId(this, "timer_txt"));
        submitButton = (Button) findViewById(ResourceUtil.getViewId(this, "submit_btn"));
        submitButton.setOnClickListener(clickListener);
        regetButton = (Button) findViewById(ResourceUtil.getViewId(this, "reget_btn"));
        regetButton.setOnClickListener(clickListener);
        securityCodeEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "securutycode_edittext"));

        // One dialog is created here and reused for both requests; its registration text is
        // swapped by requestVerifyCode, and setCancelable(false) keeps the user from dismissing
        // it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("注册中...");
        progressDialog.setCancelable(false);

        // 注册Sms库监听
        smsObserver = new SmsObserver(this, this, handler);
        // With notifyForDescendants true, the observer is told about changes to the SMS provider
        // and to every URI below it; onDestroy unregisters it.
        Uri uri = Uri.parse("content://sms");
        getContentResolver().registerContentObserver(uri, true, smsObserver);

        // When the bundle or a key is missing, the field keeps or gets an empty string.
        Bundle myBundle = getIntent().getExtras();
        if (myBundle != null) {
            countryNumber = myBundle.containsKey("countryNumber") ? myBundle.getString("countryNumber") : "";
            phoneNumber = myBundle.containsKey("phoneNumber") ? myBundle.getString("phoneNumber") : "";
            phonePwd = myBundle.containsKey("phonePwd") ? myBundle.getString("phonePwd") : "";
        }

        // The countdown runs from the moment the screen opens, so startCountdown hides the resend
        // button right away.
        startCountdown();
    }

    /**
     * Returns the first six characters of the number, e.g. "12345678901" gives "123456". Empty
     * input gives "" directly. A shorter input such as "12345" makes substring throw; the
     * exception is printed and "" is returned.
     */
    static String prefixOf(String phone) {
        String prefix = "";

        if (!StringUtils.isEmpty(phone)) {
            try {
                prefix = phone.substring(0, 6);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return prefix;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed before the window goes away, which avoids a
        // leaked-window error.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // Pairs with the registration in onCreate so the observer gets no SMS changes once the
        // screen is gone.
        getContentResolver().unregisterContentObserver(smsObserver);
        // Cancelling stops further CountdownTask runs on the timer thread after the activity is
        // destroyed.
        if (timer != null)
            timer.cancel();
    }
}
