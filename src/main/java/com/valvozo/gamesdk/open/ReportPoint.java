/*
 * Collects one named point with a string value for a role at a given server and level, plus a map
 * of extra string parameters. Every scalar field starts at 0 or the empty string rather than null.
 */
package com.valvozo.gamesdk.open;

import java.util.HashMap;

public class ReportPoint {

    private int serverId = 0;
    private String roleId = "";
    private int roleLevel = 0;
    private String point = "";
    private String value = "";

    private HashMap<String, String> extendParams = new HashMap<>();
    /**
     * The first value wins: adding (a,1) and then (a,2) leaves a=1.
     */
    public void addExtends(String key , String value) {
        if (!extendParams.containsKey(key)) {
            extendParams.put(key, value);
        }
    }

    /**
     * Returns the backing map itself, not a copy.
     */
    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    public String getPoint() {
        return point;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getServerId() {
        return serverId;
    }

    public String getValue() {
        return value;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setValue(String value) {
        this.value = value;
    }




}
