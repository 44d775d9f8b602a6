/*
 * An Android screen that shows a login panel and a register panel, switched by two tabs, plus a
 * dropdown of stored accounts. onCreate binds the views, and text watchers and focus listeners
 * show or hide each field's clear icon. handleIntent pre-fills the login fields, and
 * onWindowFocusChanged builds the account popup once, selecting the first stored account when
 * nobody is logged in. loginMode and accountTabSelected together decide which panel is visible and
 * which field gets focus. A successful registration opens the success page with request code
 * 32988, and onActivityResult turns that page's answer into this activity's result.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvevio.youxi.pay.sdk.exception.DataParseException;
import cn.galvevio.youxi.pay.sdk.exception.ServerException;
import cn.galvevio.youxi.pay.sdk.util.AccountRequest;
import cn.galvevio.youxi.pay.sdk.util.AccountStorage;
import cn.galvevio.youxi.pay.sdk.util.UserBean;
import cn.galvevio.youxi.util.AccountModeUtil;
import cn.galvevio.youxi.util.JsonUtil;
import cn.galvevio.youxi.util.LoginSettings;
import cn.galvevio.youxi.util.ManifestConfig;
import cn.galvevio.youxi.util.NetworkUtils;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Many fields are package-visible, and several static methods take the activity as a parameter, so
 * the listener, handler and callback classes built with this can read and change the activity's
 * state.
 */
public class AccountManageActivity extends AccountBaseActivity {
	// login view
	private ViewGroup loginPanel, registerPanel;
	/**
	 * Centred while the security-center link is visible (user logged in), right-aligned otherwise;
	 * updateTabs sets this.
	 */
	LinearLayout securityView;
	// account list
	AccountListAdapter accountAdapter = null;
	/**
	 * Raw list of UserBean, reloaded from AccountStorage on every window focus change; when it is
	 * null or empty the dropdown button is hidden.
	 */
	ArrayList accountList = null;
	ListView userListView;
	View popupView = null;
	ViewGroup accountView;
	/**
	 * Ensures the popup and its adapter are built only on the first window focus change, even
	 * though the account list is reloaded each time.
	 */
	private boolean popupInitialized = false;
	/**
	 * Filled from the "user" and "pw" intent extras in handleIntent, or "" when an extra is
	 * missing.
	 */
	private String initialUser = "";
	private String initialPwd = "";
	/**
	 * Set to this in onCreate and used as the Context for resources, requests and toasts.
	 */
	Activity hostActivity;
	PopupWindow popupWindow;
	// account tab head
	private TextView leftTab, rightTab;
	// server account info
	String selectedToken = "";
	String savedState = "";
	/**
	 * True when the left tab is selected; the left tab means login or register depending on
	 * loginMode.
	 */
	boolean accountTabSelected = true;
	InputMethodManager inputMethodManager = null;
	// flag indicate the account state
	// true is login ui
	// false is register ui
	private boolean loginMode = true;
	AutoCompleteTextView accountEdit;
	EditText pwdEdit;
	ImageView accountMoreButton,accountClearImg,pwdClearImg,registerAccountClear,registerPwdClear;
	private Button loginButton, registerButton;
	TextView securityCenter,errorView;
	private TextView accountResetPwd;
	LoginSettings userManager=null;
	AutoCompleteTextView registerAccountEdit;
	EditText registerPwdEdit;
	ProgressDialog progressDialog;
	// interact with popview
	final Handler handler = new AccountPopupHandler(this);

	/**
	 * click listener for button
	 */
	private View.OnClickListener clickListener = new AccountClickListener(this);

	
	// account watcher
	private TextWatcher accountWatcher = new TextWatcher() {

		@Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		      // The clear icon shows only while the field is focused and non-empty.
		      if (StringUtils.isEmpty(accountEdit.getText().toString()) || !accountEdit.isFocused())
		          accountClearImg.setVisibility(View.GONE);
		        else
		        	accountClearImg.setVisibility(View.VISIBLE);

		        // Any edit of the account name drops the password and the stored token, so a token
		        // never stays paired with a different name.
		        pwdEdit.setText("");
		        selectedToken = "";
		}

		@Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// pwd watcher
	private TextWatcher pwdWatcher = new TextWatcher() {

		@Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		      // Same rule as the account field: the icon is visible only for a focused, non-empty
		      // password.
		      if (StringUtils.isEmpty(pwdEdit.getText().toString()) || !pwdEdit.isFocused())
		          pwdClearImg.setVisibility(View.GONE);
		        else
		        	pwdClearImg.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// register account watcher
	private TextWatcher registerAccountWatcher = new TextWatcher() {

		@Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		      // Same focused-and-non-empty rule for the register account field's clear icon.
		      if (StringUtils.isEmpty(registerAccountEdit.getText().toString()) || !registerAccountEdit.isFocused())
		    	  registerAccountClear.setVisibility(View.GONE);
		        else
		        	registerAccountClear.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// register pwd watcher
	private TextWatcher registerPwdWatcher = new TextWatcher() {

		@Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		      // Same focused-and-non-empty rule for the register password's clear icon.
		      if (StringUtils.isEmpty(registerPwdEdit.getText().toString()) || !registerPwdEdit.isFocused())
		    	  registerPwdClear.setVisibility(View.GONE);
		        else
		        	registerPwdClear.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * find the saved token of the user with the given name
	 */
	static String findTokenByName(ArrayList list, String name) {
		// Linear scan that returns the first exact, case-sensitive name match; list must be
		// non-null and hold UserBean entries with non-null names, and "" means no match.
		for (int i = 0; i < list.size(); i++) {
			UserBean user = (UserBean) list.get(i);
			if (user.name.equals(name))
				return user.token;
		}
		return "";
	}

	/**
	 * focuse to edit
	 */
	private void focusInputField() {
		// The left tab shows the login panel in login mode and the register panel otherwise, so
		// the login field is focused when loginMode equals accountTabSelected. In every case the
		// cursor is placed at the end of the text.
		if (loginMode) {
			if (accountTabSelected) {
				accountEdit.requestFocus();
				accountEdit.setSelection(accountEdit.getText().length());
			} else {
				// On the register panel the password gets focus if an account name is already
				// filled in, otherwise the account field does.
				if(!TextUtils.isEmpty(registerAccountEdit.getText().toString())){
					registerPwdEdit.requestFocus();
					registerPwdEdit.setSelection(registerPwdEdit.getText().length());
				}else{
					registerAccountEdit.requestFocus();
					registerAccountEdit.setSelection(registerAccountEdit.getText().length());
				}
			}
		} else {
			if (accountTabSelected){
				if(!TextUtils.isEmpty(registerAccountEdit.getText().toString())){
					registerPwdEdit.requestFocus();
					registerPwdEdit.setSelection(registerPwdEdit.getText().length());
				}else{
					registerAccountEdit.requestFocus();
					registerAccountEdit.setSelection(registerAccountEdit.getText().length());
				}
			} else{
				accountEdit.requestFocus();
				accountEdit.setSelection(accountEdit.getText().length());
			}

		}

	}

	/**
	 * select user
	 * 
	 * @param index
	 *            user index
	 */
	private void selectUserAt(int index) {
		// Out-of-range indexes and a missing list are ignored, so calling with 0 on an empty list
		// does nothing.
		if (accountList == null)
			return;

		if (index >= accountList.size())
			return;
		// Setting the name fires accountWatcher, which clears the password and selectedToken; the
		// token must therefore be assigned after this line, not before.
		accountEdit.setText(((UserBean) accountList.get(index)).name);
		popupWindow.dismiss();
		UserBean user = (UserBean) accountList.get(index);
		if (user == null || TextUtils.isEmpty(user.token))
			selectedToken = "";
		else {
			selectedToken = user.token;
		}
		// A stored token is shown as a fixed 16-asterisk mask rather than a real password; without
		// a token the password is left empty.
		if (!TextUtils.isEmpty(selectedToken))
			pwdEdit.setText("****************");
		else {
			pwdEdit.setText("");
		}

	      // The clear icon shows only for a focused, non-empty field.
	      if (StringUtils.isEmpty(accountEdit.getText().toString()) || !accountEdit.isFocused())
				accountClearImg.setVisibility(View.GONE);
			else {
	  			accountClearImg.setVisibility(View.VISIBLE);
				// The password clear icon is hidden only in the branch where the account field is
				// focused and non-empty.
				pwdClearImg.setVisibility(View.GONE);
			}
		focusInputField();

	}

	/**
	 * handle intent
	 * @param data
	 */
	private void handleIntent(Intent data) {
		// Starts as "" so a missing bundle or extra falls through to the logged-in-account branch
		// below.
		String error_code = "";
		Bundle b = data.getExtras();
		if (b != null) {
			initialUser = b.containsKey("user") ? b.getString("user") : "";
			initialPwd = b.containsKey("pw") ? b.getString("pw") : "";
			if (b.containsKey("error_code"))
				error_code = b.getString("error_code");
			// Account is set before password because the account watcher empties the password on
			// every change.
			accountEdit.setText(initialUser);
			pwdEdit.setText(initialPwd);
		}
		// Only for error code "-40005" do the intent's user name survive, with the password
		// cleared; any other code replaces both fields from accountInfo.
		if(error_code.equals("-40005")) {
			pwdEdit.setText("");
		} else {
			UserBean loginUser = null;
			// All three of token, user id and user name must be non-empty; otherwise both fields
			// are cleared. For example, a token with an empty user name clears them.
			if (!(TextUtils.isEmpty(accountInfo.getToken())) && !(TextUtils.isEmpty(accountInfo.getUserId()))&& !(TextUtils.isEmpty(accountInfo.getUserName()))) {
				loginUser = new UserBean();
				loginUser.userId = accountInfo.getUserId();
				loginUser.name = accountInfo.getUserName();
				loginUser.token = accountInfo.getToken();
			}
			if(loginUser==null){
				accountEdit.setText("");
				pwdEdit.setText("");
			}else{
				accountEdit.setText(accountInfo.getUserName());
				pwdEdit.setText("****************");
			}
		}
		focusInputField();
	}

	/**
	 * Static entry point that lets other classes in the package reach the private selectUserAt.
	 */
	static void selectUser(AccountManageActivity activity, int index) {
		activity.selectUserAt(index);
	}

	/**
	 * show the error on the ui thread
	 */
	static void showError(AccountManageActivity activity, Exception e) {
		// Posts a RegisterErrorRunnable so the error is handled on the UI thread whichever thread
		// calls this.
		activity.runOnUiThread(new RegisterErrorRunnable(activity, e));
	}

	/**
	 * parse the register response, open the success page or throw the server error
	 */
	static void handleRegisterResult(AccountManageActivity activity, String response, String account, String password)
			throws DataParseException, ServerException {
		// An empty response or one JsonUtil cannot parse becomes a DataParseException; anything
		// parsed is split by its "result" field.
		if (TextUtils.isEmpty(response))
			throw new DataParseException("parse json, input is null");
		JSONObject json = JsonUtil.parse(response);
		if (json == null)
			throw new DataParseException("parse json error, jsonObj is null");
		// On "succ" the data object's userid, gsid and usablename are read, the usable name is
		// stored in LoginSettings, and a UserBean with the formatted name, password, id and gsid
		// as token goes to the success page. Its answer returns through onActivityResult with code
		// 32988.
		if ("succ".equals(JsonUtil.getString(json, "result"))) {
			JSONObject data = JsonUtil.getJSONObject(json, "data");
			String userId = JsonUtil.getString(data, "userid");
			String gsid = JsonUtil.getString(data, "gsid");
			String usableName = JsonUtil.getString(data, "usablename");
			activity.userManager.setUsableName(usableName);
			UserBean user = new UserBean();
			user.name = AccountRequest.formatUserName(account);
			user.password = password;
			user.userId = userId;
			user.token = gsid;
			Bundle b = new Bundle();
			b.putParcelable("userBean", user);
			Intent intent = new Intent();
			intent.putExtras(b);
			intent.setClass(activity.hostActivity, AccountRegisterSuccActivity.class);
			activity.startActivityForResult(intent, 32988);
			return;
		}
		// Failure still stores the returned usablename before throwing. Example: code "x" and
		// message "m" give the detail "email register error，x,m" (fullwidth comma), error code
		// "-40008" and message "m".
		JSONObject data = JsonUtil.getJSONObject(json, "data");
		String code = JsonUtil.getString(data, "code");
		String message = JsonUtil.getString(data, "message");
		String usableName = JsonUtil.getString(data, "usablename");
		activity.userManager.setUsableName(usableName);
		String detail = "email register error\uff0c" + code + "," + message;
		throw new ServerException(detail, "-40008", message);
	}

	/**
	 * find the user id of the user with the given name
	 */
	static String findUserIdByName(ArrayList list, String name) {
		// Same first-match scan as findTokenByName, returning the user id or "" when no name
		// matches.
		for (int i = 0; i < list.size(); i++) {
			UserBean user = (UserBean) list.get(i);
			if (user.name.equals(name))
				return user.userId;
		}
		return "";
	}

	/**
	 * update tab
	 */
	final void updateTabs() {
		// The four colours are looked up by resource name; which one a tab gets depends on the
		// label it carries, not only on whether it is selected.
		int selectTextColor = ResourceUtil.getColor(AccountManageActivity.this,
				"gamehall_account_login_tab_sel");
		int normalTextColor = ResourceUtil.getColor(AccountManageActivity.this,
				"gamehall_account_login_tab_nor");
		int registerSelectTextColor = ResourceUtil.getColor(AccountManageActivity.this,
				"gamehall_account_register_tab_sel");
		int registerNormalTextColor = ResourceUtil.getColor(AccountManageActivity.this,
				"gamehall_account_register_tab_nor");
		// Labels swap with the mode: in login mode the left tab reads login, in register mode it
		// reads register.
		if (loginMode) {
			leftTab.setText(ResourceUtil.getString(AccountManageActivity.this,
					"gamehall_account_tab_login"));
			rightTab.setText(ResourceUtil
					.getString(AccountManageActivity.this,
							"gamehall_account_tab_register"));
		} else {
			leftTab.setText(ResourceUtil.getString(AccountManageActivity.this,
					"gamehall_account_tab_register"));
			rightTab.setText(ResourceUtil.getString(AccountManageActivity.this,
					"gamehall_account_tab_login"));
		}
		// The selected tab's panel is shown: left with loginMode true shows login; left with
		// loginMode false shows register; right reverses both.
		if (accountTabSelected) {
			leftTab.setBackgroundResource(ResourceUtil.getDrawableId(this,
					"gamehall_title_button_group_left_selected"));
			rightTab.setBackgroundResource(ResourceUtil.getDrawableId(this,
					"gamehall_title_button_group_right_normal"));
			if (loginMode) {
				leftTab.setTextColor(selectTextColor);
				rightTab.setTextColor(registerNormalTextColor);
				loginPanel.setVisibility(View.VISIBLE);
				registerPanel.setVisibility(View.GONE);

			} else {
				leftTab.setTextColor(registerSelectTextColor);
				rightTab.setTextColor(normalTextColor);
				registerPanel.setVisibility(View.VISIBLE);
				loginPanel.setVisibility(View.GONE);
			}
		} else {
			leftTab.setBackgroundResource(ResourceUtil.getDrawableId(this,
					"gamehall_title_button_group_left_normal"));
			rightTab.setBackgroundResource(ResourceUtil.getDrawableId(this,
					"gamehall_title_button_group_right_selected"));
			if (loginMode) {
				leftTab.setTextColor(normalTextColor);
				rightTab.setTextColor(registerSelectTextColor);
				registerPanel.setVisibility(View.VISIBLE);
				loginPanel.setVisibility(View.GONE);
			} else {
				leftTab.setTextColor(registerNormalTextColor);
				rightTab.setTextColor(selectTextColor);
				loginPanel.setVisibility(View.VISIBLE);
				registerPanel.setVisibility(View.GONE);
			}
		}

		// The security-center link appears only for a logged-in user, and the remaining row
		// content is then centred instead of right-aligned.
		if (accountInfo.isLogin(hostActivity)) {
			securityCenter.setVisibility(View.VISIBLE);
			securityView.setGravity(Gravity.CENTER);
		} else {
			securityCenter.setVisibility(View.GONE);
			securityView.setGravity(Gravity.RIGHT);
		}
		focusInputField();
	}

	/**
	 * register with the account and password of the register tab
	 */
	static void startRegister(AccountManageActivity activity) {
		// Without a network only a toast is shown and no request is sent.
		if (!NetworkUtils.isNetworkAvailable(activity.hostActivity)) {
			Toast.makeText(activity.hostActivity, ResourceUtil.getString(activity.hostActivity, "gamehall_network_null"),
					Toast.LENGTH_SHORT).show();
		} else {
			activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			activity.progressDialog.setMessage("注册中...");
			activity.progressDialog.show();
			// The account is lowercased before sending, and RegisterCallback receives this same
			// lowercased value together with the password, so handleRegisterResult builds the
			// UserBean from exactly what was sent.
			String account = activity.registerAccountEdit.getText().toString().toLowerCase();
			String password = activity.registerPwdEdit.getText().toString();
			AccountRequest.register(activity.hostActivity, account, password, "2",
					new RegisterCallback(activity, account, password));
		}
	}
	

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Back key-down cancels and finishes, yet the event still goes on to super.
		int keyCode=event.getKeyCode();
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			setResult(RESULT_CANCELED);
			this.finish();
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only request 32988, the register success page, is handled here.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 32988) {
			if (resultCode == Activity.RESULT_OK) {
				// OK with no data finishes without setting a new result.
				if (data==null){
					finish();
	            } else {
	            	Bundle bundle=data.getExtras();
	            	// "justLogin" puts the returned name in the account field with an empty
	            	// password; "pwdReset" opens AccountResetActivity. In both cases processing
	            	// continues to the isLogin check.
	            	if(bundle!=null&&bundle.getBoolean("justLogin")){
	            		String user=bundle.getString("user");
	            		accountEdit.setText(user);
	            		pwdEdit.setText("");
	            	}else if(bundle!=null&&bundle.getBoolean("pwdReset")){
	            		Intent intent=new Intent();
	            		intent.setClass(hostActivity, AccountResetActivity.class);
	            		startActivity(intent);
	            	}
					boolean isLogin = false;
					if(bundle!=null&&bundle.containsKey("isLogin"))
						isLogin = bundle.getBoolean("isLogin");
					String errorCode = "";
					if(bundle!=null&&bundle.containsKey("error_code")) {
						errorCode = bundle.getString("error_code");
					}
					String errorMessage = "";
					if(bundle!=null&&bundle.containsKey("error_message")) {
						errorMessage = bundle.getString("error_message");
					}
					// A login reported by the success page is passed back to this activity's
					// caller as isLogin=true, and the activity closes.
					if(isLogin) {
						Intent intent = new Intent();
		            	Bundle b = new Bundle();
		            	b.putBoolean("isLogin", true);
		            	intent.putExtras(b);
						setResult(RESULT_OK, intent);
		            	finish();
					} else {
						// Otherwise the activity stays open: the error code and message become the
						// pending result, and "-40005" also clears the password.
						if(errorCode.equals("-40005")) {
							pwdEdit.setText("");
						}
		            	Intent intent = new Intent();
		            	Bundle b = new Bundle();
		            	b.putString("error_code", errorCode);
		            	b.putString("error_message", errorMessage);
		            	b.putBoolean("isLogin", false);
		            	intent.putExtras(b);
						setResult(RESULT_OK, intent);
						
						// INVISIBLE rather than GONE keeps the error row's space when there is no
						// message.
						if (TextUtils.isEmpty(errorMessage)) {
							errorView.setText("");
							errorView.setVisibility(View.INVISIBLE);
						}else{
							errorView.setText(errorMessage);
							errorView.setVisibility(View.VISIBLE);
						}
					}
				}
			}else if(resultCode==RESULT_CANCELED){
				// A cancelled success page only sets a cancelled result; this screen stays open.
				setResult(RESULT_CANCELED);
			}
		}
	}

	@Override
        public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "gamehall_account_manage"));
		hostActivity = this;
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The starting mode comes from AccountModeUtil; register mode turns the left tab into the
		// register tab.
		loginMode = !AccountModeUtil.isRegisterMode(hostActivity);
		getApplicationContext();
		userManager=LoginSettings.getInstance();
		progressDialog=new ProgressDialog(hostActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("注册中...");
		progressDialog.setCancelable(false);

		loginPanel = (ViewGroup) findViewById(ResourceUtil.getViewId(hostActivity, "tab_login_view"));
		registerPanel = (ViewGroup) findViewById(ResourceUtil.getViewId(hostActivity, "tab_register_view"));

		registerAccountEdit=(AutoCompleteTextView) findViewById(ResourceUtil.getViewId(hostActivity, "register_account_edittext"));
		// The register account field starts with the stored usable name, or ManifestConfig's
		// default account when none is stored.
		if (TextUtils.isEmpty(userManager.getUsableName()))
			registerAccountEdit.setText(ManifestConfig.getDefaultAccount());
		else
			registerAccountEdit.setText(userManager.getUsableName());

		registerAccountEdit.addTextChangedListener(registerAccountWatcher);
		registerAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean flag) {
				// Focus loss always hides the icon; gaining focus shows it only over non-empty
				// text.
				if (!flag || StringUtils.isEmpty(registerAccountEdit.getText().toString()))
					registerAccountClear.setVisibility(View.GONE);
				else
					registerAccountClear.setVisibility(View.VISIBLE);
			}
		});

		registerPwdEdit=(EditText)findViewById(ResourceUtil.getViewId(hostActivity, "register_pwd_edittext"));
		registerPwdEdit.addTextChangedListener(registerPwdWatcher);
		registerPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean flag) {
				if (!flag || StringUtils.isEmpty(registerPwdEdit.getText().toString()))
					registerPwdClear.setVisibility(View.GONE);
				else
					registerPwdClear.setVisibility(View.VISIBLE);
			}
		});
		// The clear icons are looked up after their watchers are attached, and the watchers only
		// touch them when the text changes.
		registerAccountClear=(ImageView)findViewById(ResourceUtil.getViewId(hostActivity, "register_account_clear_img"));
		registerPwdClear=(ImageView)findViewById(ResourceUtil.getViewId(hostActivity, "register_pwd_clear_img"));

		accountView=(ViewGroup)findViewById(ResourceUtil.getViewId(hostActivity, "account_view"));
		accountEdit = (AutoCompleteTextView)findViewById(ResourceUtil.getViewId(hostActivity, "account_edittext"));
		pwdEdit = (EditText) findViewById(ResourceUtil.getViewId(hostActivity, "pwd_edittext"));

		accountEdit.addTextChangedListener(accountWatcher);
		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean flag) {
				if (!flag || StringUtils.isEmpty(accountEdit.getText().toString()))
					accountClearImg.setVisibility(View.GONE);
				else
					accountClearImg.setVisibility(View.VISIBLE);
			}
		});
		pwdEdit.addTextChangedListener(pwdWatcher);
		pwdEdit.setOnFocusChangeListener(new PwdFocusListener(this));
		accountMoreButton = (ImageView) findViewById(ResourceUtil.getViewId(hostActivity, "account_more"));
		accountClearImg=(ImageView)findViewById(ResourceUtil.getViewId(hostActivity, "account_clear_img"));
		pwdClearImg=(ImageView)findViewById(ResourceUtil.getViewId(hostActivity, "pwd_clear_img"));
		accountClearImg.setOnClickListener(new AccountClearListener(this));
		registerAccountClear.setOnClickListener(new RegisterAccountClearListener(this));
		pwdClearImg.setOnClickListener(new PwdClearListener(this));
		registerPwdClear.setOnClickListener(new RegisterPwdClearListener(this));

		accountMoreButton.setOnClickListener(new AccountMoreListener(this));
		loginButton = (Button) findViewById(ResourceUtil.getViewId(hostActivity, "login_btn"));
		registerButton = (Button) findViewById(ResourceUtil.getViewId(hostActivity, "register_btn"));
		// The login and register buttons are null-checked, so the layout may omit them; both share
		// clickListener.
		if (loginButton != null)
			loginButton.setOnClickListener(clickListener);
		if (registerButton != null)
			registerButton.setOnClickListener(clickListener);

		securityView=(LinearLayout)findViewById(ResourceUtil.getViewId(hostActivity, "security_view"));
		securityCenter=(TextView)findViewById(ResourceUtil.getViewId(hostActivity, "security_center"));
		// Html.fromHtml with <u> shows the link text underlined.
		securityCenter.setText(Html.fromHtml("<u>" + securityCenter.getText().toString() + "</u>"));
		securityCenter.setOnClickListener(clickListener);
		accountResetPwd=(TextView)findViewById(ResourceUtil.getViewId(hostActivity, "account_resetpwd"));
		accountResetPwd.setText(Html.fromHtml("<u>" + accountResetPwd.getText().toString() + "</u>"));
		accountResetPwd.setOnClickListener(clickListener);
		
		errorView = (TextView)findViewById(ResourceUtil.getViewId(hostActivity, "error_view"));
		// add tab
		leftTab = (TextView) findViewById(ResourceUtil.getViewId(hostActivity, "left_tab"));
		rightTab = (TextView) findViewById(ResourceUtil.getViewId(hostActivity, "right_tab"));
		leftTab.setOnClickListener(new LeftTabListener(this));
		rightTab.setOnClickListener(new RightTabListener(this));
		if (TextUtils.isEmpty(userManager.getUsableName()))
			registerAccountEdit.setText(ManifestConfig.getDefaultAccount());
		else
			registerAccountEdit.setText(userManager.getUsableName());
		// Runs after every view is bound, because updateTabs touches the tabs, both panels, the
		// security views and the inputs.
		updateTabs();

		// handleIntent runs last, so the intent's fields and the final focus win over the defaults
		// set above.
		handleIntent(getIntent());
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Dismissing a still-visible progress dialog here stops it from outliving the activity's
		// window.
		if(progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused activity refreshes its fields from the new intent in the same way as a first
		// launch.
		handleIntent(intent);

	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reloaded on every focus change, but the adapter below keeps the list it was built with
		// on the first pass.
		accountList = AccountStorage.loadAccounts(hostActivity);

		// The loop body runs at most once, because the flag is set at its end.
		while (!popupInitialized) {
			popupView = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "gamehall_popview"), null);
			userListView = (ListView) popupView.findViewById(ResourceUtil.getViewId(hostActivity, "account_list"));
			if (accountList != null && accountList.size() > 0) {
				accountAdapter = new AccountListAdapter(hostActivity, handler, accountList);
				userListView.setAdapter(accountAdapter);
				accountMoreButton.setVisibility(View.VISIBLE);
			} else
				accountMoreButton.setVisibility(View.GONE);
			// The popup takes accountView's measured width, which is only known after layout; that
			// is why it is built here and not in onCreate.
			popupWindow = new PopupWindow(popupView, accountView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(hostActivity, "gamehall_account_drop_down")));
			popupWindow.setOnDismissListener(new PopupDismissListener(this));
			
			// With nobody logged in, the first stored account and its token are pre-selected; with
			// no stored accounts selectUserAt returns at once.
			if(!accountInfo.isLogin(hostActivity)) {
				selectUserAt(0);				
			}
			
			popupInitialized = true;
		}
	}
}
