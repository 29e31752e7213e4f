/*
 * Describes a game role: its id, name, level and server, plus an event type. The type is one of
 * the three string codes defined below, for role creation, server entry and level-up.
 * isTypeCorrect checks the type against those codes.
 */
package com.valvozo.gamesdk.open;

public class RoleInfo {

    private String roleID = "";
    private String roleName = "";
    private int roleLevel = 0;
    private int serverID = 0;
    /**
     * Starts empty, which isTypeCorrect rejects until setType is called with one of the codes.
     */
    private String type = "";

    public static final String ROLE_CREATE = "1";   //角色创建
    public static final String SERVER_ENTER = "2";   //进入服务器
    public static final String ROLE_UPGRADE = "3";   //角色升级

    public String getRoleID() {
        return roleID;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getServerID() {
        return serverID;
    }

    public String getType() {
        return type;
    }

    /**
     * Matches exact strings only: "2" passes, while " 2" or "02" fail. A null type set through
     * setType throws NullPointerException here.
     */
    public boolean isTypeCorrect() {
        return type.equals("1") || type.equals("3") || type.equals("2");
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * serverID is an int but is printed between quotes, like the string fields.
     */
    @Override
    public String toString() {
        return "RoleInfo{" +
                "roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", serverID='" + serverID + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
