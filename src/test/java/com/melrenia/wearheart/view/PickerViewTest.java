/*
 * Builds a PickerView with the heart-rate values and lays it out at 300 x 480. It then drags the
 * view with raw touch events and waits on the main looper until the select listener reports a
 * value.
 */
package com.melrenia.wearheart.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerViewTest {

    /**
     * The heart-rate picker as ProfileActivity sets it up: values 40..199 at index rate - 40. A
     * stored rate beyond the list opens on the last value, and dragging down by most of one item
     * reports the value before it once the wheel settles.
     */
    @Test
    public void dragReportsNeighbourOfClampedValue() throws Exception {
        PickerView picker = new PickerView(RuntimeEnvironment.getApplication());
        List<String> data = new ArrayList<>();
        for (int i = 40; i < 200; i++) {
            data.add(i + "");
        }
        final String[] selected = new String[1];
        // 230 - 40 = 190 is past the last index, 159 (160 values, 40 to 199), so the wheel opens
        // on 199.
        picker.setData(data, 230 - 40);
        picker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // An array cell, so the anonymous listener can hand its result back to the test.
                selected[0] = text;
            }
        });
        // Measured and laid out by hand because the view is in no window; the 480 px height sets
        // the item spacing.
        picker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 300, 480);

        // An item is 93 px apart at this height; 70 px is past the half-way snap point.
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
        // A 70 px drag downward moves toward earlier values, so the settled wheel reports 198, one
        // before 199.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 270, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 270, 0));

        // Polls for up to five seconds of wall time, idling the main looper every 10 ms, until the
        // listener has fired.
        long end = System.currentTimeMillis() + 5000;
        while (selected[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("198", selected[0]);
    }
}
