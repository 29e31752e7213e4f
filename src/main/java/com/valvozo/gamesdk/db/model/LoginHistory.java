/*
 * Holds one row of the login_history table: user ID, game ID, game name and app key, plus the
 * table and column name constants that SdCardSqliteHelper uses to create the table and
 * UserDatabase uses to read and write it. A new object starts with -1 as its ID and empty strings
 * elsewhere, so no getter returns null until a setter stores null.
 */
package com.valvozo.gamesdk.db.model;

public class LoginHistory {
    /**
     * These names are baked into the SQL of the storage classes, and onCreate runs only when the
     * database file is first created, so renaming one breaks queries against existing files.
     */
    public static final String TABLE_NAME = "login_history";
    public static final String ID = "id";
    public static final String USER_ID = "user_id";
    public static final String GAME_ID = "game_id";
    public static final String GAME_NAME = "game_name";
    public static final String APP_KEY = "app_key";
    public static final String LAST_LOGIN_TIME = "last_login_time";
    private int id;
    private String userID;
    private String gameID;
    private String gameName;
    private String appKey;
    private String lastLoginTime;

    public LoginHistory() {
        // -1 lies outside the row IDs SQLite AUTOINCREMENT hands out, which start at 1.
        this.id = -1;
        this.userID = "";
        this.gameID = "";
        this.gameName = "";
        this.appKey = "";
        this.lastLoginTime = "";
    }

    public String getAppKey() {
        return appKey;
    }

    public String getGameID() {
        return gameID;
    }

    public String getGameName() {
        return gameName;
    }

    public int getId() {
        return id;
    }

    public String getLastLoginTime() {
        // Returns the current System.currentTimeMillis() value as a decimal string, not the field;
        // UserDatabase writes this into an INTEGER column, so every insert or update stamps the
        // row with the time of that call.
        long time = System.currentTimeMillis();
        return time + "";
    }

    public String getUserID() {
        return userID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastLoginTime(String lastLoginTime) {
        // The value stored here shows up only in toString, since getLastLoginTime does not read
        // it.
        this.lastLoginTime = lastLoginTime;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public String toString() {
        return "LoginHistory{" + "id='" + id + '\'' + ", userID='" + userID + '\'' + ", gameID='" + gameID + '\'' + ", " + "gameName='" + gameName + '\'' + ", appKey='" + appKey + '\'' + ", lastLoginTime='" + lastLoginTime + '\'' + '}';
    }
}
