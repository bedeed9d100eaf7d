/*
 * Helpers shared by the home record tests: one readies the saved bracelet, two act as the user's
 * taps on a segment tab and on a calendar day, and one reads back what a chart was given to draw.
 * savedBracelet runs before the app starts, so the first start already finds a saved bracelet.
 * pickDay has to run after the calendar dialog is open, and it reaches the day cells by a
 * depth-first walk through the dialog's views.
 */
package com.melrenia.wearheart.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.melrenia.wearheart.host.BraceletStandIn;
import com.melrenia.wearheart.host.Host;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import settings.SettingsStore;

/**
 * For the home and record tests: the saved bracelet, the user's taps on a segment tab and a
 * calendar day, and what a screen gave its chart to draw.
 */
public class Records {

    /** The user's bracelet was paired on this phone before: it is the saved one. */
    public static Application savedBracelet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.install(app);
        new SettingsStore(app).setDeviceMac(BraceletStandIn.MAC);
        return app;
    }

    /** The user taps a tab of a SegmentTabLayout (its tabs sit in the layout's first child). */
    public static void tapTab(View segmentTabLayout, int index) {
        ((ViewGroup) ((ViewGroup) segmentTabLayout).getChildAt(0)).getChildAt(index).performClick();
    }

    /** The values of the chart's first data set by x index (the chart stand-in keeps its data in mData). */
    public static float[] values(Chart<?> chart) throws Exception {
        // mData is read by reflection because Chart has no getter the test can use to get the
        // ChartData object back.
        Field field = Chart.class.getDeclaredField("mData");
        field.setAccessible(true);
        ChartData<?> data = (ChartData<?>) field.get(chart);
        // Only the first data set is read, so the chart must already hold data with at least one
        // set.
        List<? extends Entry> entries = data.getDataSets().get(0).getYVals();
        float[] values = new float[entries.size()];
        for (Entry e : entries) {
            // Entries are placed by their x index, not by list order: an entry at x 9 with value
            // 5000 lands in values[9]. Every x index has to be below the entry count.
            values[e.getXIndex()] = e.getVal();
        }
        return values;
    }

    /** The user taps the day so many days ago on the calendar dialog (a day cell of MaterialCalendarView). */
    public static void pickDay(Dialog calendar, int daysAgo) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Pending main-looper work runs first, so the dialog's day cells exist before the search
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        // If no shown cell matches the date, find returns null and the click throws a
        // NullPointerException.
        View cell = find(calendar.getWindow().getDecorView(), CalendarDay.from(day));
        cell.performClick();
    }

    /**
     * A depth-first search that returns the first shown day cell whose date equals the day, or
     * null.
     */
    private static View find(View view, CalendarDay day) throws Exception {
        // isShown limits the match to cells that are visible, so a date that also sits in a hidden
        // cell is not picked there.
        if (view.getClass().getSimpleName().equals("DayView") && view.isShown()) {
            Method date = view.getClass().getMethod("getDate");
            date.setAccessible(true);
            // A DayView is a leaf here: when its date does not match, its children are not
            // searched.
            return day.equals(date.invoke(view)) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
