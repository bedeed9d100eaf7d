/*
 * Shows one calendar month of a user's sleep records as a bar chart plus summary figures, and lets
 * the user step between months. initViews loads the current month, and the two arrow buttons move
 * monthOffset between the registration month and the current month, then request that month. Each
 * server response goes through parseMonthData, which fills the shared per-day and per-record
 * lists. It then goes through updateSummaryViews, which draws the chart, writes the averages and
 * totals, and clears those lists so the next month starts empty. A failure or an empty month ends
 * in showNoData, which hides the chart and puts placeholders in the figure fields.
 */
package com.melrenia.wearheart.home.sleep;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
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
import com.melrenia.wearheart.view.HeartMarkView;
import settings.UserSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initViews writes to views that are looked up in createView, so createView must have run before
 * initViews.
 */
public class SleepMonthRecordFragment extends LazyViewFragment implements View.OnClickListener {

    protected static final String TAG = "SleepMonthRecordFragment";
    private String uid;
    private DecimalFormat decimalFormat;
    private String registTime;
    private String currentMonth;
    /**
     * Months relative to the current one: 0 is the current month and each step back subtracts one;
     * onClick keeps it at or below 0.
     */
    private int monthOffset = 0;
    /**
     * Counts records in the shown month whose sleep time reaches the target; it is counted in
     * parseMonthData and reset to 0 after each display or failed parse.
     */
    private int goalDays = 0;

    private JSONObject requestBody;
    private JSONArray monthData;

    private TextView averageText;
    private TextView dateText;
    private TextView sleepHourText;
    private TextView sleepMinText;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private BarChart sleepChart;
    private TextView noDataText;
    private LinearLayout noDataLayout;
    private TextView stayUpHourText;
    private TextView stayUpMinText;
    private TextView averageHeartText;
    private TextView targetCountText;

    private WaitDialog loadingDialog;
    private UserSettings settings;
    private List<Float> dailyMinutes = new ArrayList<>(); //每天睡眠总时长(按天)
    /**
     * Holds the stay-up value of each record that has one; they are summed, not averaged, for the
     * stay-up figure.
     */
    private List<Float> stayUpValues = new ArrayList<>();
    /**
     * Holds the c_reserved_field_1 values, averaged over the nonzero ones and shown in the average
     * heart field.
     */
    private List<Integer> reservedValues = new ArrayList<>();
    /**
     * Running sum of dailyMinutes, used only to choose between the chart and the no-data views; it
     * is reset along with the lists.
     */
    private float totalMinutes = 0;

    @Override
    public View createView() {
        // The layout and view ids carry week names but serve the month view here; the heading is
        // switched to the month average string just below.
        rootView = View.inflate(activity, R.layout.view_sleep_week, null);
        settings = new UserSettings(activity);

        averageText = (TextView) rootView.findViewById(R.id.view_sleep_text);
        averageText.setText(getString(R.string.sleep_average_month));
        dateText = (TextView) rootView.findViewById(R.id.tv_sleep_week_date);
        sleepHourText = (TextView) rootView.findViewById(R.id.tv_week_sleep_time_hour);
        sleepMinText = (TextView) rootView.findViewById(R.id.tv_week_sleep_time_min);
        leftButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_week_left);
        rightButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_week_right);
        sleepChart = (BarChart) rootView.findViewById(R.id.week_sleep_chart);
        noDataText = (TextView) rootView.findViewById(R.id.tv_week_sleep_nodata);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.lin_week_sleep_nodata);
        stayUpHourText = (TextView) rootView.findViewById(R.id.tv_week_sleep_stayup_hour);
        stayUpMinText = (TextView) rootView.findViewById(R.id.tv_week_sleep_stayup_min);
        averageHeartText = (TextView) rootView.findViewById(R.id.tv_week_sleep_average_heart);
        targetCountText = (TextView) rootView.findViewById(R.id.tv_week_sleep_target_count);

        sleepHourText.setTypeface(FontUtils.getTypeface(activity));
        sleepMinText.setTypeface(FontUtils.getTypeface(activity));
        stayUpHourText.setTypeface(FontUtils.getTypeface(activity));
        stayUpMinText.setTypeface(FontUtils.getTypeface(activity));
        averageHeartText.setTypeface(FontUtils.getTypeface(activity));
        targetCountText.setTypeface(FontUtils.getTypeface(activity));

        // One listener handles both arrows and dispatches on the view id in onClick.
        leftButton.setOnClickListener(SleepMonthRecordFragment.this);
        rightButton.setOnClickListener(SleepMonthRecordFragment.this);

        return rootView;
    }

    @Override
    public void initViews() {
        // An absent uid yields the empty string, which is still placed in the request body.
        uid = SharedPrefsHelper.getConfigString(activity, "uid", "");
        currentMonth = DateUtils.getMonthString(0);
        decimalFormat = new DecimalFormat("0.0");

        //注册时间，只取日期部分
        String time = SharedPrefsHelper.getConfigString(activity, "registTime", "");
        // Only the part before the first space is kept, so a stored date-and-time value gives just
        // the date; without a stored value, a fixed fallback date sets the earliest reachable
        // month.
        registTime = StringUtils.isEmpty(time) ? "2016-05-01" : time.split(" ")[0];

        loadingDialog = new WaitDialog(activity);
        loadingDialog.showPrompt(getString(R.string.loading0));
        dateText.setText(DateUtils.getMonthString(0) + getString(R.string.month));
        // The first load targets offset 0; the dialog shown above is hidden by the request
        // callback on both success and error.
        requestMonthData(uid, currentMonth);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sleep_week_left:

                // The earliest month is the registration month: its year and month pieces are
                // joined with a dash and compared with the month at the current offset, so at that
                // month the press only shows a toast and the offset stays put.
                if (DateUtils.getMonthString(monthOffset).equals(registTime.split("-")[0] + "-" + registTime.split("-")[1])) {
                    Toast.makeText(activity, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A new dialog is created for each navigation, and the callback hides whichever
                // dialog the field holds when the response arrives.
                loadingDialog = new WaitDialog(activity);
                loadingDialog.showPrompt(getString(R.string.loading0));
                monthOffset--;
                dateText.setText(DateUtils.getMonthString(monthOffset) + getString(R.string.month));
                requestMonthData(uid, DateUtils.getMonthString(monthOffset));
                break;

            case R.id.btn_sleep_week_right:
                // Offset 0 is the current month, so moving forward from it is refused with a
                // toast.
                if (monthOffset == 0) {
                    Toast.makeText(activity, R.string.next_month_is_coming, Toast.LENGTH_SHORT).show();
                    return;
                }
                loadingDialog = new WaitDialog(activity);
                loadingDialog.showPrompt(getString(R.string.loading0));
                monthOffset++;
                dateText.setText(DateUtils.getMonthString(monthOffset) + getString(R.string.month));
                requestMonthData(uid, DateUtils.getMonthString(monthOffset));
                break;
        }
    }

    /**
     * 解析数据，并显示图表
     * @param json
     */
    private void parseMonthData(JSONObject json) {
        // Any missing key or unparseable number aborts the whole month and shows the empty state;
        // the lists and goalDays are then reset so no partial values carry over.
        try {
            // Throws if data or month_data is absent, which lands in the catch below and shows the
            // empty view.
            monthData = json.getJSONObject("data").getJSONArray("month_data");

            // An empty month returns before any list is filled, so nothing needs resetting on this
            // path.
            if (monthData.length() == 0) {
                showNoData();
                return;
            }

            // Adds one zero slot per day of the displayed month, so days without a record still
            // get a zero-height bar; for a 30-day month the list holds 30 entries, with index 0
            // for day 1.
            for (int i = 0; i < DateUtils.getDaysInMonth(DateUtils.getMonthString(monthOffset)); i++) {
                dailyMinutes.add(0f);
            }

            for (int i = 0; i < monthData.length(); i++) {
                String  sleepTime = monthData.getJSONObject(i).getString("c_sleep_total_time");
                String  date = monthData.getJSONObject(i).getString("c_date");
                String  stayUpCount = monthData.getJSONObject(i).getString("c_stay_up_time");
                String  reservedCount = monthData.getJSONObject(i).getString("c_reserved_field_1");
                String  targetSleepTime = monthData.getJSONObject(i).getString("c_sleep_target");
                // The day is the third dash-separated piece of c_date, so a date ending in -05
                // sets index 4; a day past the list size throws and falls to the catch.
                int dayIndex = Integer.parseInt(date.split("-")[2]);
                if (!StringUtils.isEmptyValue(sleepTime)) {
                    dailyMinutes.set(dayIndex - 1, Float.parseFloat(sleepTime));
                }
                if (!StringUtils.isEmptyValue(stayUpCount)) {
                    stayUpValues.add(Float.parseFloat(stayUpCount));
                }
                if (!StringUtils.isEmptyValue(reservedCount)) {
                    reservedValues.add(Integer.parseInt(reservedCount));
                }

                // A sleep target stored in the local settings replaces the per-record
                // c_sleep_target from the server.
                if (!settings.getSleepTarget().equals("")) {
                    targetSleepTime = settings.getSleepTarget();
                }

                // Both values are parsed as floats here, matching the parsing of the sleep time
                // above, so a value with a decimal part is accepted.
                if (!StringUtils.isEmptyValue(sleepTime) && !StringUtils.isEmptyValue(targetSleepTime) && Float.parseFloat(sleepTime) >= Float.parseFloat(targetSleepTime)) {
                    goalDays++;
                }
            }

            // Runs only after every record has parsed, so the views never show a partly read
            // month.
            updateSummaryViews();
        } catch (Exception e) {
            e.printStackTrace();
            goalDays = 0;
            totalMinutes = 0;
            dailyMinutes.clear();
            stayUpValues.clear();
            reservedValues.clear();
            showNoData();
        }
    }

    /**
     * Builds one bar per day, with labels 1 through count on the x axis and each day's minutes
     * divided by 60 as hours, so 450 minutes becomes a 7.5 bar at index i; count must not exceed
     * dailyMinutes.size().
     */
    private BarData buildChartData(int count) {

        ArrayList<String> xValues = new ArrayList<String>();

        for (int i = 1; i < count + 1; i++) {
            xValues.add("" + i);
        }

        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();

        for (int i = 0; i < count; i++) {
            float value = dailyMinutes.get(i) / 60;
            yValues.add(new BarEntry(value, i));
        }

        DataSet<BarEntry> set1 = new BarDataSet(yValues, "");
        set1.setColor(getResources().getColor(R.color.my_sleep_line_chart_color));
        set1.setDrawValues(false);
        set1.setHighlightEnabled(false);
        ArrayList dataSets = new ArrayList();
        dataSets.add(set1);

        BarData data = new BarData(xValues, dataSets);

        return data;
    }

    private void requestMonthData(String uid, String date) {
        // The body is assembled as text and then parsed into JSON; it holds fixed c and m values
        // plus a data object carrying the uid and the month string.
        String tempDateJson = "{c:\"ctl000016\",m:\"getMonthSleepData\",data:{c_uid:\"" + uid + "\",c_date:\"" + date + "\"}}";
        try {
            requestBody = new JSONObject(tempDateJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Context context = activity;
        ServerRequest.send(context, AppUtils.baseUrl, TAG, requestBody, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.hideWait();
                // Only a result of "1" is treated as success; any other result, including a
                // missing one, which optString returns as an empty string, shows the empty view.
                if("1".equals(response.optString("result"))){
                    parseMonthData(response);
                }else {
                    showNoData();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure shows a centered toast in addition to the empty view.
                AppUtils.showCenterToastRes(activity, R.string.net_worse_try_again);
                loadingDialog.hideWait();
                showNoData();
            }
        });
    }

    /**
     * Applies fixed styling and attaches the data: dragging stays on but every form of zoom is
     * off, both y axes and all grid lines are hidden, the legend is disabled, and the bars grow in
     * over 2500 ms.
     */
    private void styleChart(BarChart barChart, BarData data) {
        barChart.setDrawBorders(false);
        barChart.setDescription("");// 数据描述
        // 如果没有数据的时候，会显示这个，类似listview的emtpyview
        barChart.setNoDataTextDescription("");
        // 是否绘制背景颜色。
        barChart.setDrawGridBackground(true);
        barChart.setGridBackgroundColor(Color.TRANSPARENT);
        // enable touch gestures
        barChart.setTouchEnabled(true);
        // enable dragging
        barChart.setDragEnabled(true);
        // disable scaling
        barChart.setScaleEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        barChart.setPinchZoom(false);
        barChart.setBackgroundColor(Color.parseColor("#ffffff"));
        barChart.setDrawBarShadow(false);
        barChart.setExtraOffsets(1f, 1f, 1f, 1f);

        // add data
        barChart.setData(data);

        // 添加val到x轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineColor(Color.parseColor("#ffffff"));
        xAxis.setAxisLineWidth(1f);

        Legend l = barChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(6f);
        l.setTextColor(Color.GRAY);
        l.setEnabled(false);

        barChart.setMarkerView(new HeartMarkView (activity, R.layout.heart_markview_pop));
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.animateY(2500);
    }

    //无数据时显示
    private void showNoData() {
        // Puts the sleep_gang string in all six figure fields and swaps the chart for the no-data
        // views; the data lists are not touched here.
        sleepHourText.setText(R.string.sleep_gang);
        sleepMinText.setText(R.string.sleep_gang);
        sleepChart.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
        stayUpHourText.setText(R.string.sleep_gang);
        stayUpMinText.setText(R.string.sleep_gang);
        averageHeartText.setText(R.string.sleep_gang);
        targetCountText.setText(R.string.sleep_gang);
    }


    /**
     * 根据数据更新view信息
     */
    private void updateSummaryViews() {


        // totalMinutes only decides whether the chart is drawn; it is reset at the end of this
        // method.
        for (int i = 0; i < dailyMinutes.size(); i++) {
            totalMinutes = totalMinutes + dailyMinutes.get(i);
        }

        if (StringUtils.isEmptyValue("" + totalMinutes)) {
            sleepChart.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            sleepChart.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            LogUtils.log("睡眠时间的集合长度:", dailyMinutes.size() + "");
            // The chart gets one bar per day of the month because dailyMinutes was sized to the
            // month in parseMonthData.
            BarData data = buildChartData(dailyMinutes.size());
            styleChart(sleepChart, data);
        }

        //总睡眠时间
        float totalSleep = 0;
        //有睡眠的天数
        float totalSleepDays = 0;
        // The average counts only days with nonzero sleep: for 420, 480 and 0 minutes it is 900 /
        // 2 = 450, truncated to an int before formatting.
        for (int i = 0; i < dailyMinutes.size(); i++) {
            if (dailyMinutes.get(i) != 0 || dailyMinutes.get(i) != 0.0 || dailyMinutes.get(i) != 0.0) {
                totalSleepDays++;
                totalSleep = totalSleep + dailyMinutes.get(i);
            }
        }
        LogUtils.log("睡眠总时长为:", totalSleep + "");
        LogUtils.log("有睡眠的天数:", totalSleepDays + "");
        if (totalSleepDays == 0) {
            sleepHourText.setText(R.string.sleep_gang);
            sleepMinText.setText(R.string.sleep_gang);
        } else {
            sleepHourText.setText(DateUtils.formatHours((int) (totalSleep / totalSleepDays)));
            sleepMinText.setText(DateUtils.formatMinutes((int) (totalSleep / totalSleepDays)));
        }
        //熬夜总时长
        float totalLive = 0;
        // Stay-up values are summed over all records, and the total is truncated to a whole number
        // before it is passed on as text.
        for (int i = 0; i < stayUpValues.size(); i++) {
            totalLive = totalLive + stayUpValues.get(i);
        }
        if (totalLive == 0 || totalLive == 0.0 || totalLive == 0.0) {
            stayUpHourText.setText(R.string.sleep_gang);
            stayUpMinText.setText(R.string.sleep_gang);
        } else {
            stayUpHourText.setText(DateUtils.formatHours((int) totalLive + ""));
            stayUpMinText.setText(DateUtils.formatMinutes((int) totalLive + ""));
        }
        //非零记录数
        int num = 0;
        //非零记录总和
        int numSum = 0;
        // Zero entries are left out of the average, which uses integer division: 60, 0 and 75 give
        // 135 / 2 = 67.
        for (int i = 0; i < reservedValues.size(); i++) {
            if (reservedValues.get(i) != 0) {
                num++;
                numSum += reservedValues.get(i);
            }
        }
        int storageAmount = 0;
        if (num == 0) {
            storageAmount = 0;
        } else {
            storageAmount = numSum / num;
        }
        // An average of 0, which also results when there are no nonzero entries, shows the
        // placeholder instead of a number.
        if (storageAmount == 0) {
            averageHeartText.setText(R.string.sleep_gang);
        } else {
            averageHeartText.setText(storageAmount + "");
        }
        //达标总天数
        targetCountText.setText("" + goalDays);

        // Resetting is needed here because parseMonthData appends to these fields; without it, the
        // next month would add its 28 to 31 slots after this month's and carry the totals over.
        goalDays = 0;
        totalMinutes = 0;
        dailyMinutes.clear();
        stayUpValues.clear();
        reservedValues.clear();
    }
}
