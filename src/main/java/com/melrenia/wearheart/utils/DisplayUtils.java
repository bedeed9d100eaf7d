/*
 * Converts dp to pixels using the system display density.
 */
package com.melrenia.wearheart.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtils {

    /** dp to pixels with the system display density, rounded to the nearest pixel. */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 3 dp at density 2.625 gives 7.875, which
        // becomes 8.
        return (int) (dp * density + 0.5f);
    }
}
