/*
 * Draws a series of string-encoded values as a colored polyline over a labelled three-line grid,
 * with a title and fixed time labels, and pops up the value of a tapped point. initView fills in
 * defaults and derives the Y labels from the values. onMeasure calls computeLayout to size the
 * grid cells, and onDraw draws the grid, turns values into the shared points array, then draws the
 * curve, the selection marker and the title. Touches are hit-tested against the points from the
 * last draw. After setData, refresh rebuilds the labels and layout.
 */
package com.melrenia.wearheart.ui.heartlinechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrenia.wearheart.R;

import java.util.Arrays;

/**
 * <b>描述：心率图</b><br>
 */
public class HeartLineChartView extends View
{
    /**
     * Parsed as floats for scaling but as integers for coloring and the popup, so each entry must
     * be an integer string.
     */
    private String[] values;// 需要显示值的数据
    /**
     * One (x, y) pair per value in view pixels. It is rebuilt on each draw and read by touch
     * hit-testing and the popup position.
     */
    private float[][] points;
    private String[] yLabels; // Y轴刻度值
    private String[] timeLabels;
    private String title; // 标题
    private Paint curvePaint; // 画曲线和标题的画笔
    private Paint xLabelPaint; // 画X轴时间文字的画笔

    private Paint gridPaint; // 画网格的画笔
    private Paint yLabelPaint; // 画Y轴标注文字的画笔

    private float stepX; // X轴上每个点间距（格子的宽度）
    private float stepY; // Y轴的比例尺

    private float startX; // X轴线起点
    private float startY; // Y轴线起点

    private float plotWidth; // 横向画线的宽度
    private float plotHeight; // 纵向画线的高度

    private float labelTextSize; // 标签文字尺寸

    private boolean selected; // 当前某个数据是否被选中
    private Paint highlightPaint;
    String shadeColor = "#99000000";
    Rect textBounds = new Rect();
    private PopupWindow tipPopup;
    private int selectedIndex = -1; // 当前选择的点下标

    public HeartLineChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    /**
     * 获取Y轴的刻度
     */
    private String[] computeYLabels(){
        // Returns five labels, bottom to top, with blanks at the odd positions so only three grid
        // lines carry text.
        int length = values.length;
        float[] intValues = new float[length];
        for (int i = 0; i < values.length; i++) {
            intValues[i] = Float.parseFloat(values[i]);
            System.out.println("\u6298\u7ebf\u6d4b\u8bd5 =\u8f93\u5165\u503c i = "+i+" number = "+intValues[i]);
        }
        int scope = 25; //设置最大值的幅度
        // This is the same array object as intValues, so after the sort both names see sorted
        // values.
        float[] startValue = intValues;
        Arrays.sort(intValues);
        int myMax = 0;
        int myMin = 0;
        int count = 0;
        while (count < length) {
            if (startValue[count] != 0) {
                // The first nonzero value of the sorted array is the smallest nonzero input, so
                // myMin is that value minus 25. The backward scan makes myMax the largest nonzero
                // value plus 25.
                myMin = (int) startValue[count] - scope;
                break;
            }
            count++;
        }
        count = length - 1;
        while (count >= 0) {
            if (startValue[count] != 0) {
                myMax = (int) startValue[count] + scope;
                break;
            }
            count--;
        }
        System.out.println("\u6298\u7ebf\u6d4b\u8bd5 =\u8f93\u5165\u503c MyMax = " + myMax);
        System.out.println("\u6298\u7ebf\u6d4b\u8bd5 =\u8f93\u5165\u503c MyMin = " + myMin);
        // The span is split into quarters with integer division around the truncated midpoint.
        // Example with the default values 69 to 120: min 44, max 145, span 101, avg 94 and k 25
        // give the labels 44, 94 and 144. If every value is zero, all three labels are 0.
        int i = myMax - myMin;
        float avg = (int) ((myMin + myMax) / 2.0f);
        int k = (int) (i / 4 + 0.01f);
        return new String[]{(int) (avg - 2 * k) + "", "", (int) avg + "", "", (int) (avg + 2 * k) + ""};
    }

    /**
     * 通过对传入值处理后获取曲线的真实坐标（二维数组）并进行连线
     */
    private void drawCurve(Canvas canvas){
        getDataRoords();
        // Each segment takes its color from its end value, in bands of at most 0, below 80, below
        // 100, below 120, and 120 and above. isZero gives the segment after a zero point the zero
        // color too. Example: 90, 0, 110 draws both segments in the zero color.
        boolean isZero = false;
        for (int i = 0; i < values.length - 1; i++) {
            int endNumber = Integer.valueOf(values[i + 1]);
            if (isZero) {
                curvePaint.setColor(getResources().getColor(R.color.my_chartview_color0));
                isZero = false;
            }else if(endNumber <= 0){
                curvePaint.setColor(getResources().getColor(R.color.my_chartview_color0));
                isZero = true;
            } else if (endNumber > 0 && endNumber < 80) {
                curvePaint.setColor(getResources().getColor(R.color.my_chartview_color1));
                isZero = false;
            } else if (endNumber >= 80 && endNumber < 100) {
                curvePaint.setColor(getResources().getColor(R.color.my_chartview_color2));
                isZero = false;
            } else if (endNumber >= 100 && endNumber < 120) {
                curvePaint.setColor(getResources().getColor(R.color.my_chartview_color3));
                isZero = false;
            } else if (endNumber >= 120) {
                curvePaint.setColor(getResources().getColor(R.color.my_chartview_color4));
                isZero = false;
            }
            canvas.drawLine(points[i][0], points[i][1], points[i + 1][0], points[i + 1][1], curvePaint);
        }
    }

    /**
     * Draws a disc of radius stepX/10 in the value's color with a white disc of half that radius
     * on top. It sets the title to the selected time label, so timeLabels must reach
     * selectedIndex. curvePaint is left in the value's color, which the title then uses.
     */
    private void drawSelection(Canvas canvas)
    {
        if (selected){
            if (selectedIndex > -1) {
                int value = Integer.valueOf(values[selectedIndex]);
                setTitle(timeLabels[selectedIndex]);
                curvePaint.setColor(colorForValue(value));
                canvas.drawCircle(points[selectedIndex][0], points[selectedIndex][1], stepX/10, curvePaint);
                curvePaint.setColor(-0x1);
                canvas.drawCircle(points[selectedIndex][0], points[selectedIndex][1], stepX/20, curvePaint);
                curvePaint.setColor(colorForValue(value));
            }
        }
    }

    /**
     * The title is centered half a row below the plot. The three time labels are fixed strings at
     * the left, the center and the right, two text heights below the lowest grid line, whatever
     * the data.
     */
    private void drawTitleAndTimeLabels(Canvas canvas)
    {

        curvePaint.getTextBounds(title, 0, title.length(), textBounds);
        canvas.drawText(title, (getWidth() - textBounds.width()) / 2,
                startY + plotHeight+stepY/2, curvePaint);

        xLabelPaint.getTextBounds("00:00", 0, "00:00".length(), textBounds);
        canvas.drawText("00:00", stepX*0.3f, startY + plotHeight
                - stepY + textBounds.height() * 2, xLabelPaint);

        xLabelPaint.getTextBounds("12:00", 0, "12:00".length(), textBounds);
        canvas.drawText("12:00", (getWidth() - textBounds.width()) / 2, startY + plotHeight
                - stepY + textBounds.height() * 2, xLabelPaint);


        xLabelPaint.getTextBounds("23:59", 0, "23:59".length(), textBounds);
        canvas.drawText("23:59", getWidth()-textBounds.width() - stepX * 0.3f, startY + plotHeight
                - stepY + textBounds.height() * 2, xLabelPaint);
    }

    /**
     * Even rows get a line at startY + stepY * (i + 0.5), and labels are taken in reverse so the
     * largest sits on top. With five labels, lines fall at 0.5, 2.5 and 4.5 rows, labelled with
     * yLabels[4], [2] and [0].
     */
    private void drawGrid(Canvas canvas)
    {
        for (int i=0; i<yLabels.length+1; i++)
        {
            if (i<yLabels.length && i % 2 == 0){
                yLabelPaint.getTextBounds(yLabels[yLabels.length - 1 - i], 0,
                        yLabels[yLabels.length - 1 - i].length(), textBounds);
                canvas.drawText(yLabels[yLabels.length - 1 - i], startX - stepX
                                / (yLabels.length - 1), startY + stepY * (i + 0.5f) - textBounds.height() / 2,
                        yLabelPaint);
            }
            if (i%2 == 0){
                canvas.drawLine(startX - stepX/3, stepY * (i + 0.5f) + startY,
                        startX + plotWidth + stepX/3, startY + stepY * (i + 0.5f), gridPaint);
            }
        }

    }

    /**
     * 获取每个点的坐标（x,y）
     */
    private void getDataRoords()
    {
        // Point i sits 7 * i / n cells right of startX, so seven values land one cell apart. On
        // the y axis, yLabels[0] falls on the lowest grid line and every further yLabels[2] -
        // yLabels[0] rises two rows. Example: labels 44 and 94 with value 69 give half a row,
        // doubled to one row up.
        float currX = startX;
        float originalPointY = startY + plotHeight - stepY;
        for (int i = 0; i < values.length; i++)
        {
            points[i][0] = currX + (i * stepX * 7) / values.length;
            float value = Float.parseFloat(values[i]);
            float yMin = Float.parseFloat(yLabels[0]);
            float yMax = Float.parseFloat(yLabels[2]);
            float len = (value - yMin) * stepY / (yMax - yMin);
            points[i][1] = originalPointY - 2 * len;
            System.out.println("\u6d4b\u8bd5\u6298\u7ebf\u56fe = startPointY = " + startY);
            System.out.println("\u6d4b\u8bd5\u6298\u7ebf\u56fe = yLength = " + plotHeight);
            System.out.println("\u6d4b\u8bd5\u6298\u7ebf\u56fe = yScale = " + stepY);
            System.out.println("\u6d4b\u8bd5\u6298\u7ebf\u56fe = originalPointY = " + originalPointY);
            System.out.println("\u6d4b\u8bd5\u6298\u7ebf\u56fe = endNumber = " + points[i][1]);
        }
    }
    private void dismissTip(){
        if (tipPopup != null)
        {
            tipPopup.dismiss();
        }
    }

    /**
     * Defaults apply only while values or title are null, so refresh keeps caller data but
     * recomputes yLabels from it. The paints are recreated unstyled, and computeLayout styles
     * them.
     */
    private void initView()
    {
        setBackgroundColor(-1);

        if (values == null)
        {
            values = new String[] { "100", "80", "75", "85", "69", "120", "115"};

            points = new float[values.length][2];
        }
        if (title == null)
        {
            title = "Title";
        }

        //获取Y轴的刻度
        yLabels = computeYLabels() ;

        curvePaint = new Paint();
        xLabelPaint = new Paint();
        gridPaint = new Paint();
        yLabelPaint = new Paint();
        highlightPaint = new Paint();
        curvePaint.setAntiAlias(true);
        xLabelPaint.setAntiAlias(true);
        gridPaint.setAntiAlias(true);
        yLabelPaint.setAntiAlias(true);
        highlightPaint.setAntiAlias(true);

    }

    /**
     * Splits the padded content area into 7.5 cells across and 7.2 rows down, with the plot
     * starting half a cell in and spanning 6.5 cells by 5.5 rows. Example: 750 x 720 px gives
     * stepX = stepY = 100, so the plot spans x 50 to 700.
     */
    private void computeLayout()
    {
        final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        System.out.println("\u6298\u7ebf\u6d4b\u8bd5 = width = "+width);
        System.out.println("\u6298\u7ebf\u6d4b\u8bd5 = height = "+height);

        System.out.println("\u6298\u7ebf\u6d4b\u8bd5 =  getPaddingLeft() = "+getPaddingLeft());
        System.out.println("\u6298\u7ebf\u6d4b\u8bd5 =  getPaddingRight() = "+getPaddingRight());
        System.out.println("\u6298\u7ebf\u6d4b\u8bd5 =  getPaddingTop() = "+getPaddingTop());
        System.out.println("\u6298\u7ebf\u6d4b\u8bd5 =  getPaddingBottom() = "+getPaddingBottom());


        stepY = (1f * height)/ 7.2f;
        stepX = (1f * width)/ 7.5f;
        startX = stepX / 2;
        startY = stepY / 2;
        plotWidth = stepX * 6.5f;
        plotHeight = stepY * 5.5f;

        labelTextSize = stepX / 5f;
        final float strokeWidth = stepX / 30f;

        highlightPaint.setColor(0x11DEDE68);

        gridPaint.setStrokeWidth(stepX / 50);
        gridPaint.setColor(0xffdedcd8);

        yLabelPaint.setColor(0xff999999);
        yLabelPaint.setTextSize(labelTextSize);
        curvePaint.setStrokeWidth(strokeWidth);
        curvePaint.setStrokeCap(Paint.Cap.ROUND);

        curvePaint.setTextSize(labelTextSize * 1.8f);

        xLabelPaint.setColor(getResources().getColor(R.color.my_chartview_colorXzhou));
        xLabelPaint.setStrokeWidth(strokeWidth);
        xLabelPaint.setStrokeCap(Paint.Cap.ROUND);
        xLabelPaint.setTextSize(labelTextSize * 1.2f);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeLayout();
    }

    /**
     * 显示对应同色区域的框提示
     */
    private void showTip(int tipIndex)
    {
        if (tipPopup != null)
        {
            tipPopup.dismiss();
        }
        TextView tip = new TextView(getContext());
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundResource(R.drawable.shape_pop_bg);
        // The cast needs shape_pop_bg to be a GradientDrawable. Recoloring it gives the bubble the
        // point's color band.
        GradientDrawable gradientDrawable = (GradientDrawable) tip.getBackground();
        gradientDrawable.setColor(colorForValue(Integer.valueOf(values[tipIndex])));
        tip.setPadding(20, 0, 20, 0);
        tip.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tip.setText(values[tipIndex]);
        //设置气泡tip的宽度和高度
        tipPopup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tipPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tipPopup.setFocusable(false);
        // showAsDropDown offsets from the view's bottom-left, so yoffset climbs to the point and
        // then 0.75 row further. Example: height 720, point y 400 and stepY 100 give -395, which
        // puts the popup's top 75 px above the point.
        int xoffset = (int) (points[tipIndex][0] - stepX * 0.5);
        int yoffset = -(int)(getHeight() - points[tipIndex][1] + stepY * 0.75f);
        tipPopup.showAsDropDown(this, xoffset, yoffset);
        tipPopup.update();
    }

    /**
     * requestLayout reruns computeLayout to restyle the new paints, and postInvalidate may be
     * called from any thread.
     */
    public void refresh()
    {
        initView();
        requestLayout();
        postInvalidate();
    }

    /**
     * Every event type is handled alike. The first point within half a cell each way is selected,
     * gets the popup and consumes the event. Each point missed before that dismisses the popup and
     * clears selectedIndex, so a touch that hits nothing ends with no selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float eventX = event.getX();
        float eventY = event.getY();

        for (int i = 0; i < values.length; i++)
        {
            float pointX = points[i][0];
            float pointY = points[i][1];
            if (Math.abs(eventX - pointX) < stepX/2
                    && Math.abs(eventY - pointY) < stepY/2)
            {
                selected = true;
                selectedIndex = i;
                invalidate();
                showTip(i);
                return true;
            }

            dismissTip();
            selectedIndex = -1;
            invalidate();
        }


        return super.onTouchEvent(event);
    }

    /**
     * Uses the same bands as drawCurve, except that zero and negative values get the below-80
     * color.
     */
    int colorForValue(int value){
        int color = getResources().getColor(R.color.my_chartview_color0);
        if (value < 80) {
            return getResources().getColor(R.color.my_chartview_color1);
        }
        else if (value >= 80 && value < 100) {
            return getResources().getColor(R.color.my_chartview_color2);
        }
        else if (value >= 100 && value < 120) {
            return getResources().getColor(R.color.my_chartview_color3);
        }
        else if (value >= 120){
            return getResources().getColor(R.color.my_chartview_color4);
        }
        return color;
    }

    /**
     * The order matters: drawCurve refreshes points before drawSelection reads them, and
     * drawSelection sets the title before it is drawn.
     */
    @Override
    protected void onDraw(Canvas c){
        super.onDraw(c);
        drawGrid(c);
        drawCurve(c);
        drawSelection(c);
        drawTitleAndTimeLabels(c);
    }

    /**
     * 设置各个点（请确保与点的数目对应）
     * @param values 各点的值
     */
    public void setData(String[] values)
    {
        // yLabels still reflect the old values until refresh runs.
        this.points = new float[values.length][2];
        this.values = values;
    }

    public void setTimeLabel(String[] timeLabels){
        this.timeLabels = timeLabels;
    }

    /**
     * 设置线的标题
     * @param title 标题
     */
    public void setTitle(String title)
    {
        // Does not redraw, and a selected point's time label replaces the title on the next draw.
        this.title = title;
    }
}
