/*
 * Holds one blood-pressure reading as public string fields with getters and setters, and turns a
 * server JSON response into a list of readings. The parser walks data.health_data in order,
 * copying c_uid, c_systolic, c_diastolic and c_date from each element.
 */
package com.melrenia.wearheart.modle;

import com.melrenia.wearheart.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureModel {
    public String uid;
    public String date;
    public String diastolic;
    public String systolic;

    public String getDate() {
        return date;
    }

    /**
     * Passes the stored date through DateUtils.toDisplayDate for presentation and leaves date
     * itself unchanged.
     */
    public String getDisplayDate() {
        return DateUtils.toDisplayDate(date);
    }

    public String getDiastolic() {
        return diastolic;
    }

    public String getSystolic() {
        return systolic;
    }

    public String getUid() {
        return uid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    public void setSystolic(String systolic) {
        this.systolic = systolic;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "HealthyModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_diastolic='" + diastolic + '\'' +
                ", _c_systolic='" + systolic + '\'' +
                '}';
    }

    /**
     * An element without c_uid makes the whole call return null, discarding the items already
     * parsed. A JSONException, such as a missing data key or a missing c_systolic, is caught and
     * logged, and the items parsed before it are returned. An element that is not a JSON object
     * throws ClassCastException, which is not caught here.
     */
    public static ArrayList<BloodPressureModel> parseHealthData(JSONObject json) {
        ArrayList<BloodPressureModel> ret = new ArrayList<>();
        BloodPressureModel model = new BloodPressureModel();
        try {
            String data = json.getJSONObject("data").getJSONArray("health_data").toString();
            System.out.println("解析数据  health_data = " + data);
            JSONArray arr = new JSONArray(data);
            System.out.println("解析数据  arr.length() = " + arr.length());
            for (int j = 0; j < arr.length(); j++){
                JSONObject temp;
                temp = (JSONObject) arr.get(j);
                System.out.println("解析数据  temp = " + temp.toString());
                BloodPressureModel sleepItem = new BloodPressureModel();
                if (temp.has("c_uid")) {
                    sleepItem.setUid(temp.getString("c_uid"));
                    sleepItem.setSystolic(temp.getString("c_systolic"));
                    sleepItem.setDiastolic(temp.getString("c_diastolic"));
                    sleepItem.setDate(temp.getString("c_date"));
                } else {
                    return null;
                }

                if (!ret.contains(sleepItem)) {
                    ret.add(sleepItem);
                }
            }
        } catch (JSONException e) {
            System.out.println("解析数据001 = 解析错误");
            e.printStackTrace();
        }
        return ret;
    }
}
