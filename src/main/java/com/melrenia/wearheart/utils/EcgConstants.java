/*
 * Fixed values shared by the step-target picker, the ECG and PPG trace views and the firmware
 * update, plus the app's storage folder.
 */
package com.melrenia.wearheart.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 心电/PPG 绘图常量, step target limits and storage folders.
 */
public class EcgConstants {

    /** 目标步数: default, limits; the picker offers MIN_STEPS + i * 1000 for STEP_OPTION_COUNT entries. */
    public static final int DEFAULT_STEPS = 8000;
    public static final int MIN_STEPS = 1000;
    public static final int MAX_STEPS = 30000;
    /**
     * With i from 0 to 29 the options run from 1000 to 30000, so the last option equals MAX_STEPS.
     */
    public static final int STEP_OPTION_COUNT = 30;

    /**
     * ECG trace: 1250 points (5 s at 250 points a second) in a view 300 units high; a filtered
     * value v is drawn at ECG_MAX_Y / 2 - v * ECG_MAX_Y * ECG_SCALE, so 1 mV (64 after the gain)
     * spans about 58 units.
     */
    public static final int ECG_MAX_POINTS = 1250;
    public static final float ECG_MAX_Y = 300f;
    /**
     * A value of 0 is drawn at 150, the middle. The 300 units of the view hold about ±167 filtered
     * units (150 / (300 × 0.003)).
     */
    public static final double ECG_SCALE = 0.003;

    /**
     * PPG trace: the same width; PpgConverter.postFilter keeps its output within -0.5..0.5, which
     * PPG_SCALE maps onto 80% of the view height.
     */
    public static final int PPG_MAX_POINTS = 1250;
    public static final float PPG_MAX_Y = 300f;
    public static final double PPG_SCALE = 0.8;

    /** 固件目录: DFU reads the firmware zip from here. */
    public static final String FIRMWARE_DIR = Environment.getExternalStorageDirectory() + "/wear_heart/firmware";

    /** 头像等图片的目录 in the app's external files. */
    public static String getStorageDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            // getExternalFilesDir gives null when shared storage is unavailable, so the internal
            // files directory is used instead.
            base = context.getFilesDir();
        }
        // Only the path is built here; the folder itself is not created.
        return new File(base, "wear_heart").getPath();
    }
}
