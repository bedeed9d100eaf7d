/*
 * Owns the single SQLite database file of the app and the names of its tables. onCreate builds
 * only the user table. The other tables are created on demand by the create methods, which use "if
 * not exists", so calling one before every insert does no harm. Any version change drops every
 * listed table and then calls onCreate, so all stored data is lost. The lazily created tables come
 * back only when their creators next run. getInstance hands out one shared helper.
 */
package com.melrenia.wearheart.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one SQLite helper of the app. Only the user table is created with the database; every other
 * table is created by its DAO through the createXxxTable methods on the first insert.
 */
public class HeartDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it triggers
     * onUpgrade, which wipes every table.
     */
    private static final String DB_NAME = "wearheart.db";
    private static final int DB_VERSION = 1;

    public static final String USER_TABLE = "user_info";
    public static final String CHAT_TABLE = "chat_info";
    public static final String FRIEND_TABLE = "friend_info";
    public static final String MEASURE_TABLE = "measure_info";
    public static final String SPORT_TABLE = "sport_info";
    public static final String TABLE_DRINK_HEART = "drink_heart";
    public static final String TABLE_ERROR_HEART = "error_heart";
    public static final String TABLE_GPS_SPORT = "gps_sport";
    public static final String TABLE_HOME_DETAIL = "home_detail";
    public static final String TABLE_ALARM_CLOCK = "alarm_clock";

    /**
     * Shared helper, read and replaced only inside the synchronized getInstance.
     */
    private static HeartDatabaseHelper instance;
    /**
     * The helper keeps the application context, not the caller's context, so it holds no reference
     * to an activity.
     */
    private final Context appContext;

    private HeartDatabaseHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * One helper per application, so every DAO shares the same open database.
     */
    public static synchronized HeartDatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper is built only when none exists yet or the application context differs from
        // the stored one. Otherwise every caller gets the same helper and therefore the same open
        // database.
        if (instance == null || instance.appContext != appContext) {
            instance = new HeartDatabaseHelper(appContext);
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper calls this only when it first creates the database file. Every user column
     * except uid is text.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 用户表没有DAO去创建，默认用户行由UserDao写入
        db.execSQL("create table if not exists " + USER_TABLE
                + "(uid varchar(20),head_url text,height text,weight text,age text,sex text,birthday text,"
                + "time_format text,notice_call text,measure_intervals text,notice_alarm text,bracelet_mac text,"
                + "nickname text,number text,target text)");
    }

    /**
     * Drops every known table, including the lazily created ones, then rebuilds only the user
     * table through onCreate. The others reappear only when their create method is called again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] tables = {USER_TABLE, CHAT_TABLE, FRIEND_TABLE, MEASURE_TABLE, SPORT_TABLE, TABLE_DRINK_HEART,
                TABLE_ERROR_HEART, TABLE_GPS_SPORT, TABLE_HOME_DETAIL, TABLE_ALARM_CLOCK};
        for (String table : tables) {
            db.execSQL("drop table if exists " + table);
        }
        onCreate(db);
    }

    /**
     * friend_id is the key, so FriendDao's replace keeps one row (the latest message) per friend.
     */
    public void createFriendTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + FRIEND_TABLE
                + "(friend_id varchar(20) primary key,name text,time text,content text)");
    }

    /**
     * Rows keep no key, so every insert adds a new row. The type column separates rows such as
     * "measure" and "calibration", which HealthDbHelper reads.
     */
    public void createMeasureTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + MEASURE_TABLE
                + "(uid varchar(20),measure_time text,type text,health_value integer,heart_value integer,"
                + "sport_value integer,sleep_value integer,drink_value integer,night_value integer)");
    }

    /**
     * Mixes integer and text columns. Calories, distance and the time fields are stored as text.
     */
    public void createSportTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + SPORT_TABLE
                + "(uid varchar(20),type text,health_value integer,heart_value integer,step_value integer,"
                + "calories_value text,distance text,sport_time text,average_time text,location text,end_time text)");
    }

    /**
     * The drink and error tables share one layout: date and time in separate text columns, plus
     * heart_value and tag, all stored as text.
     */
    public void createDrinkHeartTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_DRINK_HEART
                + "(uid varchar(20),drink_date text,drink_time text,heart_value text,tag text)");
    }

    public void createErrorHeartTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_ERROR_HEART
                + "(uid varchar(20),error_date text,error_time text,heart_value text,tag text)");
    }

    public void createGpsSportTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_GPS_SPORT
                + "(uid varchar(20),step_value integer,calories_value text,distance text,sport_time text,"
                + "with_speed text,point_data text,time text)");
    }

    /**
     * The only table without a uid column, so its rows are not split by user. Every value,
     * including score and step, is stored as text.
     */
    public void createHomeDetailTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_HOME_DETAIL
                + "(home_date text,score text,step text,distance text,calory text,temperature text,uiray text,"
                + "sportPercent text,sleepPercent text,tag text,maxHeart text,sleepHour text,sleepOriginal text)");
    }

    /**
     * The id column is a plain integer, not a primary key, so duplicate ids are kept as separate
     * rows.
     */
    public void createAlarmClockTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_ALARM_CLOCK
                + "(id integer,time_alarm varchar(10),repeat integer,week_day varchar(8))");
    }
}
