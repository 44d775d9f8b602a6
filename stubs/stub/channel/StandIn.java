// Helper of the channel SDK stand-ins (not a real SDK): they answer on the main thread, as a channel's
// own screens would, and hand out tokens and signs made here.
package stub.channel;

import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;
import java.util.UUID;

public final class StandIn {
    private StandIn() {
    }

    /** Runs the answer later on the main thread, after the caller has set its listeners. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** A fresh session token for a signed-in player. */
    public static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A stable numeric id for a player name. */
    public static long uid(String player) {
        return player.hashCode() & 0x7fffffffL;
    }

    /** Lower-case hex MD5 of the text (UTF-8). */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
