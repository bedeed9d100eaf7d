/*
 * Checks today's ECG report history. Of three seeded records, only the two with raw ECG data are
 * listed, newest first. Opening a row passes its date, report code and the owner's height and
 * weight to the details screen. Deleting that row leaves the 09:30 report as the latest.
 */
package com.melrenia.wearheart.healthy.presentation;

import static com.melrenia.wearheart.healthy.Wearer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.healthy.Wearer;
import com.melrenia.wearheart.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationHistoryActivityTest {

    @Test
    public void ecgReportsOfTheDayAreListedOpenedWithTheOwnersProfileAndDeleted() throws Exception {
        HomeActivity home = AppStart.home("13900000114");
        String today = DateUtils.getToday();
        Wearer.records(home,
                "{c_heart:'72',c_systolic:'121',c_diastolic:'70',c_ecg_report:'0',c_date:'" + today + " 09:30:00',c_ecg_raw_data:'5,9,'}",
                "{c_heart:'75',c_systolic:'122',c_diastolic:'71',c_ecg_report:'0',c_date:'" + today + " 10:00:00',c_ecg_raw_data:''}",
                "{c_heart:'104',c_systolic:'136',c_diastolic:'78',c_ecg_report:'2',c_date:'" + today + " 11:00:00',c_ecg_raw_data:'7,3,'}");
        home.findViewById(R.id.health).performClick();
        home.findViewById(R.id.healthy_presentation_intent).performClick();
        Activity history = AppStart.open(shadowOf(home).getNextStartedActivity());
        AppStart.settle();
        ListView list = history.findViewById(R.id.presentation_history_list);
        // The 10:00 record has an empty c_ecg_raw_data and is not listed, so two of the three
        // records remain.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The latest label shows the 11:00 record's report code 2 as the ecg_measure_hrv_par2
        // text.
        assertEquals(history.getString(R.string.ecg_measure_hrv_par2), text(history, R.id.presentation_history_last));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(history).getNextStartedActivity();
        // Row 0 is the 11:00 record. The extras carry its date, report code "2", and the profile's
        // height 170 and weight 60, all as strings.
        assertEquals(today + " 11:00:00 2 170 60", open.getStringExtra("presentation_put_date") + " "
                + open.getStringExtra("presentation_put_presentation") + " " + open.getStringExtra("USER_PUT_HEIGHT")
                + " " + open.getStringExtra("USER_PUT_WEIGHT"));

        list.getChildAt(0).performLongClick();
        Wearer.press(AlertDialog.BUTTON_POSITIVE);
        AppStart.settle();
        // Deleting the 11:00 report leaves one row, and the latest falls back to the 09:30 report
        // with code 0.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(history.getString(R.string.ecg_measure_hrv_par0), text(history, R.id.presentation_history_last));
    }
}
