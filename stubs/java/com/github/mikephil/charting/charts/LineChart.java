// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting), which no registry serves:
// a line chart: the x values spread from the left to the right edge, each data set a straight or
// cubic line through its values, optionally filled below, with circles on the values and cross
// lines through the touched one.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float step() {
        int count = mData.getXValCount();
        return count > 1 ? mContent.width() / (count - 1) : 0f;
    }

    @Override
    protected float xPos(int xIndex) {
        return mData.getXValCount() > 1 ? mContent.left + step() * xIndex : mContent.centerX();
    }

    @Override
    protected int xIndexAt(float x) {
        if (mData.getXValCount() < 2) {
            return 0;
        }
        int index = Math.round((x - mContent.left) / step());
        return Math.max(0, Math.min(mData.getXValCount() - 1, index));
    }

    @Override
    protected void drawData(Canvas canvas) {
        float d = mDensity;
        for (int set = 0; set < mData.getDataSets().size(); set++) {
            LineDataSet dataSet = mData.getDataSets().get(set);
            List<Entry> entries = dataSet.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            int n = entries.size();
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                xs[i] = xPos(entries.get(i).getXIndex());
                ys[i] = yPos(entries.get(i).getVal() * mPhaseY);
            }
            Path path = new Path();
            path.moveTo(xs[0], ys[0]);
            float k = dataSet.getCubicIntensity();
            for (int i = 1; i < n; i++) {
                if (dataSet.isDrawCubicEnabled()) {
                    int before = Math.max(0, i - 2);
                    int after = Math.min(n - 1, i + 1);
                    path.cubicTo(xs[i - 1] + (xs[i] - xs[before]) * k, ys[i - 1] + (ys[i] - ys[before]) * k,
                            xs[i] - (xs[after] - xs[i - 1]) * k, ys[i] - (ys[after] - ys[i - 1]) * k,
                            xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            if (dataSet.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                // The fill runs down to the bottom edge of the content area, where the library
                // fills to the position its fill formatter gives.
                fill.lineTo(xs[n - 1], mContent.bottom);
                fill.lineTo(xs[0], mContent.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(dataSet.getFillColor());
                mPaint.setAlpha(dataSet.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(dataSet.getColor());
            mPaint.setStrokeWidth(dataSet.getLineWidth() * d);
            canvas.drawPath(path, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            float radius = dataSet.getCircleSize() * d;
            for (int i = 0; i < n; i++) {
                mPaint.setColor(dataSet.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], radius, mPaint);
                if (dataSet.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(xs[i], ys[i], radius / 2f, mPaint);
                }
                // Values are drawn whenever the data set allows it, while the library also hides
                // them once the entry count passes the chart's max visible count.
                if (dataSet.isDrawValuesEnabled()) {
                    drawValue(canvas, dataSet, entries.get(i).getVal(), xs[i], ys[i] - radius);
                }
            }

            // The cross lines are drawn without checking the data set's isHighlightEnabled(),
            // which the library's renderer checks before it draws a highlight.
            if (mHighlight != null && mHighlight.getDataSetIndex() == set) {
                Entry e = dataSet.getEntryForXIndex(mHighlight.getXIndex());
                if (e != null) {
                    float x = xPos(e.getXIndex());
                    float y = yPos(e.getVal() * mPhaseY);
                    mPaint.setColor(dataSet.getHighLightColor());
                    mPaint.setStrokeWidth(1f * d);
                    canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
            }
        }
    }

    @Override
    protected float[] getPosition(Entry e, int dataSetIndex) {
        return new float[] {xPos(e.getXIndex()), yPos(e.getVal() * mPhaseY)};
    }
}
