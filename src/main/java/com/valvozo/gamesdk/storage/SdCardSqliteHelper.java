/*
 * Opens a SQLite database file at a fixed path under GameConfig.dbDir and creates the user_info
 * and login_history tables when that file is first created. UserDatabase builds one instance and
 * routes its reads and writes through it. The schema version is 1 and onUpgrade is empty, so later
 * columns are added by code outside this class, such as UserDatabase.addUserPwdColumn.
 */
package com.valvozo.gamesdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valvozo.gamesdk.config.GameConfig;
import com.valvozo.gamesdk.db.model.LoginHistory;
import com.valvozo.gamesdk.db.model.UserInfo;

import java.io.File;

/**
 * SD卡上面的数据库文件
 */

public class SdCardSqliteHelper extends BaseSqliteHelper {

    /**
     * The folder in this path has to exist before the database opens; UserDatabase creates it
     * before building the helper.
     */
    public static final String DB_PATH = GameConfig.dbDir + File.separator + "AcmeStudio.db";

    public SdCardSqliteHelper(Context context) {
        super(context, DB_PATH, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("debug", "SdCardSQLiteOpenHelper > init by sql.");
        // Both CREATE statements commit together, and only once setTransactionSuccessful is
        // reached before endTransaction.
        db.beginTransaction();
        // last_login_time is declared INTEGER while the models supply a millisecond string, which
        // SQLite's integer affinity stores as a number, so ORDER BY on it sorts by time.
        CharSequence sqlUser = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(UserInfo.TABLE_NAME).append(" (").append("id ").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL").append(",").append(UserInfo.USER_ID).append("  TEXT").append(",").append(UserInfo.USER_NAME).append("  TEXT").append(",").append(UserInfo.USER_PWD).append("  TEXT").append(",").append(UserInfo.MOBILE).append("  TEXT").append(",").append(UserInfo.LOGIN_TOKEN).append("  TEXT").append(",").append(UserInfo.LAST_LOGIN_TIME).append(" INTEGER").append(");");// 存在表的话保存，不存在的话创建

        StringBuilder sqlHistory = new StringBuilder();
        sqlHistory.append("CREATE TABLE IF NOT EXISTS ").append(LoginHistory.TABLE_NAME).append(" (").append(LoginHistory.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL").append(", ").append(LoginHistory.USER_ID).append(" TEXT").append(", ").append(LoginHistory.GAME_ID).append(" TEXT").append(", ").append(LoginHistory.GAME_NAME).append(" TEXT").append(",").append(LoginHistory.APP_KEY).append(" TEXT").append(", ").append(LoginHistory.LAST_LOGIN_TIME).append(" INTEGER").append(" );");

        db.execSQL(sqlUser.toString());
        db.execSQL(sqlHistory.toString());
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
