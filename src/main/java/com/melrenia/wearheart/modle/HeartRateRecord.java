/*
 * Holds one heart-rate sample with its user and timestamp, and builds a list of them from a server
 * JSON reply. parseHeartRates walks data.health_data and fills each record through the setters.
 * getDisplayDate passes the raw date to DateUtils.
 */
package com.melrenia.wearheart.modle;

import com.melrenia.wearheart.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心率记录数据
 */
public class HeartRateRecord {

    //字段	            类型	    长度	    可否为空	注释
    //_c_uid	    int 	            用户ID
    //_c_heart	unsigned char	1		心率
    //_c_date	    char	        20	时间戳	年 月 日 时 分 秒


    String uid;
    String date;
    String heart;

    public HeartRateRecord() {

    }

    /**
     * Reads c_uid, c_heart and c_date from each element, in that order. If an element lacks c_uid,
     * the call returns null and drops earlier records. A missing c_heart or c_date throws a
     * JSONException, which is caught, so the records parsed before it are returned.
     */
    public static ArrayList<HeartRateRecord> parseHeartRates(JSONObject object) {

        ArrayList<HeartRateRecord> lists = new ArrayList<>();
        HeartRateRecord heartRecord = new HeartRateRecord();

        try {
            JSONObject json = object.getJSONObject("data");

            String s = json.getJSONArray("health_data").toString();

            System.out.println("解析数据  health_data = " + s);

            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject temp = (JSONObject) jsonArray.get(i);

                System.out.println("解析数据  temp = " + temp.toString());

                HeartRateRecord modle = new HeartRateRecord();

                if (!temp.has("c_uid")) {
                    return null;
                }
                modle.setUserId(temp.getString("c_uid"));
                // getString turns a numeric value such as 72 into "72", so heart always holds
                // text.
                modle.setHeart(temp.getString("c_heart"));
                modle.setDate(temp.getString("c_date"));
                if (!lists.contains(modle)) {
                    lists.add(modle);
                }

            }

        } catch (JSONException e) {
            System.out.println("解析数据001 = 解析错误");
            e.printStackTrace();
        }

        return lists;
    }

    public String getDate() {
        return date;
    }

    /**
     * 用于显示的日期
     *
     * @return 时间戳
     */
    public String getDisplayDate() {
        return DateUtils.toDisplayDate(date);
    }

    public String getHeart() {
        return heart;
    }

    public String getUserId() {
        return uid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public void setUserId(String userId) {
        this.uid = userId;
    }

    @Override
    public String toString() {
        // Gives a log form with underscore-prefixed column names; unset fields print as null.
        return "HeartModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_heart='" + heart + '\'' +
                '}';
    }
}
