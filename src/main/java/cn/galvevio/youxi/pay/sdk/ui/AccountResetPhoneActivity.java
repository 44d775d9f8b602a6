/*
 * Password recovery by SMS: shows a button labelled with the text to send. The text comes from
 * LoginSettings, or from a string resource when that value is empty. ResetPhoneSmsListener handles
 * the button and ResetPhoneBackListener the title button.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import cn.galvevio.youxi.util.LoginSettings;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.StringUtils;

public class AccountResetPhoneActivity extends AccountBaseActivity {
    private Button titleButton;
    private TextView titleText;
    private Button smsButton;
    String smsText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gamehall_account_reset_phone"));

        // Title 视图
        titleButton = (Button) findViewById(ResourceUtil.getViewId(this, "title_btn"));
        titleButton.setOnClickListener(new ResetPhoneBackListener(this));
        titleText = (TextView) findViewById(ResourceUtil.getViewId(this, "title_txt"));
        titleText.setText("密码找回");

        getApplicationContext();
        smsText = LoginSettings.getInstance().getResetSmsText();
        // The fallback must be settled before the button label is set below, because smsText is
        // read only once for the label.
        if (StringUtils.isEmpty(smsText))
            smsText = ResourceUtil.getString(this, "gamehall_pwd_reset_msg");

        // 手机找回密码
        smsButton = (Button) findViewById(ResourceUtil.getViewId(this, "sms_btn"));
        smsButton.setText(smsText);
        smsButton.setOnClickListener(new ResetPhoneSmsListener(this));
    }
}
