// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting), which no registry serves:
// the base of every chart view. It keeps the data it is given and draws it in onDraw: the chart
// itself (subclasses), the legend, the description and the marker of the touched value. animateY
// grows the values from 0 to their height.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    protected boolean mTouchEnabled = true;
    protected Highlight mHighlight;
    /** 动画进度，0 到 1，值按它缩放 */
    protected float mPhaseY = 1f;
    /** 画数据的区域，由子类按坐标轴和图例算出 */
    protected final RectF mContent = new RectF();
    protected final float mDensity;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The description starts empty here, whereas MPAndroidChart 2.x starts it as "Description" and
     * draws that until the app changes it.
     */
    private String mDescription = "";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private final Legend mLegend = new Legend();
    private MarkerView mMarkerView;
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    private ValueAnimator mAnimator;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(10f * mDensity);
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
        invalidate();
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    /** 四边在自动留出的空白之外再加的距离 (dp) */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
        invalidate();
    }

    /** y 方向的动画：值在 durationMillis 毫秒内从 0 长到原高 */
    public void animateY(int durationMillis) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mPhaseY = 0f;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /** 按坐标轴、图例和额外边距算出 mContent */
    protected abstract void calcContent(float left, float top, float right, float bottom);

    /** 画背景、坐标轴和数据 */
    protected abstract void drawChart(Canvas canvas);

    /** 值在屏幕上的位置 {x, y}，marker 画在这里 */
    protected abstract float[] getPosition(Entry e, int dataSetIndex);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getXValCount() == 0) {
            drawNoData(canvas);
            return;
        }
        calcContent(mExtraLeft * mDensity, mExtraTop * mDensity, mExtraRight * mDensity,
                mExtraBottom * mDensity + getLegendHeight());
        drawChart(canvas);
        drawLegend(canvas);
        if (!TextUtils.isEmpty(mDescription)) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - 4f * mDensity,
                    getHeight() - 4f * mDensity - getLegendHeight(), mTextPaint);
        }
        drawMarker(canvas);
    }

    private void drawNoData(Canvas canvas) {
        mTextPaint.setColor(Color.rgb(247, 189, 51));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float y = getHeight() / 2f;
        canvas.drawText(mNoDataText, getWidth() / 2f, y, mTextPaint);
        if (!TextUtils.isEmpty(mNoDataTextDescription)) {
            canvas.drawText(mNoDataTextDescription, getWidth() / 2f,
                    y + mTextPaint.getTextSize() * 1.5f, mTextPaint);
        }
    }

    /** 图例占的高度：关闭或没有带标签的数据集时为 0 */
    protected float getLegendHeight() {
        if (!mLegend.isEnabled() || mData == null) {
            return 0f;
        }
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (!TextUtils.isEmpty(set.getLabel())) {
                return Math.max(mLegend.getFormSize() * mDensity, mTextPaint.getTextSize()) + 8f * mDensity;
            }
        }
        return 0f;
    }

    private void drawLegend(Canvas canvas) {
        float height = getLegendHeight();
        if (height == 0f) {
            return;
        }
        float form = mLegend.getFormSize() * mDensity;
        float maxX = getWidth() * mLegend.getMaxSizePercent();
        float x = 4f * mDensity;
        float centerY = getHeight() - height / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            String label = set.getLabel();
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            float width = form + 4f * mDensity + mTextPaint.measureText(label);
            if (x + width > maxX) {
                break;
            }
            paint.setColor(set.getColor());
            switch (mLegend.getForm()) {
                case CIRCLE:
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x + form / 2f, centerY, form / 2f, paint);
                    break;
                case LINE:
                    paint.setStrokeWidth(3f * mDensity);
                    canvas.drawLine(x, centerY, x + form, centerY, paint);
                    break;
                default:
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, paint);
                    break;
            }
            canvas.drawText(label, x + form + 4f * mDensity,
                    centerY + mTextPaint.getTextSize() / 3f, mTextPaint);
            x += width + 8f * mDensity;
        }
    }

    private void drawMarker(Canvas canvas) {
        if (mMarkerView == null || mHighlight == null
                || mHighlight.getDataSetIndex() >= mData.getDataSets().size()) {
            return;
        }
        Entry e = mData.getDataSets().get(mHighlight.getDataSetIndex())
                .getEntryForXIndex(mHighlight.getXIndex());
        if (e == null) {
            return;
        }
        float[] pos = getPosition(e, mHighlight.getDataSetIndex());
        mMarkerView.refreshContent(e, mHighlight);
        mMarkerView.draw(canvas, pos[0], pos[1]);
    }

    /** 选中 xIndex 处第一个允许高亮的数据集的值；没有时取消选中 */
    protected void highlight(int xIndex) {
        mHighlight = null;
        // The first highlight-enabled data set that has a value at xIndex wins, whatever the
        // finger's y, while MPAndroidChart picks the data set whose value lies nearest the touch.
        for (int i = 0; i < mData.getDataSets().size(); i++) {
            DataSet<? extends Entry> set = mData.getDataSets().get(i);
            if (set.isHighlightEnabled() && set.getEntryForXIndex(xIndex) != null) {
                mHighlight = new Highlight(xIndex, i);
                break;
            }
        }
        invalidate();
    }
}
