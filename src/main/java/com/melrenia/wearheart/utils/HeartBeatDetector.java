/*
 * Detects heartbeats in a sampled signal and turns the intervals between them into a smoothed
 * beats-per-minute value. The per-sample filters (a fourth-order IIR notch, a 31-tap low-pass FIR,
 * a moving-average high-pass and a median baseline remover) each keep their own static state, so
 * each serves one stream at a time. processSample works on a DetectorState whose ring buffers hold
 * the raw and filtered signal: each call scans one window, pairs a maximum and a minimum of the
 * filtered signal into a beat candidate and passes it to handleCandidate, which hands accepted
 * beats to addBeat. addBeat refines the previous beat, posts a Message to the Handler, feeds
 * smoothBpm and adapts the thresholds, expected interval and amplitude kept in the state.
 * checkPeaks re-searches long gaps with lowered thresholds, and resetDetector clears the bpm
 * averaging.
 */
package com.melrenia.wearheart.utils;

import android.os.Handler;
import android.os.Message;

public class HeartBeatDetector {
    /**
     * Used as samples per second by the bpm formula and the gap limit: maxIntervalFactor × 125 =
     * 375 samples, which is three seconds at that rate.
     */
    static int sampleRateHalf = 125;  // 心率检测频率的一半
    static int sampleRate = 250;          //  心率检测频率
    static double filterRadius = 0.82;  // iir filter coefficient

    /**
     * 100π / 250 = 0.4π radians per sample, a fifth of the sample rate; the notch built below sits
     * at this angle.
     */
    static double filterAngle = Math.PI * 100 / sampleRate;
    static double filterCoefX2 = 2 * Math.cos(filterAngle);

    /**
     * B1 = r·2cos θ and B2 = r², so z² − B1·z + B2 has its roots at radius 0.82 and angle
     * ±filterAngle.
     */
    static double filterCoefB1 = filterRadius * filterCoefX2;
    static double filterCoefB2 = filterRadius * filterRadius;  //0.672
    /**
     * The four feedback terms expand (1 − B1·z⁻¹ + B2·z⁻²)², which doubles that pole pair;
     * iirPole1 multiplies the newest output.
     */
    static double iirPole1 = filterCoefB1 * 2;
    static double iirPole2 = -(2 * filterCoefB2 + filterCoefB1 * filterCoefB1);
    static double iirPole3 = 2 * filterCoefB1 * filterCoefB2;
    static double iirPole4 = -filterCoefB2 * filterCoefB2;

    /**
     * The feedforward terms expand (1 − X2·z⁻¹ + z⁻²)², a double zero on the unit circle at
     * ±filterAngle, which removes that frequency; the poles just inside it keep the notch narrow.
     */
    static double iirZero1 = -2 * filterCoefX2;
    static double iirZero2 = 2 + filterCoefX2 * filterCoefX2;
    static double iirZero3 = -2 * filterCoefX2;
    static double iirZero4 = 1;

    // low pass filter coefficient
    static double[] lowPassKernel = new double[]{
            0.000198, 0.000628, 0.000534, -0.001265,
            -0.004099, -0.003793, 0.003807, 0.014866,
            0.015081, -0.007594, -0.042009, -0.048956,
            0.011171, 0.135766, 0.265317, 0.320679,
            0.265317, 0.135766, 0.011171, -0.048956,
            -0.042009, -0.007594, 0.015081, 0.014866,
            0.003807, -0.003793, -0.004099, -0.001265,
            0.000534, 0.000628, 0.000198
    };


    /**
     * Index 3 holds the newest value and index 0 the oldest; iirFilter shifts both arrays once per
     * call.
     */
    static double[] iirOutputs = new double[4];
    static double[] iirInputs = new double[4];
    static double[] iirScratch = new double[4];
    static double[] filterScratch = new double[5];

    static int tmpIndexV = 0;
    static int tmpIndexW = 0;
    /**
     * 321 slots, so a sample written now is still available 320 calls later.
     */
    private static double[] movingWindow = new double[321];
    private static int movingWindowPos = 0;
    /**
     * Running output of highPassFilter, updated by differences rather than re-summed.
     */
    private static double movingSum = 0.0;
    /**
     * Ring of the last 31 inputs for lowPassFir, indexed by firPos.
     */
    private static double[] firBuffer = new double[31];
    private static int firPos = 0;
    /**
     * Distance to the neighbours a refined extreme must stand above (or below) in addBeat.
     */
    static int peakSpacing = 1;
    /**
     * A filtered maximum and minimum further apart than this many samples are not paired into one
     * beat.
     */
    static int minPeakSeparation = 12;
    static int midPeakSeparation = 18;
    static int maxPeakSeparation = 37;
    /**
     * Set by checkSustainStart and cleared by checkSustained; static, so shared by every
     * DetectorState.
     */
    public static boolean sustainedFlag = false;
    /**
     * Set to averageBpm when a candidate is handled and zeroed when a long gap yields no beat.
     */
    public static int heartRate=0;
    public static double maxIntervalFactor = 3.0;


    public static int avgIndex = 0;
    public static double bufferSum = 0.0;
    public static int averageBpm = 0;
    /**
     * Circular buffer of the last eight bpm values; bufferSum tracks their total so the mean costs
     * O(1).
     */
    public static double[] bpmBuffer = new double[8];
    /**
     * Counts the bpm values discarded before averaging starts.
     */
    public static int warmupCount = 0;


    // Delayed sample minus a 320-sample moving average, updated incrementally
    public static double highPassFilter(double input) {
        // All three read indices wrap modulo 321; e.g. pos = 100 gives mid = 261, prevMid = 260
        // and oldest = 101.
        int pos = movingWindowPos;
        int midIndex = pos - 160;
        int prevMidIndex = pos;
        // The slot after pos holds the sample 320 calls back, because pos is overwritten just
        // below.
        int oldestIndex = pos - 320;
        if (pos - 160 < 0) {
            midIndex = pos + 161;
        }

        if (prevMidIndex - 161 < 0) {
            prevMidIndex += 160;
        } else {
            prevMidIndex = pos - 161;
        }

        if (oldestIndex < 0) {
            oldestIndex = pos + 1;
        }

        movingWindow[pos] = input;
        double sum = movingSum;
        double[] window = movingWindow;
        // Adding x[n−160] − x[n−161] each call telescopes to x[n−160], and subtracting (x[n] −
        // x[n−320]) / 320 telescopes to the mean of the latest 320 inputs, so the sum equals their
        // difference once the window has filled.
        sum = (sum + window[midIndex] - window[prevMidIndex]) - (input - window[oldestIndex]) / 320.0D;
        movingSum = sum;
        ++pos;
        movingWindowPos = pos;
        // Wraps after slot 320, so the ring uses all 321 slots.
        if (pos > 320) {
            movingWindowPos = 0;
        }
        return sum;
    }

    /**
     * Input is beats per minute as a double; output is the rounded eight-slot mean.
     */
    public static int smoothBpm(double float_bpm)
    {
        // The first three values after resetDetector are dropped and the last average (0 after a
        // reset) is returned.
        if (warmupCount < 3)
        {
            warmupCount++;
            return averageBpm;
        }
        // Replace the oldest slot and keep the running total in step.
        bufferSum -= bpmBuffer[avgIndex];
        bpmBuffer[avgIndex] = float_bpm;
        bufferSum += float_bpm;
        avgIndex = (avgIndex + 1) % 8;
        // Always divides by 8, so just after a reset the unused zero slots pull the mean down: one
        // value of 80 gives 10.
        averageBpm = (int) Math.round(bufferSum / 8);
        return averageBpm;
    }

    /**
     * Clears only the bpm averaging and heartRate; filter histories and DetectorState are left
     * untouched.
     */
    public static void resetDetector()
    {
        bufferSum = 0.0f;
        avgIndex = 0;
        warmupCount = 0;
        averageBpm = 0;
        heartRate = 0;
        for (int i=0; i<8; i++)
        {
            bpmBuffer[i] = 0.0f;
        }
    }



    // Low pass filtering
    public static double lowPassFir(double input)
    {

        double sum_out = 0.0;
        // The newest sample is stored before the convolution so it takes part in this output.
        firBuffer[firPos] = input;

        for (int i=0; i<31; i++)
        {
            // (firPos − i + 30) mod 31 is firPos − 1 − i, so i = 0 reads the previous sample and i
            // = 30 the one just written; the kernel is symmetric about index 15, so this order
            // gives the same sum as the usual one and the output lags the input by 15 samples.
            int realIndex = (firPos - i + 30) % 31;
            sum_out += lowPassKernel[i] * firBuffer[realIndex];
        }

        // Advance after the convolution so the next call overwrites the oldest sample.
        firPos++;
        if (firPos > 30)
            firPos = 0;

        return sum_out;
    }

    /**
     * Returns the centre sample of the last 55 inputs minus their median, which removes a slowly
     * moving baseline.
     */
    public static double medianFilter(double data)
    {

        // sortWindow is a 55-slot ring in arrival order; sortedWindow is a scratch copy that gets
        // sorted.
        sortWindow[sampleCount % 55] = data;
        sampleCount++;

        // Returns 0 for the first 54 calls, until the window is full.
        if (sampleCount < 55)
            return 0.0;

        for (int i=0; i<55; i++)
        {
            sortedWindow[i] = sortWindow[i];
        }

        // Bubble sort of the copy, about 55²/2 comparisons each call; the ring itself stays in
        // arrival order.
        for (int i=0; i<55-1; i++)
        {
            for (int j=0; j<55-1-i; j++)
            {
                double tmp = 0.0;
                if (sortedWindow[j] > sortedWindow[j+1])
                {
                    tmp = sortedWindow[j];
                    sortedWindow[j] = sortedWindow[j+1];
                    sortedWindow[j+1] = tmp;
                }
            }
        }

        // The newest sample is at (sampleCount − 1) % 55, so (sampleCount − 28) % 55 is 27 samples
        // older, the centre of the window; with sampleCount = 55 that is index 27, the same
        // position the median takes in the sorted copy.
        return sortWindow[(sampleCount - 28) % 55] - sortedWindow[55 / 2];
    }

    public static double[] sortWindow = new double[55];
    public static double[] sortedWindow = new double[55];
    public static int sampleCount = 0;

    // Fourth-order IIR filter
    public static double iirFilter(double input) {
        // Feedback part: poles weight the four past outputs, newest in slot 3.
        double coef_x3_y3_4 = iirPole1 * iirOutputs[3];
        double coef_x2_y2_3 = iirPole2 * iirOutputs[2];
        double coef_x1_y1_2 = iirPole3 * iirOutputs[1];
        double coef_x0_y0_1 = iirPole4 * iirOutputs[0];
        double output = coef_x3_y3_4 + coef_x2_y2_3 + coef_x1_y1_2 + coef_x0_y0_1 + input;
        // Feedforward part: zeros weight the four past inputs; the current input has coefficient
        // 1.
        output = output + iirZero1 * iirInputs[3] + iirZero2 * iirInputs[2] + iirZero3 * iirInputs[1] + iirZero4 * iirInputs[0];
        // Shift histories only after the output is formed, so this call read the previous four
        // values.
        iirOutputs[0] = iirOutputs[1];
        iirOutputs[1] = iirOutputs[2];
        iirOutputs[2] = iirOutputs[3];
        iirOutputs[3] = output;
        iirInputs[0] = iirInputs[1];
        iirInputs[1] = iirInputs[2];
        iirInputs[2] = iirInputs[3];
        iirInputs[3] = input;
        return output;
    }

    // Main method
    public static boolean processSample(DetectorState s, Handler handler)
    {
        // Returns true after a normal step and false only when checkSustained ends a flat stretch;
        // each path that handles the window adds s.window to s.position.
        int i = 0;
        long[] range;

        // Too close to the end of the data: position is not advanced, so the same window is tried
        // again on the next call.
        if (s.position + s.window > s.length - 22)
            return true;

        // Raw-signal extremes of this window; findMinMaxIndices always returns valid indices,
        // never −1.
        range = findMinMaxIndices(s.signal, s.bufferSize, s.position, s.position + s.window);
        long localMax = range[i+0];
        long localMin = range[i+1];
        double[] signal;
        int bufferSize;
        // Track the largest and smallest raw values seen since the last reset of this range.
        if (s.signal[(int)(localMax % (long)s.bufferSize)] > s.maxSeen) {
            signal = s.signal;
            bufferSize = s.bufferSize;
            s.maxSeen = signal[(int)(localMax % (long)bufferSize)];
        }

        if (s.signal[(int)(localMin % (long)s.bufferSize)] < s.minSeen) {
            signal = s.signal;
            bufferSize = s.bufferSize;
            s.minSeen = signal[(int)(localMin % (long)bufferSize)];
        }

        // A flat signal after a long gap: skip the window and reset the window state.
        if (checkSustainStart(localMax, localMin, s)) {
            s.position += (long)s.window;
            s.resetWindow();
            return true;
        } else if (checkSustained(localMax, localMin, s)) {
            s.position += (long)s.window;
            return false;
        }

        // Filtered extremes beyond the current thresholds; −1 means no sample crossed that
        // threshold.
        range = findPeakIndices(s.filtered, s.bufferSize, s.position, (long)s.window + s.position, s.highThreshold, s.lowThreshold);
        long maxFiltered = range[i+0];
        long minFiltered = range[i+1];
        // Extremes carried over from earlier windows; they are merged with this window's so a beat
        // that spans a window edge is not lost.
        long prevCandidateMax = s.candidateMax;
        long prevCandidateMin = s.candidateMin;

        // Both a maximum and a minimum are known (carried or new): try to pair them.
        if (prevCandidateMax != -1L || maxFiltered != -1L) {
            if (prevCandidateMin != -1L || minFiltered != -1L) {
                // Keep whichever maximum is larger, and below whichever minimum is smaller.
                if (prevCandidateMax != -1L) {
                    if (maxFiltered == -1L)
                        maxFiltered = prevCandidateMax;
                    else {
                        double[] filteredSig = s.filtered;
                        int filteredSize = s.bufferSize;

                        if (filteredSig[(int)(prevCandidateMax % (long)filteredSize)] > filteredSig[(int)(maxFiltered % (long)filteredSize)])
                            maxFiltered = prevCandidateMax;
                    }
                }

                if (prevCandidateMin != -1L) {
                    if (minFiltered != -1L) {
                        double[] filteredSig = s.filtered;
                        int filteredSize = s.bufferSize;

                        if (filteredSig[(int)(prevCandidateMin % (long)filteredSize)] < filteredSig[(int)(minFiltered % (long)filteredSize)])
                            minFiltered = prevCandidateMin;
                    } else {
                        minFiltered = prevCandidateMin;
                    }
                }

                // More than 12 samples apart: not one beat. The later of the two is kept as the
                // candidate and the earlier one is dropped.
                if (Math.abs(maxFiltered - minFiltered) > (long)minPeakSeparation) {
                    if (minFiltered < maxFiltered) {
                        s.candidateMax = maxFiltered;
                        s.candidateMin = -1L;
                    } else {
                        s.candidateMax = -1L;
                        s.candidateMin = minFiltered;
                    }

                    long lastBeat = s.lastBeat;

                    // No beat for more than 375 samples: search from 37 samples after the last
                    // beat up to here with thresholds cut to 60%; if nothing is found, clear
                    // heartRate and the averaging.
                    if (lastBeat != -1L && s.position - lastBeat > maxIntervalFactor * sampleRateHalf) {
                        long firstSearch = lastBeat + (long)maxPeakSeparation;
                        long lastSearch = s.position;
                        double reducedHigh = s.highThreshold * 0.6;
                        double reducedLow = s.lowThreshold * 0.6;

                        if (checkPeaks(firstSearch, lastSearch, reducedHigh, reducedLow, s, handler) == false) {
                            heartRate = 0;
                            s.resetWindow();
                            resetDetector();
                        }
                    }

                    s.position += (long)s.window;
                } else {
                    // Close pair: the beat is placed at the midpoint, e.g. max 1010 and min 1004
                    // give 1007.
                    handleCandidate((maxFiltered + minFiltered) / 2L, s, handler);
                    // Restart the seen range from the first sample of the next window and clear
                    // the carried extremes.
                    s.maxSeen = s.signal[(int) ((s.position + (long) s.window) % (long) s.bufferSize)];
                    s.minSeen = s.maxSeen;
                    s.candidateMax = -1L;
                    s.candidateMin = -1L;
                    s.position += (long) s.window;
                    return true;
                }
            } else {
                // Maximum present but no minimum anywhere: store this window's extremes as the
                // candidates and wait.
                s.candidateMin = minFiltered;
                s.candidateMax = maxFiltered;
                long lastBeat = s.lastBeat;

                if (lastBeat != -1L && s.position - lastBeat > maxIntervalFactor * sampleRateHalf) {
                    long firstSearch = lastBeat + (long)maxPeakSeparation;
                    long lastSearch = s.position;
                    double reducedHigh = s.highThreshold * 0.6;
                    double reducedLow = s.lowThreshold * 0.6;

                    if (checkPeaks(firstSearch, lastSearch, reducedHigh, reducedLow, s, handler) == false) {
                        heartRate = 0;
                        s.resetWindow();
                        resetDetector();
                    }
                }

                s.position += (long)s.window;
                return true;
            }
        } else {
            // No maximum anywhere: store this window's extremes and apply the same long-gap
            // search.
            s.candidateMin = minFiltered;
            s.candidateMax = maxFiltered;
            long lastBeat = s.lastBeat;

            if (lastBeat != -1L && s.position - lastBeat > maxIntervalFactor * sampleRateHalf) {
                long firstSearch = lastBeat + (long)maxPeakSeparation;
                long lastSearch = s.position;
                double reducedHigh = s.highThreshold * 0.6;
                double reducedLow = s.lowThreshold * 0.6;

                if (checkPeaks(firstSearch, lastSearch, reducedHigh, reducedLow, s, handler) == false) {
                    heartRate = 0;
                    s.resetWindow();
                    resetDetector();
                }
            }

            s.position += (long)s.window;
            return true;
        }

        return true;
    }

    // Find the peak index value(max, min)
    public static long [] findPeakIndices(double filtered[], int bufferSize, long start, long end, double high, double low)
    {
        long maxIdx = -1;  // Set max index is -1
        long minIdx = -1;  // Set min index is -1

        // Adding bufferSize first keeps the remainder non-negative for starts down to −bufferSize.
        int bufferStart = (int)((start + bufferSize) % bufferSize);  // Start position in the ring buffer
        int bufferEnd = (int)((end + bufferSize) % bufferSize);  // End position in the ring buffer

        // Get the max and min index of the specified range of data
        if (bufferStart <= bufferEnd)
        {
            // high and low act as moving thresholds: only values strictly beyond them count, and
            // each hit raises the bar, so the result is the most extreme value past the starting
            // threshold, or −1.
            for (int i=bufferStart; i<bufferEnd; i++)
            {
                // if current value greater than high, just replace it.
                if (filtered[i] > high)
                {
                    high = filtered[i];
                    maxIdx = i;
                }


                if (filtered[i] < low)
                {
                    low = filtered[i];
                    minIdx = i;
                }
            }
        }
        else
        {
            // The range wraps around the end of the buffer
            for (int i=bufferStart; i<bufferSize; i++)
            {
                // The range wraps: scan to the end of the ring, then from slot 0.
                if (filtered[i] > high)
                {
                    high = filtered[i];
                    maxIdx = i;
                }
                if (filtered[i] < low)
                {
                    low = filtered[i];
                    minIdx = i;
                }
            }

            for (int i=0; i<bufferEnd; i++)
            {
                if (filtered[i] > high)
                {
                    high = filtered[i];
                    // Wrapped indices get bufferSize added so they stay larger than the indices
                    // before the wrap.
                    maxIdx = i + bufferSize;
                }
                if (filtered[i] < low)
                {
                    low = filtered[i];
                    minIdx = i + bufferSize;
                }
            }
        }

        // Map ring slots back to absolute sample positions: with bufferSize 1000 and range
        // 1990..2010, a maximum in slot 5 becomes 1005 + 1000 = 2005.
        long offset = ( start / bufferSize ) * bufferSize;

        if (maxIdx != -1)
            maxIdx += offset;
        if (minIdx != -1)
            minIdx += offset;

        long [] result = new long[2];
        result[0] = maxIdx;
        result[1] = minIdx;

        return result;
    }

    // Accept a beat candidate, searching for a missed beat if the interval is long
    public static boolean handleCandidate(long candidate, DetectorState s, Handler handler)
    {
        double diff;

        // A candidate is judged against the interval only once two beats are known.
        if (s.prevBeat != -1 && s.lastBeat != -1)
        {
            // Samples since the last beat; expectedInterval is also in samples.
            diff = candidate - s.lastBeat;
            // E.g. expectedInterval 100 accepts gaps from 40 up to 166 directly.
            double expectedMin = 0.4 * s.expectedInterval;
            double expectedMax = 1.66 * s.expectedInterval;

            // Too close to the previous beat
            if (diff < expectedMin)
            {
                return false;
            }

            // Normal gap: accept the candidate.
            if (diff < expectedMax)
            {
                addBeat(candidate, s, handler);
            }

            // Long interval: look for a missed beat in between
            else if (diff < maxIntervalFactor * sampleRateHalf)
            {
                // find the missing peaks
                double [] filteredSig = s.filtered;
                int bufferSize = s.bufferSize;
                // Search the middle 60% of the gap for a missed beat, e.g. lastBeat 1000 and
                // candidate 1300 search 1060..1240, using thresholds lowered to 60%.
                double start = s.lastBeat + diff * 0.2;
                double end = candidate - diff * 0.2;
                double high = s.highThreshold * 0.6;
                double low = s.lowThreshold * 0.6;
                long [] newteams = findPeakIndices(filteredSig, bufferSize, (long)start, (long)end, high, low);
                long maxIdx = newteams[0];
                long minIdx = newteams[1];

                // Both extremes found: add the missed beat first so the intervals stay in order.
                if (maxIdx != -1 && minIdx != -1)
                {
                    // Add the missed beat, then the candidate
                    addBeat((maxIdx + minIdx) / 2, s, handler);
                    addBeat(candidate, s, handler);
                }

                // No missing points are found
                else
                {
                    addBeat(candidate, s, handler);
                }
            }
            // Gaps of 375 samples or more add no beat here, but heartRate is still refreshed.
            heartRate = averageBpm;
        }

        // Not enough beats yet
        else
        {
            // Shift the candidate in as a beat without scoring it until two beats exist.
            s.prevBeat = s.lastBeat;
            s.lastBeat = candidate;

            return true;
        }

        return true;
    }

    // Adjust the threshold
    public static boolean addBeat(long candidate, DetectorState s, Handler handler)
    {
        double diff = 0.0;

        // last interval
        double bpmDiff = s.lastBeat - s.prevBeat;

        // Window for refining the last beat, chosen from the previous interval: over 75 samples
        // gives ±37, over 37.5 gives ±18, otherwise ±12.
        int findRange = 0;

        // Adjust the computational value range
        if (bpmDiff > sampleRateHalf * 0.6)
            findRange = maxPeakSeparation;
        else if (bpmDiff > sampleRateHalf * 0.3)
            findRange = midPeakSeparation;
        else
            findRange = minPeakSeparation;

        // Set the range so that you can find maxima and minima
        long start = s.lastBeat - findRange;
        // addBeat refines s.lastBeat, the beat accepted on the previous call, not the new
        // candidate, which only becomes lastBeat at the end.
        long end = s.lastBeat + findRange;

        // Find the maximum and minimum of the new range
        long[] diff_range = findPeakIndices(s.filtered, s.bufferSize, start, end, 0.01 * s.highThreshold, 0.01 * s.lowThreshold);
        long localMax = diff_range[0];
        long localMin = diff_range[1];

        // Refine the beat position from a distinct local maximum and minimum
        if (localMax != 1 && localMax != -1 && localMin != -1)
        {
            // Move the beat only when the local maximum and minimum both pass the current
            // thresholds and are strict peaks against their neighbours at peakSpacing.
            if (s.filtered[(int)(localMax % s.bufferSize)] > s.highThreshold &&
                    s.filtered[(int)(localMin % s.bufferSize)] < s.lowThreshold &&
                    s.filtered[(int)((localMax + peakSpacing) % s.bufferSize)] < s.filtered[(int)(localMax % s.bufferSize)] &&
                    s.filtered[(int)((localMax - peakSpacing) % s.bufferSize)] < s.filtered[(int)(localMax % s.bufferSize)] &&
                    s.filtered[(int)((localMin + peakSpacing) % s.bufferSize)] > s.filtered[(int)(localMin % s.bufferSize)] &&
                    s.filtered[(int)((localMin - peakSpacing) % s.bufferSize)] > s.filtered[(int)(localMin % s.bufferSize)])
            {
                long localBeat = (localMax + localMin) / 2;
                // The refined position must still be more than 0.4 of the expected interval after
                // prevBeat.
                if (localBeat - s.prevBeat > 0.4 * s.expectedInterval)
                {
                    s.lastBeat = localBeat;

                }
            }
        }

        // Interval to the previous beat
        diff = s.lastBeat - s.prevBeat;

        // Too short an interval: the candidate replaces lastBeat, the candidates and seen range
        // are cleared, and nothing is reported.
        if (diff < 0.4 * s.expectedInterval)
        {
            s.lastBeat = candidate;

            s.candidateMin = -1;
            s.candidateMax = -1;
            s.maxSeen = 0;
            s.minSeen = 0;

            return false;
        }

        // Notify the handler that a beat was detected
        System.out.println("心跳R波电需要声音  发出");
        // Posted once for each beat that passes the interval check.
        Message message = new Message();
        message.what = 0x12;
        handler.sendMessage(message);

        // Calculates the number of heart beats per minute
        smoothBpm(60000.0 / (1000.0 * diff / sampleRateHalf));

        // Adapt the thresholds to the amplitude of this beat
        double curHighThreshold = 0.0;
        // Threshold update from this beat's filtered extremes scaled by s.scale; a missing extreme
        // gives 0, which matches neither branch below for that side.
        double curLowThreshold = 0.0;

        if (localMax == -1)
            curHighThreshold = 0.0;
        else
            curHighThreshold = s.filtered[(int)(localMax % s.bufferSize)] * s.scale;

        if (localMin == -1)
            curLowThreshold = 0.0;
        else
            curLowThreshold = s.filtered[(int)(localMin % s.bufferSize)] * s.scale;


        // Close to the current threshold: weighted average, 5/8 old and 3/8 new, e.g. 1.0 and 2.0
        // give 1.375.
        if (curHighThreshold > 0.3 * s.highThreshold && curHighThreshold < 3 * s.highThreshold)
        {
            s.highThreshold = 0.625 * s.highThreshold + 0.375 * curHighThreshold;
        }

        else if (curHighThreshold > 0 && curHighThreshold < 10)
        {
            // Far from it but in 0..10: harmonic mean 2ab/(a+b), e.g. 1.0 and 4.0 give 1.6.
            s.highThreshold = curHighThreshold * 2 * s.highThreshold / (s.highThreshold + curHighThreshold);
        }


        // Mirror of the rule above for the negative threshold, whose bounds flip because it is
        // below zero.
        if (curLowThreshold < 0.3 * s.lowThreshold && curLowThreshold > 3 * s.lowThreshold)
        {
            s.lowThreshold = 0.625 * s.lowThreshold + 0.375 * curLowThreshold;
        }
        else if (curLowThreshold < 0 && curLowThreshold > -10)
        {
            s.lowThreshold = curLowThreshold * 2 * s.lowThreshold / (s.lowThreshold + curLowThreshold);
        }

        // Minimum thresholds
        if (s.highThreshold < 0.1)
            s.highThreshold = 0.1;
        // Floors keep both thresholds at least 0.1 away from zero.
        if (s.lowThreshold > -0.1)
            s.lowThreshold = -0.1;

        // Adaptive updates reference maximum
        double curMax = s.signal[(int)(s.lastBeat % s.bufferSize)];
        // Raw value at the refined beat, compared with the running amplitude.
        double curScale = s.avgAmplitude;
        // A plausible amplitude (0.5 to 2 times the average) also updates the expected interval,
        // e.g. 100 with diff 120 gives 102.5.
        if (curMax > 0.5 * curScale && curMax < 2 * curScale)
        {
            s.expectedInterval = 0.875 * s.expectedInterval + 0.125 * diff;
            s.avgAmplitude = 0.9 * curScale + 0.1 * curMax;
        }
        else
        {
            // An outlier amplitude moves the average only slowly and leaves expectedInterval
            // unchanged.
            s.avgAmplitude = 0.97 * curScale + 0.03 * curMax;
        }


        // Shift the beat history: the refined beat becomes prevBeat and the candidate the new
        // lastBeat.
        s.prevBeat = s.lastBeat;
        s.lastBeat = candidate;

        s.candidateMax = -1;
        s.candidateMin = -1;

        return true;
    }

    // Search a range window by window for beats
    public static boolean checkPeaks(long start, long end, double high, double low, DetectorState s, Handler handler)
    {
        double [] filteredSig = s.filtered;
        int bufferSize = s.bufferSize;

        // The range is walked in steps of the detector's own window length.
        long SEARCH_WINDOW = s.window;

        long localMaxPrev = -1;
        long localMinPrev = -1;
        long localMaxNext = -1;
        long localMinNext = -1;
        boolean beatFound = false;

        // Windows start at start, start + W, …, and only while they start before end − W.
        for (long i=start; i<(end - SEARCH_WINDOW); i+=SEARCH_WINDOW)
        {
            // Same pairing as processSample, but with the thresholds passed in, which the callers
            // lower to 60%.
            long [] newteams = findPeakIndices(filteredSig, bufferSize, i, i + SEARCH_WINDOW, high, low);
            localMaxNext = newteams[0];
            localMinNext = newteams[1];

            // Carry the extremes over until both a maximum and a minimum are known
            if (localMaxPrev == -1 && localMaxNext == -1 || localMinPrev == -1 && localMinNext == -1)
            {
                // Carry extremes forward until both a maximum and a minimum have been seen.
                localMaxPrev = localMaxNext;
                localMinPrev = localMinNext;
                continue;
            }

            // Comparing the past maxima
            if (localMaxPrev != -1)
            {
                if (localMaxNext != -1)
                {
                    // Merge with the carried extremes: keep the larger maximum and the smaller
                    // minimum.
                    if (filteredSig[(int)(localMaxPrev % bufferSize)] > filteredSig[(int)(localMaxNext % bufferSize)])
                        localMaxNext = localMaxPrev;
                }
                else
                {
                    localMaxNext = localMaxPrev;
                }
            }

            // Compare the minimum value of the past
            if (localMinPrev != -1)
            {
                if (localMinNext != -1)
                {
                    if (filteredSig[(int)(localMinPrev % bufferSize)] < filteredSig[(int)(localMinNext % bufferSize)])
                        localMinNext = localMinPrev;
                }
                else
                {
                    localMinNext = localMinPrev;
                }
            }

            // Maximum and minimum too far apart: keep the later one
            if (Math.abs(localMaxNext - localMinNext) > minPeakSeparation)
            {
                // Same rule as in processSample: keep the later extreme for the next window.
                if (localMinNext < localMaxNext)
                {
                    localMaxPrev = localMaxNext;
                    localMinPrev = -1;
                }
                else
                {
                    localMinPrev = localMinNext;
                    localMaxPrev = -1;
                }
                continue;
            }

            // Calculate heart rate
            long candidate = (localMaxNext + localMinNext) / 2;


            // Candidates within 0.4 of the expected interval after the last beat are skipped.
            if (candidate - s.lastBeat < 0.4 * s.expectedInterval)
                continue;

            if (addBeat(candidate, s, handler))
                beatFound = true;
        }

        // True if any addBeat call in the range accepted a beat.
        return beatFound;
    }

    // when Sustained it also check next peak
    public static boolean checkSustained(long localMax, long localMin, DetectorState s)
    {
        // Only checked while a flat stretch is active and a beat history exists.
        if (sustainedFlag && s.prevBeat != -1)
        {
            // Peak-to-peak swing of the raw signal in this window.
            double curDiff = Math.abs(s.signal[(int)(localMax % s.bufferSize)] - s.signal[(int)(localMin % s.bufferSize)]);
            // Reference is the magnitude of the raw sample at the previous beat, not a swing.
            double prevDiff = Math.abs(s.signal[(int)(s.prevBeat % s.bufferSize)]);

            // A swing above half the reference ends the flat stretch.
            if (curDiff > 0.5 * prevDiff)
            {
                sustainedFlag = false;
                return true;
            }
        }
        return false;
    }

    // Check beat variables
    public static boolean checkSustainStart(long localMax, long localMin, DetectorState s)
    {
        double curDiff = 0.0;
        double prevDiff = 0.0;

        // A swing under 10% of the reference and more than 375 samples without a beat starts a
        // flat stretch.
        if (s.prevBeat != -1)
        {
            curDiff = Math.abs(s.signal[(int)(localMax % s.bufferSize)] - s.signal[(int)(localMin % s.bufferSize)]);
            prevDiff = Math.abs(s.signal[(int)(s.prevBeat % s.bufferSize)]);

            // Signal almost flat and no beat for a long time
            if (curDiff < 0.1 * prevDiff && s.position - s.lastBeat > maxIntervalFactor * sampleRateHalf)
            {
                sustainedFlag = true;

                // Clears the bpm averaging so the next rate starts fresh.
                resetDetector();

                return true;
            }
        }
        return false;
    }

    /**
     * Like findPeakIndices without thresholds: returns the positions of the largest and smallest
     * values in [start, end), starting from the first sample, so never −1.
     */
    public static long [] findMinMaxIndices(double [] arr, int bufferSize, long start, long end)
    {
        long maxIdx;
        long minIdx;
        double minVal;
        double maxVal;
        int bufferStart = (int)((start + bufferSize) % bufferSize);
        int bufferEnd = (int)((end + bufferSize) % bufferSize);
        maxIdx = bufferStart;
        minIdx = bufferStart;
        minVal = arr[bufferStart];
        maxVal = arr[bufferStart];

        if (bufferStart <= bufferEnd)
        {
            for (int i=bufferStart; i<bufferEnd; i++)
            {
                if (arr[i] > maxVal)
                {
                    maxVal = arr[i];
                    maxIdx = i;
                }
                if (arr[i] < minVal)
                {
                    minVal = arr[i];
                    minIdx = i;
                }
            }
        }
        else
        {
            for (int i=bufferStart; i<bufferSize; i++)
            {
                if (arr[i] > maxVal)
                {
                    maxVal = arr[i];
                    maxIdx = i;
                }
                if (arr[i] < minVal)
                {
                    minVal = arr[i];
                    minIdx = i;
                }
            }

            for (int i=0; i<bufferEnd; i++)
            {
                if (arr[i] > maxVal)
                {
                    maxVal = arr[i];
                    maxIdx = i + bufferSize;
                }
                if (arr[i] < minVal)
                {
                    minVal = arr[i];
                    minIdx = i + bufferSize;
                }
            }
        }

        long offset = ( start / bufferSize ) * bufferSize;

        // The offset is added only for positive ranges; otherwise the values stay ring indices as
        // found.
        if (offset > 0)
        {
            maxIdx += offset;
            minIdx += offset;
        }

        long [] result = new long [2];
        result[0] = maxIdx;
        result[1] = minIdx;

        return result;
    }
}
