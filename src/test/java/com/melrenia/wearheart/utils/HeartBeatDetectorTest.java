/*
 * Feeds a synthetic filtered ECG to HeartBeatDetector one sample at a time, as EcgMeasure does,
 * and checks the static heartRate it ends with.
 */
package com.melrenia.wearheart.utils;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatDetectorTest {

    /**
     * A filtered ECG with an R wave every 125 samples (60 bpm at the detector's 125 samples a
     * second), sample by sample as EcgMeasure feeds it, gives a detected heart rate of 60.
     */
    @Test
    public void countsTheBeatsOfAnEcgStreamSampleBySample() {
        // The detector keeps static state, so it is reset before feeding.
        HeartBeatDetector.resetDetector();
        DetectorState state = new DetectorState();
        Handler handler = new Handler(Looper.getMainLooper());
        int[] wave = {15, 30, 45, 60, 45, 30, 15};
        // 30 s at 125 samples a second gives 3750 samples and 30 pulses.
        for (int n = 0; n < 30 * 125; n++) {
            int phase = n % 125;
            // A seven-sample triangle peaking at 60 starts each 125-sample period, with zeros
            // elsewhere.
            state.addSample(phase < wave.length ? wave[phase] : 0);
            HeartBeatDetector.processSample(state, handler);
        }
        assertEquals(60, HeartBeatDetector.heartRate);
    }
}
