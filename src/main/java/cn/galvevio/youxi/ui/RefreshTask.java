/*
 * Runnable that, when run, has the message centre activity load its first page again; it holds no
 * state of its own.
 */
package cn.galvevio.youxi.ui;

public class RefreshTask implements Runnable {

    private final MessageCenterActivity activity;

    public RefreshTask(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadFirstPage();
    }
}
