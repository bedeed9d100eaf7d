/*
 * Decodes a sleep packet into a record of minute totals, a raw string of segment start words and a
 * JSON timeline. The packet lists segments as two-byte words from offset 16, each packing a start
 * hour, a start minute and a sleep type, and a segment ends where the next one starts. Light and
 * deep minutes come from DateUtils.minutesBetween over those spans, and wake segments are counted.
 * A SleepData object collects one item per segment plus an optional leading item and is serialized
 * through JsonUtils. The uid comes from the caller; the date comes from BleCommandPacker's parser,
 * formatted by DateUtils.
 */
package com.melrenia.wearheart.modle;

import com.melrenia.wearheart.bean.SleepData;
import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.JsonUtils;

import java.util.ArrayList;

public class BleSleepModel {
    String uid;
    String date;            //蓝牙发过来的数据包中的日期
    String sleep;
    String intoSleepTime;
    String wakeupTime;
    String deepSleepTime;
    String lightSleepTime;
    String sleepTotalTime;
    String sleepAllTime;
    String stayUpTime;
    String wakeUpTimes;
    String rawData;
    String sleepOriginal;
    String sleepJsonData;

    public BleSleepModel() {
        this.uid = "";
        this.date = "";//蓝牙发过来的数据包中的日期
        this.sleep = "";
        this.intoSleepTime = "";
        this.wakeupTime = "";
        this.deepSleepTime = "";
        this.lightSleepTime = "";
        this.sleepTotalTime = "";
        this.sleepAllTime = "";
        this.stayUpTime = "";
        this.wakeUpTimes = "";
        this.rawData = "";
        this.sleepOriginal = "";
        this.sleepJsonData = "";
    }

    /**
     * The segment count is byte 15 read as a signed byte, so a value above 127 is negative and the
     * loop is skipped. Otherwise the array needs at least 16 + 2 × count bytes, and bytes 16 and
     * 17 are read even when the count is 0.
     */
    public static BleSleepModel parseSleepData(byte[] sleepData, String nUid) {
        BleSleepModel sleepItem = new BleSleepModel();

        //计算睡眠
        ArrayList<SleepData> sleepDataArrayList = new ArrayList<>();
        SleepData sleepData1 = new SleepData();
        sleepData1.date = DateUtils.formatDate(BleCommandPacker.parseDateFromPacket(sleepData));
        sleepData1.sleepDataItems = new ArrayList<>();

        int deepTotalMin = 0;
        int ligntTotalMin = 0;

        int item_count = sleepData[15];//一天中有多少段
        String sleep16Orig = "";//原始数据
        int sleep_time_slice1 = 0xFF & sleepData[16];//初睡时间
        // In each word, hour is the top five bits of the first byte. Minute joins the first byte's
        // low three bits (high part) to the second byte's top three bits (low part). For 0xB9,
        // 0x42: hour 10111 = 23 and minute (1 << 3) | 2 = 10, giving 23:10.
        int hour = (sleep_time_slice1 & 0xf8) >> 3;
        int minuteSigh = (sleep_time_slice1 & 0x07);
        int sleep_time_slice2 = 0xFF & sleepData[17];
        int minuteHigh = (sleep_time_slice2 & 0xe0) >> 5;
        int minute = (minuteSigh << 3) | minuteHigh;
        // firstHour keeps the first segment's hour for the type 5 branch, because hour is
        // overwritten inside the loop.
        int firstHour = hour;

        int stayTotalMin = 0;
        // When the first segment starts between 23:00 and 07:59, a type "0" item at 23:00 is put
        // first in the timeline. The minutes from 23:00 to that start become the stay-up total.
        if (hour >= 23 || hour < 8) {
            SleepData.SleepDataItem sleepDataItem0 = new SleepData.SleepDataItem();
            sleepDataItem0.sleep_type = "0";
            sleepDataItem0.startTime = "23:00";
            String sHour = hour < 10 ? ("0" + hour) : ("" + hour);
            String sMinute = minute < 10 ? ("0" + minute) : ("" + minute);
            sleepData1.sleepDataItems.add(sleepDataItem0);
            stayTotalMin = DateUtils.minutesBetween("23:00", sHour + ":" + sMinute);
        }

        int wokeCount = 0;
        int hour0 = 0;
        int minute0 = 0;
        for (int i = 0; i < item_count; i++) {
            //每段起始时间 2个字节
            byte sleep_time_slice_start_1 = sleepData[16 + 2 * i];
            byte sleep_time_slice_start_2 = sleepData[17 + 2 * i];
            byte[] sleepTimeStart = {sleep_time_slice_start_1, sleep_time_slice_start_2};
            hour = (sleep_time_slice_start_1 & 0xf8) >> 3;
            minuteSigh = (sleep_time_slice_start_1 & 0x07);
            minuteHigh = (sleep_time_slice_start_2 & 0xe0) >> 5;
            minute = (minuteSigh << 3) | (minuteHigh);

            byte sleep_time_slice_start_0 = sleep_time_slice_start_2;
            byte sleep_time_slice_end_1 = 0;
            byte sleep_time_slice_end_2 = 0;

            int endSigh = 0;
            int endHigh = 0;
            int endHour = 0;
            int endMinute = 0;
            // Every segment except the last ends at the next segment's start. The last is given
            // its own start as its end, so its light or deep span is what minutesBetween returns
            // for two equal times.
            if ((i < (item_count - 1))) {
                // Each start word is appended to the raw string as an unsigned 16-bit value, with
                // a comma after every word except the last.
                sleep16Orig += BleCommandPacker.bytesToUnsignedShort(sleepTimeStart);
                sleep16Orig += ",";
                //下一段的起始时间即本段的结束时间
                sleep_time_slice_end_1 = sleepData[16 + 2 * (i + 1)];
                sleep_time_slice_end_2 = sleepData[17 + 2 * (i + 1)];
                endSigh = (sleep_time_slice_end_1 & 0x07);
                endHigh = (sleep_time_slice_end_2 & 0xe0) >> 5;
                endHour = (sleep_time_slice_end_1 & 0xf8) >> 3;
                endMinute = (endSigh << 3) | endHigh;
            } else {
                sleep16Orig += BleCommandPacker.bytesToUnsignedShort(sleepTimeStart);
                endHour = hour;
                endMinute = minute;
            }
            String sHour = hour < 10 ? ("0" + hour) : ("" + hour);
            String sMinute = minute < 10 ? ("0" + minute) : ("" + minute);
            String eHour = endHour < 10 ? ("0" + endHour) : ("" + endHour);
            String eMinute = endMinute < 10 ? ("0" + endMinute) : ("" + endMinute);
            // The sleep type is the low four bits of the start word's second byte: 0x42 gives 2.
            int sleep_type = sleep_time_slice_start_0 & 0x0f;
            SleepData.SleepDataItem sleepDataItem = new SleepData.SleepDataItem();
            sleepDataItem.sleep_type = sleep_type + "";
            sleepDataItem.startTime = sHour + ":" + sMinute;
            sleepData1.sleepDataItems.add(sleepDataItem);
            sleepDataArrayList.add(sleepData1);

            System.out.println("解析睡眠数据 = ====== " + i + "========");
            System.out.println("解析睡眠数据 = 睡眠模式1 =" + sleepDataItem.sleep_type);
            System.out.println("解析睡眠数据 = 睡眠时间1 = " + sleepDataItem.startTime);

            // Type 1 adds no minutes; it only saves its start as the anchor that a later type 5
            // measures from.
            if (sleep_type == 1) {//入睡
                hour0 = hour;
                minute0 = minute;
            } else if (sleep_type == 2) {//浅睡
                int time = DateUtils.minutesBetween(sHour + ":" + sMinute, eHour + ":" + eMinute);
                ligntTotalMin += time;
            } else if (sleep_type == 3) {//深睡
                int time = DateUtils.minutesBetween(sHour + ":" + sMinute, eHour + ":" + eMinute);
                deepTotalMin += time;
            } else if (sleep_type == 4) {//清醒
                wokeCount++;
            } else if (sleep_type == 5) {
                if (!(firstHour >= 23 || firstHour < 8)) {
                    if ((hour - hour0) < 0) {
                        sleepData1.duration = ((hour + 24) - hour0) * 60;
                        sleepData1.duration += (minute - minute0);
                    } else {
                        sleepData1.duration = (hour - hour0) * 60;
                        sleepData1.duration += (minute - minute0);
                    }
                } else {
                    // When the night began in the 23:00–07:59 window, duration counts from 23:00
                    // as (hour + 1) × 60 + minute, so 06:15 gives 7 × 60 + 15 = 435.
                    sleepData1.duration = (hour + 1) * 60;
                    sleepData1.duration += (minute);
                }
            }
        }

        // Total sleep counts only light and deep minutes; wake and all other types add nothing.
        int sleepTotalMin = deepTotalMin + ligntTotalMin;

        // Every double quote in the JSON is replaced by '*', and that one string is stored both as
        // the original and as the JSON data.
        String sleepJsonStr = JsonUtils.toJson(sleepData1).toString();//C_sleep_json_data
        String sleepOriginalData = sleepJsonStr.replace("\"", "*");
        sleepItem.setUid(nUid);
        sleepItem.setDate(DateUtils.formatDate(BleCommandPacker.parseDateFromPacket(sleepData)));
        sleepItem.setRawData(sleep16Orig);
        sleepItem.setDeepSleepTime(String.valueOf(deepTotalMin));
        sleepItem.setLightSleepTime(String.valueOf(ligntTotalMin));
        sleepItem.setSleepTotalTime(String.valueOf(sleepTotalMin));
        // sleepAllTime and stayUpTime both receive the stay-up minutes. intoSleepTime, wakeupTime
        // and sleep are not set here and stay empty.
        sleepItem.setSleepAllTime(String.valueOf(stayTotalMin));
        sleepItem.setStayUpTime(String.valueOf(stayTotalMin));
        sleepItem.setWakeUpTimes(String.valueOf(wokeCount));
        sleepItem.setSleepOriginal(sleepOriginalData);
        sleepItem.setSleepJsonData(sleepOriginalData);

        System.out.println("解析睡眠数据 = sport_data = " + item_count);
        System.out.println("解析睡眠数据 = deepTotalMin = " + deepTotalMin);
        System.out.println("解析睡眠数据 = ligntTotalMin = " + ligntTotalMin);
        System.out.println("解析睡眠数据 = sleepTotalMin = " + sleepTotalMin);
        System.out.println("解析睡眠数据 = stayupTotalMin = " + stayTotalMin);
        System.out.println("解析睡眠数据 = wokeCount = " + wokeCount);

        System.out.println("解析睡眠数据 = sleep16Orig = " + sleep16Orig);
        System.out.println("解析睡眠数据 = sleepOriginalData = " + sleepOriginalData);

        return sleepItem;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWakeUpTimes(String wakeUpTimes) {
        this.wakeUpTimes = wakeUpTimes;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public String getDate() {
        return date;
    }

    public String getDeepSleepTime() {
        return deepSleepTime;
    }

    public String getIntoSleepTime() {
        return intoSleepTime;
    }

    public String getLightSleepTime() {
        return lightSleepTime;
    }

    public String getRawData() {
        return rawData;
    }

    public String getSleep() {
        return sleep;
    }

    public String getSleepAllTime() {
        return sleepAllTime;
    }

    public String getSleepJsonData() {
        return sleepJsonData;
    }

    public String getSleepOriginal() {
        return sleepOriginal;
    }

    public String getSleepTotalTime() {
        return sleepTotalTime;
    }

    public String getStayUpTime() {
        return stayUpTime;
    }

    public String getUid() {
        return uid;
    }

    public String getWakeUpTimes() {
        return wakeUpTimes;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeepSleepTime(String deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public void setIntoSleepTime(String intoSleepTime) {
        this.intoSleepTime = intoSleepTime;
    }

    public void setLightSleepTime(String lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public void setSleepAllTime(String sleepAllTime) {
        this.sleepAllTime = sleepAllTime;
    }

    public void setSleepJsonData(String sleepJsonData) {
        this.sleepJsonData = sleepJsonData;
    }

    public void setSleepOriginal(String sleepOriginal) {
        this.sleepOriginal = sleepOriginal;
    }

    public void setSleepTotalTime(String sleepTotalTime) {
        this.sleepTotalTime = sleepTotalTime;
    }

    public void setStayUpTime(String stayUpTime) {
        this.stayUpTime = stayUpTime;
    }

    @Override
    public String toString() {
        return "BleSleepModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_sleep='" + sleep + '\'' +
                ", _c_into_sleep_time='" + intoSleepTime + '\'' +
                ", _c_wakeup_time='" + wakeupTime + '\'' +
                ", _c_deep_sleep_time='" + deepSleepTime + '\'' +
                ", _c_light_sleep_time='" + lightSleepTime + '\'' +
                ", _c_sleep_total_time='" + sleepTotalTime + '\'' +
                ", _c_sleep_alltime='" + sleepAllTime + '\'' +
                ", _c_stay_up_time='" + stayUpTime + '\'' +
                ", _c_wake_up_times='" + wakeUpTimes + '\'' +
                ", _c_rawdata='" + rawData + '\'' +
                ", _c_sleep_original='" + sleepOriginal + '\'' +
                ", _c_sleep_json_data='" + sleepJsonData + '\'' +
                '}';
    }
}
