/*
 * Saves GPS sport sessions for each user and finds them again by session time or by user.
 * addSportRecord creates the table on first use. deleteSportRecord and getSportRecordByTime match
 * rows by comparing SQLite datetime() of the stored and the given time. getSportRecordsByUid lists
 * all of a user's sessions. The step count is read back as an integer and every other column as a
 * string.
 */
package com.melrenia.wearheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.wearheart.bean.GpsSportRecord;

import java.util.ArrayList;
import java.util.List;

public class GpsSportDao extends BaseDao {

    public GpsSportDao(Context context) {
        super(context);
    }

    /**
     * Writes eight columns, including the point data string. The table must already exist.
     */
    private void insertSportRecord(GpsSportRecord sportRecord) {
        ContentValues values = new ContentValues();
        values.put("uid", sportRecord.getUid());
        values.put("step_value", sportRecord.getStep_value());
        values.put("calories_value", sportRecord.getCalories_value());
        values.put("distance", sportRecord.getDistance());
        values.put("sport_time", sportRecord.getSport_time());
        values.put("with_speed", sportRecord.getWith_speed());
        values.put("point_data", sportRecord.getPoint_data());
        values.put("time", sportRecord.getTime());

        database.insert(HeartDatabaseHelper.TABLE_GPS_SPORT, null, values);
    }

    public void deleteSportRecord(String time) {
        if (database.isOpen()) {
            // datetime() on both sides lets a stored and a given time match when they differ only
            // in a form that datetime() normalizes, such as with or without seconds. If either
            // side cannot be parsed, datetime() yields NULL and no row is deleted.
            String sql = "datetime(time) = datetime(?) ";
            database.delete(HeartDatabaseHelper.TABLE_GPS_SPORT, sql, new String[]{time});
        }
    }

    /**
     * Does nothing while the connection is closed. Otherwise it creates the table if tableExists
     * reports false and then inserts.
     */
    public void addSportRecord(GpsSportRecord sportRecord) {
        if (database.isOpen()) {
            if (tableExists(HeartDatabaseHelper.TABLE_GPS_SPORT)) {
                insertSportRecord(sportRecord);
            } else {
                dbHelper.createGpsSportTable(database);
                insertSportRecord(sportRecord);
            }
        }
    }

    public GpsSportRecord getSportRecordByTime(String time) {
        GpsSportRecord sportRecord = null;
        if (database.isOpen() && tableExists(HeartDatabaseHelper.TABLE_GPS_SPORT)) {
            // Returns null only when the connection is closed or the table is missing. Otherwise
            // the empty record is created before the query runs, so a time with no match returns a
            // record whose fields were never set.
            sportRecord = new GpsSportRecord();
            Cursor cursor = database
                    .query(HeartDatabaseHelper.TABLE_GPS_SPORT,
                            new String[]{
                                    "uid", "step_value",
                                    "calories_value", "distance",
                                    "sport_time", "with_speed",
                                    "point_data", "time"},
                            "datetime(time) = datetime(?)", new String[]{time}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Every matching row writes into the same object. If several rows share an equal
                // datetime, the last row the cursor yields is the one returned.
                while (cursor.moveToNext()) {
                    sportRecord.setUid(cursor.getString(0));
                    sportRecord.setStep_value(cursor.getInt(1));
                    sportRecord.setCalories_value(cursor.getString(2));
                    sportRecord.setDistance(cursor.getString(3));
                    sportRecord.setSport_time(cursor.getString(4));
                    sportRecord.setWith_speed(cursor.getString(5));
                    sportRecord.setPoint_data(cursor.getString(6));
                    sportRecord.setTime(cursor.getString(7));
                }
                cursor.close();
            }
        }
        return sportRecord;
    }

    public List<GpsSportRecord> getSportRecordsByUid(String uid) {
        List<GpsSportRecord> data = new ArrayList<GpsSportRecord>();
        if (database.isOpen() && tableExists(HeartDatabaseHelper.TABLE_GPS_SPORT)) {
            // The rows are sorted by the raw time column in descending order, compared as SQLite
            // compares the stored values rather than through datetime(). The result is an empty
            // list when the connection is closed, the table is missing, or the user has no rows.
            Cursor cursor = database.query(HeartDatabaseHelper.TABLE_GPS_SPORT,
                    new String[]{
                            "uid", "step_value",
                            "calories_value", "distance",
                            "sport_time", "with_speed",
                            "point_data", "time"},
                    "uid = ?", new String[]{uid}, null, null, "time desc",
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // A new object is made for each row, unlike getSportRecordByTime. Each element
                    // in the list is therefore a separate record.
                    GpsSportRecord sportRecord = new GpsSportRecord();
                    sportRecord.setUid(cursor.getString(0));
                    sportRecord.setStep_value(cursor.getInt(1));
                    sportRecord.setCalories_value(cursor.getString(2));
                    sportRecord.setDistance(cursor.getString(3));
                    sportRecord.setSport_time(cursor.getString(4));
                    sportRecord.setWith_speed(cursor.getString(5));
                    sportRecord.setPoint_data(cursor.getString(6));
                    sportRecord.setTime(cursor.getString(7));
                    data.add(sportRecord);
                }
                cursor.close();
            }
        }
        return data;
    }
}
