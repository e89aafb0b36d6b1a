/*
 * Holds the account a channel logged in as four plain strings, the channel's name, user id, user
 * name and extra info, each null until its setter runs and never checked. The extra info stays one
 * opaque string that nothing here parses. An instance is what
 * OnChannelLoginListener.onLoginSuccess delivers.
 */
package com.zeus.user.impl.ifc.entity;

/**
 * The account a channel logged in.
 */
public class ChannelUserInfo {

    private String mChannelName;
    private String mChannelUserId;
    private String mChannelUserName;
    private String mChannelExtraInfo;

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public String getChannelUserId() {
        return mChannelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        mChannelUserId = channelUserId;
    }

    public String getChannelUserName() {
        return mChannelUserName;
    }

    public void setChannelUserName(String channelUserName) {
        mChannelUserName = channelUserName;
    }

    public String getChannelExtraInfo() {
        return mChannelExtraInfo;
    }

    public void setChannelExtraInfo(String channelExtraInfo) {
        mChannelExtraInfo = channelExtraInfo;
    }
}
