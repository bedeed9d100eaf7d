/*
 * Stores and reads a user's error heart records. addErrorHeart creates the table on the first
 * write and inserts five columns. getErrorHeartsByDate returns the rows for one user and error
 * date as new beans.
 */
package com.melrenia.wearheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.wearheart.bean.ErrorHeartBean;

import java.util.ArrayList;
import java.util.List;

public class ErrorHeartDao extends BaseDao {

    public ErrorHeartDao(Context context) {
        super(context);
    }

    /**
     * Requires the table to exist. It is reached only through addErrorHeart.
     */
    private void insertErrorHeart(ErrorHeartBean heartRate) {
        ContentValues values = new ContentValues();
        values.put("uid", heartRate.getUid());
        values.put("error_date", heartRate.getErrorDate());
        values.put("error_time", heartRate.getErrorTime());
        values.put("heart_value", heartRate.getHeartValue());
        values.put("tag", heartRate.getTag());
        database.insert(HeartDatabaseHelper.TABLE_ERROR_HEART, null, values);
    }

    /**
     * Does nothing while the connection is closed. The table is created on the first write, so
     * reads made before any write return empty lists.
     */
    public void addErrorHeart(ErrorHeartBean errorHeart) {
        if (database.isOpen()) {
            if (tableExists(HeartDatabaseHelper.TABLE_ERROR_HEART)) {
                insertErrorHeart(errorHeart);
            } else {
                dbHelper.createErrorHeartTable(database);
                insertErrorHeart(errorHeart);
            }
        }
    }

    public List<ErrorHeartBean> getErrorHeartsByDate(String uid, String date) {
        List<ErrorHeartBean> data = new ArrayList<ErrorHeartBean>();
        // Returns an empty list when the connection is closed, the table is missing, or nothing
        // matches. uid and error_date are both exact string matches, so a date stored in a
        // different text form from the argument will not match.
        if (database.isOpen() && tableExists(HeartDatabaseHelper.TABLE_ERROR_HEART)) {
            Cursor cursor = database
                    .query(HeartDatabaseHelper.TABLE_ERROR_HEART, new String[]{
                                    "uid", "error_date",
                                    "error_time", "heart_value",
                                    "tag"},
                            "uid = ?and error_date=?", new String[]{uid, date}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ErrorHeartBean heartRate = new ErrorHeartBean();
                    // The indexes follow the projection: 0 uid, 1 error_date, 2 error_time, 3
                    // heart_value, 4 tag.
                    heartRate.setUid(cursor.getString(0));
                    heartRate.setErrorDate(cursor.getString(1));
                    heartRate.setErrorTime(cursor.getString(2));
                    heartRate.setHeartValue(cursor.getString(3));
                    heartRate.setTag(cursor.getString(4));
                    data.add(heartRate);
                }
                cursor.close();
            }
        }
        return data;
    }
}
