/*
 * Carries one sport session as a plain mutable holder. The user id and type are strings, the
 * health, heart and step values are ints, and calories, distance, sport time, average time,
 * location and end time are strings. Accessors copy values in and out with no checks, units or
 * parsing. There is no toString override, so printing an instance gives only the class name and
 * hash code.
 */
package com.melrenia.wearheart.bean;

/**
 * A finished sport session, stored by SportDao.
 */
public class SportInfo {

    private String uid;
    private String type;
    /**
     * The int values start at 0 when never set; the string values start at null.
     */
    private int health_value;
    private int heart_value;
    private int step_value;
    /**
     * Kept as a string, unlike the int values above, so any arithmetic on it must parse it first.
     */
    private String calories_value;
    private String distance;
    private String sport_time;
    private String average_time;
    private String location;
    private String end_time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getHealth_value() {
        return health_value;
    }

    public void setHealth_value(int health_value) {
        this.health_value = health_value;
    }

    public int getHeart_value() {
        return heart_value;
    }

    public void setHeart_value(int heart_value) {
        this.heart_value = heart_value;
    }

    public int getStep_value() {
        return step_value;
    }

    public void setStep_value(int step_value) {
        this.step_value = step_value;
    }

    public String getCalories_value() {
        return calories_value;
    }

    public void setCalories_value(String calories_value) {
        this.calories_value = calories_value;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSport_time() {
        return sport_time;
    }

    public void setSport_time(String sport_time) {
        this.sport_time = sport_time;
    }

    public String getAverage_time() {
        return average_time;
    }

    public void setAverage_time(String average_time) {
        this.average_time = average_time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
