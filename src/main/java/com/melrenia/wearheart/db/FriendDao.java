/*
 * Stores one summary row per friend (name, time, content, friend_id) and returns these rows as
 * string maps keyed by column name. Saving creates the table through dbHelper on first use and
 * writes with replace. Deleting, reading and updating do nothing, or return empty collections,
 * when the database is closed or the table is missing.
 */
package com.melrenia.wearheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FriendDao extends BaseDao {

	public FriendDao(Context context) {
		super(context);

	}

	/**
	 * Removes every row carrying this friendId.
	 */
	public void deleteByFriendId(String friendId) {
		if (database.isOpen()) {
			boolean isExist = tableExists(HeartDatabaseHelper.FRIEND_TABLE);
			if (isExist) {
				database.delete(HeartDatabaseHelper.FRIEND_TABLE, "friend_id = ?", new String[] { friendId });
			}
		}
	}

	/**
	 * 保存好友信息
	 */

	public void saveFriend(String name, String time, String content, String friendId) {
		if (database.isOpen()) {
			// 先检测一下
			boolean isExist = tableExists(HeartDatabaseHelper.FRIEND_TABLE);
			if (isExist) {
				insertFriend(name, time, content, friendId);
			} else {
				// The table definition comes from the helper, so any uniqueness on friend_id,
				// which decides how replace behaves, is set there.
				dbHelper.createFriendTable(database);
				insertFriend(name, time, content, friendId);
			}
		}
	}

	/**
	 * 插入好友信息
	 */
	private void insertFriend(String name, String time, String content, String friendId) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("time", time);
		cv.put("content", content);
		cv.put("friend_id", friendId);
		// replace is SQLite INSERT OR REPLACE: a row that clashes on a unique or primary key is
		// removed and the new one inserted, but without such a constraint this acts as a plain
		// insert.
		database.replace(HeartDatabaseHelper.FRIEND_TABLE, null, cv);
	}

	/**
	 * 查找好友
	 * 
	 * @param friendId
	 */
	public Map<String, String> findFriendByFriendId(String friendId) {
		// A TreeMap keeps the keys in alphabetical order; the map stays empty when no row matches.
		Map<String, String> map = new TreeMap<String, String>();
		if (database.isOpen()) {
			if (tableExists(HeartDatabaseHelper.FRIEND_TABLE)) {
				Cursor cursor = database.query(HeartDatabaseHelper.FRIEND_TABLE, new String[] { "name", "time",
						"content", "friend_id" }, "friend_id = ?",
						new String[] { friendId }, null, null, "time desc", null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						// Only the first row is read, so if several rows share the id, the one
						// with the greatest time string is used.
						if (cursor.moveToNext()) {
							map.put("name", cursor.getString(0));
							map.put("time", cursor.getString(1));
							map.put("content", cursor.getString(2));
							map.put("friend_id", cursor.getString(3));
						}
						cursor.close();
					}
				}
			}
		}
		return map;
	}

	/**
	 * 获取数据库中的朋友信息
	 */
	public List<Map<String, String>> findAllFriends() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (database.isOpen()) {
			if (tableExists(HeartDatabaseHelper.FRIEND_TABLE)) {
				// All friends are listed with the greatest time string first, which gives
				// most-recent-first only if the stored times sort correctly as text.
				Cursor cursor = database.query(HeartDatabaseHelper.FRIEND_TABLE, new String[] { "friend_id", "name",
						"time", "content" }, null, null, null, null, "time desc", null);

				if (cursor != null) {
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("friend_id", cursor.getString(0));
							map.put("name", cursor.getString(1));
							map.put("time", cursor.getString(2));
							map.put("content", cursor.getString(3));
							list.add(map);
						}
						cursor.close();
					}
				}

			}
		}
		return list;
	}

	/**
	 * 更新好友
	 * 
	 * @param time
	 * @param content
	 * @param friendId
	 */
	public void updateFriendByFriendId(String time, String content, String friendId) {
		if (database.isOpen()) {
			if (tableExists(HeartDatabaseHelper.FRIEND_TABLE)) {
				ContentValues cv = new ContentValues();
				cv.put("time", time);
				cv.put("content", content);
				// Changes only time and content and keeps the name; when no row has this friendId,
				// nothing is updated and no row is created.
				database.update(HeartDatabaseHelper.FRIEND_TABLE, cv, "friend_id = ?", new String[] { friendId });
			}
		}

	}

}
