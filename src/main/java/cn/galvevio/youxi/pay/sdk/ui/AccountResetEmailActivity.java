/*
 * Shows the customer-service number for password recovery, both as a hint line and as a button.
 * The number comes from LoginSettings, with a string resource used when that value is empty.
 * ResetEmailButtonListener handles the number button and ResetEmailBackListener the title button.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import cn.galvevio.youxi.util.LoginSettings;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.StringUtils;

public class AccountResetEmailActivity extends AccountBaseActivity {
    private Button titleButton;
    private TextView titleText;
    private TextView hintText;
    private Button numberButton;
    String servicePhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gamehall_account_reset_email"));

        getApplicationContext();
        servicePhone = LoginSettings.getInstance().getResetPhoneNumber();
        // The fallback is chosen before any view is filled in, so the hint and the button below
        // show the same value.
        if (StringUtils.isEmpty(servicePhone))
            servicePhone = ResourceUtil.getString(this, "gamehall_pwd_reset_number");

        // Title 视图
        titleButton = (Button) findViewById(ResourceUtil.getViewId(this, "title_btn"));
        titleButton.setOnClickListener(new ResetEmailBackListener(this));
        titleText = (TextView) findViewById(ResourceUtil.getViewId(this, "title_txt"));
        titleText.setText("密码找回");
        // 手机找回密码
        hintText = (TextView) findViewById(ResourceUtil.getViewId(this, "phone_textview"));
        hintText.setText("请致电" + servicePhone);
        numberButton = (Button) findViewById(ResourceUtil.getViewId(this, "phone_btn"));
        numberButton.setText(servicePhone);
        numberButton.setOnClickListener(new ResetEmailButtonListener(this));
    }
}
