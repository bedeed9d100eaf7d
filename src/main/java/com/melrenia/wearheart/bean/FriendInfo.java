/*
 * Serves only as an enclosing class for the nested Friend type.
 */
package com.melrenia.wearheart.bean;

/**
 * Holder of the friend-list entry type of the rank screen.
 */
public class FriendInfo {

    public static class Friend {
    }
}
