/*
 * Shows one day's exercise record: steps, goal, percentage of goal, calories, distance and an
 * hourly step bar chart. createView inflates and wires the views, then initViews, which depends on
 * those fields, makes today the selected day and calls loadDayData. loadDayData posts a JSON
 * request to the server; on success the callback hands the response to updateViews, which fills
 * the text fields and builds the chart through buildBarData and setupChart, otherwise showNoData
 * puts placeholders in. The arrow buttons and the calendar dialog change selectedDate and
 * dayOffset and reload, bounded by today and the user's registration day.
 */
package com.melrenia.wearheart.home.exercise;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.LazyViewFragment;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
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

import org.json.JSONException;
import org.json.JSONObject;

import settings.SettingsStore;
import settings.UserSettings;

/**
 * 运动记录中的“一天”界面
 *
 */

public class DayRecordFragment extends LazyViewFragment implements View.OnClickListener,
        OnDateSelectedListener, OnMonthChangedListener, ExerciseRecordActivity.StepTargetListener {

    private ExerciseRecordActivity activity2;
    private ImageButton previousButton, nextButton, calendarButton;
    private TextView dateText, stepsText, targetText, percentText, calorieText,
            distanceText, noDataText;
    /**
     * Raw strings from the latest day_data response; sportTarget is also read by
     * onStepTargetChanged to rebuild the goal label.
     */
    private String calorie, steps, sportTarget, distance, hourlySteps, hasData;
    protected static final String TAG = "RecordDayFragment";
    private SettingsStore unitHelper;
    private BarChart barChart;
    private LinearLayout noDataLayout;
    private String userId;
    private String registerDate;      //用户注册时间
    /**
     * Request body built by the latest loadDayData call.
     */
    private JSONObject dayData;
    private WaitDialog loadingDialog;
    private RelativeLayout calendarLayout, chartIconLayout;
    private MaterialCalendarView mcv;     //显示日历的控件
    /**
     * Calendar dialog, created anew by each showCalendarDialog call and dismissed either by a tap
     * on rl_calendarview or by picking a day.
     */
    private Dialog dialog;
    /**
     * Parses and prints the yyyy-MM-dd strings used throughout: selectedDate, registerDate and the
     * calendar bounds.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); //格式化日期
    private String selectedDate;   //当前选择的日期
    /**
     * The arrow buttons keep this at 0 or below, e.g. -2 is two days before today; the calendar
     * recomputes it from the picked day.
     */
    private int dayOffset = 0;     //“一天”界面 显示的哪一天（前一天，今天，后一天）
    private UserSettings targetHelper;
    /**
     * 创建视图
     */
    @Override
    public View createView() {

        // All views are looked up once here and only written later, so initViews and the network
        // callbacks depend on this having run first.
        rootView = View.inflate(activity, R.layout.view_record, null);
        unitHelper = new SettingsStore(activity);
        targetHelper = new UserSettings(getActivity());
        // The cast requires the host to be ExerciseRecordActivity; initViews registers this
        // fragment there as the step target listener.
        activity2 = (ExerciseRecordActivity) getActivity();
        dateText = (TextView) rootView.findViewById(R.id.tv_exercise_day_date);
        previousButton = (ImageButton) rootView.findViewById(R.id.btn_exercise_day_left);

        nextButton = (ImageButton) rootView.findViewById(R.id.btn_exercise_day_right);
        calendarButton = (ImageButton) rootView.findViewById(R.id.btn_exercise_day_calender);

        stepsText = (TextView) rootView.findViewById(R.id.tv_exercise_record_steps);

        targetText = (TextView) rootView.findViewById(R.id.tv_exercise_record_steps_target);

        percentText = (TextView) rootView.findViewById(R.id.tv_exercise_record_percent);

        calorieText = (TextView) rootView.findViewById(R.id.tv_exercise_record_calory);

        distanceText = (TextView) rootView.findViewById(R.id.tv_exercise_record_distance);

        barChart = (BarChart) rootView.findViewById(R.id.exercise_record_barchart);

        noDataText = (TextView) rootView.findViewById(R.id.tv_exercise_record_nodata);

        noDataLayout = (LinearLayout)rootView.findViewById(R.id.lin_exercise_record_nodata);

        chartIconLayout = (RelativeLayout)rootView.findViewById(R.id.rl_exercise_chart_icon);

        stepsText.setTypeface(FontUtils.getTypeface(activity));

        percentText.setTypeface(FontUtils.getTypeface(activity));

        calorieText.setTypeface(FontUtils.getTypeface(activity));

        distanceText.setTypeface(FontUtils.getTypeface(activity));

        previousButton.setOnClickListener(this);

        nextButton.setOnClickListener(this);

        calendarButton.setOnClickListener(this);

        return rootView;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initViews() {
        //设置默认显示当天
        dateText.setText(DateUtils.getToday());

        // With no stored uid the empty default is sent in the request as it is.
        userId = SharedPrefsHelper.getConfigString(activity, "uid", "");
        selectedDate = DateUtils.getToday();        // 当前选中日期 为 当前日期

        registerDate = SharedPrefsHelper.getConfigString(activity, "registTime", "");  //获取用户的注册日期
        // A blank registration time falls back to a fixed start day, so the previous button and
        // the calendar still have a lower bound; otherwise splitting on the first space keeps only
        // the date part of a date-time string.
        if(StringUtils.isBlank(registerDate)){
            registerDate = "2016-05-01";
        }else{
            registerDate = registerDate.split(" ")[0];
        }
        LogUtils.log("注册日期为：",registerDate);
        loadingDialog = new WaitDialog(activity);
        // The prompt stays up until one of the network callbacks in loadDayData hides it.
        loadingDialog.showPrompt(getString(R.string.loading0));   //显示正在加载
        loadDayData(userId, selectedDate);
        activity2.setStepTargetListener(this);
    }

    @Override
    public void onStepTargetChanged(String stepTarget) {
        // The goal label falls back to 10000 steps whenever no target is held.
        if(StringUtils.isEmpty(sportTarget)){      //目标为空
            targetText.setText(getString(R.string.target_steps)+"10000"+getString(R.string.steps));
        }else{
            targetText.setText(getString(R.string.target_steps)+sportTarget+getString(R.string.steps));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exercise_day_left:
                // The previous button stops once the shown day equals the registration day,
                // compared as yyyy-MM-dd strings; otherwise it moves one day back, shows a fresh
                // loading prompt and reloads.
                if(DateUtils.getDateByOffset(dayOffset).equals(registerDate)){
                    // 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity,R.string.no_data_in_front,0).show();
                }else{
                    dayOffset--;
                    loadingDialog = new WaitDialog(activity);
                    loadingDialog.showPrompt(getString(R.string.loading0));   //显示正在加载
                    selectedDate = DateUtils.getDateByOffset(dayOffset);
                    dateText.setText(DateUtils.getDateByOffset(dayOffset));
                    loadDayData(userId,DateUtils.getDateByOffset(dayOffset));
                }
                break;
            case R.id.btn_exercise_day_right:
                // Offset 0 is today, so there is no later day; otherwise the offset moves one step
                // toward today.
                if(dayOffset==0){
                    Toast.makeText(activity,R.string.next_day_is_coming,0).show();
                }else{
                    dayOffset++;
                    loadingDialog = new WaitDialog(activity);
                    loadingDialog.showPrompt(getString(R.string.loading0));   //显示正在加载
                    selectedDate = DateUtils.getDateByOffset(dayOffset);
                    dateText.setText(DateUtils.getDateByOffset(dayOffset));
                    loadDayData(userId,DateUtils.getDateByOffset(dayOffset));
                }
                break;
            case R.id.btn_exercise_day_calender:
                showCalendarDialog();
                break;
            case R.id.rl_calendarview:
                dialog.dismiss();   //点击空白处关闭日历
                break;
        }
    }

    /**
     * Bounds for the calendar, refilled on each showCalendarDialog call.
     */
    Calendar startCalendar,endCalendar;

    /**
     * 函数作用：展示日历供用户选择
     *
     */
    private void showCalendarDialog() {
        // Tapping rl_calendarview, handled in onClick, or touching outside the dialog closes it.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.calendar_view);
        mcv = (MaterialCalendarView) dialog.findViewById(R.id.calendarView);
        calendarLayout = (RelativeLayout)dialog.findViewById(R.id.rl_calendarview);
        calendarLayout.setOnClickListener(this);

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // Parsing runs in order; if one parse fails the stack trace is printed and the later
        // calendars stay at the current time, so a bad registration date makes now the minimum.
        try {
            mcv.setSelectedDate(format.parse(selectedDate));   // 设置默认日期
            startCalendar.setTime(format.parse(registerDate));
            endCalendar.setTime(format.parse(DateUtils.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Limits picking to the range from the registration day to today, the same range the arrow
        // buttons allow.
        mcv.state()
                .edit()
                .setMinimumDate(startCalendar.getTime())   //可以选择的最早日期
                .commit();

        mcv.state()
                .edit()
                .setMaximumDate(endCalendar.getTime())     //可以选择的最晚日期 为当前日期
                .commit();

        mcv.setOnDateChangedListener(this);
        mcv.setOnMonthChangedListener(this);

        dialog.setCanceledOnTouchOutside(true);    //点击dialog以外地方消失
        dialog.show();
    }

    /**
     * 函数作用：返回当前选择的日期
     *
     * @return
     */
    private String getSelectedDateString() {
        // Only called from onDateSelected after a selection, so a selected day exists there; the
        // fallback text would otherwise reach the request and the date label.
        CalendarDay date = mcv.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        return format.format(date.getDate());
    }

    /**
     * 加载在日历上选中的固定日期的步数等信息
     *
     * @param uid
     * @param date
     */
    private void loadDayData(String uid, String date) {
        // 访问网络参数
        String dayDataUrl = "{c:\"ctl000016\",m:\"getDaySportData\",data:{c_uid:\"" + uid + "\",c_date:\"" + date + "\"}}";
        // uid and date are spliced into a JSON literal with unquoted keys, which the lenient
        // org.json parser accepts, e.g. uid 42 gives data:{c_uid:"42",c_date:"<date>"}; on a parse
        // error dayData keeps its previous request.
        try {
            dayData = new JSONObject(dayDataUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest.send(activity, AppUtils.baseUrl,
                "RecordDayFragment", dayData, new NetworkCallback(activity,
                        NetworkCallback.successListener,
                        NetworkCallback.errorListener) {

                    @Override
                    public void onError(VolleyError error) {

                        // On a network failure the goal shows the 10000 default and every figure
                        // switches to placeholders.
                        AppUtils.showCenterToastRes(context,
                                R.string.net_worse_try_again);   //网络错误，请重试
                        loadingDialog.hideWait();
                        targetText.setText(getString(R.string.target_steps)+"10000"+getString(R.string.steps));
                        showNoData();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // The dialog hidden is whichever one the field holds when the response
                        // arrives.
                        loadingDialog.hideWait();
                        // Only result "1" counts as success; any other value, including a missing
                        // key (optString gives ""), shows the no-data state.
                        if("1".equals(response.optString("result"))){
                            updateViews(response);
                        } else{
                            showNoData();
                        }
                    }
                });
    }

    /**
     * 更新视图函数：将获取到的当天数据显示在界面上
     *
     */
    private  void updateViews(JSONObject response){
        try {
            // Each value is read with getString, so a missing key throws JSONException, caught at
            // the end, leaving the views as far as they had been filled.
            hasData = response.getJSONObject("data")
                    .getJSONObject("day_data").getString("havedata");

            // havedata "yes" fills every figure and the chart; any other value only updates the
            // goal label and shows placeholders.
            if("yes".equals(hasData)){
                calorie = response.getJSONObject("data")
                        .getJSONObject("day_data").getString("c_calorie");

                steps = response.getJSONObject("data")
                        .getJSONObject("day_data").getString("c_step");

                sportTarget = response.getJSONObject("data")
                        .getJSONObject("day_data").getString("c_sport_target");

                distance = response.getJSONObject("data")
                        .getJSONObject("day_data").getString("c_distance");

                hourlySteps = response.getJSONObject("data")
                        .getJSONObject("day_data").getString("c_step_24");

                // The goal shown and used for the percentage comes from the locally stored step
                // target, replacing the c_sport_target value just read.
                sportTarget = targetHelper.getStepTarget();
                if(StringUtils.isEmpty(steps)){
                    stepsText.setText(R.string.sleep_gang);
                }else{
                    stepsText.setText(steps);
                }
                if(StringUtils.isEmpty(sportTarget)){      //目标为空
                    targetText.setText(getString(R.string.target_steps)+"10000"+getString(R.string.steps));
                }else{
                    targetText.setText(getString(R.string.target_steps)+sportTarget+getString(R.string.steps));
                }
                //百分比
                if(StringUtils.isEmpty(steps)){
                    percentText.setText("0%");
                }else{
                    // 目标为空时按默认目标10000计算
                    String target = StringUtils.isEmpty(sportTarget) ? "10000" : sportTarget;
                    // Truncated toward zero: 7500 steps of a 10000 goal gives 75%, 12345 gives
                    // 123%; a goal of 0 gives Infinity, cast to Integer.MAX_VALUE, and a
                    // non-numeric string throws NumberFormatException, which the JSONException
                    // catch does not cover.
                    int percent = (int) ((Float.parseFloat(steps)/Float.parseFloat(target))*100);
                    percentText.setText(percent + "%");
                }
                //卡路里
                if(StringUtils.isEmpty(calorie)){
                    calorieText.setText(R.string.sleep_gang);
                }else{
                    calorieText.setText(calorie);
                }
                //距离
                if(StringUtils.isEmpty(distance)){
                    distanceText.setText(R.string.sleep_gang);
                }else{
                    // Unit type 1 shows the server's distance unchanged; any other type relabels
                    // the unit as miles and divides by 1.61, e.g. 3.22 becomes 2.0 before
                    // AppUtils.formatFloat with 2.
                    if (unitHelper.getUnitType()
                            == 1) {   // 根据用户选择的公制或英制单位显示距离
                        distanceText.setText(distance);
                    } else {
                        ((TextView) rootView.findViewById(R.id.tv_exercise_record_distance_text)).setText(R.string.unit_mi);
                        distanceText.setText(AppUtils
                                .formatFloat(2, Float.valueOf(distance)
                                        .floatValue() / 1.61F));
                    }
                }
                //计步
                if (StringUtils.isEmpty(hourlySteps)) {
                    barChart.setVisibility(View.GONE);
                    chartIconLayout.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    barChart.setVisibility(View.VISIBLE);
                    chartIconLayout.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    // One bar per hour of the day; buildBarData reads the first 24 values of
                    // hourlySteps.
                    BarData barData = buildBarData(24);
                    setupChart(barChart, barData);
                }

            }else{
                // Without data the goal label uses the server's c_sport_target, not the stored
                // target.
                sportTarget = response.getJSONObject("data")
                        .getJSONObject("day_data").getString("c_sport_target");
                if(StringUtils.isEmpty(sportTarget)){      //目标为空
                    targetText.setText(getString(R.string.target_steps)+"10000"+getString(R.string.steps));
                }else{
                    targetText.setText(getString(R.string.target_steps)+sportTarget+getString(R.string.steps));
                }
                showNoData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化配置图表
     */
    private void setupChart(BarChart chart, BarData data){
        // Plain bars on white: no borders, grid, legend, axis labels or Y axes; dragging is on
        // while every zoom gesture is off.
        chart.setDrawBorders(false);
        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.setDrawGridBackground(false);  // 不绘制网格背景
        chart.setGridBackgroundColor(Color.TRANSPARENT);
        chart.setTouchEnabled(true);         // 设置是否可以触摸
        chart.setDragEnabled(true);          // 是否可以拖拽
        chart.setScaleEnabled(false);            // 是否可以缩放

        chart.setScaleYEnabled(false);

        chart.setDoubleTapToZoomEnabled(false);

        chart.setPinchZoom(false);           // 如果true，X轴和Y轴可以按比例缩放。如果false，X轴和Y轴可以单独缩放

        chart.setBackgroundColor(Color.parseColor("#ffffff"));

        chart.setDrawBarShadow(false);

        chart.setExtraOffsets(1f, 1f, 1f, 1f);


        // Data is attached before the X axis, legend and marker are configured, and the 2500 ms Y
        // animation runs last.
        chart.setData(data);


        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);
        xAxis.setAxisLineColor(Color.parseColor("#ffffff"));
        xAxis.setAxisLineWidth(1f);

        //设置图例
        com.github.mikephil.charting.components.Legend legend = chart.getLegend();
        legend.setForm(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);

        legend.setFormSize(6f);
        legend.setTextColor(Color.GRAY);
        legend.setEnabled(false);


        BarMarkerView mv = new BarMarkerView(activity, R.layout.heart_markview_pop);
        chart.setMarkerView(mv);


        chart.getAxisLeft().setDrawGridLines(false);      // 是否显示Y轴上的刻度
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);

        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        //设置动画
        chart.animateY(2500);

    }

    /**
     * 获取图表上的数据
     *
     * @param count
     * @return
     */
    private BarData buildBarData(int count) {
        // count empty x labels, so the bars carry no captions.
        ArrayList<String> xValues = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            xValues.add("");
        }

        // Entry i takes the i-th comma-separated value as hour i's step count, e.g. "0,0,350,..."
        // puts 350 at index 2; fewer than count values throws ArrayIndexOutOfBoundsException and a
        // non-numeric one NumberFormatException, neither caught by updateViews.
        String[] s = hourlySteps.split(",");

        ArrayList<com.github.mikephil.charting.data.BarEntry> yValues = new ArrayList<com.github.mikephil.charting.data.BarEntry>();

        float val;

        for (int i = 0; i < count; i++) {

            val = Float.parseFloat(s[i]);

            yValues.add(new com.github.mikephil.charting.data.BarEntry(val, i));

        }

        // y轴的数据集合
        DataSet<com.github.mikephil.charting.data.BarEntry> barDataSet = new com.github.mikephil.charting.data.BarDataSet(yValues, "");
        barDataSet.setColor(getResources().getColor(R.color.my_exercise_line_chart_color));
        // With values and highlighting off the bars show no number labels.
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(false);
        ArrayList barDataSets = new ArrayList();
        barDataSets.add(barDataSet); // add the datasets

        // create a data object with the datasets
        BarData barData = new BarData(xValues, barDataSets);

        return barData;
    }

    /**
     * 显示没有数据
     *
     */
    private void showNoData(){
        // Resets the four figures to the placeholder text and swaps the chart for the no-data
        // views; the goal label is left to the caller.
        stepsText.setText(R.string.sleep_gang);
        percentText.setText(R.string.sleep_gang);
        calorieText.setText(R.string.sleep_gang);
        distanceText.setText(R.string.sleep_gang);
        barChart.setVisibility(View.GONE);
        chartIconLayout.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 点击日历上一个时间时回调函数
     *
     * @param widget 正在显示的日历
     * @param date   选中的日期
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Only a selection, not a deselection, acts: the dialog closes, the picked day becomes
        // selectedDate and is fetched and shown, and dayOffset is recomputed from its gap to today
        // so later arrow presses continue from that day.
        if (selected) {
            dialog.dismiss();       //日历消失
            selectedDate = getSelectedDateString();   //选中的时间
            loadDayData(userId, getSelectedDateString());
            dateText.setText(getSelectedDateString());
            dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(),getSelectedDateString());  //当前日期与选中日期的差距
        }
    }

    /**
     * 选择不同月份时 回调函数
     *
     * @param widget MaterialCalendarView
     * @param date   CalendarDay
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }


}
