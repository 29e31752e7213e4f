/*
 * Carries a user account between a login result and the user_info table: getUserInfo copies fields
 * out of a UserLoginModel, UserDatabase turns the object into ContentValues for insert and update,
 * and getLastUser rebuilds one from a cursor. String fields start empty rather than null.
 * password, validateCode and smsType have no column in the table and are never written by
 * UserDatabase.
 */
package com.valvozo.gamesdk.db.model;

import android.text.TextUtils;

public class UserInfo {
    public static final String TABLE_NAME = "user_info";
    public static final String ID = "id";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_PWD = "user_pwd";
    public static final String MOBILE = "mobile";
    public static final String LOGIN_TOKEN = "login_token";
    public static final String LAST_LOGIN_TIME = "last_login_time";
    private int id;
    private String userID; // 用户id
    private String userName; // 用户名字
    private String userPwd; // 用户密码
    private String mobile;
    private String loginToken;
    private String lastLoginTime; // 最后登录时间
    private String password;
    private String validateCode;
    private String smsType;

    public UserInfo() {
        // Stays -1 unless UserDatabase.getLastUser copies the row ID in with setId.
        this.id = -1;
        this.userID = "";
        this.userName = "";
        this.userPwd = "";
        this.mobile = "";
        this.loginToken = "";
        this.lastLoginTime = "";
        this.password = "";
        this.validateCode = "";
        this.smsType = "";
    }

    /**
     * Copies only ID, name, password, mobile and login token; the session token and every switch
     * and code of the model are dropped, and id stays -1.
     */
    public static UserInfo getUserInfo(UserLoginModel data) {
        UserInfo user = new UserInfo();
        user.setUserID(data.getUser_id());
        user.setUserName(data.getUser_name());
        user.setUserPwd(data.getUser_pwd());
        user.setMobile(data.getMobile());
        user.setLoginToken(data.getLogin_token());
        return user;
    }

    public int getId() {
        return id;
    }

    public String getLastLoginTime() {
        // Ignores the stored field and returns the current time in milliseconds as a string, so
        // buildUserValues and updateUser write the moment of the call into last_login_time, the
        // column getLastUser sorts by.
        long time = System.currentTimeMillis();
        return time + "";
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getSmsType() {
        return smsType;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    /**
     * 获取需要显示的用户字符串
     */
    public String getUserShowText() {
        // Falls back from name to mobile to user ID; for example a blank name with mobile "m1"
        // returns "m1", and the user ID is returned even when it is empty too.
        if (!TextUtils.isEmpty(this.userName)) {
            return this.userName;
        } else if (!TextUtils.isEmpty(this.mobile)) {
            return this.mobile;
        } else {
            return this.userID;
        }
    }

    public String getValidateCode() {
        return validateCode;
    }

    public boolean isValidUser() {
        // TextUtils.isEmpty treats null and "" alike, so the user is valid only when both ID and
        // login token hold text; name, mobile and password play no part.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(loginToken)) {
            return false;
        } else {
            return true;
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastLoginTime(String lastLoginTime) {
        // Kept only for toString; getLastLoginTime never reads it.
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    @Override
    public String toString() {
        return "UserInfo{" + "id=" + id + ", userID='" + userID + '\'' + ", userName='" + userName + '\'' + ", userPwd='" + userPwd + '\'' + ", mobile='" + mobile + '\'' + ", loginToken='" + loginToken + '\'' + ", lastLoginTime='" + lastLoginTime + '\'' + ", password='" + password + '\'' + ", "
                + "validateCode='" + validateCode + '\'' + ", smsType='" + smsType + '\'' + '}';
    }
}
