package com.valvozo.gamesdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseSqliteHelper extends SQLiteOpenHelper {

    public BaseSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public long insert(String table, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns the new row ID, or -1 when SQLiteDatabase.insert reports an error.
        return db.insert(table, null, values);
    }


    public Cursor query(String sql, String[] selectionArgs) {
        SQLiteDatabase db = getReadableDatabase();
        // The caller owns the returned cursor and has to close it; the database itself stays open.
        return db.rawQuery(sql, selectionArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns the number of rows changed, which is 0 when no row matches the where clause.
        return db.update(table, values, whereClause, whereArgs);
    }

    public boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        if (cursor
                != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (column.equalsIgnoreCase(name)) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        }
        return false;
    }
}
