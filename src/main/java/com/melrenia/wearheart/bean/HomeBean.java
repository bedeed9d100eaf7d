/*
 * Nested data holder: a result string and a Data object holding a list of Info entries plus a
 * single Home summary. All values are strings, so callers must parse any numbers themselves.
 */
package com.melrenia.wearheart.bean;

import java.util.List;

public class HomeBean {
    public String result;
    public Data data;

    /**
     * Inner classes here are non-static, so creating one directly needs an enclosing instance.
     */
    public class Data {
        public List<Info> info;

        public class Info {
            public String c_val;
            public String c_date;
            public String c_category;
            public String c_time;
            public String c_uid;
        }

        /**
         * One summary object, unlike the info list above it.
         */
        public Home home;

        public class Home {
            public String c_ultraviolet;
            public String c_sleep;
            public String c_distance;
            public String c_date;
            public String c_totalscore;
            public String c_uid;
            public String c_calorie;
            public String c_step;
            public String c_temperature;
            public String c_sleep_top_heartrate;
            public String c_sleep_original;
            public String c_sleep_alltime;
            public String c_motion;
        }
    }
}
