/*
 * Represents one combined heart-rate and blood-pressure reading, built either from a 7-byte
 * Bluetooth record or from a server JSON reply. parseRecords slices a device frame into 7-byte
 * records. Each constructor call decodes the packed timestamp with decodeTimestamp and grades the
 * heart rate, and records that fail the date or emptiness checks are dropped. fromJson instead
 * reads a single object at data.health_data.
 */
package com.melrenia.wearheart.modle;

import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康报告数据
 */
public class HealthReport {

    //_c_uid    用户id
    //_c_date    时间戳
    //_c_heart    心率
    //_c_diastolic    舒张压
    //_c_systolic    收缩压
    //_c_ecg_report    异常判断结果 正常/低心率/高心率

    String userId;
    String date;
    String heart;
    String diastolic;
    String systolic;
    String ecgReport;

    public HealthReport() {
    }

    /**
     * Byte layout: bytes 0 to 3 hold the packed timestamp, byte 4 the heart rate, byte 5 systolic
     * and byte 6 diastolic. Each value is read unsigned through & 0xff, so 0xC8 gives 200 rather
     * than -56. The array needs at least 7 bytes.
     */
    public HealthReport(byte[] bytes, String userId) {
        String s = decodeTimestamp(bytes);
        int ihr = bytes[4] & 0xff;
        int isbp = bytes[5] & 0xff;
        int idbp = bytes[6] & 0xff;
        String ecgReport = "";

        // A heart rate of 100 or more gives "2", 50 or less gives "1", and anything between gives
        // "0". For example, 72 gives "0" and 50 gives "1".
        if(ihr >= 100){//心率大于等于100 认为是心率过高
            ecgReport = "2";
        }else if(ihr <= 50){//心率小于等于50 认为是心率过低
            ecgReport = "1";
        }else{//默认正常
            ecgReport = "0";
        }

        this.setUserId(userId);
        this.setHeart(String.valueOf(ihr));
        this.setSystolic(String.valueOf(isbp));
        this.setDiastolic(String.valueOf(idbp));
        this.setEcgReport(ecgReport);
        this.setDate(s);

    }

    /**
     * 解析时间戳
     * @param timestamp bytes
     * @return time
     */
    public static String decodeTimestamp(byte[] timestamp) {
        int t1, t2, t3, t4, t5, t6;
        String sb ;
        t1 = (timestamp[0] & 0xfc) >> 2;
        t2 = ((timestamp[0] & 0x03) << 2) | ((timestamp[1] & 0xc0) >> 6);
        t3 = (timestamp[1] & 0x3e) >> 1;
        t4 = ((timestamp[1] & 0x01) << 4) | ((timestamp[2] & 0xf0) >> 4);
        t5 = ((timestamp[2] & 0x0f) << 2) | ((timestamp[3] & 0xc0) >> 6);
        t6 = timestamp[3] & 0x3f;
        if (t1 < 17 || t2 <= 0 || t3 <= 0) {
            sb ="2017-08-08 12:00:00";
        } else {
            // Each part below 10 gets a leading zero. The year needs none because t1 is at least
            // 17 on this branch and at most 63.
            sb ="20"
                    + t1
                    + "-"
                    + (t2 < 10 ? ("0" + t2) : t2)
                    + "-"
                    + (t3 < 10 ? ("0" + t3) : t3)
                    + " "
                    + (t4 < 10 ? ("0" + t4) : t4)
                    + ":"
                    + (t5 < 10 ? ("0" + t5) : t5)
                    + ":"
                    + (t6 < 10 ? ("0" + t6) : t6);
        }
        return sb ;
    }

    /**
     *
     * 蓝牙 获取血压和心率解析 bytes数据
     * @param data bytes
     * @param userId 用户id
     */
    public static List<HealthReport> parseRecords(byte[] data, String userId) {

        // In the frame, byte 15 holds the record count and records start at byte 16. A frame
        // shorter than 16 bytes, or a count of 0, returns null rather than an empty list.
        if (data.length < 16) {
            return null;
        }

        int count = data[15] & 0xff;
        if (count == 0) {
            return null;
        }

        List<HealthReport> lists = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // Record i occupies bytes 16 + 7i through 22 + 7i, so with a count of 2 the slices are
            // bytes 16–22 and 23–29.
            byte[] sl = new byte[7];
            for (int j = 0; j < sl.length; j++)
                sl[j] = data[j + 16 + i * 7];

            HealthReport modle = new HealthReport(sl, userId);

            // Records whose decoded date fails BleCommandPacker.isNotDefaultDateTime are skipped
            // and never reach the returned list.
            if (!BleCommandPacker.isNotDefaultDateTime(modle.getDate())) {
                System.out.println("ble 得到 血压 mHealthyModle = null 或者 日期不合法");
                continue;
            }

            if (StringUtils.isEmpty(modle.getHeart()) || StringUtils.isEmpty(modle.getSystolic()) || StringUtils.isEmpty(modle.getDiastolic())) {
                continue;
            }


            lists.add(modle);
        }

        return lists;
    }


    /**
     * 服务器获取血压和心率解析 Json数据
     */
    public static HealthReport fromJson(JSONObject jsonObj) {


        // Every value comes from the single object data.health_data. If any of the six keys is
        // missing, the method returns null instead of a half-filled report.
        HealthReport healthReport = new HealthReport();

        try {

            healthReport.setDate(jsonObj.getJSONObject("data").getJSONObject("health_data").getString("c_date"));

            healthReport.setDiastolic(jsonObj.getJSONObject("data").getJSONObject("health_data").getString("c_diastolic"));

            healthReport.setEcgReport(jsonObj.getJSONObject("data").getJSONObject("health_data").getString("c_ecg_report"));

            healthReport.setHeart(jsonObj.getJSONObject("data").getJSONObject("health_data").getString("c_heart"));

            healthReport.setSystolic(jsonObj.getJSONObject("data").getJSONObject("health_data").getString("c_systolic"));

            healthReport.setUserId(jsonObj.getJSONObject("data").getJSONObject("health_data").getString("c_uid"));

        } catch (JSONException e) {
            System.out.println("解析数据001 = 解析错误");
            e.printStackTrace();
            return null;
        }

        return healthReport;
    }


    public String getDate() {
        return date;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public String getEcgReport() {
        return ecgReport;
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

    public void setEcgReport(String ecgReport) {
        this.ecgReport = ecgReport;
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

    @Override
    public String toString() {
        return "HealthyModle{" +
                "_c_uid='" + userId + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_heart='" + heart + '\'' +
                ", _c_diastolic='" + diastolic + '\'' +
                ", _c_systolic='" + systolic + '\'' +
                ", _c_ecg_report='" + ecgReport + '\'' +
                '}';
    }
}
