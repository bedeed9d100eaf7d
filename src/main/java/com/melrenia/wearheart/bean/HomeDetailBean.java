/*
 * Plain holder for one day's home summary, with one getter and setter per field and no logic.
 * Every value is a string, including counts, distances and percentages, so callers do all parsing
 * and formatting. Nothing here validates ranges or links one field to another. Any field never set
 * reads as null.
 */
package com.melrenia.wearheart.bean;

/**
 * The home screen summary of one day, stored by HomeDetailDao under its date.
 */
public class HomeDetailBean {

    /**
     * The key under which HomeDetailDao stores the bean, so one bean stands for one day.
     */
    private String date;
    private String score;
    private String step;
    private String distance;
    private String calory;
    private String temperature;
    private String uiray;
    /**
     * Both percentages are free text; no range such as 0 to 100 is enforced here.
     */
    private String sportPercent;
    private String sleepPercent;
    private String tag;
    /**
     * Stored as text like the other figures, so comparing two days' values needs parsing first.
     */
    private String maxHeart;
    /**
     * sleepHour and sleepOriginal are set independently; nothing here derives one from the other
     * or keeps them consistent.
     */
    private String sleepHour;
    private String sleepOriginal;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCalory() {
        return calory;
    }

    public void setCalory(String calory) {
        this.calory = calory;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getUiray() {
        return uiray;
    }

    public void setUiray(String uiray) {
        this.uiray = uiray;
    }

    public String getSportPercent() {
        return sportPercent;
    }

    public void setSportPercent(String sportPercent) {
        this.sportPercent = sportPercent;
    }

    public String getSleepPercent() {
        return sleepPercent;
    }

    public void setSleepPercent(String sleepPercent) {
        this.sleepPercent = sleepPercent;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(String maxHeart) {
        this.maxHeart = maxHeart;
    }

    public String getSleepHour() {
        return sleepHour;
    }

    public void setSleepHour(String sleepHour) {
        this.sleepHour = sleepHour;
    }

    public String getSleepOriginal() {
        return sleepOriginal;
    }

    public void setSleepOriginal(String sleepOriginal) {
        this.sleepOriginal = sleepOriginal;
    }
}
