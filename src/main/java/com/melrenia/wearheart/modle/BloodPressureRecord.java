/*
 * Holds one blood-pressure reading as strings and turns a server JSON reply into a list of them.
 * parseBloodPressures walks data.health_data and builds one record per element through the
 * setters, then returns the list. getDisplayDate hands the raw date to DateUtils for display.
 */
package com.melrenia.wearheart.modle;

import com.melrenia.wearheart.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压信息 数据
 */
public class BloodPressureRecord {
  //  _c_uid	    int 	    用户ID
  //  _c_systolic	unsigned char	1		收缩压
  //  _c_diastolic	unsigned char	1		舒张压
  //  _c_date	    char	20	时间戳	年 月 日 时 分 秒

  public String userId;
  public String date;
  public String systolic;
  public String diastolic;
  public String heart;

  public BloodPressureRecord() {
  }


  /**
   * Expects a reply shaped like {"data":{"health_data":[...]}}. If any element lacks c_uid, the
   * whole call returns null and drops the records already parsed. Any other missing key throws a
   * JSONException, which is caught below, so the records built before it are returned.
   */
  public static ArrayList<BloodPressureRecord> parseBloodPressures(JSONObject object) {

    ArrayList<BloodPressureRecord> lists = new ArrayList<>();

    BloodPressureRecord blood = new BloodPressureRecord();

    try {
      JSONObject json = object.getJSONObject("data");

      String s = json.getJSONArray("health_data").toString();

      System.out.println("解析数据  health_data = " + s);

      JSONArray jsonArray = new JSONArray(s);

      System.out.println("解析数据  arr.length() = " + jsonArray.length());

      for (int i = 0; i < jsonArray.length(); i++) {

        JSONObject temp = (JSONObject) jsonArray.get(i);

        System.out.println("解析数据  temp = " + temp.toString());

        BloodPressureRecord tempBlood = new BloodPressureRecord();

        if (!temp.has("c_uid")) {
          return null;
        }
        // getString coerces numeric JSON values to text, so a numeric c_uid such as 42 is stored
        // as "42".
        tempBlood.setUserId(temp.getString("c_uid"));
        tempBlood.setSystolic(temp.getString("c_systolic"));
        tempBlood.setDiastolic(temp.getString("c_diastolic"));
        tempBlood.setDate(temp.getString("c_date"));
        tempBlood.setHeart(temp.getString("c_heart"));

        // The list starts empty and gains at most one entry per array element, in array order.
        if (!lists.contains(tempBlood)) {
          lists.add(tempBlood);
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

  public String getDiastolic() {
    return diastolic;
  }

  public String getHeart() {
    return heart;
  }

  public String getSystolic() {
    return systolic;
  }

  public String getUserId() {
    return userId;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setDiastolic(String diastolic) {
    this.diastolic = diastolic;
  }

  public void setHeart(String heart) {
    this.heart = heart;
  }

  public void setSystolic(String systolic) {
    this.systolic = systolic;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
