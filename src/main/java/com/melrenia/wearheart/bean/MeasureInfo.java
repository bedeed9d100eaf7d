/*
 * Carries one measurement as a plain mutable holder: the user id, measurement time and type as
 * strings, and six integer scores (health, heart, sport, sleep, drink, night). Each score is
 * reached through a matching getter and setter with no checks or conversion. Nothing here
 * validates formats or ranges, so whatever the caller sets is what gets stored.
 */
package com.melrenia.wearheart.bean;

/**
 * A measurement record, stored by MeasureDao.
 */
public class MeasureInfo {

    private String uid;
    private String measure_time;
    private String type;
    /**
     * The int scores start at 0 when never set, so an unset score reads the same as a measured 0.
     */
    private int health_value;
    private int heart_value;
    private int sport_value;
    private int sleep_value;
    private int drink_value;
    private int night_value;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMeasure_time() {
        return measure_time;
    }

    public void setMeasure_time(String measure_time) {
        this.measure_time = measure_time;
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

    public int getSport_value() {
        return sport_value;
    }

    public void setSport_value(int sport_value) {
        this.sport_value = sport_value;
    }

    public int getSleep_value() {
        return sleep_value;
    }

    public void setSleep_value(int sleep_value) {
        this.sleep_value = sleep_value;
    }

    public int getDrink_value() {
        return drink_value;
    }

    public void setDrink_value(int drink_value) {
        this.drink_value = drink_value;
    }

    public int getNight_value() {
        return night_value;
    }

    public void setNight_value(int night_value) {
        this.night_value = night_value;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order; a string field that was never set appears as
        // the text null, because string concatenation renders a null reference that way.
        return "MeasureInfo{uid=" + uid + ", measure_time=" + measure_time + ", type=" + type
                + ", health_value=" + health_value + ", heart_value=" + heart_value + ", sport_value=" + sport_value
                + ", sleep_value=" + sleep_value + ", drink_value=" + drink_value + ", night_value=" + night_value + "}";
    }
}
