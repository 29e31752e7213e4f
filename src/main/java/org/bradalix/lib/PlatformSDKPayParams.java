/*
 * Plain public fields with no checks. Fields left unset keep Java defaults such as 0 and null.
 */
package org.bradalix.lib;

/**
 * The engine's pay request.
 */
public class PlatformSDKPayParams {
    public float money;
    public String order_no;
    public int sid;
    public long roleId;
    public String roleName;
    public int roleLevel;
    public String subject;
    public String cp_param;
    public String product_id;
}
