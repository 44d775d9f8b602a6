package cn.galvevio.youxi.pay.sdk.ui;

/**
 * Shows a failed register by user name in the error line of its tab (UI thread).
 */
class EmailRegisterErrorTask implements Runnable {
	private final AccountRegisterActivity activity;
	private final Exception exception;

	EmailRegisterErrorTask(AccountRegisterActivity activity, Exception exception) {
		this.activity = activity;
		this.exception = exception;
	}

	@Override
	public void run() {
		activity.progressDialog.dismiss();
		RegisterClickListener.showError(activity.emailErrorView,
				RegisterErrorRunnable.errorText(exception, "注册失败，请稍后再试"));
	}
}
