/*
 * Holds one day's wearable-band record as flat string fields that merge heart, motion and sleep
 * readings, and turns records into org.json objects and arrays through Gson. Each setBle* method
 * copies one model into its own group of fields but also overwrites c_date and c_uid, so filling
 * one instance from several models keeps the date and uid of the last setter called.
 * getMovementData serializes one instance, getMovementListData repeats that per element, and
 * getMovementTodayData picks the entry dated today from a list.
 */
package com.melrenia.wearheart.bean.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrenia.wearheart.modle.BleHeartModel;
import com.melrenia.wearheart.modle.BleMotionModel;
import com.melrenia.wearheart.modle.BleSleepModel;
import com.melrenia.wearheart.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovementData {
    //手环id
    public String c_uid;
    //日期
    public String c_date;
    //mac地址
    public String c_mac_address = "";
    //紫外线
    public String c_ultraviolet = "";
    //体温
    public String c_temperature = "";
    /**
     * Fields defaulted to "" are never null on a new instance, so Gson, which skips null fields by
     * default, always writes their keys. Fields left null, like the motion and sleep groups until
     * their setter runs, are absent from the JSON.
     */
    public String c_reserved_field_3 = "";
    public String c_reserved_field_5 = "";

    public String c_motion;
    public String c_calorie;
    public String c_distance;
    public String c_step;
    public String c_reserved_field_4;

    public String c_sleep;
    public String c_into_sleep_time;
    public String c_wakeup_time;
    public String c_deep_sleep_time;
    public String c_light_sleep_time;
    //总睡眠时长
    public String c_sleep_total_time;
    //睡觉总时长
    public String c_sleep_alltime;
    public String c_stay_up_time;
    public String c_wake_up_times;
    public String c_rawdata;
    public String c_sleep_original;
    public String c_sleep_json_data;
    public String c_reserved_field_1;
    public String c_reserved_field_2;
    //睡眠最大心率
    public String c_sleep_max_heart;
    //静息心率
    public String c_basis_heart;
    //睡眠最小心率
    public String c_sleep_min_heart;
    public String c_sleep_top_heartrate;
    //心率评分
    public String c_totalscore;


    /**
     * Static, so Gson's default exclusion of static fields keeps them out of the serialized
     * record. getMovementData replaces both on every call, so the values here are just the last
     * ones built.
     */
    public static Gson gson;
    public static GsonBuilder builder;


    /**
     * Serializes the record to a JSON string with Gson, then parses that string into an org.json
     * JSONObject. If parsing throws, the stack trace is printed and an empty JSONObject is
     * returned instead.
     */
    public static JSONObject getMovementData(MovementData movement) {
        JSONObject jsonObject = new JSONObject();
        builder = new GsonBuilder();
        gson = builder.create();
        String mjson = gson.toJson(movement, MovementData.class);
        try {
            jsonObject = new JSONObject(mjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Keeps list order, one JSONObject per element, and returns an empty array for an empty list.
     * A null list throws on size().
     */
    public static JSONArray getMovementListData(ArrayList<MovementData> movementDataArrayList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < movementDataArrayList.size(); i++) {
            jsonArray.put(getMovementData(movementDataArrayList.get(i)));
        }
        return jsonArray;
    }

    /**
     * Returns the first entry whose c_date equals DateUtils.getToday(); later duplicates for
     * the same day are ignored. With no match, or an empty list, the result is a fresh
     * MovementData whose unset fields are null and whose defaulted fields are "", never null
     * itself.
     */
    public static MovementData getMovementTodayData(ArrayList<MovementData> movementDataArrayList) {
        MovementData data = new MovementData();
        for (int i = 0; i < movementDataArrayList.size(); i++) {
            System.out.println("输出日期 = " + movementDataArrayList.get(i).c_date + "    today = " + DateUtils.getToday());
            // Calling equals on today's date rather than on c_date means an entry whose c_date is
            // null just fails the match. DateUtils.getToday() is fetched again on every pass, here
            // and in the log line above.
            if (DateUtils.getToday().equals(movementDataArrayList.get(i).c_date)) {
                data = movementDataArrayList.get(i);
                System.out.println("输出数据 = " + data.toString());
                break;
            }
        }

        return data;
    }


    /**
     * Fills only the heart group plus date and uid. Motion and sleep fields stay as they were.
     */
    public void setBleHeart(BleHeartModel heartModel) {

        this.c_date = heartModel.getDate();
        this.c_uid = heartModel.getUid();

        // Set to "" rather than null, so both keys appear in Gson output once heart data has been
        // applied.
        this.c_reserved_field_1 = "";
        this.c_reserved_field_2 = "";
        this.c_sleep_max_heart = heartModel.getSleepMaxHeart();
        this.c_basis_heart = heartModel.getBasisHeart();
        this.c_sleep_min_heart = heartModel.getSleepMinHeart();
        this.c_sleep_top_heartrate = heartModel.getSleepTopHeartRate();
        this.c_totalscore = heartModel.getTotalScore();

    }


    /**
     * Fills the motion group, overwriting the date and uid that any earlier setter wrote.
     */
    public void setBleMotion(BleMotionModel motionModel) {

        this.c_date = motionModel.getDate();
        this.c_uid = motionModel.getUid();
        this.c_motion = motionModel.getMotion();
        this.c_calorie = motionModel.getCalorie();
        this.c_distance = motionModel.getDistance();
        this.c_step = motionModel.getStep();
        this.c_reserved_field_4 = motionModel.getReservedField4();
    }

    /**
     * Copies the sleep summary along with the raw and JSON forms of the sleep data. Date and uid
     * are overwritten here too.
     */
    public void setBleSleep(BleSleepModel sleepModel) {
        this.c_date = sleepModel.getDate();
        this.c_uid = sleepModel.getUid();
        this.c_sleep = sleepModel.getSleep();
        this.c_into_sleep_time = sleepModel.getIntoSleepTime();
        this.c_wakeup_time = sleepModel.getWakeupTime();
        this.c_deep_sleep_time = sleepModel.getDeepSleepTime();
        this.c_light_sleep_time = sleepModel.getLightSleepTime();
        this.c_sleep_total_time = sleepModel.getSleepTotalTime();
        this.c_sleep_alltime = sleepModel.getSleepAllTime();
        this.c_stay_up_time = sleepModel.getStayUpTime();
        this.c_wake_up_times = sleepModel.getWakeUpTimes();
        this.c_rawdata = sleepModel.getRawData();
        this.c_sleep_json_data = sleepModel.getSleepJsonData();
        this.c_sleep_original = sleepModel.getSleepOriginal();
    }


    /**
     * Lists every instance field in declaration order, and null values print as the text null. The
     * debug output in getMovementTodayData uses this.
     */
    @Override
    public String toString() {
        return "MovementData{" +
                "c_uid='" + c_uid + '\'' +
                ", c_date='" + c_date + '\'' +
                ", c_mac_address='" + c_mac_address + '\'' +
                ", c_ultraviolet='" + c_ultraviolet + '\'' +
                ", c_temperature='" + c_temperature + '\'' +
                ", c_reserved_field_3='" + c_reserved_field_3 + '\'' +
                ", c_reserved_field_5='" + c_reserved_field_5 + '\'' +
                ", c_motion='" + c_motion + '\'' +
                ", c_calorie='" + c_calorie + '\'' +
                ", c_distance='" + c_distance + '\'' +
                ", c_step='" + c_step + '\'' +
                ", c_reserved_field_4='" + c_reserved_field_4 + '\'' +
                ", c_sleep='" + c_sleep + '\'' +
                ", c_into_sleep_time='" + c_into_sleep_time + '\'' +
                ", c_wakeup_time='" + c_wakeup_time + '\'' +
                ", c_deep_sleep_time='" + c_deep_sleep_time + '\'' +
                ", c_light_sleep_time='" + c_light_sleep_time + '\'' +
                ", c_sleep_total_time='" + c_sleep_total_time + '\'' +
                ", c_sleep_alltime='" + c_sleep_alltime + '\'' +
                ", c_stay_up_time='" + c_stay_up_time + '\'' +
                ", c_wake_up_times='" + c_wake_up_times + '\'' +
                ", c_rawdata='" + c_rawdata + '\'' +
                ", c_sleep_original='" + c_sleep_original + '\'' +
                ", c_sleep_json_data='" + c_sleep_json_data + '\'' +
                ", c_reserved_field_1='" + c_reserved_field_1 + '\'' +
                ", c_reserved_field_2='" + c_reserved_field_2 + '\'' +
                ", c_sleep_max_heart='" + c_sleep_max_heart + '\'' +
                ", c_basis_heart='" + c_basis_heart + '\'' +
                ", c_sleep_min_heart='" + c_sleep_min_heart + '\'' +
                ", c_sleep_top_heartrate='" + c_sleep_top_heartrate + '\'' +
                ", c_totalscore='" + c_totalscore + '\'' +
                '}';
    }
}
