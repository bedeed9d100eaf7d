// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting), which no registry serves:
// the popup a chart draws over the touched value; subclasses fill it from the entry and say where
// it sits relative to the touched point.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** 图表在画出 marker 之前调用，用触摸到的值更新内容 */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** marker 左上角相对触摸点的 x 偏移 (px) */
    public abstract int getXOffset();

    /** marker 左上角相对触摸点的 y 偏移 (px) */
    public abstract int getYOffset();

    /** 在 (posx, posy) 处画出 marker，它的大小按内容量出 */
    public void draw(Canvas canvas, float posx, float posy) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        int save = canvas.save();
        canvas.translate(posx + getXOffset(), posy + getYOffset());
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
