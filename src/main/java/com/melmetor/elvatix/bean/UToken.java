/*
 * Both constructors set the final code and msg; the seven-argument one also fills the ids, name,
 * token and channel id, which stay null on the two-argument path. Only extra can change after
 * construction, through setExtra.
 */
package com.melmetor.elvatix.bean;

import java.io.Serializable;

/**
 * The merge login: code 0 with the merge user id (sdkUserID), the channel's uid (userID), the
 * account name and the merge token; any other code carries only a message. Cached by ACache.
 */
public class UToken implements Serializable {
    /**
     * Fixed so ACache files written before a compatible change to this class still deserialize;
     * changing it makes them unreadable.
     */
    private static final long serialVersionUID = 1L;

    private final int code;
    private final String msg;
    private String sdkUserID;
    private String userID;
    private String username;
    private String token;
    private String channelid;
    private String extra;

    /**
     * The failure form: every field but code and msg reads null.
     */
    public UToken(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public UToken(int code, String msg, String sdkUserID, String userID, String username, String token, String channelid) {
        this(code, msg);
        this.sdkUserID = sdkUserID;
        this.userID = userID;
        this.username = username;
        this.token = token;
        this.channelid = channelid;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Prints all eight fields, with null for any never set.
        return "UToken{code=" + code + ", msg=" + msg + ", sdkUserID=" + sdkUserID + ", userID=" + userID
                + ", username=" + username + ", token=" + token + ", channelid=" + channelid + ", extra=" + extra + "}";
    }
}
