/*
 * Parses one hourly heart frame with BleHeartModel.parseHeartData and checks the date, the samples
 * kept and the uid passed alongside.
 */
package com.melrenia.wearheart.service;

import static org.junit.Assert.assertEquals;

import com.melrenia.wearheart.modle.BleHeartModel;

import org.junit.Test;

public class HourlyHeartFrameTest {

    /** kind 0x05: date at [13..14], sample count in the low six bits of [16], one bpm a byte from [17] */
    @Test
    public void hourlyHeartFrameGivesItsDateEvenSamplesAndRange() {
        byte[] frame = {(byte) 0xAB, 0, 0, 13, 0, 0, 0, 0, 3, 0, 5, 0, 8,
                0x32, (byte) 0xCF, 0, (byte) 0xC4, 72, 80, 58, 90};
        BleHeartModel heart = BleHeartModel.parseHeartData(frame, "7");
        assertEquals("2025-06-15", heart.getDate());
        // Of the bpm bytes after the count, only the first and third are kept, joined by a comma
        // here and by a colon below.
        assertEquals("72,58", heart.getTotalScore());
        assertEquals("72:58", heart.getSleepTopHeartRate());
        assertEquals("7", heart.getUid());
    }
}
