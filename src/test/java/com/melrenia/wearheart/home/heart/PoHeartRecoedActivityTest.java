/*
 * Tests the heart-rate record opened from the home page's heart tile. Each test fakes the band's
 * hourly heart rates for today and signs in with AppStart.home before calling open, which takes
 * element 1 of what AppStart.run returns as the home screen and taps the tile. The day view's
 * labels, bar chart and line chart scale are read after settling. The arrow and calendar then move
 * the view between today and an uploaded earlier day.
 */
package com.melrenia.wearheart.home.heart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.home.EarlierDay;
import com.melrenia.wearheart.home.Records;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoHeartRecoedActivityTest {

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The user's bracelet measured the day; the heart tile shows from the next start on. */
    static PoHeartRecoedActivity open() throws Exception {
        HomeActivity home = (HomeActivity) AppStart.run("").get(1);
        home.findViewById(R.id.heart_module_layout).performClick();
        PoHeartRecoedActivity record = (PoHeartRecoedActivity) AppStart.open(shadowOf(home.getApplication()).getNextStartedActivity());
        AppStart.settle();
        return record;
    }

    @Test
    public void theDaysHeartRateWithArrowsAndCalendar() throws Exception {
        Records.savedBracelet();
        int[] hours = {2, 5, 9, 14, 20};
        int[] rates = {55, 61, 80, 95, 70};
        for (int i = 0; i < hours.length; i++) {
            // Today's readings by hour: 55 at 2, 61 at 5, 80 at 9, 95 at 14 and 70 at 20, so the
            // latest is 70, the top 95 and the low 55.
            Host.band.hourlyHeart[hours[i]] = rates[i];
        }
        HomeActivity home = AppStart.home("13900000701");
        EarlierDay yesterday = new EarlierDay();
        yesterday.hourlyHeart[10] = 66;
        yesterday.upload(home, 1);
        PoHeartRecoedActivity record = open();
        assertEquals("70", text(record, R.id.tv_heart_record_day_recent_heart));
        assertEquals("95", text(record, R.id.tv_day_heart_record_top_heart));
        assertEquals("55", text(record, R.id.tv_day_heart_record_low_heart));
        // sleep average: the hours before 8; day average: every measured hour
        assertEquals("58", text(record, R.id.tv_day_heart_record_ave_heart));
        assertEquals("72", text(record, R.id.tv_day_heart_record_stayup_ave_heart));
        // The chart holds one value per hour, so index 14 carries that hour's 95.
        assertEquals(95f, Records.values((LineChart) record.findViewById(R.id.heart_record_barchart))[14], 0f);
        // the line chart's scale (its sample rates run from 69 to 120) rises from below them to above them
        String[] scale = ReflectionHelpers.getField(record.findViewById(R.id.heart_record_line_chart), "yLabels");
        // Only labels 0, 2 and 4 are compared, each 50 above the one before.
        assertEquals("44 94 144", scale[0] + " " + scale[2] + " " + scale[4]);

        record.findViewById(R.id.btn_heart_day_left).performClick();
        AppStart.settle();
        assertEquals(DateUtils.getDateByOffset(-1), text(record, R.id.tv_heart_day_date));
        // Yesterday's single reading, 66 at hour 10, is also its top rate.
        assertEquals("66", text(record, R.id.tv_day_heart_record_top_heart_last));
        record.findViewById(R.id.btn_heart_day_calender).performClick();
        Records.pickDay(ShadowDialog.getLatestDialog(), 0);
        AppStart.settle();
        assertEquals(DateUtils.getToday(), text(record, R.id.tv_heart_day_date));
        assertEquals("95", text(record, R.id.tv_day_heart_record_top_heart));
    }

    @Test
    public void aDayWithoutHeartRateShowsTheEmptyState() throws Exception {
        Records.savedBracelet();
        AppStart.home("13900000702");
        PoHeartRecoedActivity record = open();
        // No hourly rates were set, so the latest reads -- and the no-data layout replaces the
        // chart.
        assertEquals("--", text(record, R.id.tv_heart_record_day_recent_heart));
        assertEquals(View.VISIBLE, record.findViewById(R.id.lin_heart_record_nodata).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.heart_record_barchart).getVisibility());
    }
}
