/*
 * Hosts the quick-registration screen, which has two tabs: one for phone registration and one for
 * username registration. Their left/right order comes from the saved regOrder preference. onCreate
 * binds the views, prefills the phone field from the device number and calls updateTabs to show
 * the selected panel. registerByPhone and registerByEmail check the network, show the blocking
 * progress dialog and pass the typed credentials to AccountApi.register. The parse methods turn a
 * JSON reply into a move to the verify or success screen, or into an exception. Both child screens
 * are started with request code 32988, and onActivityResult turns their reply into this screen's
 * own result.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.pay.sdk.exception.ApiException;
import cn.galvevio.youxi.pay.sdk.exception.DataParseException;
import cn.galvevio.youxi.pay.sdk.util.AccountApi;
import cn.galvevio.youxi.pay.sdk.util.UserBean;
import cn.galvevio.youxi.util.JsonUtils;
import cn.galvevio.youxi.util.NetworkUtils;
import cn.galvevio.youxi.util.PhoneUtils;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.StringUtils;

import org.json.JSONObject;

/**
 * 注册
 */
public class AccountRegisterActivity extends AccountBaseActivity {
	/**
	 * Set to this in onCreate. The static helpers use it as the Context for toasts, network checks
	 * and intents, so they depend on onCreate having run.
	 */
	Activity activity;
	/**
	 * Created non-cancelable in onCreate and shown by both register methods; onDestroy dismisses
	 * it if it is still showing.
	 */
	ProgressDialog progressDialog;
	
	EditText phoneNumber;
	EditText phonePwd;
	EditText emailName;
	EditText emailPwd;
	
	TextView emailErrorView;
	TextView phoneErrorView;
	TextView countryNumber;
	TextView countryName;
	private Button phoneRegisterButton;
	private Button emailRegisterButton;
	private ImageView countryMore;
	private ViewGroup countryView;
	
	private Button titleButton;
	
	private TextView titleText;
	private TextView leftTab;
	private TextView rightTab;
	private ViewGroup phoneTabView;
	private ViewGroup emailTabView;
	private ImageView phoneClearImg;
	private CheckBox showPhonePwdCheckBox;
	private CheckBox showEmailPwdCheckBox;
	// 国家区号
	final String[] countryCodes = new String[] {"+86", "+853", "+852", "+886"};
	// 国家名称
	final String[] countryNames = new String[] {"中国大陆", "中国澳门", "中国香港", "中国台湾 "};
	
	/**
	 * Checked in this order by getLocalPhoneNumber, and only the first match is stripped, so each
	 * code is listed both with and without the plus sign.
	 */
	private final String[] codePrefixes = new String[] {"+86", "+853", "+852", "+886", "86", "853", "852", "886"};
	
	
	int tabIndex = 0;
	/**
	 *  true：手机号注册在左侧标签
	 *  false：用户名注册在左侧标签
	 */
	private boolean isPhoneRegister = false;
	/**
	 * True when the left tab is the selected one; together with isPhoneRegister it decides which
	 * form panel updateTabs shows.
	 */
	boolean leftTabSelected = true;
	
	private View.OnClickListener clickListener;

	/**
	 * The one RegisterClickListener built here is shared by the title button, both register
	 * buttons, both country views and the four input fields wired in onCreate.
	 */
	public AccountRegisterActivity() {
		clickListener = new RegisterClickListener(this);
    }

	/**
	 * Labels the tabs from isPhoneRegister and styles them from leftTabSelected. The phone panel
	 * is shown exactly when the two flags are equal, otherwise the username panel, and the first
	 * field of the visible panel takes focus. Example: isPhoneRegister false and leftTabSelected
	 * false means the right tab reads 手机号注册 and is highlighted, and the phone panel shows.
	 */
	final void updateTabs() {
		if (isPhoneRegister) {
			leftTab.setText("手机号注册");
			rightTab.setText("用户名注册");
		} else {
			leftTab.setText("用户名注册");
			rightTab.setText("手机号注册");
		}
		int selectTextColor = ResourceUtil.getColor(this, "gamehall_register_tab_sel");
		int normalTextColor = ResourceUtil.getColor(this, "gamehall_register_tab_nor");
		if (leftTabSelected) {
			leftTab.setTextColor(selectTextColor);
			rightTab.setTextColor(normalTextColor);
			leftTab.setBackgroundResource(ResourceUtil.getDrawableId(this, "gamehall_title_button_group_left_selected"));
			rightTab.setBackgroundResource(ResourceUtil.getDrawableId(this, "gamehall_title_button_group_right_normal"));
			if (isPhoneRegister) { // 手机
				phoneTabView.setVisibility(View.VISIBLE);
				emailTabView.setVisibility(View.GONE);
				phoneNumber.requestFocus();
			} else { // 邮箱
				phoneTabView.setVisibility(View.GONE);
				emailTabView.setVisibility(View.VISIBLE);
				emailName.requestFocus();
			}
		} else {
			leftTab.setTextColor(normalTextColor);
			rightTab.setTextColor(selectTextColor);
			leftTab.setBackgroundResource(ResourceUtil.getDrawableId(this, "gamehall_title_button_group_left_normal"));
			rightTab.setBackgroundResource(ResourceUtil.getDrawableId(this, "gamehall_title_button_group_right_selected"));
			if (isPhoneRegister) {
				phoneTabView.setVisibility(View.GONE);
				emailTabView.setVisibility(View.VISIBLE);
				emailName.requestFocus();
			} else {
				phoneTabView.setVisibility(View.VISIBLE);
				emailTabView.setVisibility(View.GONE);
				phoneNumber.requestFocus();
			}
		}
	}
	
	/**
	 * 在UI线程显示手机注册错误
	 */
	static void showPhoneRegisterError(AccountRegisterActivity registerActivity, Exception e) {
		// Posts the error display to the UI thread so it may be called from any thread; the task
		// receives the activity and the exception.
		registerActivity.runOnUiThread(new PhoneRegisterErrorTask(registerActivity, e));
	}
	
	/**
	 * 解析手机注册结果，成功则进入验证页面
	 */
	static void parsePhoneRegisterResult(AccountRegisterActivity registerActivity, String response, String phone, String password)
			throws DataParseException, ApiException {
		// An empty reply and an unparsable one both raise DataParseException before any result
		// field is read.
		if (TextUtils.isEmpty(response)) {
			throw new DataParseException("parse json error, the input is null");
		}
		JSONObject json = JsonUtils.toJSONObject(response);
		if (json == null) {
			throw new DataParseException("parse json error, generate jsonObj is null");
		}
		// On result "succ", the shown area code plus the phone and password go to the verify
		// screen under request code 32988, and onActivityResult handles what it returns.
		if ("succ".equals(JsonUtils.getString(json, "result"))) {
			Bundle bundle = new Bundle();
			bundle.putString("countryNumber", registerActivity.countryNumber.getText().toString());
			bundle.putString("phoneNumber", phone);
			bundle.putString("phonePwd", password);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(registerActivity.activity, AccountRegisterVerifyActivity.class);
			registerActivity.startActivityForResult(intent, 32988);
			return;
		}
		JSONObject data = JsonUtils.getJSONObject(json, "data");
		String code = JsonUtils.getString(data, "code");
		String message = JsonUtils.getString(data, "message");
		// Server code 211002 maps to ApiException code -40007 and every other failure code maps to
		// -40006; both pass the server message as the third argument.
		if (code.equals("211002")) {
			throw new ApiException("use Mobile Phone Number register error，" + code + "," + message,
					"-40007", message);
		}
		throw new ApiException("use Mobile Phone Number register error，" + code + "," + message, "-40006",
				message);
	}
	
	/**
	 * 获取本地电话号码
	 */
	private String getLocalPhoneNumber(){
		// Starts empty, so an exception from PhoneUtils leaves the result as an empty string.
		String phone = "";
		try {
			phone = PhoneUtils.getMobileNumber(activity);
			if(!StringUtils.isEmpty(phone)){
				// Strips only the first matching prefix, so "+8612345678901" becomes "12345678901"
				// and "85212345678" becomes "12345678". A number with none of the prefixes is
				// returned unchanged.
				for(int i=0; i<codePrefixes.length; i++){
					if(phone.startsWith(codePrefixes[i])){
						phone = phone.substring(codePrefixes[i].length());
						return phone;
					}
				}
				return phone;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phone;
	}
	
	/**
	 * 在UI线程显示邮箱注册错误
	 */
	static void showEmailRegisterError(AccountRegisterActivity registerActivity, Exception e) {
		registerActivity.runOnUiThread(new EmailRegisterErrorTask(registerActivity, e));
	}
	
	/**
	 * 解析用户名注册结果，成功则进入注册成功页面
	 */
	static void parseEmailRegisterResult(AccountRegisterActivity registerActivity, String response, String name, String password)
			throws DataParseException, ApiException {
		if (TextUtils.isEmpty(response)) {
			throw new DataParseException("parse json, input is null");
		}
		JSONObject json = JsonUtils.toJSONObject(response);
		if (json == null) {
			throw new DataParseException("parse json error, jsonObj is null");
		}
		// On success, userid and gsid from the data object go into a UserBean with the converted
		// user name and the password, which is parceled to the success screen under request code
		// 32988.
		if ("succ".equals(JsonUtils.getString(json, "result"))) {
			JSONObject data = JsonUtils.getJSONObject(json, "data");
			String userId = JsonUtils.getString(data, "userid");
			String gsid = JsonUtils.getString(data, "gsid");
			UserBean bean = new UserBean();
			bean.userName = AccountApi.convertUserName(name);
			bean.password = password;
			bean.userId = userId;
			bean.gsid = gsid;
			Bundle bundle = new Bundle();
			bundle.putParcelable("userBean", bean);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(registerActivity.activity, AccountRegisterSuccActivity.class);
			registerActivity.startActivityForResult(intent, 32988);
			return;
		}
		JSONObject data = JsonUtils.getJSONObject(json, "data");
		String code = JsonUtils.getString(data, "code");
		String message = JsonUtils.getString(data, "message");
		String errorText = "email register error，" + code + "," + message;
		// Every failed username registration uses code -40008 whatever the server code was; the
		// server code appears only in the detail text.
		throw new ApiException(errorText, "-40008", message);
	}
	
	/**
	 * 手机号注册
	 */
	static void registerByPhone(AccountRegisterActivity registerActivity) {
		// With no network only a toast appears: no dialog is shown and no request is sent.
		if (!NetworkUtils.isNetworkAvailable(registerActivity.activity)) {
			Toast.makeText(registerActivity.activity, ResourceUtil.getString(registerActivity.activity, "gamehall_network_null"), Toast.LENGTH_SHORT).show();
		} else {
			registerActivity.progressDialog.setMessage("注册中...");
			registerActivity.progressDialog.show();
			String phone = registerActivity.phoneNumber.getText().toString();
			String password = registerActivity.phonePwd.getText().toString();
			// The phone path passes type "1" and a PhoneRegisterCallback holding the phone and
			// password; the username path passes "0".
			AccountApi.register(registerActivity.activity, phone, password, "1", new PhoneRegisterCallback(registerActivity, phone, password));
		}
	}
	
	/**
	 * 用户名注册
	 */
	static void registerByEmail(AccountRegisterActivity registerActivity) {
		if (!NetworkUtils.isNetworkAvailable(registerActivity.activity)) {
			Toast.makeText(registerActivity.activity, ResourceUtil.getString(registerActivity.activity, "gamehall_network_null"), Toast.LENGTH_SHORT).show();
		} else {
			registerActivity.progressDialog.setMessage("注册中...");
			registerActivity.progressDialog.show();
			// The user name is lowercased before sending, and the callback keeps the same
			// lowercased value.
			String name = registerActivity.emailName.getText().toString().toLowerCase();
			String password = registerActivity.emailPwd.getText().toString();
			AccountApi.register(registerActivity.activity, name, password, "0", new EmailRegisterCallback(registerActivity, name, password));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a successful reply to request code 32988 is handled, and any other result leaves
	    // this screen open. A null data finishes without setting a result.
	    if(requestCode == 32988 && resultCode == RESULT_OK){ // 其他
			// 判断is login or not
    		if(data == null){
    			finish();
    		}else{
    			Intent intent = new Intent();
    			Bundle extras = data.getExtras();
    			// The flags are checked in the order userSwitch, justLogin, pwdReset,
    			// verifyCancel, and only the first true one counts. userSwitch keeps this screen
    			// open; each of the others forwards its flag and finishes, and justLogin also
    			// passes on the user string.
    			if(extras != null && extras.getBoolean("userSwitch")){
    				phoneNumber.requestFocus(); // 切换用户 设置手机号输入框为焦点
    			}else if(extras != null && extras.getBoolean("justLogin")){
    				Bundle bundle = new Bundle();
    				bundle.putBoolean("justLogin", true);
    				bundle.putString("user", extras.getString("user"));
    				intent.putExtras(bundle);
    				setResult(RESULT_OK, intent);
    				finish();
    			}else if(extras != null && extras.getBoolean("pwdReset")){
    				Bundle bundle = new Bundle();
    				bundle.putBoolean("pwdReset", true);
    				intent.putExtras(bundle);
    				setResult(RESULT_OK, intent);
    				finish();
    			}
    			else if(extras != null && extras.getBoolean("verifyCancel")){
    				Bundle bundle = new Bundle();
    				bundle.putBoolean("verifyCancel", true);
    				bundle.putBoolean("isLogin", false);
    				intent.putExtras(bundle);
    				setResult(RESULT_OK, intent);
    				finish();
    			}
    			else if(Wyx.getInstance(activity).isLogin(activity)){
    				// 已登录
    				Bundle bundle = new Bundle();
    				bundle.putBoolean("isLogin", true);
    				intent.putExtras(bundle);
    				setResult(RESULT_OK, intent);
    				finish();
    			}else{
    				// 未登录
    				Bundle bundle = new Bundle();
    				bundle.putBoolean("isLogin", false);
    				intent.putExtras(bundle);
    				setResult(RESULT_OK, intent);
    				finish();
    			}
    		}
		} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(ResourceUtil.getLayoutId(this, "gamehall_account_register"));
	    // Assigned before any lookup because the lookups below and the static methods read this
	    // field.
	    activity = this;
		SharedPreferences sp =  activity.getSharedPreferences("gamehall_account", Activity.MODE_PRIVATE);
		// A missing preference counts as "1", which puts phone registration on the left; any other
		// stored value puts username registration on the left.
		String regOrderStr = sp.getString("regOrder", "1");
		if (regOrderStr.equals("1")) {
			isPhoneRegister = true;
		} else {
			isPhoneRegister = false;
		}
	    titleButton = (Button) findViewById(ResourceUtil.getId(activity, "title_btn"));
		titleButton.setOnClickListener(clickListener);
	       
	    titleText = (TextView) findViewById(ResourceUtil.getId(activity, "title_txt"));
		titleText.setText("快速注册");
	    
		phoneRegisterButton = (Button) findViewById(ResourceUtil.getId(activity, "phone_register_btn"));
		phoneRegisterButton.setOnClickListener(clickListener);
		emailRegisterButton = (Button) findViewById(ResourceUtil.getId(activity, "email_register_btn"));
		emailRegisterButton.setOnClickListener(clickListener);
		
		countryView = (ViewGroup) findViewById(ResourceUtil.getId(activity, "country_view"));
		countryView.setOnClickListener(clickListener);
		countryNumber = (TextView) findViewById(ResourceUtil.getId(activity, "country_number"));
		countryName = (TextView) findViewById(ResourceUtil.getId(activity, "country_name"));
		countryMore = (ImageView) findViewById(ResourceUtil.getId(activity, "country_more"));
		countryMore.setOnClickListener(clickListener);
		
		showPhonePwdCheckBox = (CheckBox) findViewById(ResourceUtil.getId(activity, "show_phone_pwd_checbox"));
		phoneNumber = (EditText)findViewById(ResourceUtil.getId(activity, "phone_number"));
		String phone = getLocalPhoneNumber();
		phoneNumber.setText(phone);
		phoneNumber.setOnClickListener(clickListener);
		phonePwd = (EditText)findViewById(ResourceUtil.getId(activity, "phone_pwd"));
		phonePwd.setOnClickListener(clickListener);
		
		phoneClearImg = (ImageView) findViewById(ResourceUtil.getId(activity, "phone_clear_img"));
		phoneClearImg.setOnClickListener(new PhoneClearListener(this));
		
		showEmailPwdCheckBox = (CheckBox) findViewById(ResourceUtil.getId(activity, "show_email_pwd_checbox"));
		emailName = (EditText)findViewById(ResourceUtil.getId(activity, "email_name"));
		emailName.setOnClickListener(clickListener);
		emailPwd = (EditText)findViewById(ResourceUtil.getId(activity, "email_pwd"));
		emailPwd.setOnClickListener(clickListener);
		
		phoneTabView = (ViewGroup)findViewById(ResourceUtil.getId(activity, "tab_phone_view"));
		emailTabView = (ViewGroup)findViewById(ResourceUtil.getId(activity, "tab_email_view"));
		
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("注册中...");
		// Not cancelable, so the back key cannot dismiss it while a request is pending.
		progressDialog.setCancelable(false);
		
		leftTab = (TextView)findViewById(ResourceUtil.getId(activity, "left_tab"));
		rightTab = (TextView) findViewById(ResourceUtil.getId(activity, "right_tab"));
		
		leftTab.setOnClickListener(new LeftTabListener(this));
		rightTab.setOnClickListener(new RightTabListener(this));
		
		showPhonePwdCheckBox.setOnCheckedChangeListener(new PhonePwdToggleListener(this));
		showEmailPwdCheckBox.setOnCheckedChangeListener(new EmailPwdToggleListener(this));
		
		phoneErrorView = (TextView)findViewById(ResourceUtil.getId(activity, "phone_error_view"));
		emailErrorView = (TextView)findViewById(ResourceUtil.getId(activity, "email_error_view"));
	
		
		// Runs last because it touches both tabs, both panels and both first input fields, all of
		// which are bound only above.
		updateTabs();
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // A dialog still showing when its activity is destroyed would leak its window, so it is
	    // dismissed here.
	    if(progressDialog.isShowing()){
	    	progressDialog.dismiss();
	    }
	}
}
