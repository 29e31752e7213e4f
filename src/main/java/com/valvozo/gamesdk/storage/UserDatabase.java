/*
 * Keeps one process-wide handle on the user database and offers the account operations the SDK
 * needs: storing users and login history rows, existence checks, a user count and loading the most
 * recently logged-in user. Most methods go through SdCardSqliteHelper, which opens the database on
 * each call, while addUserPwdColumn uses the handle opened in the constructor. The tables have no
 * unique constraint on user_id or on user_id plus app_key, so only the userExists and
 * historyExists checks keep a second insert from adding a duplicate row. Each timestamp written
 * comes from a model's getLastLoginTime, which is the time of the call.
 */
package com.valvozo.gamesdk.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valvozo.gamesdk.GameSdkApplication;
import com.valvozo.gamesdk.config.GameConfig;
import com.valvozo.gamesdk.db.model.LoginHistory;
import com.valvozo.gamesdk.db.model.UserInfo;
import com.valvozo.gamesdk.tools.SdkLogger;

import java.io.File;

public class UserDatabase {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile UserDatabase instance;
    private SdCardSqliteHelper helper;
    private SQLiteDatabase database;

    private UserDatabase() {
        File dbFolder = new File(GameConfig.dbDir); // 数据库
        // 文件夹
        if (!dbFolder.exists() && !dbFolder.mkdirs()) {
            SdkLogger.error("创建数据库文件夹失败!!!!! 终止操作");
            return;
        }

        helper = new SdCardSqliteHelper(GameSdkApplication.getInstance());
        try {
            // Opening here runs SdCardSqliteHelper.onCreate on first use; an exception is only
            // printed, leaving database null while helper is set, so helper-based methods try to
            // open the database again on each call.
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ContentValues buildUserValues(UserInfo user) {
        // Every user column is filled, empty strings included, so an insert stores "" rather than
        // NULL for unset fields, unlike updateUser, which skips blank ones.
        ContentValues values = new ContentValues();
        values.put(UserInfo.USER_ID, user.getUserID());
        values.put(UserInfo.USER_NAME, user.getUserName());
        values.put(UserInfo.USER_PWD, user.getUserPwd());
        values.put(UserInfo.MOBILE, user.getMobile());
        values.put(UserInfo.LOGIN_TOKEN, user.getLoginToken());
        values.put(UserInfo.LAST_LOGIN_TIME, user.getLastLoginTime());


        return values;
    }
    public static UserDatabase getInstance() {
        // The unlocked first check skips synchronization once the instance exists; the second
        // check inside the lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (UserDatabase.class) {
                if (instance == null) {
                    instance = new UserDatabase();
                }
            }
        }
        return instance;
    }
    /**
     * 添加user_pwd列
     */
    public void addUserPwdColumn() {
        // Works on the constructor's handle rather than helper, so it depends on that open having
        // succeeded; the ALTER runs only when the column is missing, so repeated calls change
        // nothing.
        boolean has = helper.hasColumn(database, UserInfo.TABLE_NAME, UserInfo.USER_PWD);
        if (!has) {
            database.execSQL("ALTER TABLE " + UserInfo.TABLE_NAME + " ADD " + UserInfo.USER_PWD + " TEXT "+" NULL;");
        }
    }

    /**
     * 更新用户
     */
    public void updateUser(UserInfo user) {
        ContentValues values = new ContentValues();
        // Name, mobile and password are written only when non-empty, so blank values keep the
        // stored ones; the login token and time are always written, so an empty token replaces the
        // stored token.
        if (!TextUtils.isEmpty(user.getUserName())) {
            values.put(UserInfo.USER_NAME, user.getUserName());
        }
        if (!TextUtils.isEmpty(user.getMobile())) {
            values.put(UserInfo.MOBILE, user.getMobile());
        }
        if (!TextUtils.isEmpty(user.getUserPwd())){
            values.put(UserInfo.USER_PWD,user.getUserPwd());
        }
        values.put(UserInfo.LOGIN_TOKEN, user.getLoginToken());
        values.put(UserInfo.LAST_LOGIN_TIME, user.getLastLoginTime());
        // Updates every row with this user_id; when none matches, nothing is written and the
        // returned count is discarded.
        helper.update(UserInfo.TABLE_NAME, values, UserInfo.USER_ID + "= ?", new String[]{user.getUserID()});
    }

    public long insertUser(UserInfo user) {
        ContentValues values = buildUserValues(user);
        // Returns the new row ID, or -1 on failure, without checking whether the user ID already
        // exists.
        return helper.insert(UserInfo.TABLE_NAME, values);
    }

    public boolean userExists(String userId) {
        // count(1) yields a single row, so the result is true for one or more matching rows and
        // false otherwise.
        Cursor cursor = helper.query("select count(1) from " + UserInfo.TABLE_NAME + " where " + UserInfo.USER_ID + "= ? ", new String[]{userId});
        int count = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
                if (count > 0) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        }
        return false;
    }

    private ContentValues buildHistoryValues(LoginHistory detail) {
        ContentValues values = new ContentValues();
        values.put(LoginHistory.USER_ID, detail.getUserID());
        values.put(LoginHistory.GAME_ID, detail.getGameID());
        values.put(LoginHistory.GAME_NAME, detail.getGameName());
        values.put(LoginHistory.APP_KEY, detail.getAppKey());
        values.put(LoginHistory.LAST_LOGIN_TIME, detail.getLastLoginTime());
        return values;
    }

    public boolean historyExists(LoginHistory detail) {
        // A history row is identified by user_id and app_key together; game_id and game_name play
        // no part.
        Cursor cursor = helper.query("select count(1) from " + LoginHistory.TABLE_NAME + " where " + LoginHistory.USER_ID + "= ? and " + LoginHistory.APP_KEY + " = ? ", new String[]{detail.getUserID(),
                detail.getAppKey()});
        int count = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
                if (count > 0) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        }
        return false;
    }

    public int countUsers() {
        // Returns 0 if the cursor is null.
        Cursor cursor = helper.query("select count(1) from " + UserInfo.TABLE_NAME + " ", null);
        int count = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }
    /**
     * 获取最后登录的用户
     */
    public UserInfo getLastUser() {
        // Descending last_login_time puts the row stamped most recently by insertUser or
        // updateUser first; the cursor indexes 0 to 6 below follow this SELECT list, so reordering
        // it needs the same change there, and null is returned for an empty table.
        Cursor cursor = helper.query("SELECT id, " + UserInfo.USER_ID + ", " + UserInfo.USER_NAME + ", " + UserInfo.USER_PWD + ", " + UserInfo.MOBILE + ", " + UserInfo.LOGIN_TOKEN + ", " + UserInfo.LAST_LOGIN_TIME + " FROM " + UserInfo.TABLE_NAME
                + " ORDER BY " + UserInfo.LAST_LOGIN_TIME + " DESC LIMIT 1;", null);
        UserInfo user = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                user = new UserInfo();
                user.setId(cursor.getInt(0));
                user.setUserID(cursor.getString(1));
                user.setUserName(cursor.getString(2));
                user.setUserPwd(cursor.getString(3));
                user.setMobile(cursor.getString(4));
                user.setLoginToken(cursor.getString(5));
                user.setLastLoginTime(cursor.getString(6));
            }
            cursor.close();
        }

        return user;

    }
    public void updateHistoryTime(LoginHistory detail) {
        ContentValues values = new ContentValues();
        // Only last_login_time changes, set to the current time, on every row for this user and
        // app key pair.
        values.put(LoginHistory.LAST_LOGIN_TIME, detail.getLastLoginTime());
        helper.update(LoginHistory.TABLE_NAME, values, LoginHistory.USER_ID + "= ? and " + LoginHistory.APP_KEY + " = ? ", new String[]{detail.getUserID(),
                detail.getAppKey()});

    }
    public long insertHistory(LoginHistory detail) {
        // Inserts without checking for an existing pair; historyExists is what tells the two cases
        // apart before choosing between this and updateHistoryTime.
        ContentValues values = buildHistoryValues(detail);
        return helper.insert(LoginHistory.TABLE_NAME, values);
    }
}
