/*
 * Chart popup for a tapped point on a day's heart curve. It shows the whole-number value and the
 * hour taken from the entry's x index. It works with two popup layouts whose text views have
 * different ids.
 */
package com.melrenia.wearheart.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melrenia.wearheart.R;

import java.util.Locale;

/**
 * 心率曲线上点中某个值时的弹出框：心率值和它的时间。一天的心率每小时一个值，
 * 下标就是小时。两种布局都可用：po_heart_markview_pop 和 heart_markview_pop
 */
public class HeartMarkerView extends MarkerView {

    private TextView valueText;
    private TextView timeText;

    public HeartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // po_heart_markview_pop uses po_-prefixed ids; any other layout must provide
        // heart_pop_text and heart_time_text.
        if (layoutResource == R.layout.po_heart_markview_pop) {
            valueText = (TextView) findViewById(R.id.po_heart_pop_text);
            timeText = (TextView) findViewById(R.id.po_heart_time_text);
        } else {
            valueText = (TextView) findViewById(R.id.heart_pop_text);
            timeText = (TextView) findViewById(R.id.heart_time_text);
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates the value: 72.8 shows as 72.
        valueText.setText(String.valueOf((int) e.getVal()));
        // The x index is printed as the hour: 9 gives "09:00". The format assumes indexes 0..23.
        timeText.setText(String.format(Locale.US, "%02d:00", e.getXIndex()));
    }

    @Override
    public int getXOffset() {
        // Half the width to the left, so the popup is centred on the point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // The full height upward, so the popup sits above the point.
        return -getHeight();
    }
}
