package cn.galvevio.youxi.app;

/**
 * Every second: shows the float icon while the game's task is in front, the menu is closed and
 * the screen is on; hides it otherwise. Runs until stopped.
 */
public class RefreshThread extends Thread {
	private final FloatView floatView;
	public volatile boolean stopped = false;
	volatile boolean screenOn = true;

	public RefreshThread(FloatView floatView) {
		this.floatView = floatView;
	}

	@Override
	public void run() {
		while (!stopped) {
			try {
				if (screenOn) {
					floatView.updateVisibility(FloatMenuActivity.menuHidden && floatView.isTopTask() ? 1 : 0);
				}
			} catch (RuntimeException e) {
				// No task list to compare with (e.g. no running tasks reported): leave it as it is.
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
