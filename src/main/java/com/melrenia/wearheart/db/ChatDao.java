/*
 * Stores chat messages in the chat table and reads back the conversation with one user, matching
 * that user as either sender or recipient so both directions come together. The insert methods
 * create the table with a fixed four-column schema on first use and then add rows, while the read
 * methods return an empty list when the database is closed or the table is missing. The
 * constructor reads a uid from private SharedPreferences named "uid" and keeps it in currentUid.
 */
package com.melrenia.wearheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.melrenia.wearheart.bean.ChatInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChatDao extends BaseDao {

	/**
	 * Read only once, in the constructor, so a uid written to preferences later is not seen by
	 * this instance.
	 */
	private String currentUid;
	private SharedPreferences prefs;

	public ChatDao(Context context) {
		super(context);
		prefs = context.getSharedPreferences("uid", Context.MODE_PRIVATE);
		currentUid = prefs.getString("uid", "");
	}

	/**
	 * Matches on the exact message text with no sender or recipient filter, so identical texts in
	 * every conversation are all removed.
	 */
	public void deleteChatByMessage(String message) {
		if (database.isOpen()) {
			database.delete(HeartDatabaseHelper.CHAT_TABLE, "c_message = ?", new String[] { message });
		}
	}

	/**
	 * Removes the whole conversation with this user in both directions, since either column may
	 * hold the user.
	 */
	public void deleteChatsByUser(String user) {
		if (database.isOpen()) {
			database.delete(HeartDatabaseHelper.CHAT_TABLE, "c_from = ? or c_to = ?", new String[] { user, user });
		}
	}

	/**
	 * If the table is missing it is created and then the row is added, so the first call still
	 * stores its message; the schema created here has no key, so inserting the same chat twice
	 * stores two rows.
	 */
	public void insertChat(ChatInfo chat) {
		if (database.isOpen()) {
			// 先检测一下
			boolean isExist = tableExists(HeartDatabaseHelper.CHAT_TABLE);
			if (isExist) {
				System.out.println("insert");
				ContentValues cv = new ContentValues();
				cv.put("c_from", chat.c_from);
				cv.put("c_to", chat.c_to);
				cv.put("c_message", chat.c_message);
				cv.put("c_crt_tm", chat.c_crt_tm);
				database.insert(HeartDatabaseHelper.CHAT_TABLE, null, cv);
			} else {
				// 创建聊天表

				String sql = "create table " + HeartDatabaseHelper.CHAT_TABLE
						+ "(c_from varchar(20),c_to varchar(20),c_crt_tm date ,c_message varchar(1000))";
				// The creation SQL is the same as in insertChats; if the schema changes, both
				// copies must be kept in step.
				database.execSQL(sql);
				System.out.println("insert2");
				// 重新插入数据
				ContentValues cv = new ContentValues();
				cv.put("c_from", chat.c_from);
				cv.put("c_to", chat.c_to);
				cv.put("c_message", chat.c_message);
				cv.put("c_crt_tm", chat.c_crt_tm);
				database.insert(HeartDatabaseHelper.CHAT_TABLE, null, cv);
			}
		}

	};

	/**
	 * The table check runs once before the loop, and each message is written by its own insert
	 * call; with an empty list and no table, the table is still created but no rows are added.
	 */
	public void insertChats(List<ChatInfo> chats) {
		if (database.isOpen()) {
			// 先检测一下
			boolean isExist = tableExists(HeartDatabaseHelper.CHAT_TABLE);
			if (isExist) {
				for (ChatInfo chat : chats) {
					System.out.println("insert");
					ContentValues cv = new ContentValues();
					cv.put("c_from", chat.c_from);
					cv.put("c_to", chat.c_to);
					cv.put("c_message", chat.c_message);
					cv.put("c_crt_tm", chat.c_crt_tm);
					database.insert(HeartDatabaseHelper.CHAT_TABLE, null, cv);
				}
			} else {
				// 创建聊天表

				String sql = "create table " + HeartDatabaseHelper.CHAT_TABLE
						+ "(c_from varchar(20),c_to varchar(20),c_crt_tm date ,c_message varchar(1000))";
				// Creates the table once, before the loop, so every message in the list goes into
				// the same new table.
				database.execSQL(sql);
				for (ChatInfo chat : chats) {
					System.out.println("insert2");
					// 重新插入数据
					ContentValues cv = new ContentValues();
					cv.put("c_from", chat.c_from);
					cv.put("c_to", chat.c_to);
					cv.put("c_message", chat.c_message);
					cv.put("c_crt_tm", chat.c_crt_tm);
					database.insert(HeartDatabaseHelper.CHAT_TABLE, null, cv);
				}
			}
		}

	};

	/**
	 * 获取与该用户的聊天记录（最多20条）
	 * 
	 * @param c_from
	 */
	public List<ChatInfo> findRecentChatsWith(String c_from) {
		List<ChatInfo> list = new ArrayList<ChatInfo>();
		if (database.isOpen()) {
			if (tableExists(HeartDatabaseHelper.CHAT_TABLE)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Messages either from or to the user are matched; the limit of 20 applies after
				// descending time order (rowid breaks ties), so these are the newest 20, returned in
				// ascending order.
				Cursor cursor = database.query(HeartDatabaseHelper.CHAT_TABLE, new String[] { "c_from", "c_to",
						"c_crt_tm", "c_message" }, "c_from =? or c_to =?",
						new String[] { c_from, c_from }, null, null, "c_crt_tm desc, rowid desc", "20");
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						// Rows come back newest first because of the query's descending order.
						while (cursor.moveToNext()) {
							ChatInfo chat = new ChatInfo();
							chat.c_from = cursor.getString(0);
							chat.c_to = cursor.getString(1);
							chat.c_crt_tm = cursor.getString(2);
							chat.c_message = cursor.getString(3);
							list.add(chat);
						}
						cursor.close();
						// Reversing turns newest-first into oldest-first. For example, with 25
						// messages at times t1 to t25, the query yields t25 down to t6, and after
						// reversal the list runs t6 to t25.
						Collections.reverse(list);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns every message with this user from the last seven days, oldest first, with no row
	 * limit.
	 */
	public List<ChatInfo> findChatsSinceWeek(String c_from) {
		List<ChatInfo> list = new ArrayList<ChatInfo>();
		if (database.isOpen()) {
			if (tableExists(HeartDatabaseHelper.CHAT_TABLE)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The cast makes the whole product long, giving 604,800,000 ms; the cutoff is
				// formatted in device local time, so a call at noon uses noon on the same weekday
				// one week earlier.
				String s = sdf.format(new Date(System.currentTimeMillis() - (long) 1000 * 60 * 60 * 24 * 7));

				System.out.println(s);
				// Messages from or to the user within the week; datetime() on both sides compares
				// by value.
				Cursor cursor = database.query(HeartDatabaseHelper.CHAT_TABLE, new String[] { "c_from", "c_to",
						"c_crt_tm", "c_message" }, "(c_from =? or c_to =?) and datetime(c_crt_tm) >= datetime(?) ",
						new String[] { c_from, c_from, s }, null, null, "c_crt_tm asc", null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							ChatInfo chat = new ChatInfo();
							chat.c_from = cursor.getString(0);
							chat.c_to = cursor.getString(1);
							chat.c_crt_tm = cursor.getString(2);
							chat.c_message = cursor.getString(3);

							list.add(chat);
						}
						cursor.close();
					}
				}
			}
		}
		return list;
	}
}
