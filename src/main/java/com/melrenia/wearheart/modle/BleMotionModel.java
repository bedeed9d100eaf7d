/*
 * Decodes a step packet from the wristband into a record holding the total step count, the
 * per-item step list, and calorie and distance strings, plus the caller's uid and the packet date.
 * The parser sums 16-bit step values and reads the user's height and weight from UserSettings. It
 * then picks BleCommandPacker energy formulas from the static device type and version in
 * BleService, and, for newer firmware, from the step algorithm stored in SettingsStore. Those
 * BleService fields are read at parse time, so they must already describe the connected device;
 * motion is never set here and stays empty.
 */
package com.melrenia.wearheart.modle;

import android.content.Context;

import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.utils.AppUtils;

import settings.SettingsStore;
import settings.UserSettings;

public class BleMotionModel {
    String uid;
    String date;//蓝牙发过来的数据包中的日期
    String motion;
    String calorie;
    String distance;
    String step;
    String reservedField4;

    public BleMotionModel() {
        this.uid = "";
        this.date = "";
        this.motion = "";
        this.calorie = "";
        this.distance = "";
        this.step = "";
        this.reservedField4 = "";
    }

    /**
     * The item count is the low five bits of byte 16 (0 to 31), and each item is two bytes
     * starting at offset 17, so the array needs at least 17 + 2 × count bytes.
     */
    public static BleMotionModel parseMotionData(byte[] motionData, String n_uid, Context mContext) {
        BleMotionModel motionItem = new BleMotionModel();
        UserSettings mSettings = new UserSettings(mContext);
        //计算步数
        int item_count = motionData[16] & 0x1f;       //报文中报文数据的数量
        int stepBulk = 0;
        int nowStep = 0;
        int offsetStepBufferIndex = 17;               //每次取值的起始偏移值
        String beforeStep = "";
        for (int i = 0; i < item_count; i++) {
            // Each step value is big-endian unsigned 16-bit: bytes 0x01, 0x2C give 256 + 44 = 300.
            nowStep = (motionData[offsetStepBufferIndex] & 0xFF) << 8 | (motionData[offsetStepBufferIndex + 1] & 0xFF);
            offsetStepBufferIndex += 2;
            stepBulk += nowStep;
            beforeStep += nowStep;
            if (i < item_count - 1) {
                beforeStep += ",";
            }
        }

        //计算卡路里和距离
        String beforeCalorie = "0";
        String beforeDistance = "0";
        // Height 170 and weight 65 are used whenever the stored setting returns 0.
        int heightINT = 170;
        if (mSettings.getHeight() != 0) {
            heightINT = mSettings.getHeight();
        }
        int weightINT = 65;
        if (mSettings.getWeight() != 0) {
            weightINT = mSettings.getWeight();
        }
        // The exact type 42 / version 26 pair is tested first because version 26 would otherwise
        // also enter the version >= 0x0F branch and follow the stored algorithm choice.
        if ((BleService.deviceType == 42) && (BleService.deviceVersion == 26)) {
            System.out.println("固件返回值 = 算法2");
            beforeCalorie = AppUtils.formatFloat(0, BleCommandPacker.calcEnergyC(heightINT, weightINT, stepBulk));
            // Distance is shifted down by 0.005 before formatFloat keeps three decimals; calorie
            // keeps none.
            beforeDistance = AppUtils.formatFloat(3, BleCommandPacker.calcEnergyD(heightINT, stepBulk) - 0.005f);
        } else if (BleService.deviceVersion >= 0x0F) {
            System.out.println("固件返回值 = 大于25");
            // A stored step algorithm of 1 selects formulas C and D; any other value uses A and B.
            int calcgethod = new SettingsStore(mContext).getStepAlgorithm();
            if (calcgethod == 1) {
                System.out.println("固件返回值 = 算法2");
                beforeCalorie = AppUtils.formatFloat(0, BleCommandPacker.calcEnergyC(heightINT, weightINT, stepBulk));
                beforeDistance = AppUtils.formatFloat(3, BleCommandPacker.calcEnergyD(heightINT, stepBulk) - 0.005f);
            } else {
                System.out.println("固件返回值 = 算法1");
                beforeCalorie = AppUtils.formatFloat(0, BleCommandPacker.calcEnergyA(heightINT, weightINT, stepBulk));
                beforeDistance = AppUtils.formatFloat(3, BleCommandPacker.calcEnergyB(heightINT, stepBulk) - 0.005f);
            }
        } else {
            // Firmware below version 0x0F ignores height and weight and derives both values from
            // the step total alone.
            System.out.println("固件返回值 = 小于25");
            beforeCalorie = AppUtils.formatFloat(0, BleCommandPacker.calcEnergyE(stepBulk));
            beforeDistance = AppUtils.formatFloat(3, BleCommandPacker.stepsToKm(stepBulk) - 0.005f);
        }
        // Swaps a decimal comma for a dot so that Float.valueOf on the next line can parse the
        // string.
        beforeDistance = beforeDistance.replace(",", ".");
        // Any distance of 0.005 or less, including negatives left by the subtraction, is stored as
        // plain "0".
        if (Float.valueOf(beforeDistance) <= 0.005)
            beforeDistance = "0";
        motionItem.setUid(n_uid);
        motionItem.setDate(BleCommandPacker.parseDateFromPacket(motionData));
        // reservedField4 keeps the per-item steps as a comma list such as "300,120,0", while step
        // keeps their sum, here 420.
        motionItem.setReservedField4(beforeStep);
        motionItem.setStep(String.valueOf(stepBulk));
        motionItem.setCalorie(beforeCalorie);
        motionItem.setDistance(beforeDistance);
        return motionItem;
    }



    public String getCalorie() {
        return calorie;
    }

    public String getDate() {
        return date;
    }

    public String getDistance() {
        return distance;
    }

    public String getMotion() {
        return motion;
    }

    public String getReservedField4() {
        return reservedField4;
    }

    public String getStep() {
        return step;
    }

    public String getUid() {
        return uid;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setMotion(String motion) {
        this.motion = motion;
    }

    public void setReservedField4(String reservedField4) {
        this.reservedField4 = reservedField4;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "BleMotionModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_motion='" + motion + '\'' +
                ", _c_calorie='" + calorie + '\'' +
                ", _c_distance='" + distance + '\'' +
                ", _c_step='" + step + '\'' +
                ", _c_reserved_field_4='" + reservedField4 + '\'' +
                '}';
    }
}
