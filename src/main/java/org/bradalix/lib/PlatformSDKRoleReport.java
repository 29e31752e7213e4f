package org.bradalix.lib;

/**
 * The engine's role report: type 0 to 3, the zone and the role.
 */
public class PlatformSDKRoleReport {
    public int type;
    public int zoneId;
    public long roleId;
    public String roleName;
    public int roleLevel;
}
