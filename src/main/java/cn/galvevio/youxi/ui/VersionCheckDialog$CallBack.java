package cn.galvevio.youxi.ui;

public interface VersionCheckDialog$CallBack {
	void onComplete(String source);
	void onCancel();
}
