/*
 * Plain data holder: a result string and a list of Data entries, each with six string fields.
 */
package com.melrenia.wearheart.bean;

import java.util.List;

public class RequestAddFriend {

     public String result;
     public List<Data> data;

     public class Data {
          public String c_head;
          public String c_src_unme;
          public String c_fid;
          public String c_src_uid;
          public String c_message;
          public String c_crt_tm;
     }
}
