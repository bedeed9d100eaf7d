package com.melrenia.wearheart.utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Collects the peak-to-peak differences of a signal over blocks of 200 samples
 * and estimates a trimmed average of them.
 */
public class PeakRateEstimator {
    public static ArrayList<Double> LV;
    public static double max = -1000;
    public static double min = 1000;
    public static void resetEstimate(){
        // A new list is created here, so a list returned earlier by changevalue stays detached
        // from later samples.
        LV = new ArrayList<>();
        mark = 0;
        LV.clear();
        min = 1000;
        max = -1000;
    }


    public static ArrayList<Double> changevalue(){
        ArrayList<Double> list = LV;
        System.out.println("指数 峰值 size = "+list.size());
        System.out.println("指数 峰值 list_data1 = "+list);
        // Sorts LV itself, not a copy, and the removals below also shrink LV; calling this twice
        // trims the list twice.
        Collections.sort(list);
        System.out.println("指数 峰值 list_data2 = "+list);
        // With 16 or more values, the five largest and the smallest are dropped; shorter lists are
        // returned sorted but untrimmed.
        if (list.size() > 15){
            list.remove(list.size()-1);
            list.remove(list.size()-1);
            list.remove(list.size()-1);
            list.remove(list.size()-1);
            list.remove(list.size()-1);
            list.remove(0);
        }
        return list;
    }
    /**
     * Returns the average of the collected differences after dropping the five largest
     * and the smallest one, clamped to 0..200.
     * @return The average, or 100 if there are not enough values.
     */
    public static int getEstimate(){
        ArrayList<Double> list = LV;
        System.out.println("指数 峰值 size = "+list.size());
        System.out.println("指数 峰值 list_data1 = "+list);
        Collections.sort(list);
        System.out.println("指数 峰值 list_data2 = "+list);
        double total = 0;
        int estimate = 0;
        if (list.size() > 15){
            list.remove(list.size()-1);
            list.remove(list.size()-1);
            list.remove(list.size()-1);
            list.remove(list.size()-1);
            list.remove(list.size()-1);
            list.remove(0);

            for (double mark : list){
                total += mark;
            }
            // LV is the same list already trimmed, so this divides by the number of values that
            // remain, for example 20 values give a sum of 14 divided by 14.
            total = total/LV.size();
            estimate = (int)total;
        }else {
            // Also returned when LV has no values at all.
            estimate = 100;//特殊值
        }

        if (estimate < 0) {
            estimate = 0;
        }
        if (estimate > 200){
            estimate = 200;
        }
        return estimate;
    }
    /**
     * Tracks the maximum and minimum of the samples; every 200 samples their difference is recorded.
     * @param value 传感器数据
     */
    public static int mark = 0;
    /**
     * LV must be set by resetEstimate first. Sample values outside -1000..1000 still work because
     * max and min start past each other.
     */
    public static void step(double value) {

        if (value > max){
            max = value;
        }

        if (value<min){
            min = value;
        }
        mark++;
        if (mark == 200){
            mark = 0;
            // Each entry is the range of exactly 200 samples; a partial block is never recorded.
            LV.add(max-min);
            System.out.println("指数 差值  = "+(max-min));
            max = -1000;
            min = 1000;

        }

    }

}
