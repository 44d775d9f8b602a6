package cn.galvevio.youxi.ui;

/**
 * CommonDialog calls onComplete with an empty string for yes, and onCancel for no.
 */
public interface CommonDialog$CallBack {

    public abstract void onComplete(String result);

    public abstract void onCancel();
}
