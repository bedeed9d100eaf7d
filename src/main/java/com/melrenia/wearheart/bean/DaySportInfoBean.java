/*
 * Nested data holder: a result string and a list of items. Each item holds a list of stat entries
 * and one point-data object, and every value is a string.
 */
package com.melrenia.wearheart.bean;

import java.util.List;

public class DaySportInfoBean {

    public String result;

    public List<DataItem> data;

    public class DataItem {
        public List<StatItem> stat_data_array;

        /**
         * The field shares its name with its type; Java keeps type and variable names apart, so
         * this compiles.
         */
        public yd_point_data yd_point_data;
    }

    public class StatItem {
        public String c_mode_cde;

        /**
         * Same pattern: the field is named after its own nested type.
         */
        public data data;
    }

    public class data {
        public String a00101;
        public String a00102;
        public String a00103;
        public String a00104;
        public String c_sum_time;
        public String c_avg_time;
    }

    public class yd_point_data {
        public String m0010;
        public String m0009;
        public String m0008;
        public String m0011;
        public String m0007;
    }
}
