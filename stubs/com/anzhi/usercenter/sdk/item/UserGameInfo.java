// Stand-in for the Anzhi user-centre SDK: the player's game data the game submits.
package com.anzhi.usercenter.sdk.item;

public class UserGameInfo {
    public String appName;
    public String gameArea;
    public String gameLevel;
    public String memo;
    public String nickName;
    public String uid;
    public String userRole;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setGameArea(String gameArea) {
        this.gameArea = gameArea;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
