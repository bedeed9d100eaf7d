/*
 * Checks the blood-pressure history against two seeded records: today's 121/70 and yesterday's
 * 130/80 at 08:00. The test steps the shown day back and forward, picks today in the calendar
 * dialog, opens today's record, and deletes it by long-click and confirm. After the delete, the
 * empty view shows and the latest reading falls back to 0/0.
 */
package com.melrenia.wearheart.healthy.blood;

import static com.melrenia.wearheart.healthy.Wearer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.healthy.Wearer;
import com.melrenia.wearheart.utils.DateUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BloodHistoryActivityTest {

    /** The user taps a day of the calendar shown. */
    static boolean tapDay(View view, CalendarDay day) {
        // Searches the view tree depth-first. A CheckedTextView matches when its reflected getDate
        // equals the day, and the search stops at the first match, returning what performClick
        // returns; false means no cell for that day was found.
        if (view instanceof CheckedTextView && day.equals(ReflectionHelpers.callInstanceMethod(view, "getDate"))) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapDay(((ViewGroup) view).getChildAt(i), day)) return true;
            }
        }
        return false;
    }

    static String latest(Activity history) {
        // Joined as systolic/diastolic, for example "121/70".
        return text(history, R.id.blood_history_last1) + "/" + text(history, R.id.blood_history_last2);
    }

    @Test
    public void daysAreSteppedAndPickedAndARecordIsOpenedAndDeleted() throws Exception {
        HomeActivity home = AppStart.home("13900000111");
        Wearer.records(home, "{c_heart:'72',c_systolic:'121',c_diastolic:'70',c_ecg_report:'0',c_date:'"
                + DateUtils.getNowString() + "',c_ecg_raw_data:''}", "{c_heart:'80',c_systolic:'130',c_diastolic:'80',"
                + "c_ecg_report:'0',c_date:'" + DateUtils.getDateByOffset(-1) + " 08:00:00',c_ecg_raw_data:''}");
        home.findViewById(R.id.health).performClick();
        home.findViewById(R.id.healthy_blood_intent).performClick();
        Activity history = AppStart.open(shadowOf(home).getNextStartedActivity());
        AppStart.settle();
        assertEquals("121/70", latest(history));

        // public_rili_zuo steps one day back, so the date label becomes yesterday and the latest
        // reading is yesterday's 130/80.
        history.findViewById(R.id.public_rili_zuo).performClick();
        AppStart.settle();
        assertEquals(DateUtils.getDateByOffset(-1) + " 130/80", text(history, R.id.public_rili_data) + " " + latest(history));
        history.findViewById(R.id.public_rili_you).performClick();
        AppStart.settle();
        assertEquals("121/70", latest(history));
        history.findViewById(R.id.public_rili_zuo).performClick();
        AppStart.settle();
        history.findViewById(R.id.public_rili_calender).performClick();
        // The calendar opens in a dialog; idling shows it before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tapDay(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CalendarDay.today()));
        AppStart.settle();
        // Tapping today while yesterday is shown must bring back today's date and reading.
        assertEquals(DateUtils.getToday() + " 121/70", text(history, R.id.public_rili_data) + " " + latest(history));

        ListView list = history.findViewById(R.id.blood_history_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity details = AppStart.open(shadowOf(history).getNextStartedActivity());
        assertEquals("121/70", text(details, R.id.blood_details_systolic) + "/" + text(details, R.id.blood_details_diastolic));

        list.getChildAt(0).performLongClick();
        Wearer.press(AlertDialog.BUTTON_POSITIVE);
        AppStart.settle();
        // Today held only one record, so deleting it leaves the day empty.
        assertEquals(View.VISIBLE, history.findViewById(R.id.blood_no_data).getVisibility());
        assertEquals("0/0", latest(history));
    }
}
