// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting), which no registry serves:
// a bar chart: one slot per x value, the bars of the data sets side by side in it, rising from 0
// (or the bottom of the range) to their value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow = false;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    private float slotWidth() {
        return mContent.width() / mData.getXValCount();
    }

    @Override
    protected float xPos(int xIndex) {
        return mContent.left + slotWidth() * (xIndex + 0.5f);
    }

    @Override
    protected int xIndexAt(float x) {
        int index = (int) ((x - mContent.left) / slotWidth());
        return Math.max(0, Math.min(mData.getXValCount() - 1, index));
    }

    /** 第 set 个数据集在 xIndex 槽里的柱子的左右边 */
    private float[] barBounds(int xIndex, int set) {
        BarDataSet dataSet = mData.getDataSets().get(set);
        float slot = slotWidth();
        float inner = slot * (1f - dataSet.getBarSpacePercent() / 100f);
        float barWidth = inner / mData.getDataSets().size();
        float left = mContent.left + slot * xIndex + (slot - inner) / 2f + barWidth * set;
        return new float[] {left, left + barWidth};
    }

    @Override
    protected void drawData(Canvas canvas) {
        float base = yPos(Math.max(mYMin, Math.min(0f, mYMax)));
        mBarPaint.setStyle(Paint.Style.FILL);
        for (int set = 0; set < mData.getDataSets().size(); set++) {
            BarDataSet dataSet = mData.getDataSets().get(set);
            for (BarEntry e : dataSet.getYVals()) {
                float[] x = barBounds(e.getXIndex(), set);
                if (mDrawBarShadow) {
                    mBarPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x[0], mContent.top, x[1], mContent.bottom, mBarPaint);
                }
                float top = yPos(e.getVal() * mPhaseY);
                // Every bar of a data set takes the single dataSet.getColor(), whereas
                // MPAndroidChart's bar renderer goes through the set's colours entry by entry.
                mBarPaint.setColor(dataSet.getColor());
                canvas.drawRect(x[0], Math.min(top, base), x[1], Math.max(top, base), mBarPaint);
                if (mHighlight != null && mHighlight.getDataSetIndex() == set
                        && mHighlight.getXIndex() == e.getXIndex()) {
                    mBarPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(x[0], Math.min(top, base), x[1], Math.max(top, base), mBarPaint);
                }
                if (dataSet.isDrawValuesEnabled()) {
                    drawValue(canvas, dataSet, e.getVal(), (x[0] + x[1]) / 2f, top);
                }
            }
        }
    }

    @Override
    protected float[] getPosition(Entry e, int dataSetIndex) {
        float[] x = barBounds(e.getXIndex(), dataSetIndex);
        return new float[] {(x[0] + x[1]) / 2f, yPos(e.getVal() * mPhaseY)};
    }
}
