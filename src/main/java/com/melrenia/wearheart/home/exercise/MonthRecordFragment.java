/*
 * Shows a user's exercise totals and a bar chart of daily steps for one month at a time, with
 * buttons to step back and forward through months. initViews sets up labels and the number format,
 * then asks the server for the current month. onClick moves monthOffset and asks for the new
 * month. Each successful reply goes to handleMonthData, which fills the summary texts and the
 * chart and then resets the shared totals. Failures and empty months all end in showNoDataViews.
 */
package com.melrenia.wearheart.home.exercise;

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
import com.melrenia.wearheart.view.BarMarkerView;
import settings.SettingsStore;
import settings.UserSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 月份数据
public class MonthRecordFragment extends LazyViewFragment implements View.OnClickListener {

    /**
     * Used both as the request tag passed to ServerRequest.send and as the log tag for raw
     * responses.
     */
    protected static final String TAG = "RecordMonthFragment";

    private TextView dateText;
    private ImageButton leftButton;
    private ImageButton rightButton;

    private TextView stepsText;
    private TextView stepsTargetText;
    private TextView percentText;
    private TextView calorieText;
    private TextView distanceText;
    private TextView distanceUnitText;
    private TextView reachCountText;

    private BarChart barChart;

    private TextView noDataText;
    private LinearLayout noDataLayout;

    private JSONArray monthData;

    private String userId;
    private String registerTime;
    private String currentDate;
    private String dateString;
    /**
     * Months relative to the current month: 0 is the current month and the left button makes it
     * negative. The right button refuses to raise it above 0.
     */
    private int monthOffset = 0;

    /**
     * Totals and per-day steps are filled while one response is handled and reset in that method's
     * finally block, so each month starts from zero.
     */
    private int totalSteps = 0;
    private int totalCalories = 0;
    private float totalDistance = 0;
    /**
     * Index i holds the step count for day i + 1 of the shown month.
     */
    private List<Integer> dailySteps = new ArrayList<>();
    private DecimalFormat distanceFormat;

    private JSONObject requestBody;
    private WaitDialog loadingDialog;
    private UserSettings userSettings;
    private SettingsStore unitSettings;

    @Override
    public View createView() {
        // The day-view layout is reused for the month view, so the calendar button it contains is
        // hidden below.
        rootView = View.inflate(activity, R.layout.view_record, null);
        userSettings = new UserSettings(getActivity());
        unitSettings = new SettingsStore(getActivity());
        dateText = (TextView) rootView.findViewById(R.id.tv_exercise_day_date);
        leftButton = (ImageButton) rootView.findViewById(R.id.btn_exercise_day_left);
        rightButton = (ImageButton) rootView.findViewById(R.id.btn_exercise_day_right);
        rootView.findViewById(R.id.btn_exercise_day_calender).setVisibility(View.GONE);

        stepsText = (TextView) rootView.findViewById(R.id.tv_exercise_record_steps);
        stepsTargetText = (TextView) rootView.findViewById(R.id.tv_exercise_record_steps_target);
        percentText = (TextView) rootView.findViewById(R.id.tv_exercise_record_percent);
        calorieText = (TextView) rootView.findViewById(R.id.tv_exercise_record_calory);
        distanceText = (TextView) rootView.findViewById(R.id.tv_exercise_record_distance);
        distanceUnitText = (TextView) rootView.findViewById(R.id.tv_exercise_record_distance_text);
        reachCountText = (TextView) rootView.findViewById(R.id.tv_exercise_record_percent_text);

        barChart = (BarChart) rootView.findViewById(R.id.exercise_record_barchart);

        noDataText = (TextView) rootView.findViewById(R.id.tv_exercise_record_nodata);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.lin_exercise_record_nodata);

        stepsText.setTypeface(FontUtils.getTypeface(activity));
        percentText.setTypeface(FontUtils.getTypeface(activity));
        calorieText.setTypeface(FontUtils.getTypeface(activity));
        distanceText.setTypeface(FontUtils.getTypeface(activity));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initViews() {
        dateText.setText(DateUtils.getMonthString(0) + getString(R.string.month));
        stepsTargetText.setText(R.string.total_step_month);
        reachCountText.setText(R.string.reach_count);
        // Unit type 1 selects the kilometre label and any other value selects miles, matching the
        // conversion in handleMonthData.
        distanceUnitText.setText(unitSettings.getUnitType() == 1 ? R.string.month_distance_km : R.string.month_distance_mi);

        // Must be created before the first request, because handleMonthData formats the total
        // distance with it.
        distanceFormat = new DecimalFormat("0.00");

        userId = SharedPrefsHelper.getConfigString(activity, "uid", "");
        currentDate = DateUtils.getToday();
        registerTime = SharedPrefsHelper.getConfigString(activity, "registTime", "");
        if (StringUtils.isBlank(registerTime)) {
            // With no stored registration time, this fallback sets how far back the left button
            // may go.
            registerTime = "2016-05-01";
        } else {
            // Keeps only the date part, so a value such as "yyyy-MM-dd HH:mm:ss" becomes
            // "yyyy-MM-dd". The left-button check then splits it on "-".
            registerTime = registerTime.split(" ")[0];
        }
        loadingDialog = new WaitDialog(activity);
        // The dialog is hidden in both the success and error callbacks of requestMonthData.
        loadingDialog.showPrompt(getString(R.string.loading0));
        requestMonthData(userId, DateUtils.getMonthString(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exercise_day_left:
                // Builds "year-month" from the registration date and stops going back once the
                // shown month equals it.
                if (DateUtils.getMonthString(monthOffset).equals(registerTime.split("-")[0] + "-" + registerTime.split("-")[1])) {
                    Toast.makeText(activity, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                    return;
                }
                loadingDialog = new WaitDialog(activity);
                loadingDialog.showPrompt(getString(R.string.loading0));
                // The offset changes before the request so that handleMonthData, which reads
                // monthOffset to size the day list, sizes it for the new month.
                monthOffset--;
                dateText.setText(DateUtils.getMonthString(monthOffset) + getString(R.string.month));
                requestMonthData(userId, DateUtils.getMonthString(monthOffset));
                break;
            case R.id.btn_exercise_day_right:
                // Offset 0 is the current month, so there is no later month to load.
                if (monthOffset == 0) {
                    Toast.makeText(activity, R.string.next_month_is_coming, Toast.LENGTH_SHORT).show();
                    return;
                }
                loadingDialog = new WaitDialog(activity);
                loadingDialog.showPrompt(getString(R.string.loading0));
                monthOffset++;
                dateText.setText(DateUtils.getMonthString(monthOffset) + getString(R.string.month));
                requestMonthData(userId, DateUtils.getMonthString(monthOffset));
                break;

            default:
                break;
        }
    }

    /**
     * Expects response.data.month_data to be an array of day objects with c_date, c_step,
     * c_calorie and c_distance strings. Only JSONException is caught, so a non-numeric field or a
     * day past the month's length is not handled here.
     */
    private void handleMonthData(JSONObject response) {
        try {
            JSONObject dataObject = response.getJSONObject("data");
            monthData = dataObject.getJSONArray("month_data");
            // An empty array still runs the finally block below before returning.
            if (monthData.length() == 0) {
                showNoDataViews();
                return;
            }
            // Pre-fills one zero per day of the shown month, so days missing from the response
            // show as empty bars. For a 30-day month the list has indexes 0 to 29.
            for (int i = 0; i < DateUtils.getDaysInMonth(DateUtils.getMonthString(monthOffset)); i++) {
                dailySteps.add(0);
            }
            LogUtils.log("月份集合的长度为:", dailySteps.size() + "");
            LogUtils.log("月份的天数为:", DateUtils.getDaysInMonth(DateUtils.getMonthString(monthOffset)) + "");
            int times = 0;
            for (int i = 0; i < monthData.length(); i++) {
                // The day part of c_date picks the slot. A c_date ending in "-07" writes index 6.
                int dayNumber = Integer.parseInt(monthData.getJSONObject(i).getString("c_date").split("-")[2]);
                if (!StringUtils.isEmpty(monthData.getJSONObject(i).getString("c_step"))) {
                    totalSteps += Integer.parseInt(monthData.getJSONObject(i).getString("c_step"));
                    // If two entries share a day, this slot keeps the last one, while totalSteps
                    // adds both.
                    dailySteps.set(dayNumber - 1, Integer.parseInt(monthData.getJSONObject(i).getString("c_step")));
                }

                if (!StringUtils.isEmpty(monthData.getJSONObject(i).getString("c_calorie"))) {
                    totalCalories += Integer.parseInt(monthData.getJSONObject(i).getString("c_calorie"));
                }

                if (!StringUtils.isEmpty(monthData.getJSONObject(i).getString("c_distance"))) {
                    totalDistance += Float.parseFloat(monthData.getJSONObject(i).getString("c_distance"));
                }

                // A day counts toward the reach count only when its step string is non-empty and
                // at least the user's step target. For example, with a target of 8000, days of
                // 8000 and 12000 count and 7999 does not.
                int target = Integer.valueOf(userSettings.getStepTarget());
                if (!StringUtils.isEmpty(monthData.getJSONObject(i).getString("c_step"))
                        && Integer.parseInt(monthData.getJSONObject(i).getString("c_step")) >= target) {
                    times++;
                }
            }
            LogUtils.log("月运动总步数：", totalSteps + "");
            LogUtils.log("月运动总卡路里：", totalCalories + "");
            LogUtils.log("月运动总距离：", totalDistance + "");
            if (StringUtils.isEmpty(totalSteps + "")) {
                stepsText.setText(R.string.sleep_gang);
            } else {
                stepsText.setText(totalSteps + "");
            }
            percentText.setText(times + "");
            if (StringUtils.isEmpty(totalCalories + "")) {
                calorieText.setText(R.string.sleep_gang);
            } else {
                calorieText.setText(totalCalories + "");
            }
            if (StringUtils.isEmpty(distanceFormat.format(totalDistance))) {
                distanceText.setText(R.string.sleep_gang);
            } else {
                // The comma is replaced so that Float.valueOf can parse the text in locales that
                // format decimals with a comma. For example, 3.456 becomes "3.46".
                String distanceValue = distanceFormat.format(totalDistance).replace(",", ".");
                if (unitSettings.getUnitType() == 1) {
                    distanceText.setText(distanceValue);
                } else {
                    // Converts kilometres to miles by dividing by 1.61. For example, 8.05 km gives
                    // 5.00 mi.
                    float mileValue = Float.valueOf(distanceValue) / 1.61f;
                    distanceText.setText(AppUtils.formatFloat(2, mileValue));
                }
            }
            if (StringUtils.isEmpty(totalSteps + "")) {
                barChart.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                barChart.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                // The chart is built inside the try block, before finally clears dailySteps,
                // because buildBarData reads that list.
                BarData barData = buildBarData(dailySteps.size());
                setupChart(barChart, barData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Clearing here matters because the next response appends a fresh set of zero slots.
            // Without it, the list would keep the previous month's days and grow on every request.
            dailySteps.clear();
            totalSteps = 0;
            totalCalories = 0;
            totalDistance = 0;
            LogUtils.log("月份集合清理后的长度为:", dailySteps.size() + "");
        }
    }

    private void requestMonthData(String uid, String month) {
        // The request names a controller and method and passes the user id and the month string as
        // c_uid and c_date.
        String requestContent = "{c:\"ctl000016\",m:\"getMonthSportData\",data:{c_uid:\"" + uid + "\",c_date:\"" + month + "\"}}";
        try {
            requestBody = new JSONObject(requestContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(activity, AppUtils.baseUrl, TAG, requestBody, new NetworkCallback(activity, NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                loadingDialog.hideWait();
                showNoDataViews();
            }

            @Override
            public void onSuccess(JSONObject object) {
                loadingDialog.hideWait();
                LogUtils.log(TAG, object.toString());
                String state = object.optString("result");
                // Only a result of "1" is parsed. Any other result shows the empty state.
                if ("1".equals(state)) {
                    handleMonthData(object);
                } else {
                    showNoDataViews();
                }
            }
        });
    }

    /**
     * X labels run from "1" to count, and entry i carries the steps of day i + 1. For example,
     * with a count of 31 the labels are "1" to "31" and the entries are indexes 0 to 30.
     */
    private BarData buildBarData(int count) {
        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 1; i < count + 1; i++) {
            xValues.add(i + "");
        }

        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        for (int i = 0; i < count; i++) {
            int mCurrentCount = dailySteps.get(i);
            float val = mCurrentCount;
            yValues.add(new BarEntry(val, i));
        }

        DataSet<BarEntry> barDataSet = new BarDataSet(yValues, "");
        barDataSet.setColor(getResources().getColor(R.color.my_exercise_line_chart_color));
        // Bar values and tap highlighting are turned off on the data set. Values appear through
        // the marker view set in setupChart.
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(false);
        ArrayList dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        return new BarData(xValues, dataSets);
    }

    private void setupChart(BarChart barChart, BarData barData) {
        barChart.setDrawBorders(false);
        barChart.setDescription("");
        barChart.setNoDataTextDescription("");
        barChart.setDrawGridBackground(true);
        barChart.setGridBackgroundColor(Color.TRANSPARENT);
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(true);
        // Touch and drag stay enabled, but every form of zoom is turned off, so the month cannot
        // be scaled.
        barChart.setScaleEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setBackgroundColor(Color.parseColor("#ffffff"));
        barChart.setDrawBarShadow(false);
        barChart.setExtraOffsets(1f, 1f, 1f, 1f);
        barChart.setData(barData);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineColor(Color.parseColor("#ffffff"));
        xAxis.setAxisLineWidth(1f);
        Legend legend = barChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(6f);
        legend.setTextColor(Color.GRAY);
        // The legend is styled and then disabled, so none of those settings show while it stays
        // off.
        legend.setEnabled(false);

        BarMarkerView mv = new BarMarkerView(activity, R.layout.heart_markview_pop);
        barChart.setMarkerView(mv);

        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        // Both Y axes are hidden, so bar heights have no scale. Only the day labels on the bottom
        // X axis remain.
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        // Bars grow upward over 2500 ms each time a month is loaded.
        barChart.animateY(2500);

    }

    /**
     * Replaces all four summary values with the R.string.sleep_gang text and swaps the chart for
     * the no-data views. It is used for network errors, non-success results and empty months.
     */
    private void showNoDataViews() {
        stepsText.setText(R.string.sleep_gang);
        percentText.setText(R.string.sleep_gang);
        calorieText.setText(R.string.sleep_gang);
        distanceText.setText(R.string.sleep_gang);
        barChart.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

}
