/*
 * Holds one night's sleep figures as strings and converts them to and from flat JSON text whose
 * keys begin with an underscore. fromJson and toJson use the same nine keys. So the text toJson
 * produces for a fully set record parses back into the same field values.
 */
package com.melrenia.wearheart.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 睡眠记录数据
 */
public class SleepRecord {

    //字段	    类型	        长度	可否为空	注释
    //_uid	    int 	    		用户ID
    //_date	    String		        时间戳
    //_sleep16Orig	String	1 	        睡眠数据
    //_raw_data	String		        当前原始数据
    //_stay_up_time	String		当前醒来时长
    //_deep_time	String		    深睡时长
    //_light_time	String		    浅睡时长 _light_time
    //_total_time	String		    总睡眠时长 _total_time
    //_woke_count	String		    醒来次数


    String userId;
    String date;//时间戳
    /**
     * Stored under the JSON key _sleep16Orig in both directions.
     */
    String originalSleep;
    String rawData;//原始数据
    String stayUpTime;//醒来时长 stay_up_time
    String deepTime;//深睡时常 deep_time
    String lightTime;//浅睡时长 light_time
    String totalTime;//总睡眠时长 total_time
    String wokeCount;//醒来次数 woke_count

    public SleepRecord() {
    }

    /**
     * Reads keys in a fixed order and stops at the first missing one. The JSONException is caught
     * and the partly filled record is still returned: with "_raw_data" absent, userId, date and
     * originalSleep are set and the other six stay null. Malformed text returns a record with
     * every field null, never null itself.
     */
    public static SleepRecord fromJson(String json) {
        SleepRecord sleep = new SleepRecord();

        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(json);

            // getString coerces numbers, so a numeric _uid of 7 is stored as "7".
            sleep.setUserId(jsonObj.getString("_uid"));
            sleep.setDate(jsonObj.getString("_date"));
            sleep.setOriginalSleep(jsonObj.getString("_sleep16Orig"));
            sleep.setRawData(jsonObj.getString("_raw_data"));
            sleep.setStayUpTime(jsonObj.getString("_stay_up_time"));
            sleep.setDeepTime(jsonObj.getString("_deep_time"));
            sleep.setLightTime(jsonObj.getString("_light_time"));
            sleep.setTotalTime(jsonObj.getString("_total_time"));
            sleep.setWokeCount(jsonObj.getString("_woke_count"));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sleep;
    }

    /**
     * The argument must be non-null. org.json's put removes a key whose value is null, so an unset
     * field is missing from the output, and fromJson on that text stops at that key.
     */
    public static String toJson(SleepRecord sleep) {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("_uid", sleep.getUserId());
            jsonObj.put("_date", sleep.getDate());
            jsonObj.put("_sleep16Orig", sleep.getOriginalSleep());
            jsonObj.put("_raw_data", sleep.getRawData());
            jsonObj.put("_stay_up_time", sleep.getStayUpTime());
            jsonObj.put("_deep_time", sleep.getDeepTime());
            jsonObj.put("_light_time", sleep.getLightTime());
            jsonObj.put("_total_time", sleep.getTotalTime());
            jsonObj.put("_woke_count", sleep.getWokeCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jsonObj.toString();
    }

    public String getDate() {
        return date;
    }

    public String getDeepTime() {
        return deepTime;
    }

    public String getLightTime() {
        return lightTime;
    }

    public String getRawData() {
        return rawData;
    }

    public String getOriginalSleep() {
        return originalSleep;
    }

    public String getStayUpTime() {
        return stayUpTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getWokeCount() {
        return wokeCount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeepTime(String deepTime) {
        this.deepTime = deepTime;
    }

    public void setLightTime(String lightTime) {
        this.lightTime = lightTime;
    }


    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setOriginalSleep(String originalSleep) {
        this.originalSleep = originalSleep;
    }

    public void setStayUpTime(String stayUpTime) {
        this.stayUpTime = stayUpTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWokeCount(String wokeCount) {
        this.wokeCount = wokeCount;
    }

    @Override
    public String toString() {
        // Prints each field under its JSON key name, with unset fields shown as null.
        return "SleepModle{" +
                "_uid='" + userId + '\'' +
                ", _date='" + date + '\'' +
                ", _sleep16Orig='" + originalSleep + '\'' +
                ", _raw_data='" + rawData + '\'' +
                ", _stay_up_time='" + stayUpTime + '\'' +
                ", _deep_time='" + deepTime + '\'' +
                ", _light_time='" + lightTime + '\'' +
                ", _total_time='" + totalTime + '\'' +
                ", _woke_count='" + wokeCount + '\'' +
                '}';
    }
}
