/*
 * Imitates a finger on the app's picker wheels: a press at the middle, one move per item by the
 * whole item spacing, a final small move, a release, and then AppStart.settle.
 */
package com.melrenia.wearheart.setting;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.view.PickerView;

/** The user's finger on the app's picker wheels (PickerView, PickerViewTwo). */
final class Wheel {

    /**
     * Holds only static helpers, so no instance is made.
     */
    private Wheel() {
    }

    /** Drags the wheel up by this many items (to later values; down when negative) and lets go. */
    static void turn(View wheel, int items) throws InterruptedException {
        // one item is minTextSize * ITEM_SPACING_RATIO apart, minTextSize being a 18th of the height
        float item = wheel.getHeight() / 18f * PickerView.ITEM_SPACING_RATIO;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Every event uses the same t as both its down time and its event time.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Runs |items| + 1 times: |items| whole-item moves, then the small one. With items 0,
        // signum is 0, so the finger never moves.
        for (int i = 0; i <= Math.abs(items); i++) {
            // the last move is a few pixels only, so that the wheel settles and reports its item
            y -= Math.signum(items) * (i < Math.abs(items) ? item : 4);
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // The settle comes after the release and before the caller taps the sheet's OK.
        AppStart.settle();
    }
}
