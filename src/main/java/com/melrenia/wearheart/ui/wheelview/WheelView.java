/*
 * A vertical picker that places its items one row apart around the middle of the view and scrolls
 * them all by a single offset. Dragging changes offset, clamped so that neither the first nor the
 * last item moves past the middle. On release an animator moves offset to the nearest whole row,
 * and getCenterItem maps offset back to an index. Row height is always a fifth of the current view
 * height, so offsets and indices only have meaning once the view has been laid out.
 */
package com.melrenia.wearheart.ui.wheelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮: 上下拖动, 松手后停在最近的一项, 中间一项就是选中项
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;//可见的行数
    private static final int ITEM_HEIGHT_DP = 40;//默认行高
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    /**
     * Each item is drawn as String.valueOf(item).
     */
    private final List<Object> items = new ArrayList<Object>();

    /**
     * 向上滚过的距离, 0 表示第一项在中间
     */
    private float offset;
    private float lastY;
    /**
     * Kept so that a new touch can stop a snap that is still running.
     */
    private ValueAnimator animator;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(2);
    }

    public void addItem(Object item) {
        items.add(item);
        invalidate();
    }

    public Object getCenterItem() {
        if (items.isEmpty()) {
            return null;
        }
        // Returns null when there are no items.
        return items.get(centerIndex());
    }

    private float itemHeight() {
        return (float) getHeight() / VISIBLE_ITEMS;
    }

    private int centerIndex() {
        // Before layout the row height is 0, and offset / 0 would not be a usable index, so the
        // first item is reported.
        if (getHeight() == 0) {
            return 0;
        }
        // An offset of 1.6 rows rounds to index 2. The result is clamped into the item range.
        int index = Math.round(offset / itemHeight());
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is five rows of 40 dp, for example 400 px at a density of 2.
        // resolveSize lets the parent's height spec override it.
        int height = (int) (ITEM_HEIGHT_DP * VISIBLE_ITEMS * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    // Stops a running snap so its updates do not overwrite offset while the finger
                    // drags.
                    animator.cancel();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The largest offset puts the last item in the middle: 10 items with 80 px rows
                // give 720.
                float max = Math.max(0, items.size() - 1) * itemHeight();
                // Moving the finger up lowers event.getY(), which raises offset and scrolls the
                // items up.
                offset = Math.max(0, Math.min(offset + lastY - event.getY(), max));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 回正到最近的一项
                animator = ValueAnimator.ofFloat(offset, centerIndex() * itemHeight());
                animator.setDuration(150);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        offset = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.start();
                break;
        }
        // Consuming ACTION_DOWN is what makes the later move and up events of the gesture arrive
        // here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);

        for (int i = 0; i < items.size(); i++) {
            float y = centerY + i * itemHeight - offset;
            // Distance is 0 at the middle and 1 at one row beyond the half height. With a height
            // of 400 and 80 px rows, items more than 280 px from the centre are skipped.
            float distance = Math.abs(y - centerY) / (centerY + itemHeight);
            if (distance >= 1) {
                continue;
            }
            // 离中间越远字越小越淡
            textPaint.setTextSize(itemHeight * (0.5f - 0.2f * distance));
            textPaint.setAlpha((int) (255 * (1 - distance * 0.8f)));
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on y.
            canvas.drawText(String.valueOf(items.get(i)), getWidth() / 2f,
                    y - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }
}
