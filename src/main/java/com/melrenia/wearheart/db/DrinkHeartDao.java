/*
 * Stores and reads a user's drink heart records, with every column held as the bean's values.
 * addDrinkHeart creates the table on first use and then inserts. The two readers filter by user
 * and date, and the second also filters by tag; each maps every row into a new bean in projection
 * order.
 */
package com.melrenia.wearheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.wearheart.bean.DrinkHeartBean;

import java.util.ArrayList;
import java.util.List;

public class DrinkHeartDao extends BaseDao {

    public DrinkHeartDao(Context context) {
        super(context);
    }

    /**
     * Assumes the table already exists. It is reached only through addDrinkHeart, which makes sure
     * of that first.
     */
    private void insertDrinkHeart(DrinkHeartBean heartRate) {
        ContentValues values = new ContentValues();
        values.put("uid", heartRate.getUid());
        values.put("drink_date", heartRate.getDrinkDate());
        values.put("drink_time", heartRate.getDrinkTime());
        values.put("heart_value", heartRate.getHeartValue());
        values.put("tag", heartRate.getTag());
        database.insert(HeartDatabaseHelper.TABLE_DRINK_HEART, null, values);
    }

    /**
     * Does nothing while the connection is closed. When tableExists reports false, which also
     * happens if its query threw, the helper creates the table on this same connection before the
     * insert runs.
     */
    public void addDrinkHeart(DrinkHeartBean drinkHeart) {
        if (database.isOpen()) {
            if (tableExists(HeartDatabaseHelper.TABLE_DRINK_HEART)) {
                insertDrinkHeart(drinkHeart);
            } else {
                dbHelper.createDrinkHeartTable(database);
                insertDrinkHeart(drinkHeart);
            }
        }
    }

    /**
     * 按用户和日期获取喝水心率
     */
    public List<DrinkHeartBean> getDrinkHeartsByDate(String uid, String drinkDate) {
        List<DrinkHeartBean> data = new ArrayList<DrinkHeartBean>();
        // Returns an empty list, not null, when the connection is closed, the table is missing, or
        // no row matches.
        if (database.isOpen() && tableExists(HeartDatabaseHelper.TABLE_DRINK_HEART)) {
            Cursor cursor = database
                    .query(HeartDatabaseHelper.TABLE_DRINK_HEART, new String[]{
                                    "uid", "drink_date",
                                    "drink_time", "heart_value",
                                    "tag"},
                            "uid = ? and drink_date = ?", new String[]{uid, drinkDate}, null, null, null, null);
            // The cursor indexes below follow the projection order: 0 uid, 1 drink_date, 2
            // drink_time, 3 heart_value, 4 tag. orderBy is null, so row order is whatever SQLite
            // returns.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DrinkHeartBean heartRate = new DrinkHeartBean();
                    heartRate.setUid(cursor.getString(0));
                    heartRate.setDrinkDate(cursor.getString(1));
                    heartRate.setDrinkTime(cursor.getString(2));
                    heartRate.setHeartValue(cursor.getString(3));
                    heartRate.setTag(cursor.getString(4));
                    data.add(heartRate);
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 根据tag获取每天喝水心率
     */
    public List<DrinkHeartBean> getDrinkHeartsByDateAndTag(String uid, String drinkDate, String tag) {
        List<DrinkHeartBean> data = new ArrayList<DrinkHeartBean>();
        // Works the same as getDrinkHeartsByDate but adds an exact match on tag. With uid "u1" and
        // tag "t", a row for "u1" on that date tagged "t2" is left out.
        if (database.isOpen() && tableExists(HeartDatabaseHelper.TABLE_DRINK_HEART)) {
            Cursor cursor = database
                    .query(HeartDatabaseHelper.TABLE_DRINK_HEART, new String[]{
                                    "uid", "drink_date",
                                    "drink_time", "heart_value",
                                    "tag"},
                            "uid = ? and drink_date = ? and tag = ?", new String[]{uid, drinkDate, tag}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DrinkHeartBean heartRate = new DrinkHeartBean();
                    heartRate.setUid(cursor.getString(0));
                    heartRate.setDrinkDate(cursor.getString(1));
                    heartRate.setDrinkTime(cursor.getString(2));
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
