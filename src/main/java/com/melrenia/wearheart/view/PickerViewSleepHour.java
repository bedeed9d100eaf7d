/*
 * Draws a vertical wheel picker and moves it by touch. A drag adds to offset, and once offset
 * passes half an item spacing the backing list is rotated by one, so a new item sits at
 * selectedIndex while selectedIndex itself never changes. On release a Timer task posts a message
 * every 10 ms; the handler eases offset 2 px toward zero per message and redraws, then reports the
 * text at selectedIndex to the listener. Sizes and spacing come from onMeasure, so nothing is
 * drawn before measurement.
 */
package com.melrenia.wearheart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerViewSleepHour extends View {
    public static final String TAG = "PickerViewTwo";

    /**
     * Centre-to-centre item spacing as a multiple of minTextSize; a 360 px tall view gives
     * minTextSize 20 and spacing 70 px.
     */
    public static final float ITEM_SPACING_RATIO = 3.5f;

    /**
     * A drag rotates the list once it passes spacing / SNAP_RATIO, 35 px in that example, which
     * keeps offset within about half a spacing of zero.
     */
    public static final float SNAP_RATIO = 2.0f;

    public int selectedIndex;//选中项的角标

    private int viewHeight;
    private int viewWidth;

    private float maxTextSize = 80;//最大的字体大小
    private float minTextSize = 40;//最小的字体大小

    private float maxAlpha = 255;//最大字体颜色透明度
    private float minAlpha = 120;//最小字体颜色透明度

    /**
     * Has no alpha byte; each draw sets the alpha separately from the item's distance to the
     * centre.
     */
    private int textColor = 0x333333;//字体颜色

    private Paint paint;//画笔工具
    /**
     * After setItems this is the caller's own list, rotated in place by drags, so it must be
     * mutable and non-empty.
     */
    private List<String> items;//文本集合

    private float lastTouchY;//最后的触摸位置

    private float offset = 0;//绘制文本时的偏移量

    private boolean measured = false;

    private Timer timer;
    private ScrollTask scrollTask;
    private OnSelectListener selectListener;

    /**
     * Bound to the Looper of the thread that builds the view, so Timer ticks change offset there.
     * Offset 9 goes 7, 5, 3, 1 and then snaps to 0; only the tick that still finds scrollTask set
     * notifies, so each settle reports once.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(offset) < 2) {//小于2时,直接移动到0位置
                offset = 0;
                if (null != scrollTask) {
                    scrollTask.cancel();
                    scrollTask = null;


                    //微调结束时通知选中项
                    notifySelected();
                }
            } else
                offset = offset - offset / Math.abs(offset) * 2;
            invalidate();
        }
    };

    public PickerViewSleepHour(Context context) {
        super(context);

        initPaint();
    }

    public PickerViewSleepHour(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void onTouchDown(MotionEvent event) {
        if (null != scrollTask) {//点击时,中断微调
            scrollTask.cancel();
            scrollTask = null;
        }

        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        float y = event.getY();//滑动Y轴距离
        offset += (y - lastTouchY);//改变offset

        // Passing half a spacing downward wraps the last item to the front, so the item above
        // becomes the selected one; subtracting a full spacing keeps the picture still, e.g.
        // offset 36 becomes -34 with spacing 70.
        if (offset > minTextSize * ITEM_SPACING_RATIO / SNAP_RATIO) {//需要上移
            moveLastToFront();//把最底下那一项挪到最上面去
            offset -= minTextSize * ITEM_SPACING_RATIO;//offset还原
        }
        else if (offset < -minTextSize * ITEM_SPACING_RATIO / SNAP_RATIO) //需要下移
        {
            moveFirstToEnd();//把最顶上那一项移动到底部
            offset += minTextSize * ITEM_SPACING_RATIO;//offset还原
        }

        lastTouchY = y;
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        // A release without a drag starts no settle and calls no listener.
        if (Math.abs(offset) < 0.0001) {//点击时猜测点击项(误差在0.0001以内),不触发微调
            offset = 0;
            return;
        }
        if (null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        // Created on first use and again after detach, because a cancelled Timer cannot schedule
        // again.
        if (null == timer)
            timer = new Timer();
        timer.schedule(scrollTask, 0, 10);
    }

    private void drawCenterItem(Canvas canvas) {
        float scale = computeScale(viewHeight / 4f, offset);
        paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float textCenterX = (float) (viewWidth / 2.0);
        float textCenterY = (float) (viewHeight / 2.0 + offset);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // FontMetrics top is negative and bottom positive, so subtracting their mean centres the
        // glyphs vertically on textCenterY.
        float baseline = (float) (textCenterY - (metrics.bottom / 2.0 + metrics.top / 2.0));
        canvas.drawText(items.get(selectedIndex), textCenterX, baseline, paint);

        for (int i = 1; (selectedIndex - i) >= 0; i++) {//draw above top items
            drawItem(canvas, i, -1);
        }

        for (int i = 1; (selectedIndex + i) < items.size(); i++) {//draw below top items
            drawItem(canvas, i, +1);
        }
    }

    /**
     * index counts positions from the centre and sign picks the side. With spacing 70 and offset
     * 10, the item one above has d 60 and is drawn 60 px above the middle; the one below has d 80.
     */
    private void drawItem(Canvas canvas, int index, int sign) {
        float d = (float) (minTextSize * ITEM_SPACING_RATIO * index + sign * offset);
        float scale = computeScale(viewHeight / 4f, d);

        paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

        float textCenterX = (float) (viewWidth / 2.0);
        float textCenterY = (float) (viewHeight / 2.0 + sign * d);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        float baseline = (float) (textCenterY - (metrics.bottom / 2.0 + metrics.top / 2.0));//获取绘制文本的绘制基线
        canvas.drawText(this.items.get(selectedIndex + sign * index), textCenterX, baseline, paint);
    }

    private void initPaint() {
        items = new ArrayList<String>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.FILL);//FILL表示只填充实心部分,STROKE表示只绘制空心部分,FILL_AND_STROKE表示同时填充实心和绘制空心
        paint.setTextAlign(Paint.Align.CENTER);//这样绘制起始点就为是文本墨的中间,也就是说,X点是正中点。
        paint.setColor(textColor);
    }

    private void moveFirstToEnd() {//将第一项移动到最后一项位置
        String first = items.get(0);//取出第一项文本
        items.remove(0);//移除第一项
        items.add(first);//在最后添加第一项
    }

    private void moveLastToFront() {//将最后一项移动到第一项位置
        String last = items.get(items.size() - 1);//取出最后一项文本
        items.remove(items.size() - 1);//移除最后一项
        items.add(0, last);//讲最后一项添加到第一项的位置
    }

    /**
     * With radius 90 (height 360), d 70 gives 1 - 0.605 = 0.395, so text is about 35.8 px with
     * alpha about 173; any d of 90 or more clamps to 0, the minimum size and alpha.
     */
    private float computeScale(float radius, float d) {
        float scale = (float) (1 - Math.pow(d / radius, 2));
        if (scale < 0)
            scale = 0;
        return scale;
    }

    private void notifySelected() {
        if (null != selectListener)
            selectListener.onItemSelected(items.get(selectedIndex));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!measured) //必须测量完成后才能去绘制内容
            return;

        drawCenterItem(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //得到绘制View的宽度和高度,并据此计算最大最小文本尺寸
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        //最大字体为viewHeight/6,最小字体为最大字体的1/3

        maxTextSize = viewHeight / 6f;
        minTextSize = maxTextSize / 3;
        measured = true;
        invalidate();//重新刷新

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {//获取触摸事件,并分别处理
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        // Returning true keeps the move and up events of this gesture coming to the view.
        return true;
    }

    /**
     * selectedIndex must be a valid index in list, or drawing throws.
     */
    public void setItems(List<String> list, int selectedIndex) {
        this.items = list;
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setSelected(int index)
    {
        selectedIndex = index;
    }

    class ScrollTask extends TimerTask {//微调时的定时任务

        Handler handler;

        public ScrollTask(Handler handle) {
            this.handler = handle;
        }


        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public interface OnSelectListener {
        void onItemSelected(String text);

    }
}
