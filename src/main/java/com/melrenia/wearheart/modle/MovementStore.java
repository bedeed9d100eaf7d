/*
 * Keeps the current day's activity and sleep values in static fields shared by every caller, so
 * the last write from anywhere wins. Values arrive either in bulk from a MovementData entity
 * through setMovementData, which copies six of its fields, or one by one through populate. The
 * setters for step, calorie, distance, sleep total time, scores and hourly detail replace null or
 * empty input with a zero default. Their getters apply the same default and store it back, so
 * those six never read as null; every other getter returns null until set.
 */
package com.melrenia.wearheart.modle;

import com.melrenia.wearheart.bean.entity.MovementData;

/**
 * 运动与睡眠数据的静态存储
 */
public class MovementStore {


    /**
     * Holds the last entity handed to setMovementData. populate leaves it unchanged, so it can
     * disagree with the individual fields.
     */
    public static MovementData movementData;


    public static MovementData getMovementData() {
        return movementData;
    }

    /**
     * The argument must be non-null because its fields are read right after the assignment. Only
     * step, calorie, distance, sleep total time, hourly detail and scores are copied; date, heart
     * rate and the other sleep fields keep their earlier values.
     */
    public static void setMovementData(MovementData mMovementData) {
        movementData = mMovementData;


        setStep(movementData.c_step);
        setCalorie(movementData.c_calorie);
        setDistance(movementData.c_distance);
        setSleepTotalTime(movementData.c_sleep_total_time);
        // c_reserved_field_4 feeds hourlyDetail and c_totalscore feeds scores, so both get the
        // zero-list default when empty.
        setHourlyDetail(movementData.c_reserved_field_4);
        setScores(movementData.c_totalscore);

    }

    public static String date;
    public static String step;
    public static String calorie;
    public static String distance;
    public static String heartRate;
    public static String scores;
    public static String bedTime;
    public static String wakeTime;
    public static String sleepRecord;
    public static String sleepTotalTime;
    public static String sleepQuality;
    public static String sportCount;
    public static String sportDuration;
    public static String sleepScore;
    public static String hourlyDetail;

    public static String stayUpTime;//醒来时长
    public static String deepSleepTime;//深睡时长
    public static String lightSleepTime;//浅睡时长
    public static String wokeCount;//醒来次数
    public static String rawData;


    public static String sleepStart;
    public static String sleepEnd;


    public static void reset(String date
            , String heartRate
            , String scores
            , String step
            , String distance
            , String calorie
            , String sportTime
            , String deepSleepTime
            , String lightSleepTime
            , String stayUpTime
            , String wokeCount
            , String bedTime
            , String wakeTime
            , String sportDuration
            , String sleepRecord
            , String sleepTotalTime
            , String sleepQuality
            , String sleepStart
            , String sleepEnd
            , String rawData) {

    }


    /**
     * Overwrites every stored field except sportCount and movementData, in parameter order. Each
     * value goes through its setter, so the six defaulted fields still get their defaults. Passing
     * null for a field without a default, such as bedTime, clears it.
     */
    public static void populate(String date
            , String heartRate
            , String scores
            , String step
            , String distance
            , String calorie
            , String sportTime
            , String deepSleepTime
            , String lightSleepTime
            , String stayUpTime
            , String wokeCount
            , String bedTime
            , String wakeTime
            , String sportDuration
            , String sleepRecord
            , String sleepTotalTime
            , String sleepQuality
            , String sleepStart
            , String sleepEnd
            , String rawData
            , String sleepScore
            , String hourlyDetail) {

        setDate(date);
        setHeartRate(heartRate);
        setScores(scores);
        setStep(step);
        setDistance(distance);
        setCalorie(calorie);
        setSportTime(sportTime);
        setDeepSleepTime(deepSleepTime);
        setLightSleepTime(lightSleepTime);
        setStayUpTime(stayUpTime);
        setWokeCount(wokeCount);
        setBedTime(bedTime);
        setWakeTime(wakeTime);
        setSportDuration(sportDuration);
        setSleepRecord(sleepRecord);
        setSleepTotalTime(sleepTotalTime);
        setSleepQuality(sleepQuality);
        setSleepStart(sleepStart);
        setSleepEnd(sleepEnd);
        setRawData(rawData);
        setSleepScore(sleepScore);
        setHourlyDetail(hourlyDetail);

    }


    public static void setDate(String date) {
        MovementStore.date = date;
    }


    public static void setStep(String step) {

        // A null or empty step becomes "0", so "" is stored as "0" while "1234" is stored as is.
        if (step == null || step.equals("")) {
            step = "0";
        }
        MovementStore.step = step;
    }

    public static void setCalorie(String calorie) {

        if (calorie == null || calorie.equals("")) {
            calorie = "0";
        }
        MovementStore.calorie = calorie;
    }


    public static void setDistance(String distance) {
        if (distance == null || distance.equals("")) {
            distance = "0";
        }
        MovementStore.distance = distance;
    }


    /**
     * Declared beside its setter rather than with the other fields, but it is still a shared
     * static value. Only populate and setSportTime set it.
     */
    public static String sportTime;

    public static void setSportTime(String sportTime) {
        MovementStore.sportTime = sportTime;
    }


    public static void setHeartRate(String heartRate) {
        MovementStore.heartRate = heartRate;
    }


    public static void setScores(String scores) {
        if (scores == null || scores.equals("")) {
            // The default for an empty scores value is a comma-separated list of zeros rather than
            // a single "0".
            scores = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        }
        MovementStore.scores = scores;
    }

    public static void setBedTime(String bedTime) {
        MovementStore.bedTime = bedTime;
    }

    public static void setWakeTime(String wakeTime) {
        MovementStore.wakeTime = wakeTime;
    }

    public static void setSleepQuality(String sleepQuality) {
        MovementStore.sleepQuality = sleepQuality;
    }


    /**
     * sportCount is written only here; neither populate nor setMovementData sets it.
     */
    public static void setSportCount(String sportCount) {
        MovementStore.sportCount = sportCount;
    }

    public static void setSleepRecord(String sleepRecord) {
        MovementStore.sleepRecord = sleepRecord;
    }

    public static void setSleepScore(String sleepScore) {
        MovementStore.sleepScore = sleepScore;
    }

    public static void setDeepSleepTime(String deepSleepTime) {
        MovementStore.deepSleepTime = deepSleepTime;
    }

    public static void setLightSleepTime(String lightSleepTime) {
        MovementStore.lightSleepTime = lightSleepTime;
    }

    public static void setSleepStart(String sleepStart) {
        MovementStore.sleepStart = sleepStart;
    }

    public static void setSleepEnd(String sleepEnd) {
        MovementStore.sleepEnd = sleepEnd;
    }


    public static void setHourlyDetail(String hourlyDetail) {

        // Uses the same zero-list default as scores, on both the populate path and the
        // c_reserved_field_4 copy.
        if (hourlyDetail == null || hourlyDetail.equals("")) {
            hourlyDetail = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        }
        MovementStore.hourlyDetail = hourlyDetail;
    }


    public static void setRawData(String rawData) {
        MovementStore.rawData = rawData;
    }

    public static void setSportDuration(String sportDuration) {
        MovementStore.sportDuration = sportDuration;
    }

    public static void setStayUpTime(String stayUpTime) {
        MovementStore.stayUpTime = stayUpTime;
    }

    public static void setSleepTotalTime(String sleepTotalTime) {

        if (sleepTotalTime == null || sleepTotalTime.equals("")) {
            sleepTotalTime = "0";
        }
        MovementStore.sleepTotalTime = sleepTotalTime;
    }

    public static void setWokeCount(String wokeCount) {
        MovementStore.wokeCount = wokeCount;
    }


    public static String getDate() {
        return date;
    }


    public static String getStep() {

        // The getter repeats the setter's check and writes "0" back to the field. So if the public
        // step field is set to null directly, it reads as "0" afterwards.
        if (step == null || step.equals("")) {
            step = "0";
        }
        return step;
    }

    public static String getCalorie() {
        if (calorie == null || calorie.equals("")) {
            calorie = "0";
        }
        return calorie;
    }


    public static String getDistance() {
        if (distance == null || distance.equals("")) {
            distance = "0";
        }
        return distance;
    }


    public static String getSportTime() {
        return sportTime;
    }


    public static String getHeartRate() {
        return heartRate;
    }


    /**
     * Writes the zero-list default back into scores when it is null or empty, as the other
     * defaulted getters do.
     */
    public static String getScores() {
        if (scores == null || scores.equals("")) {
            scores = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        }
        return scores;
    }

    public static String getBedTime() {
        return bedTime;
    }

    public static String getWakeTime() {
        return wakeTime;
    }

    public static String getSleepQuality() {
        return sleepQuality;
    }


    public static String getSportCount() {
        return sportCount;
    }

    public static String getSleepRecord() {
        return sleepRecord;
    }

    public static String getSleepScore() {
        return sleepScore;
    }

    public static String getDeepSleepTime() {
        return deepSleepTime;
    }

    public static String getLightSleepTime() {
        return lightSleepTime;
    }

    public static String getSleepStart() {
        return sleepStart;
    }

    public static String getSleepEnd() {
        return sleepEnd;
    }


    public static String getHourlyDetail() {

        if (hourlyDetail == null || hourlyDetail.equals("")) {
            hourlyDetail = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        }
        return hourlyDetail;
    }

    public static String getRawData() {
        return rawData;
    }

    public static String getSportDuration() {
        return sportDuration;
    }

    public static String getStayUpTime() {
        return stayUpTime;
    }

    public static String getSleepTotalTime() {

        // Returns "0" for an unset sleep total time and stores it, matching setSleepTotalTime.
        if (sleepTotalTime == null || sleepTotalTime.equals("")) {
            sleepTotalTime = "0";
        }
        return sleepTotalTime;
    }

    public static String getWokeCount() {
        return wokeCount;
    }

}
