/*
 * Nested data holder: a result string and a Data object holding a list of WholeCountry entries
 * with four string fields.
 */
package com.melrenia.wearheart.bean;

import java.util.List;

public class NationwidelPerson {
    public String result;
    public Data data;

    public class Data {
        public List<WholeCountry> whole_country_data;

        public class WholeCountry {
            public String c_head;
            public String p007;
            public String c_name;
            public String c_uid;

        }
    }
}
