/*
 * Saves workout records and lists one user's records, most recently ended first. Saving creates
 * the table through dbHelper on first use and then inserts. Reading returns an empty list when the
 * database is closed or the table is missing. Deleting matches on end time only and removes
 * matching records for every user.
 */
package com.melrenia.wearheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.wearheart.bean.SportInfo;

import java.util.ArrayList;
import java.util.List;

public class SportDao extends BaseDao {

	public SportDao(Context context) {
		super(context);
	}

	public void deleteBySportEndTime(String endTime) {
		if (database.isOpen()) {
			// datetime() on both sides matches equal moments even when they are written in
			// different formats accepted by SQLite, such as with a 'T' or a space before the time.
			database.delete(HeartDatabaseHelper.SPORT_TABLE, "datetime(end_time) = datetime(?) ", new String[] { endTime });
		}
	}

	/**
	 * 保存运动数据
	 */
	public void saveSport(SportInfo s) {
		if (database.isOpen()) {
			// 先检测一下
			boolean isExist = tableExists(HeartDatabaseHelper.SPORT_TABLE);
			if (isExist) {
				insertSport(s);
			} else {
				// The table is created from the helper's definition and the record is then
				// inserted, so the first save is kept.
				dbHelper.createSportTable(database);
				insertSport(s);
			}
		}
	}

	/**
	 * 插入运动数据
	 */
	private void insertSport(SportInfo s) {
		ContentValues cv = new ContentValues();
		cv.put("uid", s.getUid());
		cv.put("type", s.getType());
		cv.put("health_value", s.getHealth_value());
		cv.put("heart_value", s.getHeart_value());
		cv.put("step_value", s.getStep_value());
		cv.put("calories_value", s.getCalories_value());
		cv.put("distance", s.getDistance());
		cv.put("sport_time", s.getSport_time());
		cv.put("average_time", s.getAverage_time());
		cv.put("location", s.getLocation());
		cv.put("end_time", s.getEnd_time());
		// This is a plain insert, so repeated saves of one workout add duplicate rows unless the
		// schema prevents it.
		database.insert(HeartDatabaseHelper.SPORT_TABLE, null, cv);
	}

	/**
	 * 获取用户所有运动记录
	 * 
	 * @param uid
	 */
	public List<SportInfo> findSportsByUid(String uid) {
		List<SportInfo> list = new ArrayList<SportInfo>();
		if (database.isOpen()) {
			if (tableExists(HeartDatabaseHelper.SPORT_TABLE)) {
				Cursor cursor = database.query(HeartDatabaseHelper.SPORT_TABLE, new String[] { "uid", "type",
						"health_value", "heart_value", "step_value", "calories_value",
						"distance", "sport_time", "average_time", "location",
						"end_time" }, "uid = ?", new String[] { uid }, null, null,
						"end_time desc", null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							SportInfo s = new SportInfo();
							s.setUid(cursor.getString(0));
							s.setType(cursor.getString(1));
							// Health, heart and step values are read as integers, while calories,
							// distance, the two times and location are read as strings, matching
							// the types the SportInfo setters take.
							s.setHealth_value(cursor.getInt(2));
							s.setHeart_value(cursor.getInt(3));
							s.setStep_value(cursor.getInt(4));
							s.setCalories_value(cursor.getString(5));
							s.setDistance(cursor.getString(6));
							s.setSport_time(cursor.getString(7));
							s.setAverage_time(cursor.getString(8));
							s.setLocation(cursor.getString(9));
							s.setEnd_time(cursor.getString(10));
							list.add(s);
						}
						cursor.close();
					}
				}
			}
		}
		return list;
	}

}
