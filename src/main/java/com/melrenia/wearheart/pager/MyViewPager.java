/*
 * Both touch overrides return false, so the pager neither intercepts nor handles touches and a
 * swipe never turns a page. Only code calling setCurrentItem moves it.
 */
package com.melrenia.wearheart.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager: 页面只由底部菜单通过setCurrentItem切换, 触摸全部交给子控件
 */
public class MyViewPager extends LazyViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
