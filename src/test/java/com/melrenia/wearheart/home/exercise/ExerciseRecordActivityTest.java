/*
 * Tests the step record opened from the home page's step tile, whose day, week and month pages are
 * fragments found by tag. Each test fakes the band's hourly steps for today, optionally uploads an
 * earlier day, signs in, opens the record and reads labels and chart values from the page views.
 * AppStart.settle follows every tap so the fragments finish updating before they are read. The
 * expected week and month totals depend on whether yesterday falls in the current week and month.
 */
package com.melrenia.wearheart.home.exercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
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

import settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExerciseRecordActivityTest {

    /** The step record the user opens from the home page's step tile. */
    static ExerciseRecordActivity open(HomeActivity home) throws Exception {
        home.findViewById(R.id.exercise_module_layout).performClick();
        ExerciseRecordActivity record = (ExerciseRecordActivity) AppStart.open(shadowOf(home.getApplication()).getNextStartedActivity());
        AppStart.settle();
        return record;
    }

    static View page(ExerciseRecordActivity record, String tag) {
        // Throws a NullPointerException if no fragment carries the tag yet, so the week and month
        // pages are read only after their tab has been tapped and settled; the day page is there
        // on opening.
        return record.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void dayWeekAndMonthShowTheUploadedSteps() throws Exception {
        Records.savedBracelet();
        // Today's band reading: 5000 steps in hour 9, which the day chart shows at index 9.
        Host.band.hourlySteps[9] = 5000;
        HomeActivity home = AppStart.home("13900000501");
        EarlierDay yesterday = new EarlierDay();
        yesterday.hourlySteps[18] = 7000;
        // Uploaded one day back, this day's 7000 steps show after the left arrow.
        yesterday.upload(home, 1);
        ExerciseRecordActivity record = open(home);
        View day = page(record, "recordDayFragment");
        assertEquals("5000", text(day, R.id.tv_exercise_record_steps));
        assertEquals(5000f, Records.values((BarChart) day.findViewById(R.id.exercise_record_barchart))[9], 0f);
        day.findViewById(R.id.btn_exercise_day_left).performClick();
        AppStart.settle();
        assertEquals(DateUtils.getDateByOffset(-1), text(day, R.id.tv_exercise_day_date));
        assertEquals("7000", text(day, R.id.tv_exercise_record_steps));
        day.findViewById(R.id.btn_exercise_day_calender).performClick();
        // Picking entry 0 from the calendar dialog brings the page back to today's 5000.
        Records.pickDay(ShadowDialog.getLatestDialog(), 0);
        AppStart.settle();
        assertEquals("5000", text(day, R.id.tv_exercise_record_steps));

        // If today's day-of-week is above 1, yesterday sits in the same week and the week total is
        // 5000 + 7000 = 12000, otherwise just today's 5000; the month total sums the same way when
        // yesterday's date starts with this month's string.
        boolean sameWeek = DateUtils.getDayOfWeek(DateUtils.getToday()) > 1;
        boolean sameMonth = DateUtils.getDateByOffset(-1).startsWith(DateUtils.getMonthString(0));
        Records.tapTab(record.findViewById(R.id.new_segment_record_item_date), 1);
        AppStart.settle();
        assertEquals(sameWeek ? "12000" : "5000", text(page(record, "recordWeekFragment"), R.id.tv_exercise_record_steps));
        Records.tapTab(record.findViewById(R.id.new_segment_record_item_date), 2);
        AppStart.settle();
        assertEquals(sameMonth ? "12000" : "5000", text(page(record, "recordMonthFragment"), R.id.tv_exercise_record_steps));
    }

    @Test
    public void withImperialUnitsEachRecordLabelsItsDistanceInMiles() throws Exception {
        Records.savedBracelet();
        Host.band.hourlySteps[9] = 5000;
        HomeActivity home = AppStart.home("13900000503");
        // Unit type 0 is the setting under which each page labels distance in miles, as the
        // assertions below show.
        new SettingsStore(home).setUnitType(0);
        ExerciseRecordActivity record = open(home);
        assertEquals("mi", text(page(record, "recordDayFragment"), R.id.tv_exercise_record_distance_text));
        Records.tapTab(record.findViewById(R.id.new_segment_record_item_date), 1);
        AppStart.settle();
        assertEquals(record.getString(R.string.week_distance_mi), text(page(record, "recordWeekFragment"), R.id.tv_exercise_record_distance_text));
        Records.tapTab(record.findViewById(R.id.new_segment_record_item_date), 2);
        AppStart.settle();
        assertEquals(record.getString(R.string.month_distance_mi), text(page(record, "recordMonthFragment"), R.id.tv_exercise_record_distance_text));
    }

    @Test
    public void aDayWithoutStepsShowsTheEmptyState() throws Exception {
        ExerciseRecordActivity record = open(AppStart.home("13900000502"));
        View day = page(record, "recordDayFragment");
        // With no saved bracelet and no steps, the count reads -- and the no-data layout replaces
        // the bar chart.
        assertEquals("--", text(day, R.id.tv_exercise_record_steps));
        assertEquals(View.VISIBLE, day.findViewById(R.id.lin_exercise_record_nodata).getVisibility());
        assertEquals(View.GONE, day.findViewById(R.id.exercise_record_barchart).getVisibility());
    }
}
