/*
 * Plain holder for one GPS workout, with getters and setters named after its snake_case fields and
 * no logic. Only the step count is numeric. Calories, distance, duration, speed, point data and
 * time are all strings, so callers do all formatting and parsing. Unset string fields are null.
 */
package com.melrenia.wearheart.bean;

/**
 * A GPS sport record, stored by GpsSportDao and keyed by its time.
 */
public class GpsSportRecord {

    private String uid;
    /**
     * The only primitive field, so it reads 0 rather than null until set.
     */
    private int step_value;
    private String calories_value;
    private String distance;
    private String sport_time;
    private String with_speed;
    private String point_data;
    /**
     * Per the class comment this is the record's key in GpsSportDao, so it should be set before
     * the record is stored.
     */
    private String time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getWith_speed() {
        return with_speed;
    }

    public void setWith_speed(String with_speed) {
        this.with_speed = with_speed;
    }

    public String getPoint_data() {
        return point_data;
    }

    public void setPoint_data(String point_data) {
        this.point_data = point_data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
