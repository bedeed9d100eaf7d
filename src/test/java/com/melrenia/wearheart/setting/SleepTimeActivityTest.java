/*
 * Checks that a sleep window picked on the bracelet's sleep-time screen reaches the bracelet, and
 * that closing the screen unbinds its service connection. pickTime opens a row's time picker, sets
 * the time and confirms it; the test then saves and reads the last frame MineSteps recorded under
 * 0x39.
 */
package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.mine.MineSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SleepTimeActivityTest {

    private static void pickTime(Activity screen, int rowId, int hour, int minute) {
        screen.findViewById(rowId).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker's values as if the user turned it; the positive button then
        // delivers them to the screen's listener.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A bracelet that keeps a sleep window: the user sets 23:30 to 07:15 and saves. */
    @Test
    public void sleepWindowIsSentToTheBracelet() throws Exception {
        HomeActivity home = AppStart.home("13900000251");
        Host.band.capabilities[2] = 0x04;
        Activity hub = MineSteps.tap(MineSteps.paired(home), R.id.rl_mines_bracelet_manage);
        Activity sleep = MineSteps.tap(hub, R.id.r_device_sleep_time);
        pickTime(sleep, R.id.sleep_time_relat_start_time, 23, 30);
        pickTime(sleep, R.id.sleep_time_relat_end_time, 7, 15);
        sleep.findViewById(R.id.long_sit_save).performClick();
        AppStart.settle();
        // Bytes 13 to 16 of that frame carry start hour, start minute, end hour and end minute, in
        // the order they were picked.
        assertArrayEquals(new byte[]{23, 30, 7, 15}, Arrays.copyOfRange(MineSteps.last(0x39), 13, 17));
        // leaving the screen releases its binding of the bracelet service
        int unbound = shadowOf(home.getApplication()).getUnboundServiceConnections().size();
        AppStart.close(sleep);
        assertEquals(unbound + 1, shadowOf(home.getApplication()).getUnboundServiceConnections().size());
    }
}
