// Stand-in for the wandoujia channel SDK (not the real SDK): only the members UnionWdjSdk calls.
package com.wandoujia.paydef;

public class User {
    private final Long uid;
    private final String username;
    private final String nick;
    private final String token;

    public User(Long uid, String username, String nick, String token) {
        this.uid = uid;
        this.username = username;
        this.nick = nick;
        this.token = token;
    }

    public Long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "User[" + uid + ", " + username + "]";
    }
}
