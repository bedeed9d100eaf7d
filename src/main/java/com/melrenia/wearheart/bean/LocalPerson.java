/*
 * Nested data holder: a result string and an Info object holding a list of User entries with four
 * string fields.
 */
package com.melrenia.wearheart.bean;

import java.util.List;

public class LocalPerson {
    public String result;
    public Info data;

    public class Info {
        public List<User> local_data;
    }

    public class User {
        public String c_head;
        public String p007;
        public String c_name;
        public String c_uid;
    }
}
