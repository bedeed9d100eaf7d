/*
 * Checks PeakRateEstimator's block statistics. Samples are stepped in blocks of 200 and each
 * block's range is collected; getEstimate then trims the extreme ranges, or gives a special value
 * when there are too few blocks.
 */
package com.melrenia.wearheart.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PeakRateEstimatorTest {

    /** Feeds blocks of 200 samples whose ranges are given. */
    private static void feed(int... ranges) {
        // The estimator's state is static, so each feed starts from a reset.
        PeakRateEstimator.resetEstimate();
        for (int range : ranges) {
            for (int i = 0; i < 200; i++) {
                // Alternating 0 and range makes each block's maximum minus minimum equal to range.
                PeakRateEstimator.step(i % 2 == 0 ? 0 : range);
            }
        }
    }

    @Test
    public void trimsTheFiveLargestAndTheSmallestBlockRanges() {
        // 16 blocks: 1, 11 x 10, 4 x 90; the five largest and the smallest go, ten values of 10 remain.
        feed(1, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 90, 90, 90, 90);
        assertEquals(10, PeakRateEstimator.getEstimate());
    }

    @Test
    public void fewBlocksGiveTheSpecialValueAndAPartialBlockIsNotCounted() {
        feed(50, 50, 50);
        // 150 of 200 samples leaves the block unfinished, so LV still holds 3 entries.
        for (int i = 0; i < 150; i++) {
            PeakRateEstimator.step(500);
        }
        assertEquals(3, PeakRateEstimator.LV.size());
        // Three blocks of range 50 give 100, not 50: there are too few blocks for the trimmed
        // mean.
        assertEquals(100, PeakRateEstimator.getEstimate());
    }
}
