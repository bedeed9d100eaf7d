/*
 * Public-field holder for one search result. c_rq_state is a string, so its states are the texts
 * "0" to "3".
 */
package com.melrenia.wearheart.bean;

/**
 * A user found by the friend search. c_rq_state: 0 not added, 1 followed, 2 request pending,
 * 3 request sent.
 */
public class ItemFriendAdd {
    public String c_uid;
    public String c_name;
    public String c_rq_state;
    public String c_head;
}
