/*
 * Shows one day's heart-rate record for the stored user. It asks the server for that day and turns
 * the returned comma-separated readings into latest, highest, lowest and average figures plus a
 * bar chart; when no usable readings come back it blanks every figure instead. The day starts as
 * today. The left and right buttons move a day offset, and the calendar dialog picks a date
 * between the registration date and today. Each of these paths sets selectedDate, updates the date
 * label and calls requestHeartData. The network callback hides the loading dialog and passes the
 * response to parseHeartData or handleNoData, which share fields such as heartDataString and
 * heartValues.
 */
package com.melrenia.wearheart.home.heart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.view.BarMarkerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文件描述：历史心率界面<p>
 * */


public class OldHeartRecoedActivity extends BaseActivity implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {
    protected static final String TAG = "OldHeartRecoedActivity";
    private Context context;
    private AppManager appManager;
    private Intent intent;
    private TextView dateText;
    private TextView recentHeartText, averageHeartText, maxHeartText, minHeartText, sleepAverageText;
    private ImageButton dayLeftButton, dayRightButton, calendarButton;
    /**
     * Offset in days from today. It is 0 at start, the left button decrements it, and the right
     * button refuses to go past 0.
     */
    private int dayOffset = 0;
    private BarChart barChart;
    private TextView titleText;
    private JSONObject requestJson;
    private LinearLayout noDataLayout;
    private TextView lastAverageText, lastSleepAverageText, lastMaxText, lastMinText;
    private View recordSectionTwo, recordSectionThree;
    private LinearLayout todayLayout, lastTopLayout, lastBottomLayout;
    private String sleepAvgHeartData;
    private String userId;
    private WaitDialog loadingDialog;
    /**
     * Raw comma-separated readings of the day last parsed. buildChartData splits this string
     * again, so it must be assigned before the chart is built.
     */
    private String heartDataString = "";
    private RelativeLayout recentHeartLayout;
    private RelativeLayout chartIconLayout;
    /**
     * Non-zero readings of the day being parsed. parseHeartData fills it and empties it within one
     * call.
     */
    private List<String> heartValues = new ArrayList<>();
    /**
     * Running sums and counts that parseHeartData turns into averages by integer division.
     */
    int averageValue = 0;
    int sleepAverage = 0;
    int heartCount = 0;
    int sleepCount = 0;
    /**
     * Date pattern yyyy-MM-dd, used for the calendar's selected date and its lower and upper
     * limits.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String haveDataFlag;
    private TextView recentHeartInfoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {//creates the activity
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_recoed);
        appManager = AppManager.getInstance();
        appManager.addActivity(OldHeartRecoedActivity.this);
        this.context = this;
        intent = new Intent();
        // initViews must run before initData, because initData writes to dateText and the request
        // callback writes to the other views.
        initViews();
        initData();

    }

    private void initData() {
        dateText.setText(DateUtils.getToday());
        // Uid saved in preferences, with an empty string when nothing is stored; every request
        // uses it.
        userId = SharedPrefsHelper.getConfigString(context, "uid", "");
        selectedDate = DateUtils.getToday();
        registerDate = SharedPrefsHelper.getConfigString(context, "registTime", "");
        // With no stored registration time, a fixed fallback date becomes the earliest day for the
        // calendar and the left button. Otherwise only the text before the first space is kept,
        // dropping a time part such as "date 08:30:00".
        if (StringUtils.isEmpty(registerDate)) {
            registerDate = "2016-05-01";
        } else {
            String[] registerTimes = registerDate.split(" ");
            registerDate = registerTimes[0];
        }
        // The dialog opened here is hidden in both the success and error callbacks of
        // requestHeartData.
        loadingDialog = new WaitDialog(context);
        loadingDialog.showPrompt(getString(R.string.loading0));
        requestHeartData(userId, selectedDate);

    }


    private void initViews() {
        titleText = (TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.heart));

        findViewById(R.id.public_head_back).setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tv_heart_day_date);
        dayLeftButton = (ImageButton) findViewById(R.id.btn_heart_day_left);
        dayRightButton = (ImageButton) findViewById(R.id.btn_heart_day_right);
        calendarButton = (ImageButton) findViewById(R.id.btn_heart_day_calender);
        recentHeartText = (TextView) findViewById(R.id.tv_heart_record_day_recent_heart);
        averageHeartText = (TextView) findViewById(R.id.tv_day_heart_record_ave_heart);
        maxHeartText = (TextView) findViewById(R.id.tv_day_heart_record_top_heart);
        minHeartText = (TextView) findViewById(R.id.tv_day_heart_record_low_heart);
        sleepAverageText = (TextView) findViewById(R.id.tv_day_heart_record_stayup_ave_heart);
        lastAverageText = (TextView) findViewById(R.id.tv_day_heart_record_ave_heart_last);
        lastSleepAverageText = (TextView) findViewById(R.id.tv_day_heart_record_stayup_ave_heart_last);
        lastMaxText = (TextView) findViewById(R.id.tv_day_heart_record_top_heart_last);
        lastMinText = (TextView) findViewById(R.id.tv_day_heart_record_low_heart_last);
        recentHeartInfoText = (TextView) findViewById(R.id.tv_heart_record_day_recent_heart_info);
        barChart = (BarChart) findViewById(R.id.heart_record_barchart);
        noDataLayout = (LinearLayout) findViewById(R.id.lin_heart_record_nodata);
        // The same custom typeface is applied to every numeric text view, in both the today layout
        // and the past-day layout.
        recentHeartText.setTypeface(FontUtils.getTypeface(context));
        averageHeartText.setTypeface(FontUtils.getTypeface(context));
        maxHeartText.setTypeface(FontUtils.getTypeface(context));
        minHeartText.setTypeface(FontUtils.getTypeface(context));
        sleepAverageText.setTypeface(FontUtils.getTypeface(context));
        lastAverageText.setTypeface(FontUtils.getTypeface(context));
        lastSleepAverageText.setTypeface(FontUtils.getTypeface(context));
        lastMaxText.setTypeface(FontUtils.getTypeface(context));
        lastMinText.setTypeface(FontUtils.getTypeface(context));
        recentHeartLayout = (RelativeLayout) findViewById(R.id.rl_heart_record_day_recent_heart);
        chartIconLayout = (RelativeLayout) findViewById(R.id.rl_heart_chart_icon);
        recordSectionTwo = (View) findViewById(R.id.view_heart_record_two);
        recordSectionThree = (View) findViewById(R.id.view_heart_record_three);
        todayLayout = (LinearLayout) findViewById(R.id.ll_heart_recoed_today);
        lastTopLayout = (LinearLayout) findViewById(R.id.ll_heart_recoed_last_top);
        lastBottomLayout = (LinearLayout) findViewById(R.id.ll_heart_recoed_last_bottom);
        // All three buttons go through onClick, which dispatches on the view id.
        dayLeftButton.setOnClickListener(this);
        dayRightButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
    }

    /**
     * Swaps the today-only views for the past-day views. The left button calls this after every
     * press, even when it refuses to go further back.
     */
    private void showLastLayouts() {
        recentHeartLayout.setVisibility(View.GONE);
        recordSectionThree.setVisibility(View.VISIBLE);
        todayLayout.setVisibility(View.GONE);
        lastTopLayout.setVisibility(View.VISIBLE);
        lastBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 向响应集合加入心率
     */
    private void parseHeartData(JSONObject response) {
        System.out.println("后台下载下来的心率是完整 = " + response.toString());
        try {
            // A havedata value of "no" stops parsing and blanks the screen. A missing key throws
            // JSONException, which is caught at the end and leaves the views unchanged.
            haveDataFlag = response.getJSONObject("data").getJSONObject("day_data").getString("havedata");
            if ("no".equals(haveDataFlag)) {
                handleNoData();
                return;

            }

            // c_totalscore holds the day's readings as one comma-separated string, and
            // c_sleep_avg_heart is kept in sleepAvgHeartData.
            heartDataString = response.getJSONObject("data").getJSONObject("day_data").getString("c_totalscore");
            sleepAvgHeartData = response.getJSONObject("data").getJSONObject("day_data").getString("c_sleep_avg_heart");
            LogUtils.log("心率数组为：", heartDataString);
            System.out.println("后台下载下来的心率是 = " + heartDataString);
            if (StringUtils.isEmpty(heartDataString)) {   //后台返回点零个数据
                handleNoData();
            } else {
                // Zero entries are treated as missing readings and are skipped, e.g. "0,72,0,80"
                // gives heartValues [72, 80].
                String[] str = heartDataString.split(",");
                for (int i = 0; i < str.length; i++) {
                    if (!"0".equals(str[i])) {//仅当不为零时
                        heartValues.add(str[i]);
                    }
                }
                // A string made only of zeros counts as no data. This early return is safe for the
                // list, because nothing was added to it.
                if (heartValues.size() == 0) {
                    handleNoData();
                    return;
                }

                // Max and min start from the first reading, so the loop below only needs to
                // replace them when it finds a larger or smaller value.
                int maxValue = Integer.parseInt(heartValues.get(0));//最大值初始化为第一个值
                int minValue = Integer.parseInt(heartValues.get(0));//最小值初始化为第一个值
                // The last non-zero reading of the day is shown as the most recent heart rate.
                String lastValue = heartValues.get(heartValues.size() - 1);//取最后一个值


                //获取平均值
                heartCount = 0;
                // These counters are fields, so they are reset here to stop the previous day's
                // sums carrying over.
                sleepCount = 0;
                averageValue = 0;
                sleepAverage = 0;
                // One pass gives max, min, count and sum. For [72, 80, 64] this gives max 80, min
                // 64, count 3 and sum 216.
                for (int i = 0; i < heartValues.size(); i++) {
                    if (maxValue < Integer.parseInt(heartValues.get(i)))//依次比较，得到最大值
                        maxValue = Integer.parseInt(heartValues.get(i));
                    if (minValue > Integer.parseInt(heartValues.get(i)))//依次比较，得到最小值
                        minValue = Integer.parseInt(heartValues.get(i));
                    heartCount++;
                    averageValue += Integer.parseInt(heartValues.get(i));
                }

                // This second pass walks the raw array, not heartValues, so that index i keeps its
                // slot position. Only non-zero values in the first 16 slots go into the sleep
                // average, e.g. slots "0,60,62" give a sum of 122 and a count of 2.
                for (int i = 0; i < str.length; i++) {
                    if (!"0".equals(str[i])) {//仅当不为零时
                        if (i < 16) {
                            sleepCount++;
                            sleepAverage += Integer.parseInt(str[i]);//计算睡眠的平均值
                        }
                    }
                }
                System.out.println("全天平均心率 个数 = " + averageValue);
                System.out.println("全天平均心率 个数 = " + heartCount);
                // The guard prevents division by zero. Integer division truncates, so a sum of 217
                // over 3 readings gives 72.
                if (heartCount != 0)
                    averageValue = averageValue / heartCount;

                System.out.println("睡眠平均心率 个数 = " + sleepAverage);
                System.out.println("睡眠平均心率 个数 = " + sleepCount);

                if (sleepCount != 0)
                    sleepAverage = sleepAverage / sleepCount;
                System.out.println("全天平均心率 = " + averageValue);
                System.out.println("睡眠平均心率 = " + sleepAverage);


                LogUtils.log("心率数组的最大值和最小值和最后一条不为0的值为:", maxValue + ":" + minValue + ":" + lastValue);

                if (StringUtils.isEmpty(maxValue + "")) {
                    maxHeartText.setText(R.string.sleep_gang);
                    lastMaxText.setText(R.string.sleep_gang);
                } else {
                    // Each figure is written to both the today label and the past-day label,
                    // because only one of the two sets is visible at a time.
                    maxHeartText.setText(maxValue + "");
                    lastMaxText.setText(maxValue + "");
                }

                if (StringUtils.isEmpty(minValue + "")) {
                    minHeartText.setText(R.string.sleep_gang);
                    lastMinText.setText(R.string.sleep_gang);
                } else {
                    minHeartText.setText(minValue + "");
                    lastMinText.setText(minValue + "");
                }

                if (StringUtils.isEmpty(lastValue + "")) {
                    recentHeartText.setText(R.string.sleep_gang);
                } else {
                    // lastValue is already a non-empty string here, so the reading is shown as
                    // received.
                    recentHeartText.setText(lastValue + "");
                }
                // The latest reading chooses one of seven info texts by range: below 30, up to 40,
                // up to 49, up to 85, up to 99, up to 119, and above. For example, 72 falls in the
                // up-to-85 band.
                if (Integer.parseInt(lastValue) < 30) {
                    recentHeartInfoText.setText("11111");
                } else if (Integer.parseInt(lastValue) <= 40) {
                    recentHeartInfoText.setText("2222");
                } else if (Integer.parseInt(lastValue) <= 49) recentHeartInfoText.setText("3333");
                else if (Integer.parseInt(lastValue) <= 85)
                    recentHeartInfoText.setText("44444");
                else if (Integer.parseInt(lastValue) <= 99)
                    recentHeartInfoText.setText("5555");
                else if (Integer.parseInt(lastValue) <= 119)
                    recentHeartInfoText.setText("6666");
                else recentHeartInfoText.setText("7777");

                // An average of zero means no reading contributed, so the placeholder string is
                // shown instead of 0.
                if (sleepAverage != 0) {
                    averageHeartText.setText(String.valueOf(sleepAverage));
                    lastAverageText.setText(String.valueOf(sleepAverage));
                } else {
                    averageHeartText.setText(R.string.sleep_gang);
                    lastAverageText.setText(R.string.sleep_gang);
                }
                if (averageValue != 0) {
                    sleepAverageText.setText(String.valueOf(averageValue));
                    lastSleepAverageText.setText(String.valueOf(averageValue));
                } else {
                    averageHeartText.setText(R.string.sleep_gang);
                    lastSleepAverageText.setText(R.string.sleep_gang);
                }
                // Valid data shows the chart and its icon and hides the no-data layout, which is
                // the reverse of handleNoData.
                barChart.setVisibility(View.VISIBLE);
                chartIconLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                // The chart uses the full raw slot count, zeros included, so each bar keeps its
                // slot position.
                BarData mChartData = buildChartData(str.length);//添加图表
                setupChart(barChart, mChartData);
            }
            // Clearing the list lets the next request start from an empty list. The early returns
            // above never added to it.
            heartValues.clear();
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private void prepareNextDay() {

    }

    /**
     * 获取某天有效的心率数据
     */   /////////////////心率记录-云端交互：获取日心率
    private void requestHeartData(String uid, String currentDate) {
        // The request is written as JSON text naming a fixed server class and the getDayHeartData
        // method, with the uid and date inserted between quotes.
        String url = "{c:\"ctl000016\",m:\"getDayHeartData\",data:{c_uid:\"" + uid + "\",c_date:\"" + currentDate + "\"}}";
        try {
            // If parsing fails, requestJson keeps the previous request object and that one is sent
            // instead.
            requestJson = new JSONObject(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(context, AppUtils.baseUrl, TAG, requestJson, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.hideWait();
                LogUtils.log(TAG, response.toString());
                // Only a result of "1" leads to parsing; any other result blanks the screen
                // through handleNoData.
                if ("1".equals(response.optString("result"))) {
                    parseHeartData(response);
                } else {
                    handleNoData();

                }

            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the user gets a centred toast, the loading dialog closes and
                // the figures are blanked.
                AppUtils.showCenterToastRes(titleText.getContext(), R.string.net_worse_try_again);
                LogUtils.log(TAG, "error");
                loadingDialog.hideWait();
                handleNoData();

            }
        });
    }

    /**
     * 构造日心率表的数据
     */
    private BarData buildChartData(int mount) {
        // x轴的数据
        ArrayList<String> xVals = new ArrayList<String>();
        // Each slot gets an empty x label, so the axis shows no text but still has one position
        // per bar.
        for (int i = 0; i < mount; i++) {
            xVals.add("");
        }
        // y轴的数据
        String[] str = heartDataString.split(",");  //将心率数组切割
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        // Each slot becomes a bar at x index i, and zero readings become zero-height bars. mount
        // must not exceed the number of split values; the only caller passes the length of the
        // same split string.
        for (int i = 0; i < mount; i++) {
            float value = Float.parseFloat(str[i]);
            yVals.add(new BarEntry(value, i));


        }
        // y轴数据集
        DataSet<BarEntry> barDataSet = new BarDataSet(yVals, "");
        // Bars use the app's heart chart colour, with value labels and tap highlighting turned
        // off.
        barDataSet.setColor(getResources().getColor(R.color.my_heart_line_chart_color));
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(false);
        ArrayList dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        // create the data
        return new BarData(xVals, dataSets);
    }

    private void setupChart(BarChart chart, BarData data) {
        chart.setDrawBorders(false);
        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.setDrawGridBackground(true);//设置背景
        chart.setGridBackgroundColor(Color.TRANSPARENT);//设置背景颜色
        //背景和手势
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.parseColor("#ffffff"));
        chart.setDrawBarShadow(false);
        chart.setExtraOffsets(1, 1, 1, 1);
        // The data is attached before the axes, legend and marker are configured, and the
        // animation starts last.
        chart.setData(data);
        //设置X轴的值
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);

        xAxis.setAxisLineColor(Color.parseColor("#ffffff"));
        xAxis.setAxisLineWidth(1f);
        //不显示图例
        Legend legend = chart.getLegend();
        // The legend form is styled but then disabled, so no legend is drawn.
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(6f);
        legend.setTextColor(Color.GRAY);
        legend.setEnabled(false);

        // Touched bars show a popup marker built from the heart_markview_pop layout.
        BarMarkerView mv = new BarMarkerView(context, R.layout.heart_markview_pop);
        chart.setMarkerView(mv);

        //设置左侧Y轴
        chart.getAxisLeft().setDrawGridLines(true);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        
        // Both y axes are hidden. The left axis still has grid lines turned on, while the right
        // axis and x axis have them turned off.
        chart.getAxisLeft().setEnabled(false);//隐藏Y轴文字信息
        chart.getAxisRight().setEnabled(false);

        //动画显示
        chart.animateY(2500);
    }

    ///////选择日期//////////////////////////////////////////////////////////////////////////////////
    private Dialog calendarDialog; //日历框
    private RelativeLayout calendarLayout;
    private String selectedDate;
    private String registerDate;
    private MaterialCalendarView calendarView;

    /**
     * 构建日历日期picker
     /////////////////心率记录-本地交互：显示当前日期
     */
    private void showCalendarDialog() {
        // A new translucent dialog is created on every open, so the listeners below are attached
        // to a fresh calendar each time.
        calendarDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        calendarDialog.setContentView(R.layout.calendar_view);
        calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);
        calendarLayout = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);
        // A tap on the background layout reaches onClick through the rl_calendarview case, which
        // dismisses the dialog.
        calendarLayout.setOnClickListener(this);
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        try {
            // Preselects the shown date and sets the limits from registerDate to today. On a
            // ParseException the Calendars keep the current time.
            calendarView.setSelectedDate(dateFormat.parse(selectedDate));
            minCalendar.setTime(dateFormat.parse(registerDate)); //设置最小日期
            maxCalendar.setTime(dateFormat.parse(DateUtils.getToday()));//设置最大日期
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Dates outside these limits cannot be picked, so a selection always falls between
        // registration and today.
        calendarView.state().edit().setMinimumDate(minCalendar.getTime()).commit();
        calendarView.state().edit().setMaximumDate(maxCalendar.getTime()).commit();
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        calendarDialog.setCanceledOnTouchOutside(true);
        calendarDialog.show();
    }

    Calendar minCalendar;
    Calendar maxCalendar;

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {


    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Only selection events act, not deselection. The dialog closes and the chosen day is
        // requested without opening a new loading dialog.
        if (selected) {
            calendarDialog.dismiss();
            selectedDate=getSelectedDateString();
            requestHeartData(userId, getSelectedDateString());
            dateText.setText(getSelectedDateString());
            // The offset is recomputed from the picked date so that the arrow buttons continue
            // stepping from the chosen day.
            dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateString());
        }
    }


    /**
     * Formats the calendar's current selection as yyyy-MM-dd, or returns "No Selection" when
     * nothing is selected.
     */
    private String getSelectedDateString() {
        CalendarDay date = calendarView.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        return dateFormat.format(date.getDate());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                // AppManager finishes the activity that onCreate registered with it.
                appManager.finishActivity(OldHeartRecoedActivity.this);
                break;
            case R.id.rl_calendarview:                   ////选择日期日历框
                calendarDialog.dismiss();
                break;

            case R.id.btn_heart_day_calender:            //日历框入口
                showCalendarDialog();
                break;

            case R.id.btn_heart_day_left:                 //日历框左键

                // Compares the day at the current offset with the registration date. When they
                // match, a toast is shown and the offset stays unchanged.
                if (DateUtils.getDateByOffset(dayOffset).equals(registerDate)) {
                    Toast.makeText(context, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog = new WaitDialog(context);
                    loadingDialog.showPrompt(getString(R.string.loading0));
                    // The pre-decrement moves the offset back before the date is computed, so 0
                    // becomes -1 and requests the day before today.
                    selectedDate = DateUtils.getDateByOffset(--dayOffset);
                    dateText.setText(DateUtils.getDateByOffset(dayOffset));
                    requestHeartData(userId, DateUtils.getDateByOffset(dayOffset));
                }

                showLastLayouts();
                break;

            case R.id.btn_heart_day_right:               ////////日历框右键
                // Offset 0 is today, so the right button refuses to step into the future.
                if (dayOffset == 0) {  //点击下次超过当天，就不在前进了
                    Toast.makeText(context, R.string.next_day_is_coming, Toast.LENGTH_SHORT).show();
                } else {
                    if (dayOffset == -1)
                        prepareNextDay();
                    // The offset moves forward one day first, and the date label and request then
                    // use the new value.
                    dayOffset++;
                    loadingDialog = new WaitDialog(context);
                    loadingDialog.showPrompt(getString(R.string.loading0));
                    selectedDate = DateUtils.getDateByOffset(dayOffset);
                    dateText.setText(DateUtils.getDateByOffset(dayOffset));
                    requestHeartData(userId, DateUtils.getDateByOffset(dayOffset));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 没有数据的处理
     */
    private void handleNoData() {
        // Every figure, today and past-day alike, gets the placeholder string, the chart is hidden
        // and the no-data layout is shown. This runs for havedata "no", empty or all-zero
        // readings, a non-success result and a network error.
        recentHeartText.setText(R.string.sleep_gang);
        averageHeartText.setText(R.string.sleep_gang);
        maxHeartText.setText(R.string.sleep_gang);
        minHeartText.setText(R.string.sleep_gang);
        sleepAverageText.setText(R.string.sleep_gang);
        lastAverageText.setText(R.string.sleep_gang);
        lastSleepAverageText.setText(R.string.sleep_gang);
        lastMaxText.setText(R.string.sleep_gang);
        lastMinText.setText(R.string.sleep_gang);
        barChart.setVisibility(View.GONE);
        chartIconLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }


}
