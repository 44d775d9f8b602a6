package cn.galvevio.youxi.pay.sdk.ui;

import android.view.View;

import java.util.TimerTask;

/**
 * Counts the wait for a new SMS code down once a second; at 0 the "get again" button shows.
 */
class CountdownTask extends TimerTask {
	private final AccountRegisterVerifyActivity activity;

	CountdownTask(AccountRegisterVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.countdown <= 0)
					return;
				activity.countdown--;
				activity.timerText.setText(String.valueOf(activity.countdown));
				if (activity.countdown == 0) {
					cancel();
					activity.timerView.setVisibility(View.GONE);
					activity.regetButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
