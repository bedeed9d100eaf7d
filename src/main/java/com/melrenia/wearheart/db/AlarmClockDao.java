/*
 * Maps AlarmClockItem objects to rows of the alarm table through the database and helper inherited
 * from BaseDao. Each method runs only when the database is open. Reads, updates and deletes also
 * need the table to exist and otherwise do nothing, so callers get an empty list or a silent no-op
 * rather than an error.
 */
package com.melrenia.wearheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.wearheart.bean.AlarmClockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the alarms shown by AlarmClockActivity, keyed by the alarm id (0..4) that is also sent
 * to the bracelet; the table is created on first insert.
 */
public class AlarmClockDao extends BaseDao {

    public AlarmClockDao(Context context) {
        super(context);
    }

    /**
     * 获取所有闹钟，表不存在时返回空列表
     */
    public List<AlarmClockItem> queryAll() {
        List<AlarmClockItem> data = new ArrayList<AlarmClockItem>();
        if (database.isOpen() && tableExists(HeartDatabaseHelper.TABLE_ALARM_CLOCK)) {
            // The column order here fixes the indexes 0 to 3 read below; change both together.
            Cursor cursor = database.query(HeartDatabaseHelper.TABLE_ALARM_CLOCK,
                    new String[]{"id", "time_alarm", "repeat", "week_day"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                AlarmClockItem item = new AlarmClockItem();
                item.setId(cursor.getInt(0));
                item.setTimeAlarm(cursor.getString(1));
                item.setRepeat(cursor.getInt(2));
                item.setWeekDay(cursor.getString(3));
                data.add(item);
            }
            cursor.close();
        }
        return data;
    }

    public void insert(AlarmClockItem item) {
        if (database.isOpen()) {
            // Creates the table on demand, so insert is the only method that works before any
            // alarm exists.
            if (!tableExists(HeartDatabaseHelper.TABLE_ALARM_CLOCK)) {
                dbHelper.createAlarmClockTable(database);
            }
            ContentValues values = new ContentValues();
            values.put("id", item.getId());
            values.put("time_alarm", item.getTimeAlarm());
            values.put("repeat", item.getRepeat());
            values.put("week_day", item.weekDay);
            database.insert(HeartDatabaseHelper.TABLE_ALARM_CLOCK, null, values);
        }
    }

    /**
     * 编辑闹钟：时间、重复和星期一起更新
     */
    public void update(AlarmClockItem item) {
        if (database.isOpen() && tableExists(HeartDatabaseHelper.TABLE_ALARM_CLOCK)) {
            ContentValues values = new ContentValues();
            values.put("time_alarm", item.getTimeAlarm());
            values.put("repeat", item.getRepeat());
            values.put("week_day", item.weekDay);
            // Matches by id only; an id with no row changes nothing and adds no row.
            database.update(HeartDatabaseHelper.TABLE_ALARM_CLOCK, values, "id = ?",
                    new String[]{String.valueOf(item.getId())});
        }
    }

    /**
     * 开关闹钟：只更新repeat（0x80为开启位）
     */
    public void updateRepeat(AlarmClockItem item) {
        if (database.isOpen() && tableExists(HeartDatabaseHelper.TABLE_ALARM_CLOCK)) {
            ContentValues values = new ContentValues();
            // Only repeat changes, so the stored time and week days keep their values.
            values.put("repeat", item.getRepeat());
            database.update(HeartDatabaseHelper.TABLE_ALARM_CLOCK, values, "id = ?",
                    new String[]{String.valueOf(item.getId())});
        }
    }

    public void delete(AlarmClockItem item) {
        if (database.isOpen() && tableExists(HeartDatabaseHelper.TABLE_ALARM_CLOCK)) {
            // Removes the row with the item's id; the item's other fields are ignored.
            database.delete(HeartDatabaseHelper.TABLE_ALARM_CLOCK, "id = ?",
                    new String[]{String.valueOf(item.getId())});
        }
    }
}
