/*
 * Hides the holder view past the right edge and reveals it by moving the view's scroll position
 * between 0 and the holder's width. The owning list forwards touches to onRequireTouchEvent, which
 * drags the row with the finger and then snaps it with the Scroller. computeScroll applies the
 * Scroller's frames one redraw at a time, and the listener hears each start and final state.
 */
package com.melrenia.wearheart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.melrenia.wearheart.R;

/**
 * 可左滑的列表行: 内容在左, 右侧藏着删除区(holder), 横向拖动由DeleteListView转交过来
 */
public class SlideView extends LinearLayout {

    private LinearLayout viewContent;
    private View holder;
    private Scroller scroller;
    private OnSlideListener onSlideListener;

    /**
     * 上一次触摸事件的横坐标
     */
    private float lastX;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
        // The merged layout must contain a LinearLayout with id view_content and a view with id
        // holder.
        View.inflate(context, R.layout.activity_listview_delete_slide_view_merge, this);
        viewContent = (LinearLayout) findViewById(R.id.view_content);
        holder = findViewById(R.id.holder);
    }

    public void setContentView(View view) {
        viewContent.addView(view);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    /**
     * 收起删除区
     */
    public void shrink() {
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    /**
     * 处理列表转交的触摸事件: 按下记录位置, 移动时跟随手指, 抬起时超过删除区一半则展开, 否则收起
     */
    public void onRequireTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                if (onSlideListener != null) {
                    onSlideListener.onSlideChanged(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left (x below lastX) raises scrollX. The value is clamped to 0
                // and the holder's width, so the row neither passes its closed place nor opens
                // beyond the holder.
                int scrollX = getScrollX() + (int) (lastX - x);
                scrollTo(Math.max(0, Math.min(scrollX, holder.getWidth())), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a holder 200 px wide, release at scrollX 101 opens the row and release at
                // 100 closes it.
                boolean open = getScrollX() > holder.getWidth() / 2;
                smoothScrollTo(open ? holder.getWidth() : 0);
                if (onSlideListener != null) {
                    onSlideListener.onSlideChanged(this, open ? OnSlideListener.SLIDE_STATUS_ON
                            : OnSlideListener.SLIDE_STATUS_OFF);
                }
                break;
        }
        // Stored after every event, so ACTION_DOWN sets the point the first MOVE measures from.
        lastX = x;
    }

    private void smoothScrollTo(int destX) {
        int delta = destX - getScrollX();
        // The duration is three milliseconds per pixel of travel, for example 600 ms for a 200 px
        // snap.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw. While the Scroller still moves, it applies the next position and
        // asks for another frame, which keeps the snap animating.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public interface OnSlideListener {
        int SLIDE_STATUS_OFF = 0;
        int SLIDE_STATUS_START_SCROLL = 1;
        int SLIDE_STATUS_ON = 2;

        void onSlideChanged(View view, int status);
    }
}
