/*
 * Holds one ECG result with its user and timestamp, and converts a server JSON reply into a list
 * of them. parseEcgRecords reads data.health_data element by element. getDisplayDate and toString
 * format the stored strings for display and logging.
 */
package com.melrenia.wearheart.modle;

import com.melrenia.wearheart.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心电记录数据
 */
public class EcgRecord {

    //字段	类型	长度	可否为空	注释
    //_c_uid	int 	            用户ID
    //_c_presentation	char	32		心电图结果
    //_c_date	char	20		时间戳

    String uid;
    String date;
    String ecgReport;

    public EcgRecord() {
    }

    /**
     * Reads c_uid, c_ecg_report and c_date from each element, in that order. A missing c_uid makes
     * the whole call return null, discarding earlier entries. A missing c_ecg_report or c_date
     * throws a JSONException, which is caught, so the partial list is returned.
     */
    public static ArrayList<EcgRecord> parseEcgRecords(JSONObject object) {

        ArrayList<EcgRecord> lists = new ArrayList<>();

        EcgRecord ecgRecord = new EcgRecord();

        try {
            JSONObject json = object.getJSONObject("data");

            String s = json.getJSONArray("health_data").toString();

            System.out.println("解析数据  health_data = " + s);

            JSONArray jsonArray = new JSONArray(s);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject temp = (JSONObject) jsonArray.get(i);

                System.out.println("解析数据  temp = " + temp.toString());

                EcgRecord modle = new EcgRecord();

                if (!temp.has("c_uid")) {
                    return null;
                }
                // getString turns a numeric c_uid into its text form, so uid always holds a
                // String.
                modle.setUserId(temp.getString("c_uid"));
                modle.setEcgReport(temp.getString("c_ecg_report"));
                modle.setDate(temp.getString("c_date"));
                if(!lists.contains(modle)){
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

    public String getEcgReport() {
        return ecgReport;
    }

    public String getUserId() {
        return uid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEcgReport(String ecgReport) {
        this.ecgReport = ecgReport;
    }

    public void setUserId(String userId) {
        this.uid = userId;
    }

    @Override
    public String toString() {
        // Labels each field with an underscore-prefixed column name and prints the JSON
        // c_ecg_report value under _c_presentation; unset fields print as null.
        return "PresentationModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_presentation='" + ecgReport + '\'' +
                '}';
    }
}
