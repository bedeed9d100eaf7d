/*
 * Checks StringUtils2's measurement maths with fixed inputs. It covers the report built from
 * per-second heart values, blood pressure from calibration values, the bracelet heart rate
 * corrected by the ECG count, and indexes that can exceed 100.
 */
package com.melrenia.wearheart.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrenia.wearheart.modle.HealthReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The health maths of a measurement (StringUtils2), as EcgMeasure and BleService use them. */
@RunWith(RobolectricTestRunner.class)
public class HealthMathsTest {

    static String report(Integer... ticks) {
        HealthReport r = StringUtils2.buildReport(Arrays.asList(ticks), "10001", 70, 120);
        // Flattens the report to "heart systolic/diastolic ecgReport", so each case reads as one
        // string.
        return r.getHeart() + " " + r.getSystolic() + "/" + r.getDiastolic() + " " + r.getEcgReport();
    }

    @Test
    public void reportAveragesTheValidSecondsAndCodesSlowAndFastHearts() {
        // Only 71 and 73 count as valid seconds here, with mean (71 + 73) / 2 = 72; 0, 30 and 300
        // are dropped. The ECG code is 0 at 72, 2 at 104 and 1 at 50.
        assertEquals("72 121/70 0", report(0, 30, 71, 73, 300));
        assertEquals("104 137/78 2", report(104, 104));
        assertEquals("50 110/65 1", report(50));
        // no valid second: the measurement fails
        assertEquals("0 0/0 0", report(0, 39, 281));
    }

    @Test
    public void pressureIsTheCalibratedOneAtTheCalibrationHeartRate() {
        // At the calibration heart rate (76), the systolic is the calibrated 128; ten beats more,
        // at 86, give 5 more, 133.
        assertEquals(128, StringUtils2.calcSystolic(76, 76, 128));
        assertEquals(133, StringUtils2.calcSystolic(86, 76, 128));
        assertEquals(90, StringUtils2.calcDiastolic(50, 50, 160));
    }

    @Test
    public void braceletHeartIsCorrectedByTheEcgCount() {
        // 72 and 74 give their mean, 73; with 90 the ECG count itself is returned, and a count of
        // 0 leaves the bracelet's 72.
        assertEquals(73, StringUtils2.calibrateHeart(72, 74));
        assertEquals(90, StringUtils2.calibrateHeart(72, 90));
        assertEquals(72, StringUtils2.calibrateHeart(72, 0));
    }

    @Test
    public void indexesAreNotCutSoTheCallersDropThoseOutOfRange() {
        // A fatigue index from 140 and a body load from 160, 90 and 130 come back above 100, so
        // range checks are left to the callers.
        assertTrue(StringUtils2.calcFatigueIndex(140) > 100);
        assertTrue(StringUtils2.calcBodyLoad(160, 90, 130) > 100);
        assertEquals(100, StringUtils2.calcHealthIndex(170, 60, 30, 70));
    }
}
