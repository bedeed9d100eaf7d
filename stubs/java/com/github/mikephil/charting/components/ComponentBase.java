// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting), which no registry serves:
// what the axes and the legend share: shown or not, and their text colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Only the enabled flag and text colour are kept; the library's ComponentBase also holds text
 * size, typeface and x and y offsets.
 */
public abstract class ComponentBase {

    private boolean mEnabled = true;
    private int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
