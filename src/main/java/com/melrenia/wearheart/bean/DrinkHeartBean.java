/*
 * Plain holder with one getter and setter per field and no logic. Every value, the heart value
 * included, is kept as text, and an unset field is null.
 */
package com.melrenia.wearheart.bean;

/**
 * A heart-rate value taken while drinking, stored by DrinkHeartDao per user and day.
 */
public class DrinkHeartBean {

    private String uid;
    private String drinkDate;
    private String drinkTime;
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

    public String getDrinkDate() {
        return drinkDate;
    }

    public void setDrinkDate(String drinkDate) {
        this.drinkDate = drinkDate;
    }

    public String getDrinkTime() {
        return drinkTime;
    }

    public void setDrinkTime(String drinkTime) {
        this.drinkTime = drinkTime;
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
