/*
 * Checks the cycle flow from the Me tab. A paired bracelet with a capability bit set makes the
 * cycle row visible, and a setup whose period began ten days ago is saved. The test then reads the
 * phase lengths and reminder flag from the frame sent to the bracelet, and the countdown and
 * today's phase from the cycle screen.
 */
package com.melrenia.wearheart.cycle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.mine.MineSteps;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CycleActivityTest {

    /**
     * A woman (the registered user) whose bracelet tracks cycles: the Me tab shows the cycle row;
     * the first setup (a period that began 10 days ago, 28/5 days) goes to the bracelet, and the
     * cycle screen counts to the next period.
     */
    @Test
    public void setupFromMeSendsPhasesAndCycleScreenCountsToNextPeriod() throws Exception {
        HomeActivity home = AppStart.home("13900000271");
        // Sets the capability byte before MineSteps.paired, so that the pairing already sees it.
        Host.band.capabilities[2] = 0x20;
        MineSteps.paired(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mines_editor_cycle).getVisibility());

        Activity setup = MineSteps.tap(home, R.id.rl_mines_editor_cycle);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -10);
        setup.findViewById(R.id.lin_cycle_init_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based and updateDate takes them the same way, so the picked
        // date is exactly ten days ago.
        date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        CycleActivity cycle = (CycleActivity) MineSteps.tap(setup, R.id.button_cycle_int_save);

        // period 5, safe 4, fertile 10 (ovulation 14 days before the next period), safe 9; reminder on
        byte[] frame = MineSteps.last(0x3D);
        // Bytes 15 to 18 hold the four phase lengths, which add up to the 28-day cycle: 5 + 4 + 10
        // + 9 = 28.
        assertArrayEquals(new byte[]{5, 4, 10, 9}, Arrays.copyOfRange(frame, 15, 19));
        assertEquals(1, frame[14] & 1);
        TextView state = cycle.findViewById(R.id.text_cycle_end);
        // The 28-day cycle minus the 10 days already gone leaves 18.
        assertTrue(state.getText().toString(), state.getText().toString().startsWith("Next period in 18 days"));
        // Today is cycle day 11, inside the fertile days 10 to 19 (they follow 5 period days and 4
        // safe days), and phaseOf reports it as PHASE_DANGER.
        assertEquals(CycleActivity.PHASE_DANGER, cycle.phaseOf(CalendarDay.today().getDate()));
    }
}
