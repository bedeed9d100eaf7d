/*
 * Shows one day of a user's heart-rate record: it requests the day's readings from the server,
 * summarises them into latest, highest, lowest and average values, and plots them as a line chart.
 * The day shown moves through arrow buttons or a calendar dialog. currentDate, dayOffset and
 * registDate stay in step to bound that movement. The arrows and calendar each set the date and
 * then call requestData. The parsed response reaches handleResponse, which fills the text views
 * and chart, or showNoData when the day has nothing usable.
 */
package com.melrenia.wearheart.home.heart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.view.HeartMarkerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, calendar date selection and month changes, so every
 * callback goes through the methods below rather than anonymous classes.
 */
public class HeartRecoedActivity2 extends AppCompatActivity implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {
    protected static final String TAG = "HeartRecoedActivity";
    private TextView titleView;// 标题
    private TextView dateView;// 日期
    private ImageButton leftButton;// 左箭头
    private ImageButton rightButton;// 右箭头
    private ImageButton calendarButton;// 日历标识
    private TextView recentHeartView;// 最近心率
    private TextView averageHeartView;// 平均心率
    private TextView topHeartView;// 最高心率
    private TextView lowHeartView;// 最低心率
    private LineChart heartChart;// 心率图表
    private LinearLayout noDataLayout;// 暂无数据布局
    private String userId;// 用户id
    private TextView stayupAverageHeartView;// 清醒平均心率（全天平均）
    private String currentDate;// 当前日期
    private Context context;
    private Intent intent;
    /**
     * Days between the shown date and today, used with DateUtils.getDateByOffset. The right arrow
     * refuses to move once this is 0, so it is kept at 0 or below by the arrow handlers.
     */
    private int dayOffset = 0;// 日期偏移量
    private RelativeLayout recentHeartLayout;// 最近心率布局
    private RelativeLayout chartIconLayout;// 表格下面的图标布局
    private View dividerTwo;// 分割线
    private View dividerThree;// 分割线
    private LinearLayout todayLayout;// 今天的布局
    private LinearLayout lastTopLayout;// 最后的上面布局
    private LinearLayout lastBottomLayout;// 最后下面布局
    private TextView averageHeartLast;// 平均心率的值
    private TextView stayupAverageHeartLast;// 清醒平均心率的值的最后布局位置的值
    private TextView topHeartLast;// 最高心率的值的最后布局位置的值
    private TextView lowHeartLast;// 最低心率的值的最后布局位置的值
    private TextView recentHeartInfo;// 最近心率标图下面的状态信息
    WaitDialog loadingDialog;
    /**
     * Rebuilt by each requestData call and handed to ServerRequest.send.
     */
    private JSONObject requestJson;
    /**
     * Only the day part is kept, so it can be compared as a string with DateUtils date strings and
     * parsed by dateFormat as the calendar's earliest date.
     */
    private String registDate;// 注册时间
    /**
     * Non-zero readings of the day being processed; handleResponse expects it to be empty on entry
     * and clears it after filling the views.
     */
    private List<String> heartValues = new ArrayList<String>();
    public static final int themeColor = Color.parseColor("#3e99ff");// 图表颜色
    private AppManager activityManager;// activity管理器
    /**
     * Raw comma-separated readings from the last response; buildChartData splits it again to plot
     * every slot, zeros included.
     */
    private String totalScore = "";// 全天心率
    private String sleepAvgHeart;// 睡眠平均心率
    /**
     * The server's "havedata" flag; the literal "no" means the day has no record.
     */
    private String hasData;// 后台返回的数据当天有无数据
    private MaterialCalendarView calendarView;// 日历控件
    private RelativeLayout calendarLayout;// 日历的选中布局
    private Dialog calendarDialog;// 日历的dialog
    /**
     * Both bounds are rebuilt each time the calendar dialog opens.
     */
    Calendar minCalendar;// 日历选中的最小日期
    Calendar maxCalendar;// 日历选中的最大日期
    /**
     * These four accumulators hold sums while handleResponse scans the readings and are then
     * overwritten with the integer averages.
     */
    int totalAverage = 0;// 总的平均心率
    int sleepAverage = 0;// 睡着的平均心率
    int heartCount = 0;// 平均心率的有效数据的总个数
    int sleepCount = 0;// 睡觉的个数
    /**
     * Shared by the calendar code to parse and format dates in the same yyyy-MM-dd form as the
     * string dates.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_recoed2);
        // AppManager is a single shared instance across activities.
        activityManager = AppManager.getInstance();
        // The activity is registered with AppManager, so the back button closes it through
        // finishActivity rather than finish.
        activityManager.addActivity(this);
        context = this;
        intent = new Intent();
        initViews();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.heart));
        findViewById(R.id.public_head_back).setOnClickListener(this);
        dateView = (TextView) findViewById(R.id.tv_heart_day_date);

        leftButton = (ImageButton) findViewById(R.id.btn_heart_day_left);
        rightButton = (ImageButton) findViewById(R.id.btn_heart_day_right);
        calendarButton = (ImageButton) findViewById(R.id.btn_heart_day_calender);

        recentHeartView = (TextView) findViewById(R.id.tv_heart_record_day_recent_heart);
        averageHeartView = (TextView) findViewById(R.id.tv_day_heart_record_ave_heart);
        topHeartView = (TextView) findViewById(R.id.tv_day_heart_record_top_heart);
        lowHeartView = (TextView) findViewById(R.id.tv_day_heart_record_low_heart);
        stayupAverageHeartView = (TextView) findViewById(R.id.tv_day_heart_record_stayup_ave_heart);

        averageHeartLast = (TextView) findViewById(R.id.tv_day_heart_record_ave_heart_last);
        stayupAverageHeartLast = (TextView) findViewById(R.id.tv_day_heart_record_stayup_ave_heart_last);
        topHeartLast = (TextView) findViewById(R.id.tv_day_heart_record_top_heart_last);
        lowHeartLast = (TextView) findViewById(R.id.tv_day_heart_record_low_heart_last);

        recentHeartInfo = (TextView) findViewById(R.id.tv_heart_record_day_recent_heart_info);

        heartChart = (LineChart) findViewById(R.id.heart_record_barchart);

        noDataLayout = (LinearLayout) findViewById(R.id.lin_heart_record_nodata);
        // Every number view, including the duplicate "last" views, gets the same custom typeface
        // so both layouts look alike.
        recentHeartView.setTypeface(FontUtils.getTypeface(context));
        averageHeartView.setTypeface(FontUtils.getTypeface(context));
        topHeartView.setTypeface(FontUtils.getTypeface(context));
        lowHeartView.setTypeface(FontUtils.getTypeface(context));
        stayupAverageHeartView.setTypeface(FontUtils.getTypeface(context));
        averageHeartLast.setTypeface(FontUtils.getTypeface(context));
        stayupAverageHeartLast.setTypeface(FontUtils.getTypeface(context));
        topHeartLast.setTypeface(FontUtils.getTypeface(context));
        lowHeartLast.setTypeface(FontUtils.getTypeface(context));

        //上面标记布局
        recentHeartLayout = (RelativeLayout) findViewById(R.id.rl_heart_record_day_recent_heart);
        chartIconLayout = (RelativeLayout) findViewById(R.id.rl_heart_chart_icon);
        dividerTwo = findViewById(R.id.view_heart_record_two);
        dividerThree = findViewById(R.id.view_heart_record_three);
        todayLayout = (LinearLayout) findViewById(R.id.ll_heart_recoed_today);
        lastTopLayout = (LinearLayout) findViewById(R.id.ll_heart_recoed_last_top);
        lastBottomLayout = (LinearLayout) findViewById(R.id.ll_heart_recoed_last_bottom);

        // The back button is bound here too, so onClick handles every button in the header and
        // date bar.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Besides the buttons from initViews, the dialog background set up in showCalendarDialog
        // also routes here.
        switch (view.getId()) {
            case R.id.public_head_back:
                activityManager.finishActivity(this);
                break;
            case R.id.btn_heart_day_left:// 时间前一天
                // Stepping back stops on the registration day: if the shown date already equals
                // registDate, only a toast is shown and the offset is left alone.
                if (DateUtils.getDateByOffset(dayOffset).equals(registDate)) {
                    Toast.makeText(context, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog = new WaitDialog(context);
                    loadingDialog.showPrompt(getString(R.string.loading0));
                    // The offset is moved before the date is derived, so currentDate, the date
                    // label and the request all use the new day.
                    dayOffset--;
                    currentDate = DateUtils.getDateByOffset(dayOffset);
                    dateView.setText(DateUtils.getDateByOffset(dayOffset));
                    requestData(userId, DateUtils.getDateByOffset(dayOffset));
                }
                // This runs whether or not the step happened, so the layout switches to the
                // past-day form even when the toast was shown.
                showLastRecordView();
                break;
            case R.id.btn_heart_day_right:// 时间后一天
                // An offset of 0 means today is shown, so there is no later day to step to.
                if (dayOffset == 0) {
                    Toast.makeText(context, R.string.next_day_is_coming, Toast.LENGTH_SHORT).show();
                } else {
                    // -1 is the only offset that becomes today after the increment below; the hook
                    // is called before that step.
                    if (dayOffset == -1) {// 显示今天
                        onNextDayBlocked();
                    }
                    dayOffset++;
                    loadingDialog = new WaitDialog(context);
                    loadingDialog.showPrompt(getString(R.string.loading0));
                    currentDate = DateUtils.getDateByOffset(dayOffset);
                    dateView.setText(DateUtils.getDateByOffset(dayOffset));
                    requestData(userId, DateUtils.getDateByOffset(dayOffset));
                }
                break;
            case R.id.btn_heart_day_calender:// 日历标记
                showCalendarDialog();
                break;
            // Touching the dialog's full-screen background closes the calendar without choosing a
            // date.
            case R.id.rl_calendarview:// 日历布局
                calendarDialog.dismiss();
                break;
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The screen starts on today with offset 0, matching dayOffset's initial value.
        dateView.setText(DateUtils.getToday());
        // An empty string comes back when no uid is stored, and that empty id is still sent in the
        // request.
        userId = SharedPrefsHelper.getConfigString(context, "uid", "");
        currentDate = DateUtils.getToday();
        registDate = SharedPrefsHelper.getConfigString(context, "registTime", "");
        // 注册时间为空
        if (StringUtils.isEmpty(registDate)) {
            registDate = "2016-05-01";
        } else {
            // Takes the text before the first space, dropping any time part of the stored
            // registration timestamp.
            registDate = registDate.split(" ")[0];
        }
        // The wait dialog is shown before the first request; a new WaitDialog is made for each
        // arrow request too.
        loadingDialog = new WaitDialog(context);
        loadingDialog.showPrompt(getString(R.string.loading0));
        // 加载数据
        requestData(userId, currentDate);
    }

    /**
     * 请求后台数据
     */
    private void requestData(String id, String date) {
        // The request names a controller code and method on the server and carries the user id and
        // day. The values are spliced in as text, so the JSON is built by string concatenation
        // rather than by putting fields.
        String jsonString = "{c:\"ctl000016\",m:\"getDayHeartData\",data:{c_uid:\"" + id + "\",c_date:\"" + date + "\"}}";
        try {
            requestJson = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback gets this activity and the shared success and error listeners; TAG is
        // passed along with the request.
        ServerRequest.send(context, AppUtils.baseUrl, TAG, requestJson, new HeartDataCallback(this, context, NetworkCallback.successListener, NetworkCallback.errorListener));
    }

    // 处理后台返回数据
    void handleResponse(JSONObject jsonObject) {
        System.out.println("后台下载下来的心率是完整 = " + jsonObject.toString());
        try {
            // The flag sits under data.day_data, the same object that holds the readings; a
            // missing key throws JSONException and ends in the catch below.
            hasData = jsonObject.getJSONObject("data").getJSONObject("day_data").getString("havedata");
            // 数据为空
            if ("no".equals(hasData)) {
                showNoData();
            } else {
                // The readings string and c_sleep_avg_heart are read only when the day has data;
                // sleepAvgHeart is stored but the shown sleep figure is computed locally below.
                totalScore = jsonObject.getJSONObject("data").getJSONObject("day_data").getString("c_totalscore");
                sleepAvgHeart = jsonObject.getJSONObject("data").getJSONObject("day_data").getString("c_sleep_avg_heart");
                LogUtils.log("心率数组为：", totalScore);
                System.out.println("后台下载下来的心率是 = " + totalScore);
                if (StringUtils.isBlank(totalScore)) {
                    showNoData();
                } else {
                    // Each slot of the comma list is one reading, with "0" for an empty slot. For
                    // example, "0,72,80,0,65" keeps 72, 80 and 65 in heartValues.
                    String[] total_Scores = totalScore.split(",");// 全天心率
                    // 去掉数组为0的值
                    for (int i = 0; i < total_Scores.length; i++) {
                        if (!("0".equals(total_Scores[i]))) {
                            heartValues.add(total_Scores[i]);
                        }
                    }
                    // 无数据
                    if (heartValues.size() == 0) {
                        showNoData();
                        return;
                    }
                    // Max and min start from the first kept value, so the scan works without
                    // sentinel values. With 72, 80 and 65 it ends with max 80 and low 65.
                    int max = Integer.parseInt(heartValues.get(0));
                    int low = Integer.parseInt(heartValues.get(0));
                    // The latest reading is the last non-zero slot, 65 in the example, not the
                    // last slot of the raw string.
                    String recent = heartValues.get(heartValues.size() - 1); // 最近值
                    heartCount = 0;
                    sleepCount = 0;
                    totalAverage = 0;
                    sleepAverage = 0;
                    // Sums all kept values for the all-day average. For the example, 217 over 3
                    // values gives 72 after integer division below.
                    for (int j = 0; j < heartValues.size(); j++) {
                        if (max < Integer.parseInt(heartValues.get(j))) {
                            max = Integer.parseInt(heartValues.get(j));
                        }
                        if (low > Integer.parseInt(heartValues.get(j))) {
                            low = Integer.parseInt(heartValues.get(j));
                        }
                        heartCount++;
                        totalAverage += Integer.parseInt(heartValues.get(j));
                    }

                    // 前16个非0值计入睡眠心率
                    for (int k = 0; k < total_Scores.length; k++) {
                        // Only the first 16 slots of the raw list count toward the sleep average,
                        // and zeros among them are skipped. Positions are taken from the raw
                        // array, not from heartValues. In the example all three readings fall in
                        // those slots, so the sleep average is also 72.
                        if (!("0".equals(total_Scores[k])) && k < 16) {
                            sleepCount++;
                            sleepAverage += Integer.parseInt(total_Scores[k]);
                        }
                    }
                    System.out.println("全天平均心率 个数 = " + totalAverage);
                    System.out.println("全天平均心率 个数 = " + heartCount);
                    // The zero checks guard the divisions. heartCount cannot be 0 here because an
                    // empty list returned earlier, but sleepCount is 0 when the first 16 slots are
                    // all zero.
                    if (heartCount != 0) {
                        totalAverage = totalAverage / heartCount;
                    }

                    System.out.println("睡眠平均心率 个数 = " + sleepAverage);
                    System.out.println("睡眠平均心率 个数 = " + sleepCount);
                    if (sleepCount != 0) {
                        sleepAverage = sleepAverage / sleepCount;
                    }
                    System.out.println("全天平均心率 = " + totalAverage);
                    System.out.println("睡眠平均心率 = " + sleepAverage);

                    LogUtils.log("心率数组的最大值和最小值和最后一条不为0的值为:", max + ":" + low + ":" + recent);
                    // max and low are ints, so their string forms are never blank and these
                    // branches always show the number.
                    if (StringUtils.isBlank(max + "")) {
                        topHeartView.setText(R.string.sleep_gang);
                        topHeartLast.setText(R.string.sleep_gang);
                    } else {
                        topHeartView.setText(max + "");
                        topHeartLast.setText(max + "");
                    }
                    if (StringUtils.isBlank(low + "")) {
                        lowHeartView.setText(R.string.sleep_gang);
                        lowHeartLast.setText(R.string.sleep_gang);
                    } else {
                        lowHeartView.setText(low + "");
                        lowHeartLast.setText(low + "");
                    }
                    if (StringUtils.isBlank(recent + "")) {
                        recentHeartView.setText(R.string.sleep_gang);
                    } else {
                        // The status text below is picked by range of the latest reading. Bounds
                        // are inclusive from 30 up: below 30, then up to 40, 49, 85, 99 and 119,
                        // and anything higher. A latest reading of 65 falls in the up-to-85 range.
                        recentHeartView.setText(recent + "");
                    }
                    // 心率状态信息
                    if (Integer.parseInt(recent) < 30) {
                        recentHeartInfo.setText("11111");
                    } else if (Integer.parseInt(recent) <= 40) {
                        recentHeartInfo.setText("2222");
                    } else if (Integer.parseInt(recent) <= 49) {
                        recentHeartInfo.setText("3333");
                    } else if (Integer.parseInt(recent) <= 85) {
                        recentHeartInfo.setText("44444");
                    } else if (Integer.parseInt(recent) <= 99) {
                        recentHeartInfo.setText("5555");
                    } else if (Integer.parseInt(recent) <= 119) {
                        recentHeartInfo.setText("6666");
                    } else {
                        recentHeartInfo.setText("7777");
                    }
                    // The sleep average goes into the average views, and the all-day average goes
                    // into the stayup views. A 0 result is shown as the placeholder string instead
                    // of a number.
                    if (sleepAverage != 0) {
                        averageHeartView.setText(String.valueOf(sleepAverage));
                        averageHeartLast.setText(String.valueOf(sleepAverage));
                    } else {
                        averageHeartView.setText(R.string.sleep_gang);
                        averageHeartLast.setText(R.string.sleep_gang);
                    }
                    if (totalAverage != 0) {
                        stayupAverageHeartView.setText(String.valueOf(totalAverage));
                        stayupAverageHeartLast.setText(String.valueOf(totalAverage));
                    } else {
                        averageHeartView.setText(R.string.sleep_gang);
                        stayupAverageHeartLast.setText(R.string.sleep_gang);
                    }
                    heartChart.setVisibility(View.VISIBLE);
                    chartIconLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // The chart gets the full raw slot count, so empty slots are plotted as 0 and
                    // x positions match slot positions.
                    LineData heartData = buildChartData(total_Scores.length);
                    setupChart(heartChart, heartData);
                }
                // Clearing here keeps readings from one day out of the next request's scan.
                heartValues.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 构建图表
    private void setupChart(LineChart detailChart, LineData data) {
        // The chart is configured again on every load, and the new data replaces the old through
        // setData.
        detailChart.setDrawBorders(false);
        detailChart.setDescription("");// 描述
        detailChart.setNoDataTextDescription("");// 空白页

        detailChart.setDrawGridBackground(true);// 是否显示表格颜色.
        detailChart.setGridBackgroundColor(0);// 表格的颜色，这里设为透明

        detailChart.setTouchEnabled(true); // 设置是否可以触摸
        detailChart.setDragEnabled(true);// 是否可以拖拽
        // Dragging stays on but every zoom path is off, so the view cannot be rescaled by touch.
        detailChart.setScaleEnabled(false);// 是否可以缩放
        detailChart.setScaleYEnabled(false);
        detailChart.setDoubleTapToZoomEnabled(false);
        detailChart.setPinchZoom(false);

        // 设置chart的背景
        detailChart.setBackgroundColor(Color.parseColor("#ffffff"));
        // 设置图表数据
        detailChart.setExtraOffsets(1.0f, 1.0f, 1.0f, 1.0f);
        // Offsets and data are set before the axis, legend and marker settings that follow.
        detailChart.setData(data);

        // X轴设置显示位置
        XAxis xAxis = detailChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineColor(Color.parseColor("#ffffff"));
        xAxis.setAxisLineWidth(0f);

        // 图例设置
        Legend legend = detailChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(0f);
        legend.setTextColor(Color.parseColor("#ff0000"));
        legend.setEnabled(false);

        // 创建一个自定义的markview
        HeartMarkerView mv = new HeartMarkerView(context, R.layout.heart_markview_pop);
        // Tapping a point shows this marker view. The data set's highlight colour is fully
        // transparent, so only the marker is visible.
        detailChart.setMarkerView(mv);

        // 设置坐标轴
        detailChart.getAxisLeft().setDrawGridLines(true);
        detailChart.getAxisRight().setDrawGridLines(false);
        detailChart.getXAxis().setDrawGridLines(false);
        // Both Y axes are hidden, so the readings are read only from the line and the marker.
        detailChart.getAxisLeft().setEnabled(false);
        detailChart.getAxisRight().setEnabled(false);

        // The one-second Y animation replays each time a day is loaded.
        detailChart.animateY(1000); // 图表动画的时间
    }

    // 构建图表数据
    private LineData buildChartData(int xSize) {
        // X labels are just slot indexes as strings, "0" up to xSize-1.
        ArrayList<String> xValues = new ArrayList<String>();// x轴的标记
        for (int i = 0; i < xSize; i++) {
            xValues.add("" + i);
        }
        // Re-splits the same totalScore that handleResponse split, so values has at least xSize
        // entries when called with that length.
        String values[] = totalScore.split(",");
        // y轴的数据
        ArrayList<Entry> yValues = new ArrayList<Entry>();

        for (int i = 0; i < xSize; i++) {
            // Each slot becomes one entry at its own index, zeros included; a non-numeric slot
            // would throw NumberFormatException here.
            float value = Float.parseFloat(values[i]);
            yValues.add(new Entry(value, i));
        }

        // 代表一组数据
        LineDataSet set1 = new LineDataSet(yValues, "");
        set1.setLineWidth(2f);
        set1.setCircleSize(2f);
        set1.setColor(themeColor);
        set1.setDrawValues(false);
        set1.setCircleColor(themeColor);
        set1.setHighLightColor(Color.parseColor("#00000000"));
        // Cubic drawing with low intensity smooths the line between readings while staying close
        // to the points.
        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.1f);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets
        // create a data object with the datasets
        LineData data2 = new LineData(xValues, dataSets);
        return data2;
    }

    // 显示无数据view
    final void showNoData() {
        // Every value view, in both the today layout and the "last" layout, gets the same
        // placeholder so no figures from an earlier day remain.
        recentHeartView.setText(R.string.sleep_gang);
        averageHeartView.setText(R.string.sleep_gang);
        topHeartView.setText(R.string.sleep_gang);
        lowHeartView.setText(R.string.sleep_gang);
        stayupAverageHeartView.setText(R.string.sleep_gang);

        averageHeartLast.setText(R.string.sleep_gang);
        stayupAverageHeartLast.setText(R.string.sleep_gang);
        topHeartLast.setText(R.string.sleep_gang);
        lowHeartLast.setText(R.string.sleep_gang);
        // The chart and the icons below it are hidden together, and the no-data layout takes their
        // place.
        heartChart.setVisibility(View.GONE);
        chartIconLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 左右箭头点击后，切换图表下方的两个布局
     */
    private void showLastRecordView() {
        // The recent-reading block is hidden and the two "last" layouts are shown. Nothing in this
        // class switches back to the today layout.
        recentHeartLayout.setVisibility(View.GONE);
        dividerThree.setVisibility(View.VISIBLE);
        todayLayout.setVisibility(View.GONE);
        lastTopLayout.setVisibility(View.VISIBLE);
        lastBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 点击右箭头回到今天时调用，目前不做任何处理
     */
    private void onNextDayBlocked() {
    }

    // 显示日历的dialog
    private void showCalendarDialog() {
        // A new translucent dialog is built on each open, so calendarView and calendarLayout
        // always point at the latest dialog's views.
        calendarDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        calendarDialog.setContentView(R.layout.calendar_view);
        calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);
        calendarLayout = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);
        calendarLayout.setOnClickListener(this);

        // Both calendars start at the current moment, so a date that fails to parse leaves that
        // bound at now.
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        try {
            // Preselects the shown day. The selectable range runs from the registration day to
            // today, which matches the limits the arrows enforce.
            calendarView.setSelectedDate(dateFormat.parse(currentDate));
            minCalendar.setTime(dateFormat.parse(registDate));
            maxCalendar.setTime(dateFormat.parse(DateUtils.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each bound is set through its own edit and commit of the widget's state.
        calendarView.state().edit().setMinimumDate(minCalendar.getTime()).commit();
        calendarView.state().edit().setMaximumDate(maxCalendar.getTime()).commit();

        //监听事件
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        // Touching outside the content closes the dialog, as the background click in onClick does.
        calendarDialog.setCanceledOnTouchOutside(true);
        calendarDialog.show();
    }

    // 日历选中监听
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Only a selection counts; deselect events do nothing.
        if (selected) {
            calendarDialog.dismiss();
            currentDate = getSelectedDateString();
            requestData(userId, getSelectedDateString());
            // The offset is rebuilt from the days between today and the picked day, so later arrow
            // presses step from there and the right arrow's zero check still applies. Unlike the
            // arrows, no wait dialog is shown here.
            dateView.setText(getSelectedDateString());
            // 计算选中日期与今天相差的天数
            dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateString());
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    private String getSelectedDateString() {
        CalendarDay date = calendarView.getSelectedDate();
        // Formats the selection with the shared yyyy-MM-dd format. With no selection it returns a
        // fixed placeholder text instead of a date.
        return date == null ? "No Selection" : dateFormat.format(date.getDate());
    }
}
