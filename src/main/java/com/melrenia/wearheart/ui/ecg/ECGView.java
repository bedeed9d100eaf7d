/*
 * Draws a waveform over a square grid. setLinePoint thins the incoming stream, stores each kept
 * point through addPoint, and invalidates after every everyNPoint kept points. onDraw then
 * repaints the grid and the title, and draws a path through all stored points. Each value is a y
 * position measured down from the top in units of maxYNumber, and x comes from pointX. addPoint,
 * pointX and startsLine are hooks that ECGAllView overrides so it can keep every point and wrap
 * them into rows.
 */
package com.melrenia.wearheart.ui.ecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>描述：实时心电/脉搏波形图</b><br>
 * 在网格上从左往右画收到的点, 点的值就是屏幕方向的Y坐标(0在顶部, maxYNumber在底部);
 * 点满maxPointAmount个后丢掉最早的removedPointNum个, 波形向左移动
 */
public class ECGView extends View {

    private static final int BG_COLOR = 0xFFFFFFFF;//背景
    private static final int BG_LINE_COLOR = 0xFFF6C9C9;//网格
    private static final int LINE_COLOR = 0xFF2E7D32;//波形
    private static final int TEXT_COLOR = 0xFF333333;//标题
    /**
     * Cell size is height / 20, and the number of columns follows from the width.
     */
    private static final int GRID_ROWS = 20;//竖直方向的小格数, 每5小格一大格

    protected final List<Float> points = new ArrayList<Float>();
    protected int maxPointAmount = 500;
    private float maxYNumber = 100;
    private int removedPointNum = 20;
    private int everyNPoint = 1;
    /**
     * A default of 0 means the trace is drawn from the first point.
     */
    private int effticeValue;
    private int everyNPointRefresh = 1;
    private String title = "";

    /**
     * 收到的点数和留下的点数, 用于抽点和分批刷新
     */
    private int receivedCount;
    /**
     * Neither counter is ever reset, so the modulo tests in setLinePoint need everyNPointRefresh
     * and everyNPoint to be at least 1.
     */
    private int keptCount;

    private final Paint gridPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ECGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(BG_LINE_COLOR);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 横向能放下的点数
     */
    public void setMaxPointAmount(int maxPointAmount) {
        this.maxPointAmount = maxPointAmount;
    }

    /**
     * Y坐标的最大值, 对应控件底部
     */
    public void setMaxYNumber(float maxYNumber) {
        this.maxYNumber = maxYNumber;
    }

    /**
     * 点满后一次丢掉的点数
     */
    public void setRemovedPointNum(int removedPointNum) {
        this.removedPointNum = removedPointNum;
    }

    /**
     * 每留下N个点刷新一次
     */
    public void setEveryNPoint(int everyNPoint) {
        this.everyNPoint = everyNPoint;
    }

    /**
     * 点数达到这个值后才开始画波形
     */
    public void setEffticeValue(int effticeValue) {
        this.effticeValue = effticeValue;
    }

    /**
     * 每收到N个点留下一个
     */
    public void setEveryNPointRefresh(int everyNPointRefresh) {
        this.everyNPointRefresh = everyNPointRefresh;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLinePoint(float point) {
        receivedCount++;
        // With everyNPointRefresh set to 3, only the 3rd, 6th, 9th and later points are kept.
        if (receivedCount % everyNPointRefresh != 0) {
            return;
        }
        addPoint(point);
        keptCount++;
        if (keptCount % everyNPoint == 0) {
            invalidate();
        }
    }

    protected void addPoint(float point) {
        // Once the list is full, old points are dropped from the front. With a max of 500 and 20
        // removed, the 501st point leaves 481 stored. Math.min keeps the sublist inside the list
        // when removedPointNum is larger than the list size.
        if (points.size() >= maxPointAmount) {
            points.subList(0, Math.min(removedPointNum, points.size())).clear();
        }
        points.add(point);
    }

    /**
     * 第index个点的横坐标
     */
    protected float pointX(int index, float width) {
        // At a width of 1000 and a max of 500, index 250 is drawn at x = 500.
        return index * width / maxPointAmount;
    }

    /**
     * 第index个点是否另起一段线
     */
    protected boolean startsLine(int index) {
        return index == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        canvas.drawColor(BG_COLOR);

        // 网格: 正方形小格, 每5格一条粗线
        float cell = height / GRID_ROWS;
        // Rounded up so the grid reaches the right edge: with a height of 400 the cell is 20, and
        // a width of 1010 gives 51 columns.
        int columns = (int) Math.ceil(width / cell);
        for (int i = 0; i <= GRID_ROWS; i++) {
            // Every fifth line is drawn twice as thick, marking the large squares.
            gridPaint.setStrokeWidth(i % 5 == 0 ? 2 : 1);
            canvas.drawLine(0, i * cell, width, i * cell, gridPaint);
        }
        for (int i = 0; i <= columns; i++) {
            gridPaint.setStrokeWidth(i % 5 == 0 ? 2 : 1);
            canvas.drawLine(i * cell, 0, i * cell, height, gridPaint);
        }

        if (title != null && title.length() > 0) {
            canvas.drawText(title, textPaint.getTextSize() / 2, textPaint.getTextSize() * 1.5f, textPaint);
        }

        // Until enough points have arrived, only the grid and the title are drawn.
        if (points.size() < effticeValue) {
            return;
        }
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            float x = pointX(i, width);
            // A value of 50 with maxYNumber 100 on a 400 px high view lands at y = 200.
            float y = points.get(i) / maxYNumber * height;
            if (startsLine(i)) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
