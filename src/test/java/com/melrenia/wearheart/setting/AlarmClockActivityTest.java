/*
 * Takes one alarm through add, edit, switch off and delete on a paired account, and after each
 * step decodes the last alarm-list frame sent to the bracelet. alarmsOnBracelet unpacks that frame
 * into plain numbers, and setAlarm fills the add/edit screen and returns to the list. The list is
 * repopulated before its rows are read each time, since the shadow list lays out children only on
 * populateItems.
 */
package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.db.AlarmClockDao;
import com.melrenia.wearheart.mine.MineSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockActivityTest {

    /** {hour, minute, id, repeat} of each alarm in the last alarm list written to the bracelet. */
    private static int[][] alarmsOnBracelet() {
        // f[12] is the number of alarm bytes; each alarm takes five of them, starting at index 13.
        byte[] f = MineSteps.last(0x02);
        int[][] alarms = new int[f[12] / 5][];
        for (int i = 0; i < alarms.length; i++) {
            int o = 13 + 5 * i;
            // The hour is bit 0 of the second byte, as the high bit, over the third byte's high
            // nibble. The minute is that byte's low nibble over the top two bits of the fourth.
            // The id is bits 3 to 5 of the fourth, and the fifth byte is the repeat value, read
            // unsigned.
            alarms[i] = new int[]{(f[o + 1] & 1) << 4 | (f[o + 2] & 0xF0) >> 4, (f[o + 2] & 0xF) << 2 | (f[o + 3] & 0xC0) >> 6,
                    (f[o + 3] >> 3) & 7, f[o + 4] & 0xFF};
        }
        return alarms;
    }

    /** On the add/edit screen: the time and the days ticked, then OK; the result goes back to the list. */
    private static void setAlarm(Activity alarms, Activity edit, int hour, int minute, int... days) throws Exception {
        TimePicker picker = edit.findViewById(R.id.timepicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        for (int day : days) {
            edit.findViewById(day).performClick();
        }
        edit.findViewById(R.id.bton_addclock_ok).performClick();
        MineSteps.back(alarms, edit);
    }

    /** Add, edit, switch off and delete an alarm; the bracelet and the database follow each step. */
    @Test
    public void alarmAddedEditedSwitchedAndDeletedOnTheBracelet() throws Exception {
        Activity hub = MineSteps.tap(MineSteps.paired("13900000231"), R.id.rl_mines_bracelet_manage);
        Activity alarms = MineSteps.tap(hub, R.id.rl_clock_set);
        setAlarm(alarms, MineSteps.tap(alarms, R.id.public_add_clock), 7, 5, R.id.clock_monday, R.id.clock_wednesday);
        // Monday and Wednesday give 0x85 with the alarm on, and as the first alarm it gets id 1.
        assertArrayEquals(new int[][]{{7, 5, 1, 0x85}}, alarmsOnBracelet());

        ListView list = alarms.findViewById(R.id.alarmclock_listview);
        shadowOf(list).populateItems();
        // Clicking row 0 opens the edit screen for that alarm, which is read back as the next
        // started activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppStart.settle();
        Activity edit = AppStart.open(shadowOf(alarms).getNextStartedActivity());
        setAlarm(alarms, edit, 6, 40, R.id.clock_sunday);
        // Ticking Sunday on the edit screen adds 0x40 to 0x85, so the days ticked before stay
        // ticked.
        assertArrayEquals(new int[][]{{6, 40, 1, 0xC5}}, alarmsOnBracelet());

        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        row.findViewById(R.id.sb_clcock).performClick();
        AppStart.settle();
        // The row's switch clears the top bit, turning 0xC5 into 0x45, on the bracelet and in the
        // database alike.
        assertArrayEquals(new int[][]{{6, 40, 1, 0x45}}, alarmsOnBracelet());
        assertEquals(0x45, new AlarmClockDao(alarms).queryAll().get(0).getRepeat());

        // the user slides the row left, which shows its delete button, and taps it
        long t = SystemClock.uptimeMillis();
        // The swipe starts 10 px inside the list's right edge, at the row's vertical middle.
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 40 px each, 20 ms apart, then the release 200 px left of the start.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - 40 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 200, y, 0));
        View delete = row.findViewById(R.id.holder);
        // A full reveal scrolls the row by exactly the delete button's width.
        assertEquals(delete.getWidth(), row.getScrollX());
        delete.performClick();
        AppStart.settle();
        // After the delete, the list frame carries no alarms and the table is empty.
        assertEquals(0, alarmsOnBracelet().length);
        assertEquals(0, new AlarmClockDao(alarms).queryAll().size());
    }
}
