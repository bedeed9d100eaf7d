/*
 * Draws a horizontally scrollable line chart of integer samples on a SurfaceView, repainted by its
 * own thread. surfaceCreated starts a thread whose run loop calls updateScroll and then
 * renderFrame until surfaceDestroyed clears running. Each frame draws the axes and ticks first,
 * which recompute the graph size and sample spacing that drawWaveform and clampOffset then read.
 * Touch events on the UI thread change offset and velocity directly, and the render thread keeps
 * applying a decaying velocity after the finger lifts, so a drag turns into a fling.
 */
package com.melrenia.wearheart.ui.ecg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import java.util.List;

/**
 * <b>描述：血压折线图(自定义View)</b><br>
 */
@SuppressLint("ClickableViewAccessibility")
public class LineChartSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder holder;
    private boolean running;
    private Canvas canvas;
    private List<Integer> values;
    private int lastTouchX;
    /**
     * Horizontal scroll in pixels, added to every sample's x position; negative values bring later
     * samples into view.
     */
    private int offset = 0;
    /**
     * Fling speed in pixels per frame, taken from the tracker in pixels per 50 ms to match the
     * minimum frame time in renderFrame.
     */
    private int velocity = 0;
    private boolean touching = false;
    private int flingFrames = 0;
    private double rawVelocity = 0;
    /**
     * False after clampOffset had to pin offset to a bound; while false, updateScroll stops
     * applying the fling, so a fling that hits an edge stops there.
     */
    private boolean inBounds = true;
    private VelocityTracker velocityTracker;

    /*************************************** 控件参数 ***********************************************/

    private static final int VELOCITY_UNITS = 50;
    private static final int ZERO_DEFAULT = 0;
    private static final int MIN_WIDTH_DP = 400;
    private static final int MIN_HEIGHT_DP = 200;
    private static final int DEFAULT_VISIBLE_COUNT = 700;
    private static final int DEFAULT_SPACING = 2;
    private static final int DEFAULT_VALUE_RANGE = 1000;
    private static final int UNUSED_ZERO = 0;

    private static final int LINE_COLOR = 0xFF58AF47;
    private static final int LINE_STROKE_DP = 1;
    private static final int MARGIN_START_DP = 0;
    private static final int PADDING_DP = 0;
    private static final int TICK_LENGTH_DP = 4;
    private static final int TICK_PADDING_DP = 20;
    private static final int DEFAULT_PADDING = 20;


    private int lineColor;
    private int strokeWidth;
    private int visibleCount;
    private int valueRange;
    private int originX;
    private int tickLength;
    private int xTickCount;
    private int yTickCount;
    private int xTickDivisor;
    private int yTickDivisor;
    private int tickOffsetX;
    private int tickOffsetY;
    private int xSpacing;
    private int ySpacing;
    private int axisColorX;
    private int axisColorY;
    private int graphWidth;
    private int graphHeight;


    private Paint linePaint;
    private Paint axisPaint;

    private int width;
    private int height;

    public LineChartSurfaceView(Context context) {
        this(context, null);
    }

    public LineChartSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LineChartSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setBloodPressure(List<Integer> bloodPressures){
        this.values = bloodPressures;
        invalidate();
    }

    private int dpToPx(Context context, int dp){
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.getResources().getDisplayMetrics());
        return px;
    }

    private void initView(){
        holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        lineColor = LINE_COLOR;
        strokeWidth = dpToPx(getContext(),LINE_STROKE_DP);
        axisColorX = 0;
        axisColorY = 0;
        visibleCount = DEFAULT_VISIBLE_COUNT;
        valueRange = DEFAULT_VALUE_RANGE;
        xTickDivisor = DEFAULT_SPACING;
        yTickDivisor = VELOCITY_UNITS;
        originX = dpToPx(getContext(),MARGIN_START_DP);
        tickLength = dpToPx(getContext(),TICK_LENGTH_DP);
        linePaint = new Paint();
        axisPaint = new Paint();
    }

    /**
     * Lets the first sample sit at most two spacings right of the axis, and keeps the last sample
     * from moving left of the visible tick span. Example: xSpacing 2, 1000 samples and 350 ticks
     * give lower = -2000 + 702 = -1298 and upper = 4. Reads values.size(), so values must be set.
     * xSpacing and xTickCount stay zero until drawTickMarks has run.
     */
    private void clampOffset() {
        int lower = (-xSpacing * values.size()) + (xSpacing * xTickCount + 2);
        int upper = xSpacing * 2;

        if (offset > upper) {
            inBounds = false;
            offset = upper;
        }
        else if (offset < lower) {
            inBounds = false;
            offset = lower;
        }
        else
            inBounds = true;
    }

    /**
     * The fling moves offset only while no finger is down and the last clamp succeeded.
     */
    private void updateScroll() {
        if (!touching && inBounds && values != null) {
            offset += velocity;

            clampOffset();
        }

        if (velocity != 0) {
            ++flingFrames;
            // Equals rawVelocity * (1 - n/40)^2, an ease-out that reaches zero by frame 40, about
            // two seconds at 50 ms per frame. Example: rawVelocity 200 and n = 10 give 200 *
            // 0.5625 = 112 pixels per frame.
            velocity = (int)(rawVelocity + (double)(flingFrames * flingFrames) * (rawVelocity / 1600.0) - (rawVelocity / 20.0) * (double)flingFrames);
        }
        else {
            flingFrames = 0;
            velocity = 0;
        }
    }

    /**
     * Returns the offset with its sign flipped; setOff takes the raw offset and does not clamp it.
     */
    public int getOff() {
        return -offset;
    }

    public void setOff(int offset) {
        this.offset = offset;
    }

    /**
     * wrap_content gets exactly 400 x 200 dp. Exact or unspecified specs get the larger of the
     * given size and that minimum.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 根据传入的测量规范模式，确定宽度和高度的测量大小
        // Mode 控件的“测量计划”，中文为“规范”。
        int widthMode = MeasureSpec.getMode(widthMeasureSpec); // 获取widthMeasureSpec的“测量计划”
        int widthSize = MeasureSpec.getSize(widthMeasureSpec); // 获取widthMeasureSpec的“测量大小”

        int heightMode = MeasureSpec.getMode(heightMeasureSpec); // 获取heightMeasureSpec的“测量计划”
        int heightSize = MeasureSpec.getSize(heightMeasureSpec); // 获取heightMeasureSpec的“测量大小”

        // 如果测量规范模式为AT_MOST（wrap_content），设置为默认的大小，否则使用传入的大小
        if (widthMode == MeasureSpec.AT_MOST) {
            width = dpToPx(getContext(), MIN_WIDTH_DP);
        } else {
            width = Math.max(widthSize, dpToPx(getContext(), MIN_WIDTH_DP));
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            height = dpToPx(getContext(), MIN_HEIGHT_DP);
        } else {
            height = Math.max(heightSize, dpToPx(getContext(), MIN_HEIGHT_DP));
        }

        // 保存测量的宽度和高度
        setMeasuredDimension(width, height);
    }

    /**
     * Velocity is computed on every event but copied into velocity only on ACTION_MOVE. There
     * offset follows the finger one to one in raw screen pixels. The tracker is recycled on up or
     * cancel. Returning true keeps the whole gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int)event.getRawX();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        velocityTracker.computeCurrentVelocity(VELOCITY_UNITS);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = rawX;
                touching = true;
                break;

            case MotionEvent.ACTION_MOVE:
                int dx = rawX - lastTouchX;
                offset += dx;

                clampOffset();

                lastTouchX = rawX;
                rawVelocity = velocityTracker.getXVelocity();
                velocity = (int)rawVelocity;
                break;

            case MotionEvent.ACTION_UP:
                touching = false;
                break;

        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        return true;
    }



    @Override
    public void run() {
        while (running){
            updateScroll();
            renderFrame();
        }
    }

    /**
     * Each frame is padded with a sleep to at least 50 ms, capping the loop at about 20 frames per
     * second. The finally block posts the canvas even when drawing throws.
     */
    private void renderFrame(){
        try {
            long startTime = System.currentTimeMillis();
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.parseColor("#ffffff"));
            // Must come before drawWaveform, because drawing the axes and ticks updates
            // graphWidth, graphHeight, xSpacing and the tick offsets that the waveform uses.
            drawBackgroundLayer();
            drawWaveform();
            long endTime = System.currentTimeMillis();
            long diffTime = endTime - startTime;
            // 每帧至少 50ms
            if (diffTime < 50) {
                Thread.sleep(50 - diffTime);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(canvas != null){
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Moves the origin to the bottom-left corner inset by originX, so positive values are drawn at
     * negative y.
     */
    private void drawBackgroundLayer(){
        canvas.save();
        canvas.translate(originX, height - originX);
        drawAxisLines();
        drawTickMarks();
        canvas.restore();
    }


    /**
     * Sample i sits at x = offset + xSpacing * i and at value / valueRange of the height above the
     * tick padding. Example: range 1000, 500 px height and value 400 give 200 px above the axis.
     * Segments are drawn only with both ends strictly inside (0, graphWidth - tickOffsetX), so a
     * segment crossing an edge is dropped.
     */
    private void drawWaveform(){
        canvas.save();
        canvas.translate(originX, height - originX);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);

        if (values != null && values.size() > 0) {
            for (int i = 1; i < values.size(); i++) {
                int y0 = (int) (values.get(i - 1) * 1.0 / valueRange * (graphHeight - tickOffsetY));
                int x0 = offset + xSpacing * (i - 1);
                int y1 = (int) (values.get(i) * 1.0 / valueRange * (graphHeight - tickOffsetY));
                int x1 = offset + xSpacing * i;

                if (x0 > 0 && x0 < (graphWidth - tickOffsetX) && x1 > 0 && x1 < (graphWidth - tickOffsetX)) {
                    canvas.drawLine(x0, -y0, x1, -y1, linePaint);
                }
            }
        }
        canvas.restore();
    }

    private void drawAxisLines(){
        graphWidth = width - originX * 2;
        graphHeight = height - originX * 2;
        axisPaint.setStrokeWidth(strokeWidth);
        axisPaint.setAntiAlias(true);

        axisPaint.setColor(axisColorX);
        canvas.drawLine(0, 0, graphWidth, 0, axisPaint);

        axisPaint.setColor(axisColorY);
        canvas.drawLine(0, 0, 0, -graphHeight, axisPaint);

    }

    private void drawTickMarks() {
        // 700 visible samples over a divisor of 2 give 350 ticks, and xSpacing is the usable width
        // over that count, truncated. Example: 1080 px minus 60 px padding gives 1020 / 350 = 2 px
        // per sample.
        xTickCount = visibleCount / xTickDivisor;
        tickOffsetX = dpToPx(getContext(),TICK_PADDING_DP);
        xSpacing = (int)(1.0 * (graphWidth-tickOffsetX) / xTickCount);
        for (int i = 0; i < xTickCount; i++) {
            canvas.drawLine(xSpacing * (i + 1), 0, xSpacing * (i + 1), -tickLength, axisPaint);
        }

        yTickCount = valueRange / yTickDivisor;
        tickOffsetY = dpToPx(getContext(),TICK_PADDING_DP);
        ySpacing = (int)(1.0 * (graphHeight-tickOffsetY) / yTickCount);
        for (int i = 0; i < yTickCount; i++) {
            canvas.drawLine(0, -ySpacing * (i + 1), tickLength, -ySpacing * (i + 1), axisPaint);
        }

        // Two short lines at each axis end form arrowheads, pointing right on X and up on Y.
        canvas.drawLine(graphWidth, 0, graphWidth - tickLength*2, -tickLength, axisPaint);
        canvas.drawLine(graphWidth, 0, graphWidth - tickLength*2, tickLength, axisPaint);
        canvas.drawLine(0, -graphHeight, tickLength, -graphHeight+2*tickLength, axisPaint);
        canvas.drawLine(0, -graphHeight, -tickLength, -graphHeight+2*tickLength, axisPaint);
    }

    /**
     * A new thread starts on every surface creation; surfaceDestroyed only clears the flag and
     * does not wait for the thread.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
    }

}
