/*
 * Adds load-more to a ListView inside a SwipeRefreshLayout. initFooter must run before any touch
 * event, since the touch and loading code reads the list, footer and slop it stores.
 * dispatchTouchEvent records the down and move Y positions. When the finger has moved up by at
 * least touchSlop, the last row is fully shown and no load is running, it calls setLoading(true)
 * and then the listener. Callers end a load with setLoading(false).
 */
package com.melrenia.wearheart.ui.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshLayout extends SwipeRefreshLayout {
    private ListView listView;
    private View footerView;
    private int touchSlop;
    private int downY;
    private int moveY;
    private boolean loading = false;
    private OnLoadListener onLoadListener;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean canLoadMore() {
        return isLastItemVisible() && !loading && isPullDistanceEnough();
    }

    private boolean isLastItemVisible() {
        /**
         * getLastVisiblePosition 读取当前屏幕上列表最后位置
         */
        if (listView.getCount() > 0 && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
            // The last child's bottom being within the list height means the final row is fully on
            // screen, not cut off.
            if (listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                return true;
            }
        }
        return false;
    }

    private boolean isPullDistanceEnough() {
        // Raw Y shrinks as the finger moves up: down 800, move 770, slop 24 gives 30 ≥ 24, so the
        // pull counts.
        return downY - moveY >= touchSlop;
    }

    private void performLoad() {
        if (onLoadListener != null) {
            // Loading is set before onLoad, so later MOVE events in the same gesture fail the
            // !loading check and do not fire again.
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    public void initFooter(Context context, ListView listView, int layoutId) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();//最小滑动距离
        footerView = LayoutInflater.from(context).inflate(layoutId, null, false);
        listView.addFooterView(footerView);
        /**
         * setFooterDividersEnabled 如果值为 false，则不在页脚视图之前和之间绘制分隔线。
         */
        listView.setFooterDividersEnabled(false);
        this.listView = listView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("上啦 = 按下");
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                System.out.println("上啦 = 移动");
                moveY = (int) ev.getRawY();
                if (isPullDistanceEnough() && canLoadMore()) {
                    performLoad();
                }
                break;
            case MotionEvent.ACTION_UP:
                System.out.println("上啦 = 抬起");
                break;
            default:
                break;
        }
        // The event always reaches the superclass, so pull-to-refresh and list scrolling still
        // work.
        return super.dispatchTouchEvent(ev);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            // Starting a load clears any active top refresh indicator.
            if (isRefreshing()) {
                setRefreshing(false);
            }
            if (listView.getFooterViewsCount() == 0) {
                // The footer may have been removed when the last load ended, so it is re-added and
                // the list jumps to its last position.
                listView.addFooterView(footerView);
                listView.setSelection(listView.getAdapter().getCount() - 1);
            } else {
                footerView.setVisibility(VISIBLE);
            }
        } else {
            if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                listView.removeFooterView(footerView);
            } else {
                footerView.setVisibility(GONE);
            }
            // With both positions zero the distance is 0, below any positive slop, until a new
            // gesture records fresh values.
            downY = 0;
            moveY = 0;
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }
}
