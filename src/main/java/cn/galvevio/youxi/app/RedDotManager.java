package cn.galvevio.youxi.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;

/**
 * Red-dot registry: key (the screen's class name) to its badge TextView. MessageCheckThread reports
 * the unread count from its own thread; every bound badge shows it on the main thread, or hides
 * when it is 0.
 */
public class RedDotManager {
	private final LinkedHashMap<String, TextView> views = new LinkedHashMap<String, TextView>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int count = 0;

	public synchronized void bindView(String key, TextView view) {
		views.put(key, view);
		apply(view, count);
	}

	public synchronized void remove(String key) {
		views.remove(key);
	}

	public synchronized int size() {
		return views.size();
	}

	public synchronized void clear() {
		views.clear();
	}

	public synchronized void setCount(final int unread) {
		count = unread;
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (RedDotManager.this) {
					for (TextView view : views.values()) {
						apply(view, unread);
					}
				}
			}
		});
	}

	private static void apply(TextView view, int unread) {
		view.setText(String.valueOf(unread));
		view.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public synchronized String toString() {
		return views.keySet() + " unread=" + count;
	}
}
