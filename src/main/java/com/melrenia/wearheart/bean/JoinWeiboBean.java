/*
 * Nested data holder: a result string and a data object holding a list of user_data entries, each
 * with six string fields.
 */
package com.melrenia.wearheart.bean;

import java.util.List;

public class JoinWeiboBean {

    public String result;
    public data data;

    public class data {
        public List<user_data> user_data;
    }

    public class user_data {
        public String c_mobile;
        public String c_name;
        public String c_uid;
        public String c_platform_only_weibo_id;
        public String c_state;
        public String c_head;

        /**
         * Joins c_name and c_head with a colon; a null field prints as "null", for example
         * "x:null".
         */
        @Override
        public String toString() {
            return c_name +":" + c_head;
        }
    }
}
