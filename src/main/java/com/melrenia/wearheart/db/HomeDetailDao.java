/*
 * Keeps per-date summary rows keyed by the home_date string. Each row holds score, step, distance,
 * calory, temperature, uiray, sport and sleep percentages, tag, maxHeart, sleepHour and
 * sleepOriginal. Callers add a row, creating the table on first use; read the rows for a date;
 * update them in place; or delete them. home_date is the only column any method selects on.
 * addHomeDetail inserts without looking for an existing row, so the read, update and delete
 * methods act on every row that shares a date.
 */
package com.melrenia.wearheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.wearheart.bean.HomeDetailBean;
import com.melrenia.wearheart.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeDetailDao extends BaseDao {

    public HomeDetailDao(Context context) {
        super(context);

    }

    /**
     * Writes thirteen columns. The bean's date getter fills home_date.
     */
    private void insertHomeDetail(HomeDetailBean record) {
        ContentValues values = new ContentValues();
        values.put("home_date", record.getDate());
        values.put("score", record.getScore());
        values.put("step", record.getStep());
        values.put("distance", record.getDistance());
        values.put("calory", record.getCalory());
        values.put("temperature", record.getTemperature());
        values.put("uiray", record.getUiray());
        values.put("sportPercent", record.getSportPercent());
        values.put("sleepPercent", record.getSleepPercent());
        values.put("tag", record.getTag());
        values.put("maxHeart", record.getMaxHeart());
        values.put("sleepHour", record.getSleepHour());
        values.put("sleepOriginal", record.getSleepOriginal());

        database.insert(HeartDatabaseHelper.TABLE_HOME_DETAIL, null, values);
    }

    public void deleteHomeDetail(String date) {
        if (database.isOpen()) {

            // Removes every row whose home_date equals the argument, and unlike the other methods
            // it does not call tableExists first. The log line after it runs whenever the
            // connection is open, whatever the delete affected.
            database.delete(HeartDatabaseHelper.TABLE_HOME_DETAIL, "home_date = ? ", new String[]{date});
            LogUtils.log("删除首页数据库=====", "成功");
        }
    }

    /**
     * Does nothing while the connection is closed. Otherwise it creates the table if tableExists
     * reports false and then inserts one more row for the date.
     */
    public void addHomeDetail(HomeDetailBean record) {
        if (database.isOpen()) {
            if (tableExists(HeartDatabaseHelper.TABLE_HOME_DETAIL)) {
                insertHomeDetail(record);
            } else {
                dbHelper.createHomeDetailTable(database);
                insertHomeDetail(record);
            }
        }
    }

    public List<HomeDetailBean> getHomeDetailByDate(String date) {
        List<HomeDetailBean> data = new ArrayList<HomeDetailBean>();
        // Returns a list because several rows can share a date. The list is empty when the
        // connection is closed, the table is missing, or no row matches.
        if (database.isOpen() && tableExists(HeartDatabaseHelper.TABLE_HOME_DETAIL)) {
            Cursor cursor = database
                    .query(HeartDatabaseHelper.TABLE_HOME_DETAIL, new String[]{"home_date",
                                    "score", "step", "distance",
                                    "calory", "temperature", "uiray",
                                    "sportPercent", "sleepPercent", "tag",
                                    "maxHeart", "sleepHour", "sleepOriginal"}, "home_date= ?",
                            new String[]{date}, null, null, null,
                            null);
            // The indexes follow the projection order, 0 home_date through 12 sleepOriginal; for
            // example, 9 is tag and 10 is maxHeart.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    HomeDetailBean sportRecord = new HomeDetailBean();
                    sportRecord.setDate(cursor.getString(0));
                    sportRecord.setScore(cursor.getString(1));
                    sportRecord.setStep(cursor.getString(2));
                    sportRecord.setDistance(cursor.getString(3));
                    sportRecord.setCalory(cursor.getString(4));
                    sportRecord.setTemperature(cursor.getString(5));
                    sportRecord.setUiray(cursor.getString(6));
                    sportRecord.setSportPercent(cursor.getString(7));
                    sportRecord.setSleepPercent(cursor.getString(8));
                    sportRecord.setTag(cursor.getString(9));
                    sportRecord.setMaxHeart(cursor.getString(10));
                    sportRecord.setSleepHour(cursor.getString(11));
                    sportRecord.setSleepOriginal(cursor.getString(12));
                    data.add(sportRecord);
                }
                cursor.close();
            }
        }
        return data;
    }

    public void updateHomeDetail(String date, String score, String step, String distance,
                                 String calory, String temperature, String uiray, String sportPercent, String sleepPercent, String maxHeart, String sleepHour, String sleepOriginal) {
        // Overwrites eleven columns on every row whose home_date equals date, leaving home_date
        // and tag as they were. If no row matches, nothing is inserted, so a row must be added
        // first. The call is skipped when the connection is closed or the table is missing.
        if (database.isOpen() && tableExists(HeartDatabaseHelper.TABLE_HOME_DETAIL)) {
            ContentValues values = new ContentValues();
            values.put("score", score);
            values.put("step", step);
            values.put("distance", distance);
            values.put("calory", calory);
            values.put("temperature", temperature);
            values.put("uiray", uiray);
            values.put("sportPercent", sportPercent);
            values.put("sleepPercent", sleepPercent);
            values.put("maxHeart", maxHeart);
            values.put("sleepHour", sleepHour);
            values.put("sleepOriginal", sleepOriginal);
            //更新满足条件的数据
            database.update(HeartDatabaseHelper.TABLE_HOME_DETAIL, values, "home_date= ?", new String[]{date});
            // Both log lines run after the update however many rows it changed. The second one
            // logs the step argument as passed in.
            LogUtils.log("更新数据库=====", "成功");
            LogUtils.log("获取的总步数为=====", step);
        }
    }


}
