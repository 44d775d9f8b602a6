/*
 * Update prompt over a host activity, not cancelable by the back key, with yes, no and close
 * buttons. The first yes press disables both buttons, shows the progress area and calls
 * callBack.onComplete(""). When the yes button reads "安装", its tag is used as an apk path: it
 * installs if that file exists, and otherwise puts the button back into its update state. While
 * started, a VersionUpdateReceiver is registered on the activity for the GAMEHALL_UPDATE action,
 * and it is unregistered on stop.
 */
package cn.galvevio.youxi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvevio.youxi.util.ApkInstaller;
import cn.galvevio.youxi.util.LoginCallback;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.StringUtils;

import java.io.File;

public final class VersionCheckDialog extends Dialog implements
		View.OnClickListener {
	private CallBack callBack;
	private int layoutRes;

	private TextView messageText;
	private String message = "";
	private String yesText = "";
	private String noText = "";
	private VersionUpdateReceiver updateReceiver = null;

	Button yesButton;
	Button noButton;
	ProgressBar progressBar;
	TextView progressText;
	ViewGroup progressContainer;
	/**
	 * "1" hides the no button in onCreate, so only yes or close can be used; null or any other
	 * value shows it.
	 */
	String forceUpdate;

	Activity activity;

	public VersionCheckDialog(Activity context, int layoutRes, String message,
			String forceUpdate, CallBack callBack) {
		super(context, ResourceUtil.getStyleId(context, "gamehall_common_dialog"));
		activity = context;
		this.layoutRes = layoutRes;
		this.message = message;
		this.callBack = callBack;
		this.forceUpdate = forceUpdate;
	}

	@Override
	public void onClick(View view) {
		// Close also reports onClose to the shared LoginCallback; the no button only dismisses.
		if (view.getId() == ResourceUtil.getId(getContext(), "dialog_close_btn")) {
			dismiss();
			LoginCallback.getInstance().onClose();
		} else if (view.getId() == ResourceUtil.getId(getContext(), "dialog_yes_btn")) {
			if (yesButton.getText().equals("安装")) {
				File file = new File((String) yesButton.getTag());
				if (file.exists()) {
					ApkInstaller.install(activity, new File(
							(String) yesButton.getTag()));
				} else {
					yesButton.setText("立即更新");
					yesButton.setEnabled(true);
					yesButton.getBackground().setAlpha(255);
					progressContainer.setVisibility(View.GONE);
					progressText.setText("0%");
					progressBar.setProgress(0);
				}
			} else {
				// Alpha 50 dims the disabled buttons; onComplete("") starts the update.
				yesButton.setText("立即更新");
				yesButton.setEnabled(false);
				yesButton.getBackground().setAlpha(50);
				noButton.setText("暂不更新");
				noButton.setEnabled(false);
				noButton.getBackground().setAlpha(50);
				progressContainer.setVisibility(View.VISIBLE);
				callBack.onComplete("");
			}
		} else if (view.getId() == ResourceUtil.getId(getContext(), "dialog_no_btn")) {
			dismiss();
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		// Back key cannot dismiss; only the close and no buttons call dismiss.
		setCancelable(false);
		yesButton = (Button) findViewById(ResourceUtil.getId(getContext(),
				"dialog_yes_btn"));
		yesButton.setOnClickListener(this);
		if (!StringUtils.isEmpty(yesText))
			yesButton.setText(yesText);

		noButton = (Button) findViewById(ResourceUtil.getId(getContext(),
				"dialog_no_btn"));
		noButton.setOnClickListener(this);
		if (!StringUtils.isEmpty(noText))
			noButton.setText(noText);
		findViewById(ResourceUtil.getId(getContext(), "dialog_close_btn")).setOnClickListener(this);

		messageText = (TextView) findViewById(ResourceUtil.getId(this.getContext(),
				"dialog_text"));
		messageText.setText(message);

		progressContainer = (ViewGroup) findViewById(ResourceUtil.getId(
				this.getContext(), "dialog_progress_view"));
		progressBar = (ProgressBar) findViewById(ResourceUtil.getId(
				this.getContext(), "dialog_progress_rate"));
		progressText = (TextView) findViewById(ResourceUtil.getId(this.getContext(),
				"dialog_progress_text"));

		if (forceUpdate != null && forceUpdate.equals("1")) {
			noButton.setVisibility(View.GONE);
		} else {
			noButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is created on each start, and onStop ignores the IllegalArgumentException
		// raised if it is not registered.
		updateReceiver = new VersionUpdateReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.GAMEHALL_UPDATE");
		activity.registerReceiver(updateReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			activity.unregisterReceiver(updateReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * onComplete is called with "" when the yes button starts an update.
	 */
	public interface CallBack {
		void onComplete(String source);
		void onCancel();
	}
}
