/*
 * Collects one item-change report for a role on a server: a type, a change amount, an item id, a
 * count and a description, plus a map of extra string parameters. Server id, role id and type
 * start at 0, the empty string and 0.
 */
package com.valvozo.gamesdk.open;

import java.util.HashMap;

public class ReportItem{


    private int serverId = 0;
    private String roleId = "";
    private int type = 0;
    /**
     * itemChange and itemNum start at 0, and itemId and desc start at null, because none of them
     * has an initializer.
     */
    private int itemChange;
    private String itemId;
    private int itemNum;
    private String desc;


    private HashMap<String, String> extendParams = new HashMap<>();
    /**
     * Only the first value for a key is kept; a later call with the same key is ignored rather
     * than overwriting it. A null key can be stored once, since HashMap allows it.
     */
    public void addExtends(String key , String value) {
        if (!extendParams.containsKey(key)) {
            extendParams.put(key, value);
        }
    }

    /**
     * Returns the live map, so callers can change it directly and bypass the first-value-wins rule
     * of addExtends.
     */
    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    public String getDesc() {
        return desc;
    }

    public int getItemChange() {
        return itemChange;
    }

    public String getItemId() {
        return itemId;
    }

    public int getItemNum() {
        return itemNum;
    }


    public String getRoleId() {
        return roleId;
    }

    public int getServerId() {
        return serverId;
    }

    public int getType() {
        return type;
    }

    public void setItemChange(int itemChange) {
        this.itemChange = itemChange;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
