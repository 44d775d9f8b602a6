/*
 * Screen for writing and sending one feedback message. onCreate makes the window fullscreen,
 * inflates the send layout, prepares a progress dialog with no title and attaches back and send
 * listeners that hold this activity. The listeners and the handler update the shared reloadNeeded
 * flag through markReload. Pressing Back returns that flag to the caller in the "reload" extra.
 */
package cn.galvevio.youxi.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.ResponseListener;

public class FeedbackSendActivity extends Activity {

    HttpRequester helper;
    private TextView titleText;
    private ImageView backButton;
    private Button sendButton;
    EditText writeEdit;
    ProgressDialog progressDialog;
    boolean reloadNeeded = false;
    /**
     * The response listener and the handler are built at field initialization, before onCreate,
     * and each holds this activity.
     */
    ResponseListener responseListener = new SendResponseListener(this);
    private final int codeFail = -1;
    private final int codeError = -2;
    private final int codeSuccess = 1;
    private final int codeNone = 0;
    Handler handler = new SendMessageHandler(this);

    /**
     * Static, with the activity passed in, so helper classes in the package can call it. With a
     * view it closes the keyboard on that view's window token. With null it sets the window's
     * input mode to always hidden instead, which takes effect when the window gains focus.
     */
    static void hideKeyboard(FeedbackSendActivity activity, View view) {
        if (view != null) {
            ((InputMethodManager) activity.getSystemService("input_method"))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            // no view given: keep the soft keyboard hidden for the whole window
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Only raises the flag; nothing here clears it, so once it is set the Back result always
     * reports a reload.
     */
    static void markReload(FeedbackSendActivity activity) {
        activity.reloadNeeded = true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created before the layout so that listeners built later can find it on the activity.
        this.helper = new HttpRequester(this);

        setContentView(ResourceUtil.getLayoutId(this, "gamehall_feedback_send"));
        this.progressDialog = new ProgressDialog(this);
        // FEATURE_NO_TITLE must be requested before the dialog is shown.
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setMessage("loading...");
        this.titleText = (TextView) findViewById(ResourceUtil.getId(this, "gamehall_detail_title_text"));
        this.backButton = (ImageView) findViewById(ResourceUtil.getId(this, "gamehall_feedback_button_back"));
        this.writeEdit = (EditText) findViewById(ResourceUtil.getId(this, "gamehall_feedback_write"));
        this.sendButton = (Button) findViewById(ResourceUtil.getId(this, "gamehall_feedback_send"));
        this.sendButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.sendButton.setOnClickListener(new SendClickListener(this));
    }

    /**
     * Back always reports RESULT_OK. Whether anything changed is carried only by the
     * "reload" extra. The event still goes to super, so the activity finishes as usual.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("reload", this.reloadNeeded);
            setResult(RESULT_OK, intent);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
