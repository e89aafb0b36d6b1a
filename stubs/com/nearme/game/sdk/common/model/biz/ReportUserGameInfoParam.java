// Stand-in for the game-centre SDK (outside code): the role data reported to it.
package com.nearme.game.sdk.common.model.biz;

import java.util.Map;

public class ReportUserGameInfoParam {

    private final String mRoleId;
    private final String mRoleName;
    private final int mRoleLevel;
    private final String mServerId;
    private final String mServerName;
    private final String mCategory;
    private final Map<String, Object> mExtra;

    public ReportUserGameInfoParam(String roleId, String roleName, int roleLevel, String serverId,
                                   String serverName, String category, Map<String, Object> extra) {
        mRoleId = roleId;
        mRoleName = roleName;
        mRoleLevel = roleLevel;
        mServerId = serverId;
        mServerName = serverName;
        mCategory = category;
        mExtra = extra;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public int getRoleLevel() {
        return mRoleLevel;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getServerName() {
        return mServerName;
    }

    public String getCategory() {
        return mCategory;
    }

    public Map<String, Object> getExtra() {
        return mExtra;
    }
}
