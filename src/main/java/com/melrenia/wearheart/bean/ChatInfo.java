/*
 * Plain holder with public fields and no logic; callers read and write the fields directly.
 */
package com.melrenia.wearheart.bean;

/**
 * One chat message. The field names are the keys of the chat JSON that ChatService sends and
 * receives; c_from_nme is carried in the JSON only and is not stored by ChatDao.
 */
public class ChatInfo {
    public String c_from;
    public String c_to;
    public String c_message;
    /**
     * 发送时间 yyyy-MM-dd HH:mm:ss
     */
    public String c_crt_tm;
    public String c_from_nme;
}
