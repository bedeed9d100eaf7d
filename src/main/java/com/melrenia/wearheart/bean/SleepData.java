/*
 * Models one night's sleep as a date, a total duration in minutes and an ordered list of segments,
 * each a type code and an HH:mm start. getNorSleepData screens a night before it is charted.
 * getStartTimeMin places a segment on a single minute axis that runs past midnight, and
 * getSleepState turns the type code into a localized label from resources.
 */
package com.melrenia.wearheart.bean;

import android.content.Context;

import com.melrenia.wearheart.R;

import java.util.List;

/**
 * One night of sleep as BleSleepModel builds it from the bracelet. It is stored on the server as
 * JSON (with '"' turned into '*'), so the field names below are the stored keys.
 */
public class SleepData {

    /**
     * 日期 yyyy-MM-dd
     */
    public String date;
    /**
     * 睡眠时长（分钟）
     */
    public int duration;
    public List<SleepDataItem> sleepDataItems;

    /**
     * Gives the night ready for the chart, or null when it has nothing to draw: the chart spans
     * from the first to the last item, so at least two items are needed.
     */
    public static SleepData getNorSleepData(SleepData sleepData) {
        // The checks short-circuit left to right, so size() is called only once both the night and
        // its list are non-null.
        if (sleepData == null || sleepData.sleepDataItems == null || sleepData.sleepDataItems.size() < 2) {
            return null;
        }
        // Returns the same instance unchanged, not a copy.
        return sleepData;
    }

    /**
     * One segment, lasting from its start time to the start of the next segment.
     */
    public static class SleepDataItem {
        /**
         * 0 熬夜（23:00起）, 1 入睡, 2 浅睡, 3 深睡, 4 清醒, 5 醒来
         */
        public String sleep_type;
        /**
         * 开始时间 HH:mm
         */
        public String startTime;

        /**
         * Minute of the start time counted from the midnight before the night, so that times after
         * midnight (before noon) come after the evening ones: 22:00 gives 1320, 01:30 gives 1530.
         */
        public int getStartTimeMin() {
            // startTime must be two numbers around a colon; anything else throws from the array
            // index or from parseInt.
            String[] parts = startTime.split(":");
            int hour = Integer.parseInt(parts[0]);
            int minute = hour * 60 + Integer.parseInt(parts[1]);
            // Noon is the split: 11:59 becomes 719 + 1440 = 2159 while 12:00 stays 720, so a
            // segment starting late in the morning still sorts after the night.
            if (hour < 12) {
                minute += 24 * 60;
            }
            return minute;
        }

        public String getSleepState(Context context) {
            // A null sleep_type throws NullPointerException in the string switch; any code outside
            // 0..5 yields an empty label.
            switch (sleep_type) {
                case "0":
                    return context.getString(R.string.stay_up);
                case "1":
                    return context.getString(R.string.get_into_sleep);
                case "2":
                    return context.getString(R.string.light_sleep);
                case "3":
                    return context.getString(R.string.deep_sleep);
                case "4":
                    return context.getString(R.string.sober);
                case "5":
                    return context.getString(R.string.wake);
                default:
                    return "";
            }
        }
    }
}
