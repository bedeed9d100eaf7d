/*
 * Checks that each reminder's settings reach the bracelet as the frame its packer builds. Every
 * test takes the same path: pair an account, open the bracelet hub and its notices screen, switch
 * the reminder on and open its screen through the label. It then sets the times and period through
 * dialogs, saves, and compares the last frame of that reminder's kind with BleCommandPacker's
 * output for the expected values.
 */
package com.melrenia.wearheart.reminde;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.mine.MineSteps;
import com.melrenia.wearheart.service.BleCommandPacker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The four reminders: switched on in the notices screen, then set in their own screens. */
@RunWith(RobolectricTestRunner.class)
public class ReminderActivitiesTest {

    /** Bracelet hub, notices; the reminder's switch turned on; its label opens its screen. */
    private static Activity reminder(String mobile, int switchId, int labelId) throws Exception {
        // The hub is reached as a user reaches it, by tapping its row on the screen
        // MineSteps.paired returns.
        Activity hub = MineSteps.tap(MineSteps.paired(mobile), R.id.rl_mines_bracelet_manage);
        Activity notices = MineSteps.tap(hub, R.id.tv_bracelet_notice);
        notices.findViewById(switchId).performClick();
        // settle runs the switch's queued work before the label is tapped.
        AppStart.settle();
        return MineSteps.tap(notices, labelId);
    }

    private static void pickTime(Activity screen, int rowId, int hour, int minute) {
        screen.findViewById(rowId).performClick();
        // The row's click is expected to show a TimePickerDialog as the latest dialog; the cast
        // fails otherwise.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        // The positive button is what hands the picked time back to the reminder screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void pickItem(Activity screen, int rowId, int item) {
        screen.findViewById(rowId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem only marks the choice; the cancel case below shows it counts only once the
        // positive button is pressed.
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void save(Activity screen, int saveId) throws Exception {
        screen.findViewById(saveId).performClick();
        // Saving is what writes to the bracelet; settle lets that run before the caller reads
        // MineSteps.last.
        AppStart.settle();
    }

    @Test
    public void waterReminderWindowAndPeriodReachTheBracelet() throws Exception {
        Activity water = reminder("13900000221", R.id.sb_notice_weater, R.id.notice_text_water);
        pickTime(water, R.id.drink_water_relat_start_time, 9, 30);
        pickTime(water, R.id.drink_water_relat_end_time, 18, 0);
        pickItem(water, R.id.drink_water_relat_cycle, 1);
        save(water, R.id.drink_water_save);
        // The window 9:30 to 18:00 and item 1 appear as the packer's first five arguments, in that
        // order.
        assertArrayEquals(BleCommandPacker.buildCmd16(9, 30, 18, 0, 1, 1), MineSteps.last(0x16));
    }

    @Test
    public void medicineReminderWindowAndPeriodReachTheBracelet() throws Exception {
        Activity medicine = reminder("13900000222", R.id.sb_notice_drug, R.id.notice_text_drug);
        pickTime(medicine, R.id.medicine_relatstart_time, 7, 0);
        pickTime(medicine, R.id.medicine_relat_end_time, 22, 15);
        pickItem(medicine, R.id.medicine_relat_cycle, 2);
        save(medicine, R.id.medicine_save);
        // Here item 2 is expected to send 8, so the value sent is taken from the screen's own list
        // and is not the item index.
        assertArrayEquals(BleCommandPacker.buildCmd15(7, 0, 22, 15, 8, 1), MineSteps.last(0x15));
    }

    @Test
    public void sitReminderWindowAndPeriodReachTheBracelet() throws Exception {
        Activity sit = reminder("13900000223", R.id.sb_notice_sit, R.id.notice_text_sit);
        pickTime(sit, R.id.long_sit_relat_start_time, 10, 0);
        pickTime(sit, R.id.long_sit_relat_end_time, 17, 45);
        pickItem(sit, R.id.long_sit_relat_cycle, 3);
        save(sit, R.id.long_sit_save);
        // Item 3 sends 3, with the window 10:00 to 17:45.
        assertArrayEquals(BleCommandPacker.buildCmd07(10, 0, 17, 45, 3, 1), MineSteps.last(0x07));
    }

    @Test
    public void aCancelledPeriodChoiceLeavesTheSitReminderAtTwoHours() throws Exception {
        Activity sit = reminder("13900000225", R.id.sb_notice_sit, R.id.notice_text_sit);
        sit.findViewById(R.id.long_sit_relat_cycle).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 is marked, but the negative button closes the dialog, which must drop the choice.
        shadowOf(dialog).clickOnItem(3);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.settle();
        save(sit, R.id.long_sit_save);
        // The frame then carries the window 8:00 to 20:00 and period 1, the values the screen
        // holds before any change.
        assertArrayEquals(BleCommandPacker.buildCmd07(8, 0, 20, 0, 1, 1), MineSteps.last(0x07));
    }

    @Test
    public void meetingDateAndTimeReachTheBracelet() throws Exception {
        Activity meeting = reminder("13900000224", R.id.sb_notice_meeting, R.id.notice_text_meeting);
        meeting.findViewById(R.id.metting_relat_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 becomes 5 in the frame; the year is
        // expected as its last two digits, 30.
        date.updateDate(2030, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date is settled so the screen has taken it before the time row is tapped.
        AppStart.settle();
        pickTime(meeting, R.id.metting_relat_time, 14, 30);
        save(meeting, R.id.metting_save);
        // The expected values run year, month, day, hour, minute: 30, 5, 20, 14, 30.
        assertArrayEquals(BleCommandPacker.buildCmd17(30, 5, 20, 14, 30, 1), MineSteps.last(0x17));
    }
}
