/*
 * Opens the detailed HRV report for a stored record and checks each of its five indexes with its
 * advice text and one colour. It then opens the help screen from the report and closes it again.
 */
package com.melrenia.wearheart.healthy;

import static com.melrenia.wearheart.healthy.Wearer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HrvIndexActivityTest {

    @Test
    public void detailedReportGivesEachIndexItsBandAdviceAndTheHelpExplainsThem() throws Exception {
        HomeActivity home = AppStart.home("13900000106");
        Wearer.records(home, "{c_heart:'80',c_systolic:'125',c_diastolic:'72',c_ecg_report:'0',c_date:'"
                + DateUtils.getNowString() + "',c_ecg_raw_data:'5,9,',c_health_index:'65',c_fatigue_index:'40',"
                + "c_body_load:'60',c_body_quality:'95',c_cardiac_function:'50'}");
        // The replayed taps open the health tab and then the report. The last screen returned is
        // the HRV report.
        List<Activity> screens = AppStart.run("click:health;click:detailed_report");
        Activity hrv = screens.get(screens.size() - 1);
        // Advances the main looper clock by 500 ms so delayed posts run before any value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The values follow the record's fields in order: health 65, fatigue 40, load 60, quality
        // 95, cardiac 50.
        assertEquals("65 40 60 95 50", text(hrv, R.id.hrv_index_value) + " " + text(hrv, R.id.hrv_index_fatigue) + " "
                + text(hrv, R.id.hrv_index_load) + " " + text(hrv, R.id.hrv_index_quality) + " " + text(hrv, R.id.hrv_index_heart));
        assertEquals(hrv.getString(R.string.hrv_help_health_proposal_text1), text(hrv, R.id.health_index_text));
        // low fatigue is the good band
        assertEquals(hrv.getString(R.string.hrv_help_fatigue_proposal_text3), text(hrv, R.id.fatigue_index_text));
        // The resolved text is checked as well as the resource, so the fatigue advice must also
        // read as the rested message.
        assertTrue(text(hrv, R.id.fatigue_index_text).startsWith("You are rested"));
        // The fatigue value's colour is the my_color_view_color3 colour for this fatigue value.
        assertEquals(hrv.getColor(R.color.my_color_view_color3), ((TextView) hrv.findViewById(R.id.hrv_index_fatigue)).getCurrentTextColor());
        assertEquals(hrv.getString(R.string.hrv_help_load_proposal_text2), text(hrv, R.id.load_index_text));
        assertEquals(hrv.getString(R.string.hrv_help_quality_proposal_text3), text(hrv, R.id.quality_index_text));
        assertEquals(hrv.getString(R.string.hrv_help_heart_proposal_text1), text(hrv, R.id.heart_index_text));

        hrv.findViewById(R.id.public_tishi).performClick();
        Activity help = AppStart.open(shadowOf(hrv).getNextStartedActivity());
        assertEquals(help.getString(R.string.hrv_help_title), text(help, R.id.public_head_title));
        // The help screen's back button must finish it.
        help.findViewById(R.id.public_head_back).performClick();
        assertTrue(help.isFinishing());
    }
}
