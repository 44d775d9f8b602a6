/*
 * Password-recovery chooser. It shows a title with a back button and two clickable areas, one for
 * recovery by phone and one by email. All three views share a single ResetClickListener that is
 * handed this activity.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.galvevio.youxi.util.ResourceUtil;

public class AccountResetActivity extends AccountBaseActivity {
    Activity activity;
    private Button titleButton;
    private TextView titleText;
    // 手机
    private ViewGroup phoneView;
    private TextView phoneTextView;
    // 邮箱
    private ViewGroup emailView;
    private TextView emailTextView;

    private View.OnClickListener clickListener = new ResetClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gamehall_account_reset"));
        activity = this;

        // Title 视图
        titleButton = (Button) findViewById(ResourceUtil.getViewId(this, "title_btn"));
        titleButton.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(ResourceUtil.getViewId(this, "title_txt"));
        titleText.setText("密码找回");

        // 手机密码找回
        phoneView = (ViewGroup) findViewById(ResourceUtil.getViewId(this, "phone_view"));
        phoneView.setOnClickListener(clickListener);
        phoneTextView = (TextView) findViewById(ResourceUtil.getViewId(this, "phone_textview"));
        // The layout's own text is wrapped in <u> tags and parsed with Html.fromHtml so it is
        // drawn underlined. Any markup already in that text is parsed as well.
        phoneTextView.setText(Html.fromHtml("<u>" + phoneTextView.getText().toString() + "</u>"));
        // 邮箱密码找回
        emailView = (ViewGroup) findViewById(ResourceUtil.getViewId(this, "email_view"));
        emailView.setOnClickListener(clickListener);
        emailTextView = (TextView) findViewById(ResourceUtil.getViewId(this, "email_textview"));
        // The email option's text is underlined the same way as the phone option's.
        emailTextView.setText(Html.fromHtml("<u>" + emailTextView.getText().toString() + "</u>"));


    }
}
