/*
 * Chart popup for a tapped bar that shows the bar's value as a whole number, centred above the
 * touch point.
 */
package com.melrenia.wearheart.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melrenia.wearheart.R;

/**
 * 柱状图（步数）上点中柱子时的弹出框，显示柱子的值，位于柱子正上方
 */
public class BarMarkerView extends MarkerView {

    private TextView valueText;

    public BarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout must contain both heart_pop_text and heart_time_text, or findViewById returns
        // null here.
        valueText = (TextView) findViewById(R.id.heart_pop_text);
        // 同一个弹出框用于时、周、月的图表，不显示时间
        findViewById(R.id.heart_time_text).setVisibility(View.GONE);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates, so 12.9 shows as 12.
        valueText.setText(String.valueOf((int) e.getVal()));
    }

    @Override
    public int getXOffset() {
        // Half the width to the left and the full height upward, so the popup's bottom centre sits
        // on the tapped point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        return -getHeight();
    }
}
