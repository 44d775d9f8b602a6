/*
 * Shows why registration failed, using the errorMsg extra, and offers switch-account, login and
 * password-reset actions; each listener receives this activity.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import cn.galvevio.youxi.util.ResourceUtil;

/**
 * 注册失败时提示页面
 */
public class AccountRegisterErrorActivity extends AccountBaseActivity {
	private TextView accountTag;
	private TextView resetPwdText;

	private Button switchButton;
	private Button loginButton;
	
	private String errorMsg = "";
	
	String phoneNumber="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(ResourceUtil.getLayoutId(this, "gamehall_account_register_error"));
	    Intent intent = getIntent();
	    errorMsg = intent.getStringExtra("errorMsg");
	    // Both extras are null when absent.
	    phoneNumber = intent.getStringExtra("phoneNumber");
	    accountTag = (TextView)findViewById(ResourceUtil.getId(this, "account_tag"));
	    resetPwdText = (TextView)findViewById(ResourceUtil.getId(this, "account_resetpwd"));
	    // Wraps the layout's existing text in u tags so Html.fromHtml renders it underlined.
	    resetPwdText.setText(Html.fromHtml("<u>"+resetPwdText.getText().toString()+"</u>"));
	    
	    switchButton = (Button)findViewById(ResourceUtil.getId(this, "switch_btn"));
	    loginButton = (Button)findViewById(ResourceUtil.getId(this, "login_btn"));
	    accountTag.setText(errorMsg);
	    
	    switchButton.setOnClickListener(new SwitchAccountListener(this));
	    
	    loginButton.setOnClickListener(new LoginListener(this));
	    /**
	     * Switch to reset pwd page.
	     */
	    resetPwdText.setOnClickListener(new ResetPwdListener(this));
	}
	
}
