/*
 * List whose rows can be dragged sideways. On ACTION_DOWN it finds the SlideView row under the
 * finger and gives it the down event. Once a move is clearly horizontal the list takes over the
 * gesture, cancels its own press so no click fires and passes every following event to that row
 * until up or cancel. Shorter or vertical moves fall through to normal ListView scrolling and
 * clicks.
 */
package com.melrenia.wearheart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可左滑删除的列表: 横向拖动交给手指下的SlideView, 竖向滚动和点击照常
 */
public class DeleteListView extends ListView {

    /**
     * Row under the finger at ACTION_DOWN; null when that position is not a SlideView, which
     * disables sideways dragging for the gesture.
     */
    private SlideView focusedView;
    private float downX;
    private float downY;
    private boolean sliding;
    private int touchSlop;

    public DeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every gesture starts from ACTION_DOWN here, which clears the state left by the previous
        // gesture.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sliding = false;
                downX = ev.getX();
                downY = ev.getY();
                focusedView = null;
                int position = pointToPosition((int) downX, (int) downY);
                if (position != INVALID_POSITION) {
                    // getChildAt takes an index among visible children, hence the subtraction of
                    // the first visible position.
                    View child = getChildAt(position - getFirstVisiblePosition());
                    if (child instanceof SlideView) {
                        focusedView = (SlideView) child;
                        // The row sees the down event too, so it knows where the drag started.
                        focusedView.onRequireTouchEvent(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalDrag(ev)) {
                    sliding = true;
                    // Intercepting makes the list the target of the rest of the gesture, so later
                    // events arrive in onTouchEvent.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Detects the drag here as well, for gestures whose events already reach the list's own
        // onTouchEvent without passing through interception.
        if (!sliding && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            sliding = true;
            // 横向滑动开始后, 取消列表自己的按下状态, 不再触发点击
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (sliding) {
            // sliding is set only after isHorizontalDrag, which needs focusedView, so it is
            // non-null here.
            focusedView.onRequireTouchEvent(ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The flag is cleared at the end of the gesture, and the up event is still
                // consumed so no click follows.
                sliding = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Past the touch slop and more sideways than vertical: with a slop of 8, a move of 20
        // across and 10 down counts, while 20 across and 25 down does not.
        return focusedView != null && dx > touchSlop && dx > dy;
    }
}
