/*
 * Shows one day of heart-rate readings for the signed-in user and lets the user move between days.
 * onCreate binds the views, and initData reads the user id and registration date from preferences
 * before requestHeartData posts a JSON query for the chosen date. parseHeartData reads the
 * day_data reply and derives the maximum, minimum, latest reading, whole-day average and
 * first-sixteen-slot average. It fills the text views and draws a bar chart through createBarData
 * and setupBarChart, or calls showNoData. The arrow buttons step dayOffset, a day count relative
 * to today, and the calendar dialog jumps straight to a date between the registration date and
 * today; each change of day updates currentDate, dayOffset and dateView together.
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

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.view.HeartMarkerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: HeartRecoedActivity
 * @Description: 详细心率页面（显示一天的信息）
 */
public class HeartRecoedActivity extends AppCompatActivity implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {
    protected static final String TAG = HeartRecoedActivity.class.getSimpleName();
    // 标题
    private TextView titleView;
    // 最近心率
    private TextView recentHeartView;
    //平均心率view
    private TextView aveHeartView;
    //最高心率
    private TextView topHeartView;
    //最低心率
    private TextView lowHeartView;
    //全天平均心率
    private TextView stayUpAveHeartView;
    //另一布局中的睡眠平均心率
    private TextView lastAveHeartView;
    //另一布局中的全天平均心率
    private TextView lastStayUpAveHeartView;
    //另一布局中的最高心率
    private TextView lastTopHeartView;
    //另一布局中的最低心率
    private TextView lastLowHeartView;
    //最近心率的等级说明
    private TextView recentHeartInfoView;
    // 日期
    private TextView dateView;
    // 返回
    private ImageButton leftButton;
    // 前进
    private ImageButton rightButton;
    // 日历日期
    private ImageButton calendarButton;
    private Context context;
    /**
     * Shared AppManager instance; onCreate registers this activity with it, and the back button
     * asks the same manager to finish the activity.
     */
    private AppManager dataManager;
    //心率柱状图
    private BarChart heartBarChart;
    //无数据时页面
    private LinearLayout noDataLayout;
    /**
     * Read once in initData from the uid preference, with an empty string when it is absent, and
     * sent with every request.
     */
    private String userId;
    /**
     * Date last requested and shown. The calendar dialog parses it with dateFormat to preselect
     * the day, so it must stay in the yyyy-MM-dd form.
     */
    private String currentDate;
    /**
     * Earliest day the page allows: the left arrow stops when the shown date equals it, and it is
     * the calendar's minimum date.
     */
    private String registTime;
    /**
     * Day count relative to today: 0 is today and -1 is yesterday. The right arrow refuses to go
     * above 0. For example, after three left presses it is -3, and DateUtils.getDateByOffset(-3)
     * gives the date requested.
     */
    private int dayOffset = 0;
    //全天的平均心率
    int dayAverage = 0;
    //夜里睡眠时平均心率
    int sleepAverage = 0;
    //计算平均心率中的有效个数（即非0的个数）
    int valueCount = 0;
    /**
     * valueCount and sleepValueCount count the non-zero readings used as divisors. All four
     * counters are reset to zero at the start of each parse, so totals from a previous day never
     * carry over.
     */
    int sleepValueCount = 0;
    /**
     * Request body of the latest query, rebuilt by each requestHeartData call.
     */
    private JSONObject requestJson;
    /**
     * Non-zero readings of the current reply, kept as strings. It is filled during parseHeartData
     * and cleared at the end of a successful parse, so the next day starts from an empty list.
     */
    private List<String> heartValues = new ArrayList<String>();
    /**
     * Dividers and rows that showHistoryLayout swaps when the page moves from today to an earlier
     * day.
     */
    private View secondDivider;
    private View thirdDivider;
    private LinearLayout todayLayout;
    private LinearLayout lastTopLayout;
    private LinearLayout lastBottomLayout;
    /**
     * Each load builds a new WaitDialog and overwrites this field. Only the latest one stays
     * reachable here.
     */
    WaitDialog loadingDialog;
    /**
     * havedata flag of the last reply; the value no switches the page to the no-data state.
     */
    private String haveData;
    //后台下载下来的心率数组
    private String totalScores = "";
    //后台下载下来的睡眠时平均心率数值
    private String sleepAvgHeart;
    /**
     * Bar colour for the chart data set.
     */
    public static final int themeColor = Color.parseColor("#3e99ff");
    private Intent intent;
    private MaterialCalendarView calendarView;
    /**
     * Pattern the calendar dialog uses to parse currentDate and registTime and to format the
     * picked day.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private RelativeLayout calendarLayout;
    private Dialog calendarDialog;
    /**
     * Bounds for the calendar dialog, rebuilt each time it opens. If a parse fails, they keep the
     * current time from Calendar.getInstance.
     */
    Calendar minDate, maxDate;
    private RelativeLayout recentHeartLayout;
    private RelativeLayout chartIconLayout; //随柱状图一起显示和隐藏的布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_recoed);
        dataManager = AppManager.getInstance();
        // Registers with AppManager so that the back button's finishActivity call can close this
        // activity.
        dataManager.addActivity(this);
        context = HeartRecoedActivity.this;
        intent = new Intent();
        // initView must run before initData, because initData writes dateView and starts the first
        // load, whose reply fills the views bound by initView.
        initView();
        initData();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.heart));
        findViewById(R.id.public_head_back).setOnClickListener(this);
        dateView = (TextView) findViewById(R.id.tv_heart_day_date);
        leftButton = (ImageButton) findViewById(R.id.btn_heart_day_left);
        rightButton = (ImageButton) findViewById(R.id.btn_heart_day_right);
        calendarButton = (ImageButton) findViewById(R.id.btn_heart_day_calender);
        recentHeartView = (TextView) findViewById(R.id.tv_heart_record_day_recent_heart);
        aveHeartView = (TextView) findViewById(R.id.tv_day_heart_record_ave_heart);
        topHeartView = (TextView) findViewById(R.id.tv_day_heart_record_top_heart);
        lowHeartView = (TextView) findViewById(R.id.tv_day_heart_record_low_heart);
        stayUpAveHeartView = (TextView) findViewById(R.id.tv_day_heart_record_stayup_ave_heart);
        lastAveHeartView = (TextView) findViewById(R.id.tv_day_heart_record_ave_heart_last);
        lastStayUpAveHeartView = (TextView) findViewById(R.id.tv_day_heart_record_stayup_ave_heart_last);
        lastTopHeartView = (TextView) findViewById(R.id.tv_day_heart_record_top_heart_last);
        lastLowHeartView = (TextView) findViewById(R.id.tv_day_heart_record_low_heart_last);
        recentHeartInfoView = (TextView) findViewById(R.id.tv_heart_record_day_recent_heart_info);
        heartBarChart = (BarChart) findViewById(R.id.heart_record_barchart);
        noDataLayout = (LinearLayout) findViewById(R.id.lin_heart_record_nodata);
        // Every numeric readout gets the same FontUtils typeface.
        recentHeartView.setTypeface(FontUtils.getTypeface(context));
        aveHeartView.setTypeface(FontUtils.getTypeface(context));
        topHeartView.setTypeface(FontUtils.getTypeface(context));
        lowHeartView.setTypeface(FontUtils.getTypeface(context));
        stayUpAveHeartView.setTypeface(FontUtils.getTypeface(context));
        lastAveHeartView.setTypeface(FontUtils.getTypeface(context));
        lastStayUpAveHeartView.setTypeface(FontUtils.getTypeface(context));
        lastTopHeartView.setTypeface(FontUtils.getTypeface(context));
        lastLowHeartView.setTypeface(FontUtils.getTypeface(context));
        recentHeartLayout = (RelativeLayout) findViewById(R.id.rl_heart_record_day_recent_heart);
        chartIconLayout = (RelativeLayout) findViewById(R.id.rl_heart_chart_icon);
        secondDivider = findViewById(R.id.view_heart_record_two);
        thirdDivider = findViewById(R.id.view_heart_record_three);
        todayLayout = (LinearLayout) findViewById(R.id.ll_heart_recoed_today);
        lastTopLayout = (LinearLayout) findViewById(R.id.ll_heart_recoed_last_top);
        lastBottomLayout = (LinearLayout) findViewById(R.id.ll_heart_recoed_last_bottom);
        // The activity handles all of these clicks itself, and onClick dispatches on the view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Left arrow: if the day now shown is the registration day, only a toast appears.
            // Otherwise dayOffset drops by one and the earlier day loads behind a WaitDialog.
            // Example: at dayOffset -2, a press moves to -3 and requests the date three days
            // before today.
            case R.id.btn_heart_day_left:
                if (DateUtils.getDateByOffset(dayOffset).equals(registTime)) {
                    Toast.makeText(context, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog = new WaitDialog(context);
                    loadingDialog.showPrompt(getString(R.string.loading0));
                    dayOffset--;
                    currentDate = DateUtils.getDateByOffset(dayOffset);
                    dateView.setText(DateUtils.getDateByOffset(dayOffset));
                    requestHeartData(userId, DateUtils.getDateByOffset(dayOffset));
                }
                // Runs in both branches, so even at the registration day the page switches to the
                // history rows.
                showHistoryLayout();
                break;
            case R.id.btn_heart_day_right:
                // Right arrow: at dayOffset 0 the next day would be in the future, so only a toast
                // appears and nothing loads.
                if (dayOffset == 0) {
                    Toast.makeText(context, R.string.next_day_is_coming, Toast.LENGTH_SHORT).show();
                    break;
                } else if (dayOffset == -1) {
                    restoreTodayLayout();
                }
                dayOffset++;
                loadingDialog = new WaitDialog(context);
                loadingDialog.showPrompt(getString(R.string.loading0));
                currentDate = DateUtils.getDateByOffset(dayOffset);
                dateView.setText(DateUtils.getDateByOffset(dayOffset));
                requestHeartData(userId, DateUtils.getDateByOffset(dayOffset));
                break;
            case R.id.btn_heart_day_calender:
                showCalendarDialog();
                break;
            // Tap on the calendar dialog's outer layout, whose listener showCalendarDialog sets
            // only after creating the dialog, so calendarDialog is non-null here.
            case R.id.rl_calendarview:
                calendarDialog.dismiss();
                break;
            case R.id.public_head_back:
                dataManager.finishActivity(this);
                break;
        }
    }

    private void initData() {
        dateView.setText(DateUtils.getToday());
        userId = SharedPrefsHelper.getConfigString(context, "uid", "");
        currentDate = DateUtils.getToday();
        registTime = SharedPrefsHelper.getConfigString(context, "registTime", "");
        // With no stored registration time, a fixed fallback date is used. A stored value keeps
        // only the part before the first space, so a date-time string becomes a plain date that
        // can be compared with the day strings in onClick and parsed by dateFormat.
        if (StringUtils.isEmpty(registTime)) {
            registTime = "2016-05-01";
        } else {
            registTime = registTime.split(" ")[0];
        }
        // The first load shows a WaitDialog, just as the arrow buttons do.
        loadingDialog = new WaitDialog(context);
        loadingDialog.showPrompt(getString(R.string.loading0));
        requestHeartData(userId, currentDate);
    }

    /**
     * 心率
     */
    private void requestHeartData(String uid, String date) {
        // Builds the body as text from fixed controller and method names plus c_uid and c_date.
        // The keys are unquoted, which org.json's lenient parser accepts. If parsing throws, the
        // exception is only printed and requestJson keeps its previous value.
        String jsonString = "{c:\"ctl000016\",m:\"getDayHeartData\",data:{c_uid:\""+uid+"\",c_date:\""+date+"\"}}";
        try {
            requestJson = new JSONObject(jsonString);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Posts to AppUtils.baseUrl, tagged with this activity's name. HeartDataCallback receives
        // this activity together with the shared NetworkCallback listeners.
        ServerRequest.send(context, AppUtils.baseUrl, "HeartRecoedActivity", requestJson, new HeartDataCallback(this, context, NetworkCallback.successListener, NetworkCallback.errorListener));
    }

    /**
     * 解析后台心率数据
     *
     * @param response http response json
     */
    void parseHeartData(JSONObject response) {
        System.out.println("后台下载下来的心率是完整 = "+response.toString());
        try {
            // Every value is read from data.day_data. A missing key throws JSONException, which
            // the catch below only prints, leaving the views as they were.
            haveData = response.getJSONObject("data")
                    .getJSONObject("day_data")
                    .getString("havedata");
            if ("no".equals(haveData)) {
                showNoData();
            } else {
                // c_totalscore is a comma-separated list of readings where 0 marks a slot with no
                // reading. It is kept in totalScores because createBarData splits it again.
                totalScores = response.getJSONObject("data")
                        .getJSONObject("day_data")
                        .getString("c_totalscore");
                sleepAvgHeart = response.getJSONObject("data")
                        .getJSONObject("day_data")
                        .getString("c_sleep_avg_heart");
                LogUtils.log("心率数组为：", totalScores);
                System.out.println("后台下载下来的心率是 = "+totalScores);
                if (StringUtils.isBlank(totalScores)) {
                    showNoData();
                } else {
                    // Zero readings are dropped before the statistics, so they cannot pull down
                    // the minimum or the averages. Example: 0,72,0,80 gives heartValues [72, 80].
                    String[] strings = totalScores.split(",");
                    for (int i = 0; i < strings.length; i++) {
                        if (!"0".equals(strings[i])) {
                            heartValues.add(strings[i]);
                        }
                    }
                    // A list of only zeros counts as no data, the same as a no flag or a blank
                    // list.
                    if (heartValues.size() == 0) {
                        showNoData();
                        return;
                    }
                    // max and min start from the first non-zero reading. last is the final
                    // non-zero reading and is shown as the most recent heart rate. For [72, 80]
                    // this gives max 80, min 72 and last 80.
                    int max = Integer.parseInt(heartValues.get(0));
                    int min = Integer.parseInt(heartValues.get(0));
                    String last = heartValues.get(heartValues.size() - 1);
                    valueCount = 0;
                    sleepValueCount = 0;
                    dayAverage = 0;
                    sleepAverage = 0;

                    // One pass finds max and min and sums the readings into dayAverage. For [72,
                    // 80] the sum is 152 and valueCount is 2.
                    for (int i = 0; i < heartValues.size(); i++) {
                        if (max < Integer.parseInt(heartValues.get(i))) {
                            max = Integer.parseInt(heartValues.get(i));
                        }
                        if (min > Integer.parseInt(heartValues.get(i))) {
                            min = Integer.parseInt(heartValues.get(i));
                        }
                        valueCount++;
                        dayAverage = dayAverage + Integer.parseInt(heartValues.get(i));
                    }

                    //夜里睡眠时（前16个数据）
                    for (int i = 0; i < strings.length; i++) {
                        // The sleep average uses the raw list, so i counts positions including
                        // zeros. Only slots 0 to 15 are considered, and only their non-zero values
                        // are summed. For 0,72,0,80 all four slots fall inside the window, giving
                        // 152 over 2.
                        if (!"0".equals(strings[i]) && i < 16) {
                            sleepValueCount++;
                            sleepAverage = sleepAverage + Integer.parseInt(strings[i]);
                        }
                    }
                    System.out.println("全天平均心率 个数 = "+ dayAverage);
                    System.out.println("全天平均心率 个数 = "+ valueCount);
                    // Integer division truncates: 152/2 is 76, and 72 with 81 gives 153/2, which
                    // is also 76. The checks prevent a division by zero when nothing was counted.
                    if (valueCount != 0) dayAverage = dayAverage / valueCount;
                    System.out.println("睡眠平均心率 个数 = "+ sleepAverage);
                    System.out.println("睡眠平均心率 个数 = "+ sleepValueCount);
                    if (sleepValueCount != 0) sleepAverage = sleepAverage / sleepValueCount;
                    System.out.println("全天平均心率 = "+ dayAverage);
                    System.out.println("睡眠平均心率 = "+ sleepAverage);
                    LogUtils.log("心率数组的最大值和最小值和最后一条不为0的值为:", max+":"+min+":"+last);
                    // Each readout falls back to the sleep_gang string when blank. The today and
                    // history views receive the same max and min.
                    if (StringUtils.isBlank(max + "")) {
                        topHeartView.setText(R.string.sleep_gang);
                        lastTopHeartView.setText(R.string.sleep_gang);
                    } else {
                        topHeartView.setText(max + "");
                        lastTopHeartView.setText(max + "");
                    }

                    if (StringUtils.isBlank(min + "")) {
                        lowHeartView.setText(R.string.sleep_gang);
                        lastLowHeartView.setText(R.string.sleep_gang);
                    } else {
                        lowHeartView.setText(min + "");
                        lastLowHeartView.setText(min + "");
                    }

                    if (StringUtils.isBlank(last + "")) {
                        recentHeartView.setText(R.string.sleep_gang);
                    } else {
                        recentHeartView.setText(last + "");
                    }

                    // The latest reading picks one of seven description texts by range: below 30,
                    // up to 40, up to 49, up to 85, up to 99, up to 119, and above 119. Example:
                    // 60 is neither below 30 nor at most 49, so the up-to-85 branch sets its text.
                    if ((Integer.parseInt(last)) < 30) {
                        recentHeartInfoView.setText("11111");
                    } else if ((Integer.parseInt(last)) <= 40) {
                        recentHeartInfoView.setText("2222");
                    } else if ((Integer.parseInt(last)) <= 49) {
                        recentHeartInfoView.setText("3333");
                    } else if ((Integer.parseInt(last)) <= 85) {
                        recentHeartInfoView.setText("44444");
                    } else if ((Integer.parseInt(last)) <= 99) {
                        recentHeartInfoView.setText("5555");
                    } else if ((Integer.parseInt(last)) <= 119) {
                        recentHeartInfoView.setText("6666");
                    } else {
                        recentHeartInfoView.setText("7777");
                    }
                    // A zero sleep average shows the sleep_gang placeholder instead of 0, for
                    // example when the first sixteen slots are all 0.
                    if(sleepAverage!=0){
                        aveHeartView.setText(String.valueOf(sleepAverage));
                        lastAveHeartView.setText(String.valueOf(sleepAverage));
                    }else {
                        aveHeartView.setText(R.string.sleep_gang);
                        lastAveHeartView.setText(R.string.sleep_gang);
                    }

                    if (dayAverage!=0) {
                        stayUpAveHeartView.setText(String.valueOf(dayAverage));
                        lastStayUpAveHeartView.setText(String.valueOf(dayAverage));
                    } else{
                        aveHeartView.setText(R.string.sleep_gang);
                        lastStayUpAveHeartView.setText(R.string.sleep_gang);
                    }
                    // Undoes what showNoData hides, since a previous day may have left the page in
                    // the no-data state.
                    heartBarChart.setVisibility(View.VISIBLE);
                    chartIconLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // The chart gets one bar per raw slot, zeros included, so bar positions line
                    // up with the day's slots rather than with heartValues.
                    BarData data = createBarData(strings.length);
                    setupBarChart(heartBarChart, data);
                }
                // Clearing here keeps heartValues from growing across loads. The all-zeros path
                // returns before this line with the list already empty.
                heartValues.clear();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Builds one BarEntry per slot from totalScores, with the slot index as x and the reading as
     * the bar height, so count must not exceed the number of comma-separated values. Each bar gets
     * an empty x label, so the axis shows no text under the bars.
     */
    private BarData createBarData(int count) {
        ArrayList<String> xValue = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xValue.add("");
        }
        String[] strings = totalScores.split(",");
        //y轴值的设置
        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        for (int i = 0; i < count; i++) {
            float val = Float.parseFloat(strings[i]);
            yValues.add(new BarEntry(val, i));
        }
        BarDataSet set1;
        // A single data set with an empty label, no value text and highlighting off.
        set1 = new BarDataSet(yValues, "");
        set1.setColor(themeColor);
        set1.setDrawValues(false);
        set1.setHighlightEnabled(false);
        // create a dataset and give it a type
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        // create a data object with the datasets
        BarData data = new BarData(xValue, dataSets);

        return data;
    }

    /**
     * Applies fixed styling to the chart, then sets the data and animates it. Touch and drag stay
     * on while every kind of zoom is off. Both Y axes are disabled, leaving the bars and a white X
     * axis line at the bottom.
     */
    private void setupBarChart(BarChart mBarChart, BarData data) {
        mBarChart.setDrawBorders(false);  ////是否在折线图上添加边线
        mBarChart.setDescription("");// 数据描述
        mBarChart.setNoDataTextDescription("");
        // 如果没有数据的时候，会显示这个，类似listview的emtpyview
        mBarChart.setDrawGridBackground(true); // 是否显示表格颜色
        // Colour 0 is fully transparent, so the white chart background shows through the grid
        // area.
        mBarChart.setGridBackgroundColor(0);
        // 表格的的颜色，在这里是是给颜色设置一个透明度
        mBarChart.setTouchEnabled(true); // 设置是否可以触摸
        mBarChart.setDragEnabled(true);// 是否可以拖拽
        mBarChart.setScaleEnabled(false);// 是否可以缩放
        mBarChart.setScaleYEnabled(false); //缩放控制 (y轴不允许缩放)
        mBarChart.setDoubleTapToZoomEnabled(false);//是否可以双击表格放大缩小
        mBarChart.setPinchZoom(false); //是否可以捏拉放大
        mBarChart.setBackgroundColor(Color.parseColor("#ffffff"));// 设置背景
        mBarChart.setDrawBarShadow(false);
        mBarChart.setExtraOffsets(1f, 1f, 1f, 1f);
        mBarChart.setData(data);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置x轴的显示位置
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineColor(Color.parseColor("#ffffff"));
        xAxis.setAxisLineWidth(1f);
        Legend legend = mBarChart.getLegend(); //设置标示，就是那个一组y的value的
        legend.setForm(Legend.LegendForm.SQUARE);//样式
        legend.setFormSize(6f);
        legend.setTextColor(Color.GRAY);//颜色
        legend.setEnabled(false);
        // A new HeartMarkerView, inflated from heart_markview_pop, is attached on every load.
        HeartMarkerView markerView = new HeartMarkerView(context, R.layout.heart_markview_pop);
        mBarChart.setMarkerView(markerView);
        mBarChart.getAxisLeft().setDrawGridLines(true);
        mBarChart.getAxisRight().setDrawGridLines(false);
        mBarChart.getXAxis().setDrawGridLines(false);
        mBarChart.getAxisLeft().setEnabled(false);
        mBarChart.getAxisRight().setEnabled(false);
        // The bars grow vertically over 2500 ms each time new data is set.
        mBarChart.animateY(2500);// 设置动画效果
    }

    /**
     * Puts the sleep_gang placeholder in every numeric readout and swaps the chart and its icon
     * row for the no-data layout. recentHeartInfoView keeps whatever text it had.
     */
    final void showNoData() {
        recentHeartView.setText(R.string.sleep_gang);
        aveHeartView.setText(R.string.sleep_gang);
        topHeartView.setText(R.string.sleep_gang);
        lowHeartView.setText(R.string.sleep_gang);
        stayUpAveHeartView.setText(R.string.sleep_gang);
        lastAveHeartView.setText(R.string.sleep_gang);
        lastStayUpAveHeartView.setText(R.string.sleep_gang);

        lastTopHeartView.setText(R.string.sleep_gang);
        lastLowHeartView.setText(R.string.sleep_gang);
        heartBarChart.setVisibility(View.GONE);
        chartIconLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the latest-reading row and today's block, and shows the two history rows and the third
     * divider, for viewing a past day.
     */
    private void showHistoryLayout() {
        recentHeartLayout.setVisibility(View.GONE);
        thirdDivider.setVisibility(View.VISIBLE);
        todayLayout.setVisibility(View.GONE);
        lastTopLayout.setVisibility(View.VISIBLE);
        lastBottomLayout.setVisibility(View.VISIBLE);
    }

    // 回到今天时调用，目前不做任何处理
    private void restoreTodayLayout() {

    }

    /**
     * Builds a new translucent dialog on each open, preselects currentDate and limits selection to
     * the range from registTime to today. Taps on its outer layout go to onClick, which dismisses
     * it, and touches outside also cancel it.
     */
    private void showCalendarDialog() {
        calendarDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        calendarDialog.setContentView(R.layout.calendar_view);
        calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);
        calendarLayout = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);
        calendarLayout.setOnClickListener(this);
        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();
        try {
            // A parse failure skips the remaining parses, leaving minDate or maxDate at the
            // current time.
            calendarView.setSelectedDate(dateFormat.parse(currentDate));
            minDate.setTime(dateFormat.parse(registTime));
            maxDate.setTime(dateFormat.parse(DateUtils.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Two separate state edits, each committed on its own, set the lower and upper bounds.
        calendarView.state().edit()
                .setMinimumDate(minDate.getTime())
                .commit();
        calendarView.state().edit()
                .setMaximumDate(maxDate.getTime())
                .commit();
        // Picked dates come back through onDateSelected.
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        calendarDialog.setCanceledOnTouchOutside(true);
        calendarDialog.show();
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Only a selection loads data; a deselection does nothing. The dialog closes first, then
        // currentDate, the request, dateView and dayOffset all take the picked day, so the arrows
        // step on from it. No WaitDialog is shown on this path.
        if (selected) {
            calendarDialog.dismiss();
            currentDate = getSelectedDateString();
            requestHeartData(userId, getSelectedDateString());
            dateView.setText(getSelectedDateString());
            // dayOffset is recomputed with DateUtils.daysBetween, from today to the picked day.
            dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateString());
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {

    }

    /**
     * Formats the calendar's selected day with dateFormat. With no selection it returns the
     * literal text No Selection.
     */
    private String getSelectedDateString() {
        final CalendarDay date = calendarView.getSelectedDate();
        return date == null ? "No Selection" : dateFormat.format(date.getDate());
    }
}
