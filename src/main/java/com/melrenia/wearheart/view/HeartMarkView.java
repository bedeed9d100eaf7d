/*
 * Chart popup for a tapped sleep bar, showing its hours with one decimal above the touch point.
 */
package com.melrenia.wearheart.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melrenia.wearheart.R;

import java.util.Locale;

/**
 * 睡眠柱状图上点中柱子时的弹出框，显示睡眠时长（小时，一位小数），位于柱子正上方
 */
public class HeartMarkView extends MarkerView {

    private TextView valueText;

    public HeartMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        valueText = (TextView) findViewById(R.id.heart_pop_text);
        // The time line of the shared popup layout is hidden, since only the duration is shown.
        findViewById(R.id.heart_time_text).setVisibility(View.GONE);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Locale.US keeps a decimal point in every locale; 6.84 shows as "6.8" followed by the
        // hour text.
        valueText.setText(String.format(Locale.US, "%.1f", e.getVal()) + getContext().getString(R.string.hour));
    }

    @Override
    public int getXOffset() {
        // Centres the popup horizontally on the touch point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // Lifts the popup by its own height, so it sits above the bar.
        return -getHeight();
    }
}
