/*
 * Holds everything HeartBeatDetector carries from one sample to the next for one ECG stream: the
 * sample rings, the slope thresholds, the extremes seen and the recent beat positions. reset
 * starts a new measurement. resetWindow keeps the samples but forgets what was learnt about the
 * beats.
 */
package com.melrenia.wearheart.utils;

/**
 * 心跳检测的状态, one per ECG stream, worked on by HeartBeatDetector.processSample.
 * signal holds the filtered ECG samples and filtered their slope (sample minus the one before),
 * both in rings of bufferSize; indices are absolute sample numbers taken modulo bufferSize.
 * Intervals are counted in samples of the detector's rate (125 a second).
 */
public class DetectorState {

    /** 环形缓冲长度: 8 s, more than the longest look back (a missed beat up to 375 samples). */
    public int bufferSize = 1000;
    /** 每次分析的窗口长度 */
    public int window = 25;

    /**
     * Both arrays are sized from bufferSize when the object is built, so bufferSize must not
     * change afterwards.
     */
    public double[] signal = new double[bufferSize];
    public double[] filtered = new double[bufferSize];

    /** 已写入的样本数 */
    public int length;
    /** 下一个分析窗口的起点 */
    public long position;

    /** Slope thresholds a beat must cross; never below 0.1 / above -0.1. */
    public double highThreshold;
    public double lowThreshold;
    /** New thresholds are this share of the last beat's slope extremes. */
    public double scale = 0.4;

    /** 窗口内信号的极值 */
    public double maxSeen;
    public double minSeen;

    /** Last two beats and the pending slope extremes; -1 = none. */
    public long lastBeat;
    public long prevBeat;
    public long candidateMax;
    public long candidateMin;

    /** 预期心跳间隔 (样本): 100 is 75 bpm. */
    public double expectedInterval;
    /** Running height of the signal at the beats. */
    public double avgAmplitude;

    public DetectorState() {
        reset();
    }

    /** 新的测量: empties the buffers and starts the detection afresh. */
    public void reset() {
        for (int i = 0; i < bufferSize; i++) {
            signal[i] = 0;
            filtered[i] = 0;
        }
        length = 0;
        position = 0;
        avgAmplitude = 0;
        // Both reset paths go through resetWindow, so a new measurement and a lost signal start
        // from the same thresholds and expected interval.
        resetWindow();
    }

    /** Forgets the beats and thresholds after the signal was lost; the samples stay. */
    public void resetWindow() {
        highThreshold = 0.1;
        lowThreshold = -0.1;
        maxSeen = 0;
        minSeen = 0;
        lastBeat = -1;
        prevBeat = -1;
        candidateMax = -1;
        candidateMin = -1;
        expectedInterval = 100;
    }

    /** 追加一个样本 and its slope. */
    public void addSample(double value) {
        // length counts every sample ever added. Once it passes bufferSize the index wraps and the
        // oldest sample is overwritten; sample 1000 goes to slot 0.
        int index = length % bufferSize;
        // The first sample has no predecessor and uses itself, so its slope is 0 instead of a jump
        // up from 0.
        double previous = length > 0 ? signal[(length - 1) % bufferSize] : value;
        signal[index] = value;
        filtered[index] = value - previous;
        length++;
    }
}
