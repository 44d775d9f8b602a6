/*
 * Runnable that calls the message center's loadNextPage on whichever thread runs it.
 */
package cn.galvevio.youxi.ui;

public class LoadMoreTask implements Runnable {

    private final MessageCenterActivity activity;

    public LoadMoreTask(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadNextPage();
    }
}
