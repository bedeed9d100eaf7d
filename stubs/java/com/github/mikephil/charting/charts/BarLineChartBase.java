// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting), which no registry serves:
// a chart on an x and two y axes. The y range follows the data (left axis settings); the x axis
// carries the x values of the data as labels. Touching highlights the value under the finger
// (dragging moves it when drag is on); zooming is not offered, its settings are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawBorders = false;
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mPinchZoom = false;

    /** 当前 y 轴范围 */
    protected float mYMin, mYMax;
    private final List<Float> mYLabels = new ArrayList<Float>();
    private int mYDecimals;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** 第 xIndex 个 x 值在屏幕上的 x 坐标 */
    protected abstract float xPos(int xIndex);

    /** 屏幕 x 坐标处的 x 下标 */
    protected abstract int xIndexAt(float x);

    /** 画数据集 */
    protected abstract void drawData(Canvas canvas);

    /** y 值在屏幕上的 y 坐标 */
    protected float yPos(float val) {
        return mContent.bottom - (val - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    @Override
    protected void calcContent(float left, float top, float right, float bottom) {
        calcYRange();
        float textHeight = mTextPaint.getTextSize();
        float labelWidth = 0f;
        for (Float v : mYLabels) {
            labelWidth = Math.max(labelWidth, mTextPaint.measureText(formatY(v)));
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += labelWidth + 6f * mDensity;
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            right += labelWidth + 6f * mDensity;
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += textHeight + 6f * mDensity;
            } else {
                top += textHeight + 6f * mDensity;
            }
        }
        // 线图的圆点和值的文字不出边界
        top += textHeight / 2f;
        mContent.set(left, top, getWidth() - right, getHeight() - bottom);
    }

    /** y 范围取数据的最小最大值：从 0 开始时含 0，上方留出 spaceTop 百分比，下方 10% */
    private void calcYRange() {
        float min = mData.getYMin();
        float max = mData.getYMax();
        if (mAxisLeft.isStartAtZeroEnabled()) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        float range = max - min;
        if (range == 0f) {
            range = 1f;
            max = min + 1f;
        }
        max += range * mAxisLeft.getSpaceTop() / 100f;
        // The bottom margin is fixed at 10% of the range here, while MPAndroidChart takes it from
        // the axis's space-bottom setting, which is 10% by default.
        if (!mAxisLeft.isStartAtZeroEnabled()) {
            min -= range * 0.1f;
        }
        mYMin = min;
        mYMax = max;

        mYLabels.clear();
        int count = mAxisLeft.getLabelCount();
        double step;
        if (mAxisLeft.isForceLabelsEnabled()) {
            step = (max - min) / (count - 1);
            for (int i = 0; i < count; i++) {
                mYLabels.add((float) (min + i * step));
            }
        } else {
            // 取 1、2、5 乘以 10 的幂的整齐间隔
            double raw = (max - min) / (count - 1);
            double mag = Math.pow(10, Math.floor(Math.log10(raw)));
            double norm = raw / mag;
            step = (norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * mag;
            for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-6; v += step) {
                mYLabels.add((float) v);
            }
        }
        mYDecimals = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
    }

    private String formatY(float v) {
        return String.format(java.util.Locale.US, "%." + mYDecimals + "f", v);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float d = mDensity;
        if (mDrawGridBackground) {
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mLinePaint);
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        if (mDrawBorders) {
            mLinePaint.setColor(Color.BLACK);
            mLinePaint.setStrokeWidth(1f * d);
            canvas.drawRect(mContent, mLinePaint);
        }

        int count = mData.getXValCount();
        int skip = mXAxis.getLabelsToSkip();
        if (skip < 0) {
            // 自动：标签之间不重叠
            float widest = 0f;
            for (String label : mData.getXVals()) {
                widest = Math.max(widest, mTextPaint.measureText(label));
            }
            float step = count > 1 ? Math.abs(xPos(1) - xPos(0)) : mContent.width();
            skip = step > 0 ? Math.max(0, (int) Math.ceil((widest + 4f * d) / step) - 1) : 0;
        }

        // 网格线
        mLinePaint.setStrokeWidth(1f * d);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mXAxis.getGridColor());
            for (int i = 0; i < count; i += skip + 1) {
                canvas.drawLine(xPos(i), mContent.top, xPos(i), mContent.bottom, mLinePaint);
            }
        }
        for (YAxis axis : new YAxis[] {mAxisLeft, mAxisRight}) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(axis.getGridColor());
                for (Float v : mYLabels) {
                    canvas.drawLine(mContent.left, yPos(v), mContent.right, yPos(v), mLinePaint);
                }
            }
        }

        drawData(canvas);

        // 轴线
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContent.bottom : mContent.top;
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            mLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth() * d);
            canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mAxisLeft.getAxisLineColor());
            mLinePaint.setStrokeWidth(mAxisLeft.getAxisLineWidth() * d);
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mLinePaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mAxisRight.getAxisLineColor());
            mLinePaint.setStrokeWidth(mAxisRight.getAxisLineWidth() * d);
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mLinePaint);
        }

        // 标签
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? mContent.bottom + mTextPaint.getTextSize() + 3f * d : mContent.top - 4f * d;
            for (int i = 0; i < count; i += skip + 1) {
                canvas.drawText(mData.getXVals().get(i), xPos(i), y, mTextPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            mTextPaint.setColor(mAxisLeft.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            for (Float v : mYLabels) {
                canvas.drawText(formatY(v), mContent.left - 4f * d, yPos(v) + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
        // Both y axes share the range and labels worked out from the data and the left axis, so
        // the right axis only mirrors the left; in MPAndroidChart each y axis has its own range,
        // from the data sets that depend on it, and its own settings.
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            mTextPaint.setColor(mAxisRight.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            for (Float v : mYLabels) {
                canvas.drawText(formatY(v), mContent.right + 4f * d, yPos(v) + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
    }

    /** 在值的上方写出它 */
    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, float val, float x, float y) {
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Values are printed whole or with one decimal here, with no value formatter, unlike
        // MPAndroidChart, which formats them through the data set's ValueFormatter.
        String text = val == (int) val ? String.valueOf((int) val) : String.format(java.util.Locale.US, "%.1f", val);
        canvas.drawText(text, x, y - 4f * mDensity, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (!mTouchEnabled || mData == null || mData.getXValCount() == 0) {
            return handled;
        }
        int action = event.getActionMasked();
        // A value is highlighted as soon as the finger goes down, and touching it again keeps it
        // highlighted, whereas MPAndroidChart highlights on the tap and a second tap on the
        // highlighted value clears it.
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && mDragEnabled)) {
            highlight(xIndexAt(event.getX()));
        }
        return true;
    }
}
