/*
 * Decodes a heart-rate packet from the wristband into a record of string fields that the rest of
 * the app reads through getters. The static parser reads a sample count from byte 16, reads the
 * samples that follow, and derives a maximum, a minimum and a comma-separated sample list. It
 * stamps the record with the caller's uid and the packet date from BleCommandPacker. Every field
 * starts as an empty string, so basisHeart, which the parser never sets, stays empty.
 */
package com.melrenia.wearheart.modle;

import com.melrenia.wearheart.service.BleCommandPacker;

public class BleHeartModel {
    String uid;
    String date;//蓝牙发过来的数据包中的日期
    String sleepMaxHeart;
    String basisHeart;
    String sleepMinHeart;
    String sleepTopHeartRate;
    String totalScore;

    public BleHeartModel() {
        this.uid = "";
        this.date = "";
        this.sleepMaxHeart = "";
        this.basisHeart = "";
        this.sleepMinHeart = "";
        this.sleepTopHeartRate = "";
        this.totalScore = "";
    }

    /**
     * The count is the low six bits of byte 16 (0 to 63), so the array must hold at least 17 +
     * count bytes or the sample reads throw.
     */
    public static BleHeartModel parseHeartData(byte[] motionData, String nUid) {
        BleHeartModel healthItem = new BleHeartModel();
        //计算心率
        int heart_item_count = motionData[16] & 0x3f;
        System.out.println("解析心率数据 = heart_item_count " + heart_item_count);

        //取第一个非零心率作为初始值
        int beforeMaxHeartValue = 0;
        // Max and min are seeded with the first nonzero sample at any index, so the minimum is 0
        // only when every sample is zero.
        for (int i = 0; i < heart_item_count; i++) {
            int iHeart = 0xFF & motionData[17 + i];
            if (iHeart > 0) {
                beforeMaxHeartValue = iHeart;
                break;
            }
        }
        int maxHeartValue = beforeMaxHeartValue;
        int minHeartValue = beforeMaxHeartValue;
        String beforeHeart = "";
        for (int i = 0; i < heart_item_count; i++) {
            byte heart = motionData[17 + i];
            int iHeart = 0xFF & heart;
            // Only even indices feed the result; the maximum and minimum further consider only
            // even indices below 16, and zero samples never lower the minimum.
            if (i % 2 == 0) {
                if (i >= 0 && i < 16) {
                    if (maxHeartValue < iHeart) {
                        maxHeartValue = iHeart;
                    }
                    if (iHeart > 0 && minHeartValue > iHeart) {
                        minHeartValue = iHeart;
                    }
                }

                beforeHeart += iHeart;
                // The comma is left out after index count - 2: for count 6 the list comes from
                // indices 0, 2 and 4 as "a,b,c".
                if (i != (heart_item_count - 2)) {
                    beforeHeart += ",";
                }
            }
        }
        System.out.println("解析心率数据 = maxHeartValue " + maxHeartValue);
        System.out.println("解析心率数据 = minHeartValue " + minHeartValue);
        System.out.println("解析心率数据 = Heart48 " + beforeHeart);
        healthItem.setUid(nUid);
        healthItem.setDate(BleCommandPacker.parseDateFromPacket(motionData));
        healthItem.setSleepMaxHeart(String.valueOf(maxHeartValue));
        healthItem.setSleepMinHeart(String.valueOf(minHeartValue));
        // Stored as "max:min", e.g. "98:52"; totalScore receives the sample list, not a computed
        // score.
        healthItem.setSleepTopHeartRate(String.valueOf(maxHeartValue) + ":" + String.valueOf(minHeartValue));
        healthItem.setTotalScore(beforeHeart);
        return healthItem;
    }

    public String getBasisHeart() {
        return basisHeart;
    }

    public String getDate() {
        return date;
    }

    public String getSleepMaxHeart() {
        return sleepMaxHeart;
    }

    public String getSleepMinHeart() {
        return sleepMinHeart;
    }

    public String getSleepTopHeartRate() {
        return sleepTopHeartRate;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public String getUid() {
        return uid;
    }

    public void setBasisHeart(String basisHeart) {
        this.basisHeart = basisHeart;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSleepMaxHeart(String sleepMaxHeart) {
        this.sleepMaxHeart = sleepMaxHeart;
    }

    public void setSleepMinHeart(String sleepMinHeart) {
        this.sleepMinHeart = sleepMinHeart;
    }

    public void setSleepTopHeartRate(String sleepTopHeartRate) {
        this.sleepTopHeartRate = sleepTopHeartRate;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "BleHeartModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_sleep_max_heart='" + sleepMaxHeart + '\'' +
                ", _c_basis_heart='" + basisHeart + '\'' +
                ", _c_sleep_min_heart='" + sleepMinHeart + '\'' +
                ", _c_sleep_top_heartrate='" + sleepTopHeartRate + '\'' +
                ", _c_totalscore='" + totalScore + '\'' +
                '}';
    }
}
