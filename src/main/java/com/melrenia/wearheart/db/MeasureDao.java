/*
 * Saves measurement records, each with a uid, a measure_time, a type and six integer values, and
 * lists one user's records newest first. Saving creates the table through dbHelper on first use
 * and then inserts. Reading returns an empty list when the database is closed or the table is
 * missing. Deleting matches on time only and applies to the records of every user.
 */
package com.melrenia.wearheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.wearheart.bean.MeasureInfo;

import java.util.ArrayList;
import java.util.List;

public class MeasureDao extends BaseDao {

	public MeasureDao(Context context) {
		super(context);
	}

	public void deleteByMeasureTime(String measureTime) {
		if (database.isOpen()) {
			// Wrapping both sides in datetime() compares times by value, so the same moment
			// written with a 'T' or a space between date and time still matches; every user's
			// record at that moment is removed.
			database.delete(HeartDatabaseHelper.MEASURE_TABLE, "datetime(measure_time) = datetime(?) ", new String[] { measureTime });
		}
	}

	/**
	 * 保存检测数据
	 */
	public void saveMeasure(MeasureInfo m) {
		if (database.isOpen()) {
			// 先检测一下
			boolean isExist = tableExists(HeartDatabaseHelper.MEASURE_TABLE);
			if (isExist) {
				insertMeasure(m);
			} else {
				// Creates the table from the helper's definition before the first insert, so the
				// first save is not lost.
				dbHelper.createMeasureTable(database);
				insertMeasure(m);
			}
		}
	}

	/**
	 * 插入检测数据
	 */
	private void insertMeasure(MeasureInfo m) {
		System.out.println("------" + HeartDatabaseHelper.MEASURE_TABLE);
		ContentValues cv = new ContentValues();
		cv.put("uid", m.getUid());
		cv.put("measure_time", m.getMeasure_time());
		cv.put("type", m.getType());
		cv.put("health_value", m.getHealth_value());
		cv.put("heart_value", m.getHeart_value());
		cv.put("sport_value", m.getSport_value());
		cv.put("sleep_value", m.getSleep_value());
		cv.put("drink_value", m.getDrink_value());
		cv.put("night_value", m.getNight_value());
		// This is a plain insert, so saving the same measurement twice stores two rows unless the
		// helper's schema forbids it.
		database.insert(HeartDatabaseHelper.MEASURE_TABLE, null, cv);
		System.out.println("插入数据-----" + m.toString());
	}

	/**
	 * 获取用户目前检测数据
	 * 
	 * @param uid
	 */
	public List<MeasureInfo> findMeasuresByUid(String uid) {
		List<MeasureInfo> list = new ArrayList<MeasureInfo>();
		System.out.println("------" + HeartDatabaseHelper.MEASURE_TABLE);
		if (database.isOpen()) {
			if (tableExists(HeartDatabaseHelper.MEASURE_TABLE)) {
				Cursor cursor = database.query(HeartDatabaseHelper.MEASURE_TABLE, new String[] { "uid", "measure_time",
						"type", "health_value", "heart_value", "sport_value",
						"sleep_value", "drink_value", "night_value" }, "uid =?",
						new String[] { uid }, null, null, "measure_time desc", null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							MeasureInfo m = new MeasureInfo();
							// The column indexes follow the order of the projection above, so both
							// must change together.
							m.setUid(cursor.getString(0));
							m.setMeasure_time(cursor.getString(1));
							m.setType(cursor.getString(2));
							m.setHealth_value(cursor.getInt(3));
							m.setHeart_value(cursor.getInt(4));
							m.setSport_value(cursor.getInt(5));
							m.setSleep_value(cursor.getInt(6));
							m.setDrink_value(cursor.getInt(7));
							m.setNight_value(cursor.getInt(8));
							list.add(m);
						}
						cursor.close();
					}
				}
			}
		}
		return list;
	}

}
