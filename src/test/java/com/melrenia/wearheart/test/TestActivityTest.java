/*
 * Opens the test screen from the home screen's test button with a paired bracelet and presses its
 * buttons. Each test then checks the last bracelet packet of one command through MineSteps.last.
 */
package com.melrenia.wearheart.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.mine.MineSteps;
import com.melrenia.wearheart.service.BleCommandPacker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /** The home screen's test button opens the test screen; its water preset sets the water reminder 11:40-12:40. */
    @Test
    public void waterPresetSetsTheWaterReminder() throws Exception {
        HomeActivity home = MineSteps.paired("13900000301");
        Activity test = MineSteps.tap(home, R.id.test_device);
        test.findViewById(R.id.button_device_water).performClick();
        AppStart.settle();
        // The whole packet is compared with one built by BleCommandPacker.buildCmd16, so the test
        // follows that builder rather than a byte layout of its own; 11, 40, 12, 40 are the
        // reminder's start and end.
        assertArrayEquals(BleCommandPacker.buildCmd16(11, 40, 12, 40, 0, 1), MineSteps.last(0x16));
    }

    /** The clock typed on the test screen reaches the bracelet with its second, here 07. */
    @Test
    public void theTypedClockIsSyncedWithItsSecond() throws Exception {
        HomeActivity home = MineSteps.paired("13900000311");
        Activity test = MineSteps.tap(home, R.id.test_device);
        ((TextView) test.findViewById(R.id.textView1)).setText("20240315");
        ((TextView) test.findViewById(R.id.textView2)).setText("0930");
        ((TextView) test.findViewById(R.id.textView3)).setText("07");
        // Date, time and second were typed as text in yyyyMMdd, HHmm and two-digit form.
        test.findViewById(R.id.button_device_sync).performClick();
        AppStart.settle();
        // & 0x3F keeps the low six bits of byte 16, enough for values up to 63 and so for any
        // second up to 59; the typed 07 must read back as 7.
        assertEquals(7, MineSteps.last(0x01)[16] & 0x3F);
    }
}
