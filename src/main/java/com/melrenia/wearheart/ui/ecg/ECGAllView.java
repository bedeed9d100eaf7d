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

    @Override
    protected float pointX(int index, float width) {
        return (index % maxPointAmount) * width / maxPointAmount;
    }

    @Override
    protected boolean startsLine(int index) {
        return index % maxPointAmount == 0;
    }
}
