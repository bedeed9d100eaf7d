/*
 * Holds the one writable connection that the table DAOs share and checks whether a table exists in
 * the schema. Each subclass gets the connection through this constructor and calls tableExists
 * before it reads or writes.
 */
package com.melrenia.wearheart.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
    public HeartDatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public BaseDao(Context context) {
        dbHelper = HeartDatabaseHelper.getInstance(context);
        // The writable connection is opened once, at construction. Subclasses then use it directly
        // through this public field.
        database = dbHelper.getWritableDatabase();
    }

    public boolean tableExists(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        } else {
            try {
                // Counts the tables in sqlite_master whose name equals the trimmed argument. If
                // the query throws, result stays false.
                String sqlStr = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
                Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sqlStr, new String[]{tableName.trim()});
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        result = true;
                    }
                }
                cursor.close();
            } catch (Exception e) {
            }
            return result;
        }
    }
}
