/*
 * Shows one week of exercise records: total steps, the number of days that reached the step goal,
 * calories, distance, and a seven-bar chart of daily steps. createView binds the views and
 * settings stores, then initViews sets the labels and requests the current week from the server.
 * The left and right buttons move weekOffset and request the chosen week. A response with result
 * "1" goes to parseWeekData, which sums into shared fields, fills dailySteps, writes the views and
 * chart, then zeroes those fields. Network errors, any other result, or an empty week_data array
 * show dashes and the no-data layout instead.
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
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.view.BarMarkerView;

import settings.SettingsStore;
import settings.UserSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekRecordFragment extends LazyViewFragment implements View.OnClickListener {
	protected static final String TAG = "RecordWeekFragment";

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
	/**
	 * 0 is the current week, -1 last week, and so on. The right button refuses to go above 0, and
	 * the left button refuses to go before the registration date.
	 */
	private int weekOffset = 0;//请求周数据偏移
	private WaitDialog loadingDialog;
	/**
	 * currentWeek holds today's date for the first request only. registTime is cut to its date
	 * part in initViews. weekStartDate is recomputed on each left click for the registration
	 * check.
	 */
	private String uid,currentWeek,registTime,weekStartDate;
	private JSONObject requestJson;
	private String[] weekdayNames;
	/**
	 * Sent as the day count for the first request only; it stays 0 if the day-of-week lookup
	 * throws.
	 */
	private int requestDays=0;//获取一周的天数
	/**
	 * The totals accumulate over the entries in parseWeekData and are zeroed in its finally block,
	 * so they never carry over from one response to the next.
	 */
	private int totalSteps=0;//一周总步数

	private int totalCalories=0;//一周总卡路里
	private float totalDistance=0.0f;//一周总距离
	private JSONArray weekData;
	/**
	 * Slot i is drawn under weekdayNames[i]; days absent from a response stay 0.
	 */
	private float [] dailySteps={0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
	private DecimalFormat distanceFormat;//距离格式化
	private UserSettings stepGoalStore;//步数目标
	private SettingsStore unitConfig;




	//初始化Bardata
	private BarData buildBarData(int day) {
		// Labels and bars share index i, so day must be at most 7 or weekdayNames and dailySteps
		// are read past their ends.
		ArrayList<String> xValues = new ArrayList<String>();
		for (int i = 0; i < day; i++) {
			xValues.add(weekdayNames[i]);
		}


		float[] values = dailySteps;
		ArrayList<BarEntry> yValues = new ArrayList<>();
		for (int i = 0; i < day; i++) {
			float value = values[i];
			// In this BarEntry(value, index) form, the second argument is the x index that ties
			// the bar to xValues[i].
			yValues.add(new BarEntry(value, i));
		}

		DataSet<BarEntry> barDataSet = new BarDataSet(yValues, "");
		barDataSet.setColor(getResources().getColor(R.color.my_exercise_line_chart_color));
		barDataSet.setDrawValues(false);
		barDataSet.setHighlightEnabled(false);
		ArrayList dataSets = new ArrayList<>();
		dataSets.add(barDataSet);


		BarData barData = new BarData(xValues, dataSets);

		return barData;
	}


	private void parseWeekData(JSONObject json) {
		try {
			// A missing "data" or "week_data" key throws JSONException into the catch below, so
			// the views keep their previous text.
			weekData = json.getJSONObject("data").getJSONArray("week_data");
			if (weekData.length()==0){
				showEmptyState();
				return;
			}
			int goalReaches=0;//达成目标天数
			for (int i = 0; i < weekData.length(); i++) {
				//计算总步数
				if (!StringUtils.isEmpty(weekData.getJSONObject(i).getString("c_step"))){
					totalSteps+=Integer.parseInt(weekData.getJSONObject(i).getString("c_step"));
				}
				//总卡路里
				if (!StringUtils.isEmpty(weekData.getJSONObject(i).getString("c_calorie"))){
					totalCalories+=Integer.parseInt(weekData.getJSONObject(i).getString("c_calorie"));
				}
				//总距离
				if (!StringUtils.isEmpty(weekData.getJSONObject(i).getString("c_distance"))){
					// The imperial branch below divides by 1.61, so this sum is treated as
					// kilometres.
					totalDistance+=Float.parseFloat(weekData.getJSONObject(i).getString("c_distance"));
				}
				//每天数据对应到一周七天数组里
				int currentDayIndex = DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date"));
				LogUtils.log("每天步数对应的index：",currentDayIndex+"=="+weekData.getJSONObject(i).getString("c_date")+"=="+weekData.getJSONObject(i).getString("c_step"));
				// A day whose c_step is empty counts as 0 steps, just as the total above skips it.
				String stepValue = weekData.getJSONObject(i).getString("c_step");
				int daySteps = StringUtils.isEmpty(stepValue) ? 0 : Integer.parseInt(stepValue);
				dailySteps[currentDayIndex-1]=daySteps;
				//统计达到步数目标的天数
				int stepGoalString= Integer.valueOf(stepGoalStore.getStepTarget());
				if (daySteps>=stepGoalString){
					goalReaches++;
				}
			}
			LogUtils.log("周运动总步数：",""+totalSteps);
			LogUtils.log("周运动总卡路里：",""+totalCalories);
			LogUtils.log("周运动总距离：",""+totalDistance);
			if (StringUtils.isEmpty(""+totalSteps)) {
				stepsText.setText(R.string.sleep_gang);
			} else {
				stepsText.setText("" + totalSteps);
			}
			//达标天数赋值
			percentText.setText(""+goalReaches);
			//卡路里赋值
			if (StringUtils.isEmpty(""+totalCalories)) {
				calorieText.setText(R.string.sleep_gang);
			} else {
				calorieText.setText("" + totalCalories);
			}
			//距离
			if (StringUtils.isEmpty(distanceFormat.format(totalDistance))) {
				distanceText.setText(R.string.sleep_gang);
			}else{
				// DecimalFormat uses the default locale's decimal separator, so "3,22" becomes
				// "3.22" for Float.valueOf below.
				String distanceString=distanceFormat.format(totalDistance).replace(",",".");
				if (unitConfig.getUnitType()==1){//1 表示设置的是公制
					distanceText.setText(distanceString);
				} else {//英制
					// Example: 3.22 km / 1.61 is shown as 2.00 for imperial units.
					distanceText.setText(AppUtils.formatFloat(2, Float.valueOf(distanceString)/1.61f));
				}
			}
			//柱状图
			if (StringUtils.isEmpty(""+totalSteps)) {
				barChart.setVisibility(View.GONE);
				noDataText.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				barChart.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				// Seven bars are always drawn, however many days came back; missing days show as
				// 0.
				BarData dayMonthData = buildBarData(7);
				setupChart(barChart, dayMonthData);
			}
		} catch (Exception e){
			// Any JSON, number or index error lands here. Views written before the failure keep
			// their new values, and the rest keep the old ones.
			e.printStackTrace();
		} finally {
			//请求数据完毕，每周的数据都恢复零
			for (int i=0;i<dailySteps.length;i++){
				dailySteps[i]=0.0f;
			}
			totalSteps=0;
			totalCalories=0;
			totalDistance=0.0f;
		}



	}

	//获取一周运动数据
	private void requestWeekData(final String uid, String date,int days){
		// org.json accepts these unquoted keys. days goes to the server as a string.
		String weekData = "{c:\"ctl000016\",m:\"getWeekSportData\",data:{c_uid:\""+uid+"\",c_date:\""+date+"\",days:\""+days+"\"}}";
		try {
			requestJson = new JSONObject(weekData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The callbacks read the loadingDialog field when they run, so they hide the dialog most
		// recently created by initViews or onClick.
		ServerRequest.send(activity, AppUtils.baseUrl, TAG, requestJson, new NetworkCallback(activity, NetworkCallback.successListener, NetworkCallback.errorListener) {
			@Override
			public void onError(VolleyError error) {
				AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
				loadingDialog.hideWait();
				showEmptyState();
			}

			@Override
			public void onSuccess(JSONObject response) {
				loadingDialog.hideWait();
				// optString yields "" for a missing result, which falls to the empty state.
				if ("1".equals(response.optString("result"))) {
					parseWeekData(response);
				}else{
					showEmptyState();
				}

			}
		});
	}

	/**
	 * setData comes before the axis and legend settings. animateY replays a 2.5-second grow
	 * animation on every call.
	 */
	private void setupChart(BarChart chart, BarData data) {
		chart.setDrawBorders(false);
		chart.setDescription("");
		chart.setNoDataTextDescription("");
		chart.setDrawGridBackground(true);
		chart.setGridBackgroundColor(Color.TRANSPARENT);
		// Set some touch gesture capabilities
		chart.setTouchEnabled(true);
		chart.setDragEnabled(true);
		chart.setScaleEnabled(false);
		chart.setScaleYEnabled(false);
		chart.setDoubleTapToZoomEnabled(false);
		chart.setPinchZoom(false);
		chart.setBackgroundColor(Color.parseColor("#ffffff"));
		chart.setDrawBarShadow(false);
		chart.setExtraOffsets(1f, 1f, 1f, 1f);
		chart.setData(data);

		// Setup the x-axis
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawLabels(true);
		xAxis.setAxisLineColor(Color.parseColor("#ffffff"));
		xAxis.setAxisLineWidth(1f);


		// Setup the legend
		Legend legend = chart.getLegend();
		legend.setForm(Legend.LegendForm.SQUARE);
		legend.setFormSize(6f);
		legend.setTextColor(Color.GRAY);
		legend.setEnabled(false);

		// Set markerview
		chart.setMarkerView(new BarMarkerView(activity, R.layout.heart_markview_pop));
		chart.getAxisLeft().setDrawGridLines(false);
		chart.getAxisRight().setDrawGridLines(false);
		chart.getXAxis().setDrawGridLines(false);
		// Both Y axes are hidden, so only the bars and the x labels show.
		chart.getAxisLeft().setEnabled(false);
		chart.getAxisRight().setEnabled(false);

		chart.animateY(2500);
	}



	/**
	 * Also restores the steps caption; dateText and the distance unit label are left as they are.
	 */
	private void showEmptyState() {
		stepsText.setText(R.string.sleep_gang);
		stepsTargetText.setText(R.string.total_step_week);
		percentText.setText(R.string.sleep_gang);
		calorieText.setText(R.string.sleep_gang);
		distanceText.setText(R.string.sleep_gang);

		barChart.setVisibility(View.GONE);
		noDataText.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		// Monday comes first to match the day-of-week-minus-one index used in parseWeekData.
		weekdayNames = new String[]{
				getString(R.string.monday),
				getString(R.string.tuesday),
				getString(R.string.wednesday),
				getString(R.string.thursday),
				getString(R.string.friday),
				getString(R.string.saturday),
				getString(R.string.sunday)
		};
		dateText.setText(R.string.this_week);
		stepsTargetText.setText(R.string.total_step_week);
		reachCountText.setText(R.string.reach_count);
		// The unit label is picked once here, while parseWeekData rechecks the unit on each
		// response.
		distanceUnitText.setText(unitConfig.getUnitType()==1 ? R.string.week_distance_km : R.string.week_distance_mi);
		//距离
		distanceFormat=new DecimalFormat("0.00");
		uid = SharedPrefsHelper.getConfigString(activity,"uid","");
		currentWeek=DateUtils.getToday();
		registTime=SharedPrefsHelper.getConfigString(activity,"registTime","");
		// A blank value falls back to a fixed default date, so the left-button check always has a
		// lower bound; otherwise only the part before the first space is kept.
		if ( StringUtils.isBlank(registTime)) {
			registTime="2016-05-01";
		}else{
			String temp[]=registTime.split(" ");
			registTime=temp[0];
		}
		loadingDialog = new WaitDialog(activity);
		loadingDialog.showPrompt(getString(R.string.loading0));
		// If this throws, requestDays stays 0 and the first request asks for 0 days.
		try {
			requestDays= DateUtils.getDayOfWeek(DateUtils.getToday());
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.log("请求的天数为:",""+requestDays);
		// The first request sends today's date with the day count, unlike onClick, which sends a
		// computed date with 7 days.
		requestWeekData(uid,currentWeek,requestDays);
	}

	@Override
	public View createView() {
		rootView = View.inflate(activity, R.layout.view_record, null);
		// The settings stores are created here, before initViews reads unitConfig.
		stepGoalStore=new UserSettings(getActivity());
		unitConfig = new SettingsStore(getActivity());
		dateText = (TextView) rootView.findViewById(R.id.tv_exercise_day_date);
		leftButton= (ImageButton) rootView.findViewById(R.id.btn_exercise_day_left);
		rightButton= (ImageButton) rootView.findViewById(R.id.btn_exercise_day_right);
		rootView.findViewById(R.id.btn_exercise_day_calender).setVisibility(View.GONE);

		stepsText= (TextView) rootView.findViewById(R.id.tv_exercise_record_steps);
		stepsTargetText= (TextView) rootView.findViewById(R.id.tv_exercise_record_steps_target);
		percentText= (TextView) rootView.findViewById(R.id.tv_exercise_record_percent);
		calorieText= (TextView) rootView.findViewById(R.id.tv_exercise_record_calory);
		distanceText= (TextView) rootView.findViewById(R.id.tv_exercise_record_distance);
		distanceUnitText= (TextView) rootView.findViewById(R.id.tv_exercise_record_distance_text);
		reachCountText= (TextView) rootView.findViewById(R.id.tv_exercise_record_percent_text);
		barChart= (BarChart) rootView.findViewById(R.id.exercise_record_barchart);
		noDataText= (TextView) rootView.findViewById(R.id.tv_exercise_record_nodata);
		noDataLayout= (LinearLayout) rootView.findViewById(R.id.lin_exercise_record_nodata);

		stepsText.setTypeface(FontUtils.getTypeface(activity));
		percentText.setTypeface(FontUtils.getTypeface(activity));
		calorieText.setTypeface(FontUtils.getTypeface(activity));
		distanceText.setTypeface(FontUtils.getTypeface(activity));

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//点击前一周
			case R.id.btn_exercise_day_left:
				weekOffset = weekOffset-1;
				try {
					//当前周数据的开始日期
					weekStartDate= DateUtils.getDateByOffset(-(DateUtils.getDayOfWeek(DateUtils.getToday())+7*(-weekOffset-1)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				//当前请求的周对应的星期几小于注册日期的话，不允许翻页
				if(!DateUtils.isBeforeOrSame(registTime, weekStartDate)){
					weekOffset = weekOffset+1;
					Toast.makeText(activity, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
					return;
				}
				weekOffset = weekOffset;
				loadingDialog = new WaitDialog(activity);
				loadingDialog.showPrompt(getString(R.string.loading0));
				// Older weeks are labelled by formatWeekRange with the same day count. The notice
				// text goes after the range in Chinese mainland and before it elsewhere.
				if (weekOffset == -1) {
					dateText.setText(R.string.last_week);
				} else {
					try {
						if (AppUtils.isChineseMainland(activity)){
							dateText.setText(DateUtils.formatWeekRange(DateUtils.getDayOfWeek(DateUtils.getToday())+7*(-weekOffset-1))+getString(R.string.day_week_notice));
						}else{
							dateText.setText(getString(R.string.day_week_notice)+DateUtils.formatWeekRange(DateUtils.getDayOfWeek(DateUtils.getToday())+7*(-weekOffset-1)));

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					// Past weeks always request 7 days from the same computed date used for the
					// label.
					String date=DateUtils.getDateByOffset(-(DateUtils.getDayOfWeek(DateUtils.getToday())+7*(-weekOffset-1)));
					requestWeekData(uid, date,7);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		//点击后一周
			case R.id.btn_exercise_day_right:
				//当前周数为零，即不可以点击下一周
				if(weekOffset == 0){
					Toast.makeText(activity, R.string.next_week_is_coming, Toast.LENGTH_SHORT).show();
					return;
				}
				weekOffset=weekOffset+1;
				loadingDialog = new WaitDialog(activity);
				loadingDialog.showPrompt(getString(R.string.loading0));
				//当前周数为零,即本周
				if (weekOffset == 0) {
					dateText.setText(R.string.this_week);
				}else if(weekOffset==-1){
					dateText.setText(R.string.last_week);
				}else {
					try {
						if (AppUtils.isChineseMainland(activity)){
							dateText.setText(DateUtils.formatWeekRange(DateUtils.getDayOfWeek(DateUtils.getToday())+7*(-weekOffset-1))+getString(R.string.day_week_notice));
						}else{
							dateText.setText(getString(R.string.day_week_notice)+DateUtils.formatWeekRange(DateUtils.getDayOfWeek(DateUtils.getToday())+7*(-weekOffset-1)));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				try {
					String date=DateUtils.getDateByOffset(-(DateUtils.getDayOfWeek(DateUtils.getToday())+7*(-weekOffset-1)));
					requestWeekData(uid, date,7);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

}
