/*
 * Runs onDebouncedClick only when the last click seen by any instance was at least intervalMillis
 * ago, and drops quicker clicks.
 */
package com.melrenia.wearheart.utils;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    // 最小间隔时间（单位：毫秒）
    private long intervalMillis;
    // 存储上次点击的时间
    private static long lastClickTime;

    public DebouncedClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public boolean isDoubleClick(View view) {
        // lastClickTime is static, so a click through one listener suppresses clicks on every
        // instance; it is updated even for dropped clicks, so steady fast tapping stays ignored.
        boolean flag = System.currentTimeMillis() - lastClickTime < intervalMillis;
        lastClickTime = System.currentTimeMillis();
        return flag;
    }

    @Override
    public void onClick(View view) {
        if (isDoubleClick(view)) return;
        // 处理点击事件
        onDebouncedClick(view);
    }

    public abstract void onDebouncedClick(View v);
}
