// Stand-in for the Gfan (mappn) user-centre SDK: the account the stand-in signed in.
package com.mappn.sdk.uc;

import stub.channel.StandIn;

public class User {
    private final long uid;
    private final String userName;
    private final String token;

    public User(String userName) {
        this.uid = StandIn.uid(userName);
        this.userName = userName;
        this.token = StandIn.token();
    }

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
