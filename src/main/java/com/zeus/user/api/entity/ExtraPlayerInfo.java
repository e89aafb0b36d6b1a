/*
 * Carries the role the game reports: ids, names and level as strings, an int type and a map of
 * named integer extras. Nothing is validated or copied, and the map is kept by reference, so the
 * caller's later edits to it show through. UserServiceAdapter.submitPlayerInfo takes it, and does
 * nothing with it in that base class.
 */
package com.zeus.user.api.entity;

import java.util.Map;

/**
 * The game's role, as the game reports it.
 */
public class ExtraPlayerInfo {

    private String mRoleId;
    private String mRoleName;
    /**
     * A string, not a number, so a level such as "12" is passed on as text and never compared
     * numerically here.
     */
    private String mRoleLevel;
    private String mServerId;
    private String mServerName;
    private int mType;
    private Map<String, Integer> mExtraInfo;

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        mRoleLevel = roleLevel;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public Map<String, Integer> getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Map<String, Integer> extraInfo) {
        mExtraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // Prints every field, the map through its own toString, so a null map shows as null.
        return "ExtraPlayerInfo{roleId=" + mRoleId + ", roleName=" + mRoleName + ", roleLevel=" + mRoleLevel
                + ", serverId=" + mServerId + ", serverName=" + mServerName + ", type=" + mType
                + ", extraInfo=" + mExtraInfo + "}";
    }
}
