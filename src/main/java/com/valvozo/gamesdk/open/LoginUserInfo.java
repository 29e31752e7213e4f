/*
 * Carries the outcome of a login: either a user id with a session token, or an error message.
 * Fields default to empty strings rather than null. getLoginUserInfo builds a fresh instance from
 * the user id and session token currently held in SystemInfo.
 */
package com.valvozo.gamesdk.open;

import com.valvozo.gamesdk.config.SystemInfo;

public class LoginUserInfo {

    private String userID = "";
    private String sessionToken = "";
    private String errorMsg = "";



    public LoginUserInfo() {
    }

    /**
     * Success form; errorMsg stays empty.
     */
    public LoginUserInfo(String userID, String sessionToken) {
        this.userID = userID;
        this.sessionToken = sessionToken;
    }

    /**
     * Failure form; userID and sessionToken stay empty.
     */
    public LoginUserInfo(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getUserID() {
        return userID;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }


    /**
     * Returns a new snapshot on every call, so later changes in SystemInfo do not reach an
     * instance that has already been returned.
     */
    public static LoginUserInfo getLoginUserInfo(){
        return new LoginUserInfo(SystemInfo.getInstance().userId, SystemInfo.getInstance().sessionToken);
    }


    @Override
    public String toString() {
        return "LoginUserInfo{" +
                "userID='" + userID + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
