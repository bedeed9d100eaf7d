/*
 * Holds one day's weather as strings and packs a list of days into the byte payload for the
 * bracelet. The constructor stores the values unparsed. They are parsed only inside
 * getWaeatherListData, so a non-numeric or badly split field fails there with an exception instead
 * of at construction.
 */
package com.melrenia.wearheart.bean;

import java.util.List;

/**
 * The weather of one day as it is sent to the bracelet.
 */
public class WeatherBean {

    /**
     * 日期 y-M-d
     */
    private String date;
    /**
     * 空气质量描述
     */
    private String quality;
    private String aqi;
    /**
     * 天气类型 0..13
     */
    private String weatherType;
    private String currentTemp;
    private String lowTemp;
    private String highTemp;

    public WeatherBean(String date, String quality, String aqi, String weatherType, String currentTemp,
                       String lowTemp, String highTemp) {
        this.date = date;
        this.quality = quality;
        this.aqi = aqi;
        this.weatherType = weatherType;
        this.currentTemp = currentTemp;
        this.lowTemp = lowTemp;
        this.highTemp = highTemp;
    }

    /**
     * Weather payload for the list of days: byte 0 is the day count, then 8 bytes a day: the date
     * packed as (yy << 1 | month >> 3), ((month & 7) << 5 | day), the weather type, the current,
     * low and high temperature each offset by 127 (-127..128 fit one unsigned byte), and the AQI as
     * a big-endian u16.
     */
    public static byte[] getWaeatherListData(List<WeatherBean> list) {
        // The array is one count byte plus 8 bytes per day; the cast keeps only the low 8 bits of
        // the count, so it is exact up to 255 days.
        byte[] data = new byte[1 + list.size() * 8];
        data[0] = (byte) list.size();
        for (int i = 0; i < list.size(); i++) {
            WeatherBean bean = list.get(i);
            String[] ymd = bean.date.split("-");
            int year = Integer.parseInt(ymd[0]) % 100;
            int month = Integer.parseInt(ymd[1]);
            int day = Integer.parseInt(ymd[2]);
            int aqi = Integer.parseInt(bean.aqi);
            int offset = 1 + i * 8;
            // For year 24, month 11, day 5: byte 0 is 48 | (11 >> 3) = 49 and byte 1 is (3 << 5) |
            // 5 = 101, so the month's top bit lands in byte 0 and its low three bits in byte 1.
            data[offset] = (byte) ((year << 1) | (month >> 3));
            data[offset + 1] = (byte) (((month & 0x7) << 5) | day);
            data[offset + 2] = (byte) Integer.parseInt(bean.weatherType);
            // A current temperature of -5 is sent as 122, and 30 is sent as 157.
            data[offset + 3] = (byte) (Integer.parseInt(bean.currentTemp) + 127);
            data[offset + 4] = (byte) (Integer.parseInt(bean.lowTemp) + 127);
            data[offset + 5] = (byte) (Integer.parseInt(bean.highTemp) + 127);
            // An AQI of 300 is sent as 0x01 then 0x2C.
            data[offset + 6] = (byte) (aqi >> 8);
            data[offset + 7] = (byte) aqi;
        }
        return data;
    }

    @Override
    public String toString() {
        return "WeatherBean{date=" + date + ", quality=" + quality + ", aqi=" + aqi + ", weatherType=" + weatherType
                + ", currentTemp=" + currentTemp + ", lowTemp=" + lowTemp + ", highTemp=" + highTemp + "}";
    }
}
