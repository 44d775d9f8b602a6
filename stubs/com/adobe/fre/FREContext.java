// Stand-in for the Adobe AIR runtime's FREContext. The host (the example or a test) sets the
// activity and the listener that receives the status events the extension dispatches.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
    /** Receives what the extension sends to ActionScript. */
    public interface StatusListener {
        void onStatus(String code, String level);
    }

    private static Activity hostActivity;
    private static StatusListener hostListener;

    /** Called by the host: the AIR activity and the event sink of every context. */
    public static void setHost(Activity activity, StatusListener listener) {
        hostActivity = activity;
        hostListener = listener;
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return hostActivity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        if (hostListener != null) {
            hostListener.onStatus(code, level);
        }
    }
}
