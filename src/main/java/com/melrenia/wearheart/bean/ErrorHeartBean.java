/*
 * Plain holder with one getter and setter per field and no logic. Every value, the heart value
 * included, is kept as text, and an unset field is null.
 */
package com.melrenia.wearheart.bean;

/**
 * An abnormal heart-rate value, stored by ErrorHeartDao per user and day.
 */
public class ErrorHeartBean {

    private String uid;
    private String errorDate;
    private String errorTime;
    /**
     * Kept as a string, so any numeric comparison needs parsing by the caller.
     */
    private String heartValue;
    private String tag;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getErrorDate() {
        return errorDate;
    }

    public void setErrorDate(String errorDate) {
        this.errorDate = errorDate;
    }

    public String getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(String errorTime) {
        this.errorTime = errorTime;
    }

    public String getHeartValue() {
        return heartValue;
    }

    public void setHeartValue(String heartValue) {
        this.heartValue = heartValue;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
