/*
 * Paints its own toggle instead of using drawables. onMeasure asks for 50 by 30 dp, and onDraw
 * fills a pill track in the on or off colour with a white knob at the matching end. setChecked
 * forces a repaint, and a click goes through CompoundButton's toggle, which calls setChecked.
 */
package com.melrenia.wearheart.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮: 圆角底条加白色圆钮, 打开时圆钮在右边, 点击切换状态
 */
public class SwitchButton extends CompoundButton {

    private static final int ON_COLOR = 0xFF4CD964;//打开
    private static final int OFF_COLOR = 0xFFDDDDDD;//关闭
    private static final int THUMB_COLOR = 0xFFFFFFFF;
    private static final int WIDTH_DP = 50;
    private static final int HEIGHT_DP = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the dp size unless the parent forces an exact size or caps it lower;
        // at density 2 the default is 100 by 60 px.
        setMeasuredDimension(resolveSize((int) (WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        rect.set(0, 0, getWidth(), height);
        paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // At a height of 60 px the track radius is 30, the margin 4 and the knob radius 26,
        // leaving a 4 px rim of track colour around the knob.
        float margin = height / 15;
        float cx = isChecked() ? getWidth() - radius : radius;
        paint.setColor(THUMB_COLOR);
        canvas.drawCircle(cx, radius, radius - margin, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Without invalidate, the knob drawn in onDraw would stay where it was until something
        // else triggers a redraw.
        invalidate();
    }
}
