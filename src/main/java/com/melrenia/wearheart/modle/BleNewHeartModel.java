/*
 * Decodes a continuous heart-rate packet holding a fixed 288 one-byte samples into a record of
 * summary values and the full sample list. One pass over the samples tracks the maximum, the
 * nonzero minimum and three averages over different index windows, and builds the comma-separated
 * raw string. The averages use nonzero samples only. The uid comes from the caller and the date
 * from BleCommandPacker's packet-date parser, and every field is stored as a string.
 */
package com.melrenia.wearheart.modle;

import com.melrenia.wearheart.service.BleCommandPacker;

public class BleNewHeartModel {
    String uid;
    String date;			//蓝牙发过来的数据包中的日期
    String allDayAverageHeart;
    String maxHeart;
    String minHeart;
    String morningAverageHeart;
    String sleepAverageHeart;
    String raw288Data;

    public BleNewHeartModel() {
        this.uid = "";
        this.date = "";
        this.allDayAverageHeart = "";
        this.maxHeart = "";
        this.minHeart = "";
        this.morningAverageHeart = "";
        this.sleepAverageHeart = "";
        this.raw288Data = "";
    }

    /**
     * The count is not read from the packet: samples always occupy bytes 17 to 304, so the array
     * must hold at least 305 bytes.
     */
    public static BleNewHeartModel parseNewHeartData(byte[] motionData, String nUid) {
        BleNewHeartModel newHeartItem = new BleNewHeartModel();

        System.out.println("ble 同步数据 解析连续心率数据 = heart_item_count " + 0x120);

        //取第一个非零心率作为初始值
        int beforeMaxHeartValue = 0;
        // Seeding max and min with the first nonzero sample means the minimum is 0 only when all
        // 288 samples are zero.
        for (int i = 0; i < 288; i++) {
            int iHeart = 0xFF & motionData[17 + i];
            if (iHeart > 0) {
                beforeMaxHeartValue = iHeart;
                break;
            }
        }
        int maxHeartValue = beforeMaxHeartValue;
        int minHeartValue = beforeMaxHeartValue;
        String beforeHeart = "";
        int avgHeartValue = 0;//日间均心率
        int avgHeartCount = 0;
        int sleepAverageValue = 0;//睡间均心率
        int sleepCount = 0;//睡间有效数据个数
        int morningAverageValue = 0;//晨间均心率
        int morningCount = 0;//晨间有效数据个数

        //计算时间48 * 6 = 288
        for (int i = 0; i < 288; i++) {
            byte heart = motionData[17 + i];
            int iHeart = 0xFF & heart;

            // Zero samples are still written to the raw list, but they never lower the minimum or
            // count toward any average.
            if (maxHeartValue < iHeart) {
                maxHeartValue = iHeart;
            }
            if (iHeart > 0 && minHeartValue > iHeart) {
                minHeartValue = iHeart;
            }

            beforeHeart += iHeart;
            // 0x120 - 1 is index 287, the last sample, so the list has 288 entries and no trailing
            // comma.
            if (i != (0x120 - 1)) {
                beforeHeart += ",";
            }

            if (iHeart > 0) {
                avgHeartValue += iHeart;
                avgHeartCount++;
            }
            // The sleep window covers indices 0 to 95, and the morning window, 72 to 95, lies
            // inside it. A morning sample is therefore counted in all three averages.
            if ((i < 96) && (iHeart > 0)) {
                sleepAverageValue += iHeart;
                sleepCount++;
            }
            if ((i >= 72) && (i < 96) && (iHeart > 0)) {
                morningAverageValue += iHeart;
                morningCount++;
            }
        }

        // A positive sum implies a positive count, since only nonzero samples are added, so these
        // divisions never divide by zero. Integer division truncates, so 60 and 71 average to 65.
        if (avgHeartValue > 0) {
            avgHeartValue = (int) (avgHeartValue / avgHeartCount);
        }
        if (sleepAverageValue > 0) {
            sleepAverageValue = (int) (sleepAverageValue / sleepCount);
        }
        if (morningAverageValue > 0) {
            morningAverageValue = (int) (morningAverageValue / morningCount);
        }
        System.out.println("ble 同步数据 解析连续心率数据 = maxHeartValue " + maxHeartValue);
        System.out.println("ble 同步数据 解析连续心率数据 = minHeartValue " + minHeartValue);
        System.out.println("ble 同步数据 解析连续心率数据 = avgHeartValue " + avgHeartValue);
        System.out.println("ble 同步数据 解析连续心率数据 = sleepHeartValue " + sleepAverageValue);
        System.out.println("ble 同步数据 解析连续心率数据 = mornHeartValue " + morningAverageValue);
        System.out.println("ble 同步数据 解析连续心率数据 = Heart48 " + beforeHeart);

        newHeartItem.setUid(nUid);
        newHeartItem.setDate(BleCommandPacker.parseDateFromPacket(motionData));
        newHeartItem.setMaxHeart(String.valueOf(maxHeartValue));
        newHeartItem.setMinHeart(String.valueOf(minHeartValue));
        newHeartItem.setAllDayAverageHeart(String.valueOf(avgHeartValue));
        newHeartItem.setSleepAverageHeart(String.valueOf(sleepAverageValue));
        newHeartItem.setMorningAverageHeart(String.valueOf(morningAverageValue));
        newHeartItem.setRaw288Data(beforeHeart);

        return newHeartItem;
    }

    public String getRaw288Data() {
        return raw288Data;
    }

    public String getAllDayAverageHeart() {
        return allDayAverageHeart;
    }

    public String getMaxHeart() {
        return maxHeart;
    }

    public String getMinHeart() {
        return minHeart;
    }

    public String getMorningAverageHeart() {
        return morningAverageHeart;
    }

    public String getSleepAverageHeart() {
        return sleepAverageHeart;
    }

    public String getDate() {
        return date;
    }

    public String getUid() {
        return uid;
    }

    public void setRaw288Data(String raw288Data) {
        this.raw288Data = raw288Data;
    }

    public void setAllDayAverageHeart(String allDayAverageHeart) {
        this.allDayAverageHeart = allDayAverageHeart;
    }

    public void setMaxHeart(String maxHeart) {
        this.maxHeart = maxHeart;
    }

    public void setMinHeart(String minHeart) {
        this.minHeart = minHeart;
    }

    public void setMorningAverageHeart(String morningAverageHeart) {
        this.morningAverageHeart = morningAverageHeart;
    }

    public void setSleepAverageHeart(String sleepAverageHeart) {
        this.sleepAverageHeart = sleepAverageHeart;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "BleNewHeartModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_continuity_allday_average_heart='" + allDayAverageHeart + '\'' +
                ", _c_continuity_max_heart='" + maxHeart + '\'' +
                ", _c_continuity_min_heart='" + minHeart + '\'' +
                ", _c_continuity_morn_average_heart='" + morningAverageHeart + '\'' +
                ", _c_continuity_sleep_average_heart='" + sleepAverageHeart + '\'' +
                ", _c_288rawdata='" + raw288Data + '\'' +
                '}';
    }
}
