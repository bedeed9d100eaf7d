/*
 * Keeps every received point and wraps the trace into rows of maxPointAmount points by overriding
 * ECGView's storage, x position and line-break hooks; callers shift each row's y values into their
 * own band.
 */
package com.melrenia.wearheart.ui.ecg;

import android.content.Context;
import android.util.AttributeSet;

/**
 * <b>描述：整段心电图(报告用)</b><br>
 * 不滚动, 保留收到的全部点; 每maxPointAmount个点换一行, 各行在同一个Y范围里,
 * 由调用方把每行的点平移到各自的区间(如 200-300, 100-200, 0-100)
 */
public class ECGAllView extends ECGView {

    public ECGAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addPoint(float point) {
        points.add(point);
    }

    /**
     * 第k行是序号在 k*max 之后到 (k+1)*max 为止的点, 序号0算第一行, 与调用方的分行一致
     */
    private int row(int index) {
        // With a max of 500, index 0 and indices 1 to 500 are row 0, and 501 to 1000 are row 1, so
        // the first row holds 501 points.
        return index == 0 ? 0 : (index - 1) / maxPointAmount;
    }

    @Override
    protected float pointX(int index, float width) {
        // Index 501 falls in row 1 and is drawn at 1 * width / 500, just right of the left edge.
        return (index - row(index) * maxPointAmount) * width / maxPointAmount;
    }

    @Override
    protected boolean startsLine(int index) {
        return index == 0 || row(index) != row(index - 1);
    }
}
