/*
 * Holds the fields of a login result: account identity and credentials, session and login tokens,
 * and several flags and int codes that this class only stores and returns. UserInfo.getUserInfo
 * reads the account subset from it. The constructor gives every field a default, so no getter
 * returns null until a setter stores null, and no field is derived from another.
 */
package com.valvozo.gamesdk.db.model;

public class UserLoginModel {
    public static final int CLOSE = 0; // 关闭
    public static final int OPEN = 1; // 开启

    /**
     * The numbering continues after CLOSE and OPEN, so the four constants are distinct values.
     */
    public static final int MORE_THAN_60_MIN = 2;   // 时间大于60分钟
    public static final int MINOR_TIME_OUT = 3;

    private String user_id;
    private String user_name;
    private String user_pwd;
    private String mobile;
    private String login_token;
    private String session_token;
    private int realname_status;
    private boolean realname_switch;
    private boolean phone_switch;
    private boolean bind_view_after_login;
    private boolean bind_view_before_pay;
    private int realname_code;
    private String realname_msg;
    private int bind_phone_code;
    private int oa_game_account;
    private boolean is_reg;
    private int user_play_time; // 用户游戏时长

    public UserLoginModel() {
        this.user_id = "";
        this.user_name = "";
        this.user_pwd = "";
        this.mobile = "";
        this.login_token = "";
        this.session_token = "";
        // Starts at -1 rather than 0, so until a setter runs it equals none of the class constants
        // (0 to 3).
        this.realname_status = -1;
        this.realname_switch = false;
        this.phone_switch = false;
        this.bind_view_after_login = false;
        this.bind_view_before_pay = false;
        // The remaining int codes and the play time default to 0, the same value as CLOSE.
        this.realname_code = 0;
        this.realname_msg = "";
        this.bind_phone_code = 0;
        this.oa_game_account = 0;
        this.is_reg = false;
        this.user_play_time = 0;
    }

    public int getBind_phone_code() {
        return bind_phone_code;
    }

    public boolean getIs_reg() {
        return is_reg;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getMobile() {
        return mobile;
    }

    public int getOa_game_account() {
        return oa_game_account;
    }

    public int getRealname_code() {
        return realname_code;
    }

    public String getRealname_msg() {
        return realname_msg;
    }

    public int getRealname_status() {
        return realname_status;
    }

    public String getSession_token() {
        return session_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getUser_play_time() {
        return user_play_time;
    }

    public String getUser_pwd() {
        return user_pwd;
    }

    public boolean isBind_view_after_login() {
        return bind_view_after_login;
    }

    public boolean isBind_view_before_pay() {
        return bind_view_before_pay;
    }

    public boolean isPhone_switch() {
        return phone_switch;
    }

    public boolean isRealname_switch() {
        return realname_switch;
    }

    public void setBind_phone_code(int bind_phone_code) {
        this.bind_phone_code = bind_phone_code;
    }

    public void setBind_view_after_login(boolean bind_view_after_login) {
        this.bind_view_after_login = bind_view_after_login;
    }

    public void setBind_view_before_pay(boolean bind_view_before_pay) {
        this.bind_view_before_pay = bind_view_before_pay;
    }

    public void setIs_reg(boolean is_reg) {
        this.is_reg = is_reg;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOa_game_account(int oa_game_account) {
        this.oa_game_account = oa_game_account;
    }

    public void setPhone_switch(boolean phone_switch) {
        this.phone_switch = phone_switch;
    }

    public void setRealname_code(int realname_code) {
        this.realname_code = realname_code;
    }

    public void setRealname_msg(String realname_msg) {
        this.realname_msg = realname_msg;
    }

    public void setRealname_status(int realname_status) {
        this.realname_status = realname_status;
    }

    public void setRealname_switch(boolean realname_switch) {
        this.realname_switch = realname_switch;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_play_time(int user_play_time) {
        this.user_play_time = user_play_time;
    }

    public void setUser_pwd(String user_pwd) {
        this.user_pwd = user_pwd;
    }

    @Override
    public String toString() {
        // Every field is printed except is_reg.
        return "UserLoginModel{" + "user_id='" + user_id + '\'' + ", user_name='" + user_name + '\'' + ", user_pwd='" + user_pwd + '\'' + ", mobile='" + mobile + '\'' + ", login_token='" + login_token + '\'' + ", session_token='" + session_token + '\'' + ", realname_status=" + realname_status +
                ", realname_switch=" + realname_switch + ", phone_switch=" + phone_switch + ", bind_view_after_login=" + bind_view_after_login + ", bind_view_before_pay=" + bind_view_before_pay + ", realname_code=" + realname_code + ", realname_msg='" + realname_msg + '\'' + ", bind_phone_code=" +
                bind_phone_code + ", oa_game_account=" + oa_game_account + ", user_play_time=" + user_play_time + '}';
    }
}
