/*
 * Checks the ECG report details screen for a record seeded with 20 s of ECG and pulse samples plus
 * a set of indexes. openReport, also used by the strip test, seeds that record at 09:30 today,
 * opens the health tab's report history and its first row, and returns the details screen. The
 * test replays the recording, watches the play button change label while points are drawn, and
 * opens the HRV index screen.
 */
package com.melrenia.wearheart.healthy.presentation;

import static com.melrenia.wearheart.healthy.Wearer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationDetailsActivityTest {

    /**
     * Computed once when the class loads; both report test classes compare against it.
     */
    static final String DATE = DateUtils.getToday() + " 09:30:00";

    /** The report of this morning's measurement, opened from the health tab's report history. */
    static Activity openReport(String mobile) throws Exception {
        HomeActivity home = AppStart.home(mobile);
        // 20 s yields 2500 ECG samples at 125 Hz and 500 pulse samples at 25 Hz.
        Wearer.records(home, "{c_heart:'72',c_systolic:'121',c_diastolic:'70',c_ecg_report:'0',c_date:'" + DATE
                + "',c_ecg_raw_data:'" + Wearer.samples(20, false) + "',c_ppg_raw_data:'" + Wearer.samples(20, true)
                + "',c_health_index:'98',c_fatigue_index:'40',c_body_load:'48',c_body_quality:'100',c_cardiac_function:'80'}");
        home.findViewById(R.id.health).performClick();
        home.findViewById(R.id.healthy_presentation_intent).performClick();
        Activity history = AppStart.open(shadowOf(home).getNextStartedActivity());
        AppStart.settle();
        ListView list = history.findViewById(R.id.presentation_history_list);
        // The single seeded record sits in row 0 of the history.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity details = AppStart.open(shadowOf(history).getNextStartedActivity());
        AppStart.settle();
        return details;
    }

    @Test
    public void reportReplaysItsEcgAndPulseAndOffersTheIndexes() throws Exception {
        Activity details = openReport("13900000112");
        assertEquals(DATE, text(details, R.id.presentation_details_date));
        // A c_ecg_report of '0' is shown as the ecg_measure_hrv_par0 text.
        assertEquals(details.getString(R.string.ecg_measure_hrv_par0), text(details, R.id.presentation_details_presentation));
        assertEquals(View.VISIBLE, details.findViewById(R.id.r_ppg_view).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.go_to_hrv_index).getVisibility());

        details.findViewById(R.id.play_ecg).performClick();
        // After one second of looper time, playback is under way: the button reads play_stop, and
        // both views hold over 100 points, read from their private points fields by reflection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(details.getString(R.string.play_stop), text(details, R.id.play_ecg));
        List<?> ecg = ReflectionHelpers.getField(details.findViewById(R.id.input_ecg_view), "points");
        List<?> ppg = ReflectionHelpers.getField(details.findViewById(R.id.input_ppg_view), "points");
        assertTrue(ecg.size() + " " + ppg.size(), ecg.size() > 100 && ppg.size() > 100);
        // 2500 samples at 5 a tick of 4 ms: done within 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once playback ends, the button returns to play_start.
        assertEquals(details.getString(R.string.play_start), text(details, R.id.play_ecg));

        details.findViewById(R.id.go_to_hrv_index).performClick();
        // The fatigue index 40 from c_fatigue_index reaches the HRV screen as the HrvIndexFatigue
        // extra; 0 is returned only when the extra is missing.
        assertEquals(40, shadowOf(details).getNextStartedActivity().getIntExtra("HrvIndexFatigue", 0));
    }
}
