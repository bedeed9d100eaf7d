/*
 * Holds the profile row in the user table and reads chosen columns from the first row the query
 * returns. The constructor seeds a default profile (uid "-1" with preset height, weight, sex and
 * notification settings) when no uid can be read. Updates and deletes target rows by uid and never
 * insert.
 */
package com.melrenia.wearheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends BaseDao {

	public UserDao(Context context) {
		super(context);
		// The list is empty when the database is closed, the table is missing or the table has no
		// rows; insertDefaultUser then adds a row only if the table exists.
		if (findUserFields("uid").isEmpty()) {
			insertDefaultUser();
		}
	}

	private void insertDefaultUser() {
		if (database.isOpen()) {
			boolean isExist = tableExists(HeartDatabaseHelper.USER_TABLE);
			if (isExist) {
				ContentValues cv = new ContentValues();
				cv.put("uid", "-1");
				cv.put("head_url", "");
				cv.put("height", "170");
				cv.put("weight", "120");
				cv.put("age", "");
				cv.put("sex", "0");
				cv.put("birthday", "");
				cv.put("time_format", "24");
				cv.put("notice_call", "1");
				cv.put("measure_intervals", "60");
				cv.put("notice_alarm", "1");
				cv.put("bracelet_mac", "");
				database.insert(HeartDatabaseHelper.USER_TABLE, null, cv);
			}

		}
	}

	public void deleteUserByUid(String uid) {
		if (database.isOpen()) {
			database.delete(HeartDatabaseHelper.USER_TABLE, "uid = ?", new String[] { uid });
		}
	}

	/**
	 * 查找用户
	 * 
	 * @param fields
	 */
	public List<String> findUserFields(String... fields) {
		List<String> list = new ArrayList<String>();
		if (database.isOpen()) {
			if (tableExists(HeartDatabaseHelper.USER_TABLE)) {
				// There is no filter or order, so only the first row the query yields is read and
				// any other rows are ignored.
				Cursor cursor = database.query(HeartDatabaseHelper.USER_TABLE, fields, null, null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					// Values are returned in the order the fields were passed; for example,
					// findUserFields("height", "weight") on the default row gives ["170", "120"].
					for (int i = 0; i < fields.length; i++) {
						list.add(cursor.getString(i));
					}
				}
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 更新用户
	 * 
	 * @param uid
	 * @param cv
	 */
	public void updateUserByUid(String uid, ContentValues cv) {
		if (database.isOpen()) {
			if (tableExists(HeartDatabaseHelper.USER_TABLE)) {
				// Only rows with this uid are changed; if none exists, nothing is written.
				database.update(HeartDatabaseHelper.USER_TABLE, cv, "uid = ?", new String[] { uid });
			}
		}

	}

}
