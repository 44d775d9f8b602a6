// Helper of the changwan (cw) platform-bridge stand-ins, cn.cw.*.open and com.cw.*.open (not a real
// SDK): init checks the game's keys; sign-in takes the player named in ChannelAccount.player once init
// succeeded (none named: the user cancels); the login view and the platform view answer on the main thread.
package stub.channel;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public abstract class CwBridge {
    public static final int INIT_OK = 200;
    public static final int INIT_BAD_KEYS = 102;
    public static final int CANCEL = 0;

    protected String appId;
    protected String signKey;
    protected String player;
    /** Whether the last sign-in was the player's first on this platform. */
    protected boolean start;
    private boolean ready;
    private final Set<String> seen = new HashSet<String>();

    /** Returns the init answer: 200, or 102 when the app id or sign key is missing. */
    protected int init(String appId, String signKey) {
        this.appId = appId;
        this.signKey = signKey;
        ready = appId != null && appId.length() > 0 && signKey != null && signKey.length() > 0;
        return ready ? INIT_OK : INIT_BAD_KEYS;
    }

    /** Signs the named player in and returns the name, or null when the user cancels. */
    protected String signIn() {
        String name = ready ? ChannelAccount.player : null;
        if (name != null) {
            player = name;
            start = seen.add(name);
        }
        return name;
    }

    public void cwLoginView(Activity act) {
        show(true);
    }

    public void enterCwPlatformView(Activity act) {
        show(false);
    }

    /** A sign-in reports the player; a cancel is reported only by the login view. */
    private void show(final boolean loginView) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String name = signIn();
                if (name != null) {
                    signedIn(name);
                } else if (loginView) {
                    cancelled();
                }
            }
        });
    }

    protected abstract void signedIn(String name);

    protected abstract void cancelled();

    public void cwLogout(Activity act) {
        player = null;
    }

    public void collectGameData(Activity act, int dataType, String serverId, String roleName, String extend) {
        Log.i(getClass().getSimpleName(), "game data " + dataType + " " + serverId + " " + roleName + " " + extend
                + " of " + player);
    }
}
