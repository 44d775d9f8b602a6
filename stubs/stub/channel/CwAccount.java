// Helper of the changwan (cw) platform-bridge stand-ins, cn.cw.*.open and com.cw.*.open (not a real
// SDK): the signed-in player as their CwLogin reports it, signed with the game's sign key.
package stub.channel;

public class CwAccount {
    private final String openId;
    private final String username;
    private final boolean start;
    private final long timestamp;
    private final String sign;

    public CwAccount(String player, String appId, String signKey, boolean start) {
        this.openId = StandIn.md5(appId + ":" + player);
        this.username = player;
        this.start = start;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.sign = StandIn.md5(openId + timestamp + signKey);
    }

    public String getOpenId() {
        return openId;
    }

    public String getUsername() {
        return username;
    }

    /** True on the player's first sign-in on this platform. */
    public boolean isStart() {
        return start;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "CwLogin{openId=" + openId + ", username=" + username + ", start=" + start + "}";
    }
}
