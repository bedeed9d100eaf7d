/*
 * Builds the byte frames for one day (hourly steps, an optional night of sleep segments and hourly
 * heart rates) and runs them through the app's parsers and merge steps. The merged list is then
 * posted to the server. Callers fill the public arrays, then call upload with how many days back
 * the day lies; 0 means today.
 */
package com.melrenia.wearheart.home;

import android.content.Context;

import com.melrenia.wearheart.bean.entity.MovementData;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.modle.BleHeartModel;
import com.melrenia.wearheart.modle.BleMotionModel;
import com.melrenia.wearheart.modle.BleSleepModel;
import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * A day before today as the user's bracelet synced it then: its step, sleep and hourly heart frames
 * (the bracelet's layout) read by the app's parsers, merged and uploaded (hpin7) as BleService does
 * after a sync.
 */
public class EarlierDay {

    public final int[] hourlySteps = new int[24];
    public final int[] hourlyHeart = new int[24];
    /** the night before: {hour, minute, type} per segment; 1 asleep, 2 light, 3 deep, 4 awake, 5 end */
    public int[][] sleep = {};

    public void upload(Context context, int daysAgo) throws Exception {
        String uid = SharedPrefsHelper.getConfigString(context, "uid", "");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // The 52 parameter bytes hold the two date bytes, a count at byte 16, and 24 two-byte
        // hourly counts at bytes 17 to 64.
        byte[] steps = frame(day, 4 + 2 * 24);
        steps[16] = 24;
        for (int i = 0; i < 24; i++) {
            // Counts are stored big-endian: 1200 steps (0x04B0) become 0x04 then 0xB0.
            steps[17 + 2 * i] = (byte) (hourlySteps[i] >> 8);
            steps[18 + 2 * i] = (byte) hourlySteps[i];
        }
        ArrayList<MovementData> list = BleCommandPacker.mergeMotionData(new ArrayList<MovementData>(),
                BleMotionModel.parseMotionData(steps, uid, context));
        // With no segments, no sleep frame is built and the list keeps only steps and heart.
        if (sleep.length > 0) {
            byte[] night = frame(day, 3 + 2 * sleep.length);
            night[15] = (byte) sleep.length;
            for (int i = 0; i < sleep.length; i++) {
                // The hour takes the top five bits, the minute is split across both bytes, and the
                // type fills the low five bits. 23:30 light (2) gives 23<<3 | 30>>3 = 187 and
                // (30&7)<<5 | 2 = 194.
                night[16 + 2 * i] = (byte) (sleep[i][0] << 3 | sleep[i][1] >> 3);
                night[17 + 2 * i] = (byte) ((sleep[i][1] & 7) << 5 | sleep[i][2]);
            }
            list = BleCommandPacker.mergeSleepData(list, BleSleepModel.parseSleepData(night, uid));
        }
        byte[] heart = frame(day, 4 + 48);
        heart[16] = 48;
        for (int i = 0; i < 48; i++) {
            // There are 48 slots, with each hour's value in two consecutive slots, so
            // hourlyHeart[10] fills slots 20 and 21.
            heart[17 + i] = (byte) hourlyHeart[i / 2];
        }
        list = BleCommandPacker.mergeHeartData(list, BleHeartModel.parseHeartData(heart, uid));
        Servers.post(new JSONObject().put("c", "ctl000016").put("m", "hpin7")
                .put("data", MovementData.getMovementListData(list)).toString());
    }

    /** A data frame whose parameters start at byte 13 with the day: (yy << 1 | month >> 3), ((month & 7) << 5 | day). */
    private static byte[] frame(Calendar day, int params) {
        byte[] f = new byte[13 + params];
        // Calendar months start at 0, hence the +1. A month of 12 sets the low bit of byte 13
        // (12>>3 = 1) and puts 4<<5 = 128 into byte 14 before the day is added.
        int month = day.get(Calendar.MONTH) + 1;
        f[0] = (byte) 0xAB;
        f[13] = (byte) ((day.get(Calendar.YEAR) - 2000) << 1 | month >> 3);
        f[14] = (byte) ((month & 7) << 5 | day.get(Calendar.DAY_OF_MONTH));
        return f;
    }
}
