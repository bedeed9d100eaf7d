/*
 * Draws a grey ring sized to the view's shorter side, plus a red arc for currentStep over
 * maxStepNumber, starting from the top. setCurrentStep animates currentStep from its present value
 * to the new count, and each animator update triggers a redraw. setMaxstepnumber redraws at once.
 */
package com.melrenia.wearheart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 目标步数圆环: 灰色底环上按 当前步数/目标步数 画出进度弧, 设置步数时以动画走到新位置
 */
public class TargetCircleBar extends View {

    private static final int RING_BG_COLOR = 0xFFE0E0E0;//圆环底色
    private static final int RING_COLOR = 0xFFE53935;//进度颜色

    private int maxStepNumber = 8000;
    /**
     * A float, so animated in-between values draw a smooth arc. Only the animator changes it.
     */
    private float currentStep;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;

    public TargetCircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxstepnumber(int max) {
        maxStepNumber = max;
        invalidate();
    }

    /**
     * @param step          当前步数
     * @param animationTime 动画时长, 毫秒
     */
    public void setCurrentStep(int step, int animationTime) {
        if (animator != null) {
            // Cancels the running animation, so the new one starts from wherever currentStep
            // stopped and only one animator writes it.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(currentStep, step);
        animator.setDuration(animationTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentStep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float strokeWidth = Math.min(getWidth(), getHeight()) / 12f;
        // Insetting by a full stroke width keeps the stroke inside the view. On a 240 px view the
        // stroke is 20 and the radius 100.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius,
                getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setStrokeWidth(strokeWidth);

        paint.setColor(RING_BG_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);

        // 超过目标时画满一圈
        float percent = maxStepNumber > 0 ? Math.min(currentStep / maxStepNumber, 1f) : 0;
        if (percent > 0) {
            paint.setColor(RING_COLOR);
            canvas.drawArc(oval, -90, 360 * percent, false, paint);
        }
    }
}
