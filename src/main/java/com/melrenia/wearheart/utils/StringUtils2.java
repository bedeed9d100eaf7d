package com.melrenia.wearheart.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.modle.HealthReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 健康计算与杂项工具: the blood-pressure and health-index maths of a measurement, unit
 * conversions, band version and name checks, report texts and sharing.
 */
public class StringUtils2 {

    /** 手环蓝牙名称前缀; a scan lists only bands whose name starts with it. */
    private static final String DEVICE_NAME_PREFIX = "WearHeart";

    /** 有效心率范围 */
    private static final int MIN_HEART = 40;
    private static final int MAX_HEART = 280;

    /** 收缩压随心率的变化 (mmHg / bpm) away from the calibration heart rate. */
    private static final double SYSTOLIC_PER_BPM = 0.5;

    /** Points drawn for each PPG sample, so 50 PPG samples a second fill 250 points like the ECG. */
    private static final int EXPAND_POINTS = 5;

    private static final double CM_PER_INCH = 2.54;
    private static final double LB_PER_KG = 2.2046;

    /** 两位数: 8 gives "08", 12 gives "12". */
    public static String padTwo(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /** Whether the text is a whole number of digits only. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    // ---------------------------------------------------------------- 血压与心率

    /**
     * Heart rate from the band (PPG) corrected by the one the ECG detector counted: when one of
     * them is missing the other is taken; when they differ by more than 10 bpm the ECG count
     * wins; otherwise their mean.
     */
    public static int calibrateHeart(int bandHeart, int ecgHeart) {
        if (ecgHeart <= 0) {
            return bandHeart;
        }
        if (bandHeart <= 0) {
            return ecgHeart;
        }
        if (Math.abs(bandHeart - ecgHeart) > 10) {
            return ecgHeart;
        }
        return Math.round((bandHeart + ecgHeart) / 2f);
    }

    /**
     * 收缩压 from the heart rate and the calibration (the heart rate measured when the user
     * entered a known pressure, and that systolic pressure): it moves SYSTOLIC_PER_BPM per bpm
     * away from the calibration heart rate. 72 bpm with a 70/120 calibration gives 121.
     */
    public static int calcSystolic(int heart, int calibrationHeart, int calibrationSystolic) {
        return (int) Math.round(calibrationSystolic + SYSTOLIC_PER_BPM * (heart - calibrationHeart));
    }

    /**
     * 舒张压: half the systolic pressure plus 10, as the calibration presets 90/55, 120/70,
     * 140/80 and 160/90 have it (100/65 gives 60); the callers pass no calibration diastolic.
     */
    public static int calcDiastolic(int heart, int calibrationHeart, int calibrationSystolic) {
        return calcSystolic(heart, calibrationHeart, calibrationSystolic) / 2 + 10;
    }

    /**
     * The report of a 30 s measurement from its per-second heart rates. Readings outside
     * 40..280 are left out of the mean; without a valid reading heart, systolic and diastolic
     * are "0". The report code is "2" for 100 bpm and above, "1" for 50 and below, else "0".
     */
    public static HealthReport buildReport(List<Integer> heartList, String uid, int calibrationHeart, int calibrationSystolic) {
        int sum = 0;
        int count = 0;
        for (Integer heart : heartList) {
            if (heart != null && heart >= MIN_HEART && heart <= MAX_HEART) {
                sum += heart;
                count++;
            }
        }
        HealthReport report = new HealthReport();
        report.setUserId(uid);
        report.setDate(DateUtils.getNowString());
        if (count == 0) {
            report.setHeart("0");
            report.setSystolic("0");
            report.setDiastolic("0");
            report.setEcgReport("0");
            return report;
        }
        int heart = Math.round((float) sum / count);
        report.setHeart(String.valueOf(heart));
        report.setSystolic(String.valueOf(calcSystolic(heart, calibrationHeart, calibrationSystolic)));
        report.setDiastolic(String.valueOf(calcDiastolic(heart, calibrationHeart, calibrationSystolic)));
        if (heart >= 100) {
            report.setEcgReport("2");
        } else if (heart <= 50) {
            report.setEcgReport("1");
        } else {
            report.setEcgReport("0");
        }
        return report;
    }

    // ---------------------------------------------------------------- 健康指数
    // Scores meant for 0..100 but not cut to it: the callers store only 1..100 (0 otherwise) and
    // show and upload the value as it is, and the report screens take values above 100. Health,
    // body quality and cardiac function are better when high (bands at 70 and 90), fatigue (45/70)
    // and body load (55/80) when low. amplitude is PeakRateEstimator's ECG amplitude, 0..200,
    // 100 when it had too few values.

    private static double bmi(int heightCm, int weightKg) {
        double m = heightCm / 100.0;
        return weightKg / (m * m);
    }

    private static int toScore(double value) {
        return (int) Math.round(value);
    }

    /**
     * 健康指数: 100 less a point per bpm outside 60..80, two per BMI unit outside 19..25 and one
     * per three years of age over 30.
     */
    public static int calcHealthIndex(int heightCm, int weightKg, int age, int heart) {
        double score = 100
                - Math.max(0, Math.abs(heart - 70) - 10)
                - 2 * Math.max(0, Math.abs(bmi(heightCm, weightKg) - 22) - 3)
                - Math.max(0, age - 30) / 3.0;
        return toScore(score);
    }

    /** 疲劳指数: rises with the resting heart rate, 0 at 40 bpm and 100 at 120 bpm. */
    public static int calcFatigueIndex(int heart) {
        return toScore((heart - 40) * 100 / 80.0);
    }

    /** 身体负荷: twice the BMI plus half the bpm above 60; 22 and 70 bpm give 49. */
    public static int calcBodyLoad(int heightCm, int weightKg, int heart) {
        return toScore(2 * bmi(heightCm, weightKg) + (heart - 60) / 2.0);
    }

    /**
     * 身体素质: 100 less three points per BMI unit outside 19..25, a point per bpm over 75 and a
     * point per 5 of amplitude under 100.
     */
    public static int calcBodyQuality(int heightCm, int weightKg, int heart, int amplitude) {
        double score = 100
                - 3 * Math.max(0, Math.abs(bmi(heightCm, weightKg) - 22) - 3)
                - Math.max(0, heart - 75)
                - Math.max(0, 100 - amplitude) / 5.0;
        return toScore(score);
    }

    /** 心脏功能: 60 plus a fifth of the amplitude, less a point per bpm outside 60..80. */
    public static int calcCardiacFunction(int heart, int amplitude) {
        return toScore(60 + amplitude / 5.0 - Math.max(0, Math.abs(heart - 70) - 10));
    }

    // ---------------------------------------------------------------- 单位换算

    /** 厘米 to whole inches: "170" gives 67. */
    public static int cmToInches(String cm) {
        return (int) Math.round(Double.parseDouble(cm.trim()) / CM_PER_INCH);
    }

    /** Inches text to whole centimetres text: "67" gives "170". */
    public static String inchesTextToCm(String inches) {
        return String.valueOf(Math.round(Double.parseDouble(inches.trim()) * CM_PER_INCH));
    }

    /** 公斤 to whole pounds: "65" gives 143. */
    public static int kgToLb(String kg) {
        return (int) Math.round(Double.parseDouble(kg.trim()) * LB_PER_KG);
    }

    /** Pounds to whole kilograms: 143 gives 65. */
    public static int lbToKg(int lb) {
        return (int) Math.round(lb / LB_PER_KG);
    }

    public static String lbTextToKgText(String lb) {
        return String.valueOf(lbToKg((int) Math.round(Double.parseDouble(lb.trim()))));
    }

    // ---------------------------------------------------------------- 手环

    /** 固件版本名: type 87, version 32 gives "(87.3.2)"; "(1.1.0)" stands while none is known. */
    public static String versionName(int deviceType, int deviceVersion) {
        return "(" + deviceType + "." + deviceVersion / 10 + "." + deviceVersion % 10 + ")";
    }

    /** The eight bits of a byte, most significant first: 0x81 gives 1,0,0,0,0,0,0,1. */
    public static int[] toBits(byte value) {
        int[] bits = new int[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = (value >> (7 - i)) & 0x01;
        }
        return bits;
    }

    public static boolean isSupportedDevice(String name) {
        return name != null && name.startsWith(DEVICE_NAME_PREFIX);
    }

    /** 定位服务是否打开 (the Bluetooth scan needs it). */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** 显示的用户 ID */
    public static String formatUserId(String uid) {
        return uid == null || uid.length() == 0 ? "" : "ID: " + uid;
    }

    // ---------------------------------------------------------------- 报告与绘图

    /** 心电报告文字 of a report code: "0" normal, "1" low heart rate, "2" high heart rate. */
    public static String formatPresentation(Context context, String code) {
        if ("0".equals(code)) {
            return context.getString(R.string.ecg_measure_hrv_par0);
        } else if ("1".equals(code)) {
            return context.getString(R.string.ecg_measure_hrv_par1);
        } else if ("2".equals(code)) {
            return context.getString(R.string.ecg_measure_hrv_par2);
        }
        return "- -";
    }

    /**
     * The EXPAND_POINTS points from one PPG value to the next on a straight line, the last being
     * the new value: 0 to 10 gives 2, 4, 6, 8, 10.
     */
    public static int[] expandSamples(int from, int to) {
        int[] points = new int[EXPAND_POINTS];
        for (int i = 1; i <= EXPAND_POINTS; i++) {
            points[i - 1] = from + (to - from) * i / EXPAND_POINTS;
        }
        return points;
    }

    /**
     * Moves view along back, a bar of three equal bands [minValue, value1), [value1, value2) and
     * [value2, value3], each mapped linearly onto a third of back's width, by its left margin.
     */
    public static void updateIndicatorPosition(View view, View back, int currentValue, int minValue, int value1, int value2, int value3) {
        float bandWidth = back.getWidth() / 3f;
        int position;
        if (currentValue < value1) {
            position = (int) ((currentValue - minValue) * bandWidth / (value1 - minValue));
        } else if (currentValue < value2) {
            position = (int) ((currentValue - value1) * bandWidth / (value2 - value1) + bandWidth);
        } else {
            position = (int) ((currentValue - value2) * bandWidth / (value3 - value2) + 2 * bandWidth);
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(position, 0, 0, 0);
            view.requestLayout();
        }
    }

    // ---------------------------------------------------------------- 分享

    /** Saves the picture in the app's storage and offers it to other apps. */
    public static void shareImage(Bitmap bitmap, Activity activity) {
        File dir = new File(EcgConstants.getStorageDir(activity));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "share.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        shareFile(file.getPath(), activity);
    }

    /** Offers a file to other apps (ACTION_SEND), typed by its extension. */
    public static void shareFile(String path, Activity activity) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
