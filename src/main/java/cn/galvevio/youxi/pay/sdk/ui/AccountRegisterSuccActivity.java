/*
 * Shows a welcome line with the newly registered user name highlighted, shows a toast, and after a
 * 2000 ms delay runs LoginDelayTask with this activity. The back key is blocked while it waits. A
 * reply to request code 32988 becomes this screen's result: either a verify cancel or the current
 * login state.
 */
package cn.galvevio.youxi.pay.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.pay.sdk.util.AccountApi;
import cn.galvevio.youxi.pay.sdk.util.UserBean;
import cn.galvevio.youxi.util.ResourceUtil;

/**
 * 注册成功后登录中提示页面
 */
public class AccountRegisterSuccActivity extends AccountBaseActivity {
	Activity activity;
	private TextView userText;
	
	UserBean userBean = null;
	Toast loadingToast = null;
	
	// 屏蔽back键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Consumes only the BACK key-down event; the key-up and all other keys pass through
	    // normally.
	    return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ? true : super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A null data finishes without a result. Otherwise verifyCancel wins, and failing that,
	    // isLogin reflects the SDK's current login state.
	    if(requestCode == 32988 && resultCode == RESULT_OK){ // 其他
			// 判断is login or not
		if(data == null){
			finish();
		}else{
			Intent intent = new Intent();
			Bundle extras = data.getExtras();
			if(extras != null && extras.getBoolean("verifyCancel")){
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
	    
		// Must come before setContentView, since Android rejects window features once content has
		// been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(ResourceUtil.getLayoutId(this, "gamehall_account_register_loading"));
	    activity = this;
		userText = (TextView)findViewById(ResourceUtil.getId(this, "user_text"));
	    userBean = new UserBean();
	    Bundle bundle = this.getIntent().getExtras();
	    // Without extras nothing is shown and the delayed task is never posted; with extras but no
	    // userBean, the empty default UserBean is used.
	    if(bundle != null){
		   if(bundle.containsKey("userBean")){
			   userBean = (UserBean)bundle.getParcelable("userBean");
		   }
		   int color = ResourceUtil.getColor(activity, "gamehall_account_loading_username");
		   String s = AccountApi.convertUserName(userBean.userName) + "，欢迎您！";
		   
		   SpannableStringBuilder builder = new SpannableStringBuilder(s);
		   ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
		   // The span covers only the name, because its end is the text length minus the
		   // five-character suffix. For example, a name "abc" gives an 8-character string and a
		   // span from 0 to 3.
		   builder.setSpan(redSpan, 0, s.length() - "，欢迎您！".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		   userText.setText(builder);
		   
		   loadingToast = Toast.makeText(this, "登录中...", Toast.LENGTH_SHORT);
		   loadingToast.show();
		   
	       // The no-argument Handler binds to the looper of the calling thread, the main thread
	       // here, and the task runs after about 2000 ms.
	       new Handler().postDelayed(new LoginDelayTask(this),2000);
	    }
	}
}
