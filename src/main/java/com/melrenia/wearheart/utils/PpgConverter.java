/*
 * Filters a PPG sample stream for display in three stages. Each stage keeps its state in static
 * fields: a 25-sample ring buffer for the baseline, a 4-sample ring for smoothing, and a decaying
 * peak magnitude for scaling. Because that state is shared, only one stream can be processed at a
 * time. Resetting sampleIndex restarts only the baseline stage.
 */
package com.melrenia.wearheart.utils;

/**
 * PPG 波形滤波, three stages that keep their state between calls, so samples go through them
 * one at a time in arrival order: preFilter removes the baseline, filter smooths, postFilter
 * scales the wave to about -0.5..0.5 for drawing.
 */
public class PpgConverter {

    /** 基线窗口: one second of PPG at 25 samples a second. */
    private static final int BASELINE_SIZE = 25;
    /** 平滑窗口 */
    private static final int SMOOTH_SIZE = 4;
    /** Per-sample decay of the tracked amplitude, so the scale follows a weaker signal. */
    private static final double AMPLITUDE_DECAY = 0.99;

    /** Samples taken by preFilter since the start of a measurement; set to 0 to restart. */
    public static int sampleIndex = 0;

    /**
     * Ring of the last BASELINE_SIZE raw samples, written at sampleIndex % BASELINE_SIZE.
     */
    private static double[] baseline = new double[BASELINE_SIZE];
    /**
     * Starts as zeros and is never cleared, so the first outputs after start are diluted: a first
     * value of 8 gives 2.
     */
    private static double[] smooth = new double[SMOOTH_SIZE];
    private static int smoothIndex = 0;
    /**
     * Largest recent magnitude seen by postFilter; 0 until a non-zero value arrives.
     */
    private static double amplitude = 0;

    /**
     * The sample minus the mean of the last BASELINE_SIZE samples. Until that many samples have
     * arrived since sampleIndex was reset it returns 0.
     */
    public static double preFilter(double value) {
        // The sample is stored before counting. After a reset, the 24 calls that return 0 plus the
        // 25th call overwrite every slot, so stale values never reach the mean.
        baseline[sampleIndex % BASELINE_SIZE] = value;
        sampleIndex++;
        if (sampleIndex < BASELINE_SIZE) {
            return 0.0;
        }
        double sum = 0;
        for (double v : baseline) {
            sum += v;
        }
        // With the last 25 samples averaging 500, a sample of 510 gives 10.
        return value - sum / BASELINE_SIZE;
    }

    /** Mean of the last SMOOTH_SIZE values. */
    public static double filter(double value) {
        smooth[smoothIndex] = value;
        smoothIndex = (smoothIndex + 1) % SMOOTH_SIZE;
        double sum = 0;
        for (double v : smooth) {
            sum += v;
        }
        return sum / SMOOTH_SIZE;
    }

    /**
     * The value divided by twice the largest recent magnitude, so the output stays within
     * -0.5..0.5 whatever the strength of the pulse.
     */
    public static double postFilter(double value) {
        // With amplitude 10, a value of 5 gives max(5, 9.9) = 9.9, so the output is 5 / 19.8 ≈
        // 0.25. A value of 12 raises amplitude to 12 and outputs 0.5.
        amplitude = Math.max(Math.abs(value), amplitude * AMPLITUDE_DECAY);
        // Amplitude is 0 only while every value so far has been 0, as in the zero-filled start
        // from preFilter; this avoids dividing by zero.
        if (amplitude == 0) {
            return 0.0;
        }
        return value / (2 * amplitude);
    }
}
