/*
 * Holds a response as a result string plus a nested data object whose user_data list carries one
 * all-string record per contact; every field is public and set directly, with no logic.
 */
package com.melrenia.wearheart.bean;

import java.util.List;

public class JoinBengxinBean {

    public String result;
    public data data;

    public class data {
        public List<user_data> user_data;
    }

    /**
     * A contact of the phone book, with the account linked to its mobile number when it has one.
     */
    public class user_data {
        public String c_mobile;
        public String c_name;
        public String c_uid;
        public String c_state;
        public String c_head;
    }
}
