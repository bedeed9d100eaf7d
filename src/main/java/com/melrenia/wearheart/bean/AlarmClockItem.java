/*
 * Holds one alarm row for a sliding list: an id, the time text, and the repeat choice in two
 * independent forms.
 */
package com.melrenia.wearheart.bean;

/**
 * One bracelet alarm. repeat holds the enable bit 0x80 and the day bits 0x01 (Monday) to 0x40
 * (Sunday); weekDay is the same choice as eight '0'/'1' characters, index 0 meaning a one-time
 * alarm and 1..7 Monday..Sunday.
 */
public class AlarmClockItem extends SlideBean {

    private int id;
    /**
     * For example, enabled on Monday and Wednesday gives 0x80 | 0x01 | 0x04 = 0x85.
     */
    private int repeat;
    /**
     * 闹钟时间 H:mm
     */
    public String timeAlarm;
    /**
     * For example, "01010000" selects Monday and Wednesday. The setters do not keep this field in
     * step with repeat.
     */
    public String weekDay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getTimeAlarm() {
        return timeAlarm;
    }

    public void setTimeAlarm(String timeAlarm) {
        this.timeAlarm = timeAlarm;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    @Override
    public String toString() {
        return "AlarmClockItem{id=" + id + ", timeAlarm=" + timeAlarm + ", repeat=" + repeat + ", weekDay=" + weekDay + "}";
    }
}
