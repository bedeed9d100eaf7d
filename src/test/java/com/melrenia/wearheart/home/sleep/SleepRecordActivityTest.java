package com.melrenia.wearheart.home.sleep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SleepRecordActivityTest {

    /** The sleep record the user opens from the home page's sleep tile. */
    static SleepRecordActivity open(HomeActivity home) throws Exception {
        home.findViewById(R.id.sleep_module_layout).performClick();
        SleepRecordActivity record = (SleepRecordActivity) AppStart.open(shadowOf(home.getApplication()).getNextStartedActivity());
        AppStart.settle();
        return record;
    }

    static View page(SleepRecordActivity record, String tag) {
        // The page is found by fragment tag, so the fragment must already be added or getView
        // throws.
        return record.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The user's finger on the sleep seek bar at that fraction of the night. */
    static MotionEvent touch(SeekBar bar, int action, float fraction) {
        // The fraction is mapped onto the bar's track between its paddings. Example: a 0 fraction
        // lands on paddingLeft, and 150/460 (about 0.326) lands about a third of the way along the
        // track.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Down time and event time are both now. y is the bar's vertical middle, so the touch
        // falls inside the bar.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0);
    }

    @Test
    public void dayWeekAndMonthShowTheBraceletsNights() throws Exception {
        Records.savedBracelet();
        // the stand-in's night: 23:10 asleep, 23:30 light, 01:00 deep, 06:40 awake
        Host.band.hourlyHeart[2] = 52;
        // Only hours 2 and 5 are set, so the top heart rate shown for the night is 61.
        Host.band.hourlyHeart[5] = 61;
        HomeActivity home = AppStart.home("13900000601");
        EarlierDay yesterday = new EarlierDay();
        // Yesterday's night is given as rows of three ints. The second row's first two values read
        // as 23:00, and the last row's read as 07:00.
        yesterday.sleep = new int[][]{{22, 30, 1}, {23, 0, 2}, {2, 0, 3}, {5, 0, 2}, {7, 0, 5}};
        yesterday.upload(home, 1);
        SleepRecordActivity record = open(home);
        View day = page(record, "sleepDayFragment");
        // Today's night shows as 7 h 10 min of sleep.
        assertEquals("7", text(day, R.id.tv_day_sleep_time_hour));
        assertEquals("10", text(day, R.id.tv_day_sleep_time_min));
        assertEquals("5", text(day, R.id.tv_day_sleep_deep_hour));
        assertEquals("40", text(day, R.id.tv_day_sleep_deep_min));
        assertEquals("30", text(day, R.id.tv_day_sleep_light_min));
        assertEquals("10", text(day, R.id.tv_day_sleep_stayup_min));
        assertEquals("61", text(day, R.id.tv_day_sleep_top_heart));

        // 150 of the night's 460 minutes from 23:00 is 01:30: deep sleep from 01:00 to 06:40
        SeekBar bar = day.findViewById(R.id.sleep_seek_bar);
        // DOWN at the start of the bar and then MOVE to the point are needed: the stage view is
        // checked while the finger is still down.
        bar.dispatchTouchEvent(touch(bar, MotionEvent.ACTION_DOWN, 0f));
        bar.dispatchTouchEvent(touch(bar, MotionEvent.ACTION_MOVE, 150 / 460f));
        assertEquals(View.VISIBLE, day.findViewById(R.id.sleep_state_view).getVisibility());
        assertEquals(record.getString(R.string.deep_sleep), text(day, R.id.tv_sleep_state));
        assertEquals("01:00", text(day, R.id.tv_sleep_state_start_time));
        assertEquals("06:40", text(day, R.id.tv_sleep_state_end_time));
        // Lifting the finger hides the stage view again.
        bar.dispatchTouchEvent(touch(bar, MotionEvent.ACTION_UP, 150 / 460f));
        assertEquals(View.GONE, day.findViewById(R.id.sleep_state_view).getVisibility());

        day.findViewById(R.id.btn_sleep_day_left).performClick();
        AppStart.settle();
        assertEquals(DateUtils.getDateByOffset(-1), text(day, R.id.tv_sleep_day_date));
        // Yesterday's night totals 8 h 0 min. The same day view is reused after the date change.
        assertEquals("8", text(day, R.id.tv_day_sleep_time_hour));
        assertEquals("0", text(day, R.id.tv_day_sleep_time_min));

        // When today is not the week's first day, the week holds both nights. 7 h 10 (430 min) and
        // 8 h 0 (480 min) match a mean of 455 min, that is 7 h 35, hence 35; otherwise only
        // today's 10 shows.
        boolean sameWeek = DateUtils.getDayOfWeek(DateUtils.getToday()) > 1;
        // Yesterday is in this month only if its date string starts with this month's string,
        // which gives the same 35 or 10 choice for the month page.
        boolean sameMonth = DateUtils.getDateByOffset(-1).startsWith(DateUtils.getMonthString(0));
        Records.tapTab(record.findViewById(R.id.my_segment_record_item_date), 1);
        AppStart.settle();
        View week = page(record, "sleepWeekFragment");
        assertEquals(sameWeek ? "35" : "10", text(week, R.id.tv_week_sleep_time_min));
        Records.tapTab(record.findViewById(R.id.my_segment_record_item_date), 2);
        AppStart.settle();
        View month = page(record, "sleepMonthFragment");
        assertEquals(sameMonth ? "35" : "10", text(month, R.id.tv_week_sleep_time_min));
    }

    @Test
    public void aNightWithoutDataShowsTheEmptyState() throws Exception {
        // No bracelet is saved and nothing is uploaded, so the night has no data.
        View day = page(open(AppStart.home("13900000602")), "sleepDayFragment");
        assertEquals("--", text(day, R.id.tv_day_sleep_time_hour));
        assertEquals(View.VISIBLE, day.findViewById(R.id.lin_day_sleep_nodata).getVisibility());
        assertEquals(View.GONE, day.findViewById(R.id.rl_sleep_chart_view).getVisibility());
    }
}
