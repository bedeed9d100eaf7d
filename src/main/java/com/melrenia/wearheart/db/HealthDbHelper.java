/*
 * Counts and reads rows of the measure table through the database that BaseDao opened, selecting
 * rows by their type column. Each query first checks that the database is open and that the table
 * exists. The table is only created on the first insert, so without it the methods return 0 and
 * run no query.
 */
package com.melrenia.wearheart.db;

import android.content.Context;
import android.database.Cursor;

/**
 * Counts and reads the local measurement records kept in the measure table: rows of type
 * "measure" are ECG measurements whose health_value is the HRV, rows of type "calibration" are
 * blood-pressure calibrations.
 */
public class HealthDbHelper extends BaseDao {

    private static final String TYPE_MEASURE = "measure";
    private static final String TYPE_CALIBRATION = "calibration";

    public HealthDbHelper(Context context) {
        super(context);
    }

    /**
     * Runs a count(*) for one type value, which is bound as a query argument rather than joined
     * into the SQL. Returns 0 when the database is closed or the table is missing.
     */
    private int countByType(String type) {
        int count = 0;
        if (database.isOpen() && tableExists(HeartDatabaseHelper.MEASURE_TABLE)) {
            Cursor cursor = database.rawQuery("select count(*) from " + HeartDatabaseHelper.MEASURE_TABLE
                    + " where type = ?", new String[]{type});
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 测量记录条数
     */
    public int getRecordCount() {
        return countByType(TYPE_MEASURE);
    }

    /**
     * 校准记录条数，为0时不能测量
     */
    public int getCalibrationCount() {
        return countByType(TYPE_CALIBRATION);
    }

    /**
     * HRV of the newest measurement, 0 when there is none.
     */
    public int getLatestHrv() {
        int hrv = 0;
        if (database.isOpen() && tableExists(HeartDatabaseHelper.MEASURE_TABLE)) {
            // Sorts by datetime(measure_time) descending and keeps one row, so the newest
            // measurement wins. A measure_time that SQLite cannot parse gives null, and null sorts
            // last in descending order.
            Cursor cursor = database.query(HeartDatabaseHelper.MEASURE_TABLE, new String[]{"health_value"},
                    "type = ?", new String[]{TYPE_MEASURE}, null, null, "datetime(measure_time) desc", "1");
            if (cursor.moveToNext()) {
                hrv = cursor.getInt(0);
            }
            cursor.close();
        }
        return hrv;
    }
}
