package com.melrenia.wearheart.test;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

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
        assertArrayEquals(BleCommandPacker.buildCmd16(11, 40, 12, 40, 0, 1), MineSteps.last(0x16));
    }
}
