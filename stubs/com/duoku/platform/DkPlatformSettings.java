// Stand-in for the DuoKu platform SDK: the game's settings for init.
package com.duoku.platform;

public class DkPlatformSettings {
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

    public enum GameCategory {
        ONLINE_Game
    }

    public GameCategory category;
    public String appId;
    public String appKey;

    public void setGameCategory(GameCategory category) {
        this.category = category;
    }

    public void setmAppid(String appId) {
        this.appId = appId;
    }

    public void setmAppkey(String appKey) {
        this.appKey = appKey;
    }
}
