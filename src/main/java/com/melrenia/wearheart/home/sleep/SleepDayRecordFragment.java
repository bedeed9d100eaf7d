/*
 * Shows one day's sleep record: it asks the server for a date's sleep summary, fills in the
 * totals, goal progress, wake count and top heart rate, and draws a chart of sleep stages above a
 * seek bar that scrubs through the night. initViews uses views that createView looks up, so
 * createView has to run first; initViews then reads the stored user id and registration date and
 * loads today. Each load, whether from the previous and next buttons or from the calendar dialog,
 * goes through loadDaySleepData, whose callback hands the response to bindSleepData or falls back
 * to showEmptyState. dayOffset, selectedDate and registerDate are shared by the buttons and the
 * calendar, so both move from the same day and stay between registration and today.
 */
package com.melrenia.wearheart.home.sleep;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.LazyViewFragment;
import com.melrenia.wearheart.bean.SleepData;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.JsonUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.view.SleepChartView;
import settings.UserSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepDayRecordFragment extends LazyViewFragment implements View.OnClickListener,OnDateSelectedListener,OnMonthChangedListener
{
    /**
     * Log tag passed to LogUtils when a response arrives.
     */
    protected static final String TAG = "SleepDayRecordFragment";

    /**
     * Offset in days of the shown date from today, so 0 means today. The previous button lowers
     * it, the next button raises it but refuses at 0, and onDateSelected recomputes it from the
     * picked date.
     */
    private int dayOffset = 0;
    private TextView dateText, sleepHourText, sleepMinText,
            deepSleepHour, deepSleepMin, lightSleepHour, lightSleepMin,
            stayUpHour, stayUpMin, wakeUpCountText, topHeartText,
            sleepTargetText, sleepPercentText,
            sleepStateStartTime, sleepStateEndTime, sleepStateDuration, sleepStateText;
    private ImageButton prevDayButton, nextDayButton, calendarButton;
    private ImageView moonView, sunView;
    private TextView noDataText;
    private LinearLayout noDataLayout;
    private RelativeLayout calendarViewLayout;
    private RelativeLayout chartContainer, sleepStateView;
    private LinearLayout chartDescribeLayout;
    private SleepChartView sleepChartView;
    private ProgressBar sleepProgress;

    private String userId;
    private WaitDialog loadingDialog;
    /**
     * Parsed chart data, set only when a chart is drawn. The seek bar listener reads it, and while
     * it is still null a drag shows no state.
     */
    private SleepData sleepData;

    /**
     * Raw server strings for the shown day, overwritten by each bindSleepData call. The time
     * values go to DateUtils for display, and the total and goal are also parsed as floats for the
     * percentage.
     */
    private String sleepTargetTime;
    private String totalSleepTime;
    private String sleepOriginalData;
    private String deepSleepTime;
    private String lightSleepTime;
    private String stayUpTime;
    private String wakeUpCount;
    private String topHeartRate;
    /**
     * Request body, rebuilt by every loadDaySleepData call before it is sent.
     */
    private JSONObject requestParams;
    private Dialog calendarDialog;
    private UserSettings sleepGoalProvider;
    private MaterialCalendarView calendarView;
    /**
     * selectedDate and registerDate hold yyyy-MM-dd text, and registerDate is the earliest day the
     * buttons and the calendar allow. haveData keeps the server's havedata flag.
     */
    private String selectedDate, haveData,registerDate;
    /**
     * Parses and formats every date exchanged between the calendar, DateUtils.getToday and the
     * stored strings, so all of them must use the yyyy-MM-dd form.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SeekBar sleepSeekBar;
    /**
     * Calendar bounds, rebuilt each time the dialog opens, running from the registration day to
     * today.
     */
    Calendar minDate,maxDate;

    /**
     * Start times of the first and last chart items, which give the chart its labels and its
     * length in minutes.
     */
    String chartStartTime, chartEndTime;

    /**
     * Fills the summary views from the response's data.day_data object. It shows the empty state
     * when havedata is "no", or when any expected key is missing, because getString then throws
     * JSONException. Absent values leave a dash, and after the texts it rebuilds the chart from
     * the raw sleep string.
     */
    private void bindSleepData(JSONObject response) {
        try {
            haveData = response.getJSONObject("data")
                    .getJSONObject("day_data").getString("havedata");

            if ("no".equals(haveData)) {
                // 1.没有数据 - 显示“没有数据”, 隐藏其它
                showEmptyState();
                return;
            }

            totalSleepTime = response.getJSONObject("data")
                    .getJSONObject("day_data").getString("c_sleep_total_time");

            sleepOriginalData = response.getJSONObject("data")
                    .getJSONObject("day_data").getString("c_sleep_original");

            deepSleepTime = response.getJSONObject("data")
                    .getJSONObject("day_data").getString("c_deep_sleep_time");

            lightSleepTime = response.getJSONObject("data")
                    .getJSONObject("day_data").getString("c_light_sleep_time");

            stayUpTime = response.getJSONObject("data")
                    .getJSONObject("day_data").getString("c_stay_up_time");

            sleepTargetTime = response.getJSONObject("data")
                    .getJSONObject("day_data").getString("c_sleep_target");

            wakeUpCount = response.getJSONObject("data")
                    .getJSONObject("day_data").getString("c_wake_up_times");

            topHeartRate = response.getJSONObject("data")
                    .getJSONObject("day_data").getString("c_sleep_top_heartrate");

            // The goal read from the server is discarded here, and the label and the percentage
            // use the locally stored setting from UserSettings instead.
            sleepTargetTime = sleepGoalProvider.getSleepTarget();

        } catch (JSONException e) {
            e.printStackTrace();
            showEmptyState();
            return;
        }
        // 2.有数据 - 显示表格和数据，并填表
        System.out.println("睡眠时间001= " + totalSleepTime);
        // A total of "0" counts as no sleep. showEmptyState is called without returning, so the
        // steps below still run and can replace its dashes with the other fields' values.
        if ((!StringUtils.isEmpty(totalSleepTime))&&(!totalSleepTime.equals("0"))) {
            System.out.println("睡眠时间00111111111111= " + totalSleepTime);
            sleepHourText.setText(DateUtils.formatHours(totalSleepTime));
            sleepMinText.setText(DateUtils.formatMinutes(totalSleepTime));

        } else {
            System.out.println("睡眠时间0012222222222= " + totalSleepTime);
            showEmptyState();
            sleepHourText.setText(R.string.sleep_gang);
            sleepMinText.setText(R.string.sleep_gang);
        }

        // 深睡
        if (!StringUtils.isEmpty(deepSleepTime)) {
            deepSleepHour.setText(DateUtils.formatHours(deepSleepTime));
            deepSleepMin.setText(DateUtils.formatMinutes(deepSleepTime));
        } else {
            deepSleepHour.setText(R.string.sleep_gang);
            deepSleepMin.setText(R.string.sleep_gang);
        }
        // 浅睡
        if (!StringUtils.isEmpty(lightSleepTime)) {
            lightSleepHour.setText(DateUtils.formatHours(lightSleepTime));
            lightSleepMin.setText(DateUtils.formatMinutes(lightSleepTime));
        } else {
            lightSleepHour.setText(R.string.sleep_gang);
            lightSleepMin.setText(R.string.sleep_gang);
        }
        // 清醒
        if (!StringUtils.isEmpty(stayUpTime)) {
            stayUpHour.setText(DateUtils.formatHours(stayUpTime));
            stayUpMin.setText(DateUtils.formatMinutes(stayUpTime));
        } else {
            stayUpHour.setText(R.string.sleep_gang);
            stayUpMin.setText(R.string.sleep_gang);
        }

        // 睡眠目标
        if (!StringUtils.isEmpty(sleepTargetTime)) {
            // Set only when a goal exists; otherwise the label keeps what showEmptyState or the
            // layout last put there.
            sleepTargetText.setText(getString(R.string.sleep_target) + " "
                    + DateUtils.formatHours(sleepTargetTime) + " "
                    + getString(R.string.hour));
        }

        LogUtils.log("睡眠的百分比情况：", "睡眠时间:" + totalSleepTime + "------睡眠目标:" + sleepTargetTime);
        if (!StringUtils.isEmpty(totalSleepTime)
                && !StringUtils.isEmpty(sleepTargetTime)) {
            // Share of the goal, truncated toward zero by the int cast: a total of 420 against a
            // goal of 480 gives 87.5 and shows 87%. Both strings must hold numbers, because a
            // parse failure throws NumberFormatException out of this method. A result above 100
            // still appears in full as text, while setProgress clamps the bar to its maximum.
            int percent = (int) (Float.parseFloat(totalSleepTime) / Float
                    .parseFloat(sleepTargetTime) * 100);
            LogUtils.log("睡眠百分比为:", percent + "");
            sleepPercentText.setText(percent + "%");
            sleepProgress.setProgress(percent);
        }

        // 醒来次数
        if (!StringUtils.isEmpty(wakeUpCount)) {
            wakeUpCountText.setText(wakeUpCount);
        } else {
            wakeUpCountText.setText(R.string.sleep_gang);
        }
        // 最高心率
        if (!StringUtils.isEmpty(topHeartRate)) {
            // The value is stored as "max:min"; the top heart rate is the part before the ":".
            String str = topHeartRate.split(":")[0];
            if ("0".equals(str)) {
                // 心率为0时不更改topHeartText的文本
            } else {
                topHeartText.setText(str);
            }
        } else {
            topHeartText.setText(R.string.sleep_gang);
        }
        // 3.绘制图表
        String abc = sleepOriginalData;
        // The raw string marks JSON quotes with '*', so swapping each '*' for '"' gives parseable
        // JSON. abc and bbc are only logged, and the same swap is repeated when the data is parsed
        // below.
        String bbc = abc.replace("*", "\"");
        System.out.println("解析睡眠数据 abc aaa = " + abc);
        System.out.println("解析睡眠数据 abc bbb = " + bbc);
        if (!StringUtils.isBlank(sleepOriginalData)) {
            // A total of "0" shows the empty state instead of the chart.
            if(!totalSleepTime.equals("0")) {
                // showChartView undoes the empty state's hiding of the chart, seek bar and legend
                // before the new chart is attached.
                showChartView();
                sleepData = JsonUtils.fromJson(sleepOriginalData.replace("*", "\""),
                        SleepData.class);
                // A new chart view is built for each day and swapped in by clearing the container,
                // so no earlier day's chart stays drawn.
                sleepChartView = new SleepChartView(activity, null);
                // The parsed data is replaced by what SleepData.getNorSleepData returns, and that
                // result is what both the chart and the seek bar listener use.
                sleepData = SleepData.getNorSleepData(sleepData);
                // drawSleepChart configures the sleepChartView instance created just above, so it
                // must run after that line.
                drawSleepChart(sleepData);
                chartContainer.removeAllViews();
                chartContainer.addView(sleepChartView);
            }else {
                showEmptyState();
            }
        } else {
            showEmptyState();
        }
    }

    /**
     * Formats the calendar's current selection as yyyy-MM-dd, or returns the literal "No
     * Selection" when nothing is picked.
     */
    private String getSelectedDateText() {
        CalendarDay date = calendarView.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }

        return dateFormat.format(date.getDate());
    }
    /**
     * Builds a new translucent dialog on every open, preselects selectedDate, and limits picks to
     * the range from registerDate to today. Picks arrive in onDateSelected, and a tap on the
     * backdrop layout closes the dialog through onClick. If a parse fails, the rest of the try
     * block is skipped, so a bad selectedDate leaves no preselection and both bounds at the
     * current time.
     */
    private void showCalendarDialog() {
        calendarDialog = new Dialog(activity,
                android.R.style.Theme_Translucent_NoTitleBar);
        calendarDialog.setContentView(R.layout.calendar_view);
        calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);
        calendarViewLayout = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);
        calendarViewLayout.setOnClickListener(this);
        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();
        try {
            calendarView.setSelectedDate(dateFormat.parse(selectedDate));
            minDate.setTime(dateFormat.parse(registerDate));
            maxDate.setTime(dateFormat.parse(DateUtils.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Each bound is applied in its own edit and commit on the calendar's state.
        calendarView.state().edit().setMinimumDate(minDate.getTime()).commit();
        calendarView.state().edit().setMaximumDate(maxDate.getTime()).commit();
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        calendarDialog.setCanceledOnTouchOutside(true);
        calendarDialog.show();

    }

    /**
     * Hides the chart, seek bar, legend and the moon and sun icons, shows the no-data views, and
     * resets every value to the dash string and the progress to 0. The goal label uses
     * sleepTargetTime when it is set and 8 hours otherwise, which is what appears before any
     * response has been parsed.
     */
    private void showEmptyState() {
        noDataText.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
        moonView.setVisibility(View.GONE);
        sunView.setVisibility(View.GONE);
        chartContainer.setVisibility(View.GONE);
        sleepSeekBar.setVisibility(View.GONE);
        chartDescribeLayout.setVisibility(View.GONE);

        sleepHourText.setText(R.string.sleep_gang);
        sleepMinText.setText(R.string.sleep_gang);

        deepSleepHour.setText(R.string.sleep_gang);
        deepSleepMin.setText(R.string.sleep_gang);

        lightSleepHour.setText(R.string.sleep_gang);
        lightSleepMin.setText(R.string.sleep_gang);

        stayUpHour.setText(R.string.sleep_gang);
        stayUpMin.setText(R.string.sleep_gang);

        wakeUpCountText.setText(R.string.sleep_gang);
        topHeartText.setText(R.string.sleep_gang);

        sleepPercentText.setText(R.string.sleep_gang);
        sleepProgress.setProgress(0);

        if (!StringUtils.isEmpty(sleepTargetTime)) {
            sleepTargetText.setText(getString(R.string.sleep_target) + " "
                    + DateUtils.formatHours(sleepTargetTime) + " "
                    + getString(R.string.hour));
        } else {
            sleepTargetText.setText(getString(R.string.sleep_target) + " "
                    + 8 + " "
                    + getString(R.string.hour));
        }
    }

    /**
     * Reverses the parts of showEmptyState that hide the chart; the moon and sun icons it hid stay
     * hidden.
     */
    private void showChartView() {
        noDataText.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        chartContainer.setVisibility(View.VISIBLE);
        sleepSeekBar.setVisibility(View.VISIBLE);
        chartDescribeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the x axis from 0 to the minutes between the first and last item start times, and uses
     * those two times as the only labels. The seek bar gets the same maximum, so its range matches
     * the chart's. sleepChartView must already exist, and non-null data needs at least one item.
     * Null data draws an empty chart with fixed labels.
     */
    private void drawSleepChart(SleepData sleepData) {
        String[] arrayOfString = new String[2];
        if (sleepData != null) {
            chartStartTime =  sleepData.sleepDataItems.get(0).startTime ;
            chartEndTime = sleepData.sleepDataItems.get(sleepData.sleepDataItems.size()-1).startTime;
            System.out.println("拖动睡眠 开始时间 = " + chartStartTime);
            System.out.println("拖动睡眠 结束时间 = " +chartEndTime);
            String durationTime = String.valueOf(DateUtils.minutesBetween(chartStartTime,chartEndTime));
            System.out.println("拖动睡眠 计算出来的 = " +durationTime);
            sleepSeekBar.setMax(Integer.valueOf(durationTime));
            // Returning to 0 puts the scrubber at the start for each new day; if this changes the
            // value, the listener's onProgressChanged runs as well.
            sleepSeekBar.setProgress(0);
            arrayOfString[0] = sleepData.sleepDataItems.get(0).startTime;
            arrayOfString[1] = sleepData.sleepDataItems.get(-1 + sleepData.sleepDataItems.size()).startTime;
            System.out.println("拖动睡眠 = arrayOfString2[0]  = " + arrayOfString[0]);
            System.out.println("拖动睡眠 = arrayOfString2[1]  = " + arrayOfString[1]);
            System.out.println("拖动睡眠 = data.duration  = " + sleepData.duration);
            sleepChartView.setxLables(Arrays.asList(arrayOfString));
            sleepChartView.setxMin(0);
            sleepChartView.setxMax(Integer.valueOf(durationTime));
            sleepChartView.setItems(sleepData);
            sleepChartView.invalidate();
            return;
        }
        // 无数据时显示默认的 22:00 - 08:00 区间
        sleepChartView.setItems(null);
        arrayOfString[0] = "22:00";
        arrayOfString[1] = "08:00";
        sleepChartView.setxMax(480);
        sleepChartView.setxMin(0);
        sleepChartView.setxLables(Arrays.asList(arrayOfString));
        sleepChartView.invalidate();
    }

    /**
     * Only a selection triggers a load; a deselection does not. The dialog closes first, and
     * selectedDate, the date label and dayOffset all come from the same picked day, so the buttons
     * continue from it. No new WaitDialog is shown here, so onSuccess hides whichever one was
     * created last.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
              if(selected){
                  calendarDialog.dismiss();
                  selectedDate = getSelectedDateText();
                  loadDaySleepData(userId, getSelectedDateText());
                  dateText.setText(getSelectedDateText());
                  dayOffset =  (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateText());
              }
    }

    /**
     * Required by OnMonthChangedListener; paging through months needs no action.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    /**
     * The "uid" and "registTime" preferences supply the user and the registration date. An empty
     * registration date falls back to a fixed default; otherwise only the part before the first
     * space is kept, so a stored date-time becomes the yyyy-MM-dd form that the date comparisons
     * expect. Today's data is then requested.
     */
    @Override
    public void initViews() {
        userId = SharedPrefsHelper.getConfigString(activity, "uid", "");
        selectedDate = DateUtils.getToday();
        loadingDialog = new WaitDialog(activity);
        loadingDialog.showPrompt(getString(R.string.loading0));
        dateText.setText(DateUtils.getToday());
        registerDate = SharedPrefsHelper.getConfigString(activity,"registTime", "");
        if (StringUtils.isEmpty(registerDate)){
            registerDate = "2016-05-01";
        } else {
            registerDate = registerDate.split(" ")[0];
        }

        loadDaySleepData(userId, selectedDate);
    }

    /**
     * Inflates the layout, creates the UserSettings used for the sleep goal, looks up every view,
     * applies the FontUtils typeface to the numeric texts, and wires the click and seek bar
     * listeners.
     */
    @Override
    public View createView() {
        rootView = View.inflate(activity, R.layout.view_sleep_record, null);
        sleepGoalProvider = new UserSettings(getContext());

        sleepStateView = (RelativeLayout) rootView.findViewById(R.id.sleep_state_view);
        sleepStateStartTime = (TextView) rootView.findViewById(R.id.tv_sleep_state_start_time);
        sleepStateDuration = (TextView) rootView.findViewById(R.id.tv_sleep_state_ttt);
        sleepStateEndTime = (TextView) rootView.findViewById(R.id.tv_sleep_state_end_time);
        sleepStateText = (TextView) rootView.findViewById(R.id.tv_sleep_state);

        sleepSeekBar = (SeekBar) rootView.findViewById(R.id.sleep_seek_bar);
        // The state panel is visible only while a finger is on the bar. Each progress change looks
        // up the state at that point, including changes the user did not make, because fromUser is
        // ignored.
        sleepSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSleepStateAt(sleepData,progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                   sleepStateView.setVisibility(View.VISIBLE);
                System.out.println("拖动睡眠 = 开始拖动 = ");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                System.out.println("拖动睡眠 = 拖动停止");
                sleepStateView.setVisibility(View.GONE);
            }
        });

        dateText = (TextView) rootView.findViewById(R.id.tv_sleep_day_date);
        sleepHourText = (TextView) rootView.findViewById(R.id.tv_day_sleep_time_hour);
        sleepMinText = (TextView) rootView.findViewById(R.id.tv_day_sleep_time_min);
        prevDayButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_day_left);
        nextDayButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_day_right);
        calendarButton = (ImageButton)rootView.findViewById(R.id.btn_sleep_day_calender);

        noDataText = (TextView) rootView.findViewById(R.id.tv_day_sleep_nodata);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.lin_day_sleep_nodata);
        moonView = (ImageView) rootView.findViewById(R.id.iv_day_sleep_moon);
        sunView = (ImageView) rootView.findViewById(R.id.iv_day_sleep_sun);

        chartContainer = (RelativeLayout) rootView.findViewById(R.id.rl_sleep_chart_view);
        chartDescribeLayout = (LinearLayout) rootView.findViewById(R.id.ll_sleep_chart_describe);
        deepSleepHour = (TextView) rootView.findViewById(R.id.tv_day_sleep_deep_hour);
        deepSleepMin = (TextView) rootView.findViewById(R.id.tv_day_sleep_deep_min);
        lightSleepHour = (TextView) rootView.findViewById(R.id.tv_day_sleep_light_hour);
        lightSleepMin = (TextView) rootView.findViewById(R.id.tv_day_sleep_light_min);
        stayUpHour = (TextView) rootView.findViewById(R.id.tv_day_sleep_stayup_hour);
        stayUpMin = (TextView) rootView.findViewById(R.id.tv_day_sleep_stayup_min);

        sleepTargetText = (TextView) rootView.findViewById(R.id.tv_days_sleep_target_time);
        sleepPercentText = (TextView) rootView.findViewById(R.id.tv_days_sleep_target_time_percent);
        wakeUpCountText = (TextView) rootView.findViewById(R.id.tv_day_sleep_woke_count);
        topHeartText = (TextView) rootView.findViewById(R.id.tv_day_sleep_top_heart);
        sleepProgress = (ProgressBar) rootView.findViewById(R.id.progress_day_sleep);

        deepSleepHour.setTypeface(FontUtils.getTypeface(activity));
        deepSleepMin.setTypeface(FontUtils.getTypeface(activity));
        lightSleepHour.setTypeface(FontUtils.getTypeface(activity));
        lightSleepMin.setTypeface(FontUtils.getTypeface(activity));
        stayUpHour.setTypeface(FontUtils.getTypeface(activity));
        stayUpMin.setTypeface(FontUtils.getTypeface(activity));
        wakeUpCountText.setTypeface(FontUtils.getTypeface(activity));
        topHeartText.setTypeface(FontUtils.getTypeface(activity));
        sleepHourText.setTypeface(FontUtils.getTypeface(activity));
        sleepMinText.setTypeface(FontUtils.getTypeface(activity));
        sleepPercentText.setTypeface(FontUtils.getTypeface(activity));
        sleepStateStartTime.setTypeface(FontUtils.getTypeface(activity));
        sleepStateEndTime.setTypeface(FontUtils.getTypeface(activity));
        sleepStateDuration.setTypeface(FontUtils.getTypeface(activity));

        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
        return rootView;
    }
    /**
     * Moves one day at a time between registerDate and today, or opens and closes the calendar.
     * Each day change shows a new WaitDialog and keeps selectedDate, the label and dayOffset in
     * step before loading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sleep_day_left: // 前一天
                // The check uses the date currently shown: when it equals registerDate as an exact
                // string, the step back is refused, so both must be in the yyyy-MM-dd form for the
                // match to work. For example, if the registration day is yesterday, offset -1 is
                // blocked, while offset 0 is allowed and moves to -1.
                String date = DateUtils.getDateByOffset(dayOffset);
                if (date.equals(registerDate)){
                     Toast.makeText(activity, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                    return;
                }
                loadingDialog = new WaitDialog(activity);
                loadingDialog.showPrompt(getString(R.string.loading0));
                dayOffset--;
                selectedDate = DateUtils.getDateByOffset(dayOffset);
                dateText.setText(DateUtils.getDateByOffset(dayOffset));
                loadDaySleepData(userId, DateUtils.getDateByOffset(dayOffset));
                break;

            case R.id.btn_sleep_day_right: // 后一天
                // Offset 0 is today, so any later day is refused.
                if (dayOffset == 0) {
                    Toast.makeText(activity, R.string.next_day_is_coming, Toast.LENGTH_SHORT).show();
                    return;
                }
                dayOffset++;

                loadingDialog = new WaitDialog(activity);
                loadingDialog.showPrompt(getString(R.string.loading0));
                selectedDate = DateUtils.getDateByOffset(dayOffset);
                dateText.setText(DateUtils.getDateByOffset(dayOffset));
                loadDaySleepData(userId, DateUtils.getDateByOffset(dayOffset));
                break;
            case R.id.btn_sleep_day_calender:
                showCalendarDialog();
                break;
            // Tap on the dialog's backdrop layout, wired in showCalendarDialog.
            case R.id.rl_calendarview:
                calendarDialog.dismiss();
                break;
        }
    }

    /**
     * Maps a seek bar progress to the chart item that covers it, and shows that item's start time,
     * the next item's start time as the end, and the item's state. The progress is shifted by the
     * first item's getStartTimeMin value minus 1, and the loop stops at the first item whose
     * successor starts after that point. Example: items start at 100, 130 and 200 and progress is
     * 40, so index is 139. Item 0 fails because 139 is not below 130, and item 1 passes because
     * 139 is below 200. Null data leaves the panel unchanged.
     */
    void updateSleepStateAt(SleepData sleepData, int index) {
        if(sleepData != null){
             index =   index + Integer.valueOf(sleepData.sleepDataItems.get(0).getStartTimeMin()) -1 ;
            for(int i = 0 ; i < sleepData.sleepDataItems.size() ; i++){
                if(index < Integer.valueOf(sleepData.sleepDataItems.get(i+1).getStartTimeMin())){
                    sleepStateStartTime.setText(sleepData.sleepDataItems.get(i).startTime);
                    sleepStateEndTime.setText(sleepData.sleepDataItems.get(i+1).startTime);
                    sleepStateText.setText(sleepData.sleepDataItems.get(i).getSleepState(getActivity()));
                    return;
                }
            }
        }
    }
    /**
     * Posts a body of c, m and data holding c_uid and c_date to AppUtils.baseUrl. The callback
     * hides loadingDialog in every outcome: a result of "1" goes to bindSleepData, while any other
     * result or a network error shows the empty state, and an error also shows a retry toast.
     * dateString is sent as given, so callers pass the yyyy-MM-dd form.
     */
    public void loadDaySleepData(String userId, String dateString) {

        try {
            JSONObject data = new JSONObject();
            data.put("c_uid", userId);
            data.put("c_date", dateString);
            requestParams = new JSONObject();
            requestParams.put("c", "ctl000016");
            requestParams.put("m", "getDaySleepData");
            requestParams.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest.send(activity, AppUtils.baseUrl,
                "SleepDayRecordFragment", requestParams,
                new NetworkCallback(activity, NetworkCallback.successListener,
                        NetworkCallback.errorListener) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        loadingDialog.hideWait();
                        LogUtils.log(TAG, response.toString());
                        if ("1".equals(response.optString("result"))) {
                            bindSleepData(response);
                        } else {
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppUtils.showCenterToastRes(activity, R.string.net_worse_try_again);
                        loadingDialog.hideWait();
                        showEmptyState();
                    }
                });
    }

}
