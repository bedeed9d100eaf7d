/*
 * A ViewPager that adds only its own OnPageChangeListener type. That interface extends ViewPager's
 * listener with no new methods, so any listener of this type can be used wherever ViewPager's is
 * expected.
 */
package com.melrenia.wearheart.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 首页的ViewPager, 页面切换监听用本类的OnPageChangeListener
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
