/*
 * Loads the app's two typefaces from assets on first use and keeps them in static fields for the
 * life of the process.
 */
package com.melrenia.wearheart.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 字体工具: the two faces of the app, loaded once from assets/fonts.
 */
public class FontUtils {

    private static Typeface numberTypeface;
    private static Typeface regularTypeface;

    /** 数字字体, used for the figures of steps, heart rate, ranks and so on. */
    public static Typeface getTypeface(Context context) {
        if (numberTypeface == null) {
            // Only the first caller's context is used to load the face. A missing asset file makes
            // createFromAsset throw.
            numberTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSansCondensed.ttf");
        }
        return numberTypeface;
    }

    /** 常规字体 */
    public static Typeface getRegularTypeface(Context context) {
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
        return regularTypeface;
    }
}
