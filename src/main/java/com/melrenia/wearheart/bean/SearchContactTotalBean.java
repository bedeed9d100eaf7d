/*
 * Flat data holder with five string fields and no result wrapper.
 */
package com.melrenia.wearheart.bean;

public class SearchContactTotalBean {

    public String c_mobile;
    public String c_name;
    public String c_uid;
    public String c_state;
    public String c_head;
}
