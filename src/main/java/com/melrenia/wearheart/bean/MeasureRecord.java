/*
 * Extends SlideBean with display strings, a measure count and an int icon resource.
 */
package com.melrenia.wearheart.bean;

public class MeasureRecord extends SlideBean {

    public String title;
    public String date;
    public String name;
    public String time;
    public int measureNum;//测量总数
    public int iconRes;
}
