/*
 * Nested data holder: a result string and a data object holding a list of RecordInfo entries.
 */
package com.melrenia.wearheart.bean;

import java.util.List;

public class RecordBean {

    public String result;
    public data data;

    public class data {
        public List<RecordInfo> homepage_data;
    }

    public class RecordInfo {
        public String c_ultraviolet;
        public String c_sleep;
        public String c_distance;
        public String c_date;
        public String c_totalscore;
        public String c_uid;
        public String c_step;
        /**
         * Named c_calories here, while HomeBean's summary uses c_calorie.
         */
        public String c_calories;
        public String c_temperature;
        public String c_motion;
        public String c_sleep_alltime;
        public String c_sleep_original;
        public String c_sleep_top_heartrate;
    }
}
