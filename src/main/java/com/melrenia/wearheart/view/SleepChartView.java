/*
 * Draws a horizontal axis with time labels, then one bar per sleep segment, with each bar's color
 * and height picked by the segment's state. Callers set the axis range in minutes with setxMin and
 * setxMax, then the labels, then the data. Bars are drawn only when data is set and xMax is
 * greater than xMin. Every time is counted in minutes after the first item's start, so the last
 * item only closes the bar before it.
 */
package com.melrenia.wearheart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melrenia.wearheart.bean.SleepData;

import java.util.ArrayList;
import java.util.List;

/**
 * 一晚的睡眠图: 横轴是从第一段开始的分钟数, 每段睡眠从自己的开始时间画到下一段的开始时间,
 * 颜色和高度按睡眠状态(0熬夜 1入睡 2浅睡 3深睡 4清醒 5醒来)区分
 */
public class SleepChartView extends View {

    /**
     * Both arrays are indexed by the parsed sleep_type and hold six entries. Only
     * STATE_COLORS.length bounds the index, so STATE_HEIGHTS must stay at least as long.
     */
    private static final int[] STATE_COLORS = {0xFFFFB74D, 0xFF81D4FA, 0xFF64B5F6, 0xFF3949AB, 0xFFFFD54F, 0xFFFFD54F};
    private static final float[] STATE_HEIGHTS = {0.3f, 0.45f, 0.7f, 1f, 0.3f, 0.3f};
    private static final int AXIS_COLOR = 0xFF9E9E9E;

    /**
     * Starts empty so onDraw works before setxLables. None of these setters calls invalidate, so
     * new values show only at the next redraw.
     */
    private List<String> xLables = new ArrayList<String>();
    private int xMin;
    private int xMax;
    private SleepData sleepData;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SleepChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(AXIS_COLOR);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setxLables(List<String> xLables) {
        this.xLables = xLables;
    }

    public void setxMin(int xMin) {
        this.xMin = xMin;
    }

    public void setxMax(int xMax) {
        this.xMax = xMax;
    }

    /**
     * @param sleepData 为null时只画空的坐标
     */
    public void setItems(SleepData sleepData) {
        this.sleepData = sleepData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float textHeight = textPaint.getFontSpacing();
        // A band one and a half text lines tall is kept below the axis for the labels.
        float bottom = getHeight() - getPaddingBottom() - textHeight * 1.5f;
        float top = getPaddingTop();

        // 横轴和两端(或均分)的时间标签
        barPaint.setColor(AXIS_COLOR);
        canvas.drawRect(getPaddingLeft(), bottom, getPaddingLeft() + width, bottom + 2, barPaint);
        for (int i = 0; i < xLables.size(); i++) {
            // Labels are spread evenly: with three labels and a width of 300 they sit at 0, 150
            // and 300 past the left padding. They are aligned left, centre and right, so the end
            // labels stay inside the view.
            float x = xLables.size() == 1 ? getPaddingLeft()
                    : getPaddingLeft() + width * i / (xLables.size() - 1);
            textPaint.setTextAlign(i == 0 ? Paint.Align.LEFT
                    : i == xLables.size() - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            canvas.drawText(xLables.get(i), x, getHeight() - getPaddingBottom() - textHeight * 0.4f, textPaint);
        }

        if (sleepData == null || xMax <= xMin) {
            return;
        }
        List<SleepData.SleepDataItem> items = sleepData.sleepDataItems;
        int start = toMinutes(items.get(0).startTime);
        // The loop stops one short of the end because each bar needs the next item's start. A
        // sleep_type that is not a number throws NumberFormatException.
        for (int i = 0; i + 1 < items.size(); i++) {
            int state = Integer.parseInt(items.get(i).sleep_type);
            if (state < 0 || state >= STATE_COLORS.length) {
                continue;
            }
            // 跨过0点时加一天
            int from = (toMinutes(items.get(i).startTime) - start + 1440) % 1440;
            // Both ends fall in 0 to 1439. For example, with the first start at 22:30 (1350),
            // 01:15 (75) becomes (75 - 1350 + 1440) % 1440 = 165.
            int to = (toMinutes(items.get(i + 1).startTime) - start + 1440) % 1440;
            // With xMin 0, xMax 600 and a width of 300, minute 165 maps to 82.5 pixels past the
            // left padding.
            float left = getPaddingLeft() + width * (from - xMin) / (xMax - xMin);
            float right = getPaddingLeft() + width * (to - xMin) / (xMax - xMin);
            barPaint.setColor(STATE_COLORS[state]);
            canvas.drawRect(left, bottom - (bottom - top) * STATE_HEIGHTS[state], right, bottom, barPaint);
        }
    }

    /**
     * "HH:mm" 转成当天的分钟数
     */
    private static int toMinutes(String time) {
        String[] parts = time.split(":");
        // "23:05" gives 23 * 60 + 5 = 1385. Spaces around either part are trimmed.
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
