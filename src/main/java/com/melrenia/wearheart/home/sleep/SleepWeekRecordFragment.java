/*
 * Shows one week of sleep records as a bar chart with summary figures, and lets the user step back
 * and forth by week. Each load goes through requestWeekData, and a successful reply is parsed by
 * parseWeekData into three seven-slot arrays plus a target-day counter. updateSummary turns those
 * into the chart and text, then zeroes them for the next week. weekOffset holds which week is
 * shown, and both buttons derive the requested end date from it. An empty list, a failed parse, a
 * non-"1" result or a network error ends in showEmptyState, which puts dashes in every figure and
 * hides the chart.
 */
package com.melrenia.wearheart.home.sleep;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.LazyViewFragment;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.view.HeartMarkView;
import settings.UserSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 睡眠数据的  周
 */
public class SleepWeekRecordFragment extends LazyViewFragment implements
		View.OnClickListener {

	protected static final String TAG = "SleepWeekRecordFragment";
	/**
	 * 0 is the current week, -1 is last week, and so on. It never rises above 0 because the right
	 * button stops there, and the left button undoes its step when the week would end before
	 * registDate.
	 */
	private int weekOffset=0;
	
	private String userId;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView weekDateText;
	private TextView weekHourText;
	private TextView weekMinText;
	private BarChart sleepChart;
	private TextView noDataText;
	private LinearLayout noDataLayout;
	private DecimalFormat decimalFormat;
	/**
	 * Today's day-of-week number, sent as the day count when the current week first loads; it
	 * stays 0 if the lookup throws.
	 */
	private int weekDays=0;
	/**
	 * End date of the week last tried with the left button, compared against registDate.
	 */
	private String currentWeekDate;
	/**
	 * Registration day with any time part dropped; it limits how far back the left button can go.
	 */
	private String registDate;
	private WaitDialog loadingDialog;
	private String[] weekNames;
	private JSONObject requestJson;
	private JSONArray weekData;
	
	/**
	 * Counts response entries whose sleep total reaches the target; updateSummary shows it and
	 * resets it to 0.
	 */
	private int targetReachedDays = 0;
	/**
	 * One slot per weekday, indexed by day-of-week number minus one so slot i lines up with
	 * weekNames[i]; parseWeekData fills the slots and updateSummary reads and then zeroes them.
	 */
	private float[] weekSleepTime = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
	private int[] weekHeartRate = {0, 0, 0, 0, 0, 0, 0};
	private float[] weekStayupTime = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
	private TextView stayUpHourText;
	private TextView stayUpMinText;
	private TextView averageHeartText;
	private TextView targetCountText;
	private TextView averageText;
	private UserSettings sleepTargetStore;
	private String todayDate;
	/**
	 * Sum of weekSleepTime built inside updateSummary and reset at its end, so it only holds a
	 * value during that call.
	 */
	private float totalSleep = 0.0f;
	
	
	/**
	 * Expects data.week_data to be an array of day records, with c_date choosing each record's
	 * slot, so days missing from the reply keep the zero left by the last reset. A missing key, a
	 * non-numeric field or a day number outside 1..7 throws into the catch below.
	 */
	private void parseWeekData(JSONObject result) {
		try {
			weekData = result.getJSONObject("data").getJSONArray("week_data");
			if(weekData.length() == 0) {
				showEmptyState();
			} else {
				// 有数据
				for(int i=0;i<weekData.length();i++) {
					LogUtils.log("睡眠周的每条数据为----------------", weekData.getJSONObject(i).getString("c_date"));
					LogUtils.log("睡眠周的每条数据所在的位置为----------------", DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date"))+"");
					String sleepTotalTime = weekData.getJSONObject(i).getString("c_sleep_total_time");
					String sleepTarget = weekData.getJSONObject(i).getString("c_sleep_target");
					// A non-empty locally stored target replaces the server's per-day target for
					// every record.
					if(!sleepTargetStore.getSleepTarget().equals("")) {
						sleepTarget = sleepTargetStore.getSleepTarget();
					}

					// A day without a sleep total never counts toward the target. Example: total
					// 480 with target 420 adds one day, and 400 adds none.
					if(StringUtils.isEmpty(sleepTotalTime)) {
						
					}else {
						if(Integer.parseInt(sleepTotalTime) >= Integer.parseInt(sleepTarget)) {
							targetReachedDays = targetReachedDays + 1;
						}
					}
					
					if(StringUtils.isEmpty(sleepTotalTime)) {
						// If two records share a weekday, the later one overwrites the slot, while
						// each record still adds to targetReachedDays above.
						weekSleepTime[DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date")) - 1] = 0.0f;
					} else {
						weekSleepTime[DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date")) - 1] = Integer.parseInt(weekData.getJSONObject(i).getString("c_sleep_total_time"));
					}
					
					if(StringUtils.isEmpty(weekData.getJSONObject(i).getString("c_reserved_field_1"))) {
						weekHeartRate[DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date"))-1] = 0;
					} else {
						weekHeartRate[DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date"))-1] = Integer.parseInt(weekData.getJSONObject(i).getString("c_reserved_field_1"));
					}
					
					String stayupTime = weekData.getJSONObject(i).getString("c_stay_up_time");
					// Both an empty value and the text "0" count as no stay-up time.
					if(TextUtils.isEmpty(stayupTime) || "0".equals(stayupTime)) {
						weekStayupTime[DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date"))-1] = 0.0f;
					} else {
						weekStayupTime[DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date"))-1] = Integer.parseInt(weekData.getJSONObject(i).getString("c_stay_up_time"));
					}
					
				}
				LogUtils.log("柱状图的值为---------------", weekSleepTime[0]+","+weekSleepTime[1]+","+weekSleepTime[2]+","+
						weekSleepTime[3]+","+weekSleepTime[4]+","+weekSleepTime[5]+","+weekSleepTime[6]);
				
				// 根据每条数据更新视图
				updateSummary();

				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse that stopped part way is cleared, so its values do not carry into the next
			// week viewed.
			targetReachedDays = 0;
			for (int i = 0; i < weekSleepTime.length; i++) {
				weekSleepTime[i] = 0.0f;
				weekStayupTime[i] = 0.0f;
				weekHeartRate[i] = 0;
			}
			showEmptyState();
		}
	}
	
	/**
	 * Builds one bar for each of the first yAxisCount slots, labelled from weekNames, so
	 * yAxisCount may not exceed 7. Each stored value is divided by 60 for the bar height, e.g. 450
	 * becomes 7.5; values are not drawn on the bars and bars do not highlight.
	 */
	private BarData buildChartData(int yAxisCount) {
		ArrayList<String> xVals = new ArrayList<String>();
		
		for(int i=0;i<yAxisCount;i++) {
			xVals.add(weekNames[i]);
		}
		
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		for(int i=0;i<yAxisCount;i++) {
			float val = weekSleepTime[i]/60;
			// The second argument is the x index, which pairs this bar with label i.
			yVals.add(new BarEntry(val, i));
		}
		BarDataSet set1 = new BarDataSet(yVals, "");
		set1.setColor(getResources().getColor(R.color.my_sleep_line_chart_color));
		set1.setBarSpacePercent(50f);
		set1.setDrawValues(false);
		set1.setHighlightEnabled(false);
		
		ArrayList<BarDataSet> datasets = new ArrayList<BarDataSet>();
		datasets.add(set1);
		return new BarData(xVals,datasets);
	}
	
	/**
	 * Sends one request naming the user, the week's end date and how many days to return. Each
	 * reply first hides loadingDialog, so callers show that dialog before calling.
	 */
	private void requestWeekData(String uid,String date,String days) {
		// The keys are unquoted, which the lenient org.json parser accepts.
		String requestJsonStr = "{c:\"ctl000016\",m:\"getWeekSleepData\",data:{c_uid:\"" + uid + "\",c_date:\"" + date + "\",days:\""+days+"\"}}";
		try {
			requestJson = new JSONObject(requestJsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServerRequest.send(activity, AppUtils.baseUrl, TAG, requestJson, new NetworkCallback(activity, NetworkCallback.successListener, NetworkCallback.errorListener) {
			
			@Override
			public void onSuccess(JSONObject response) {
				loadingDialog.hideWait();
				String success = response.optString("result");
				// Only a result of "1" is parsed; any other value is shown as no data.
				if("1".equals(success)) {
					// 解析数据
					parseWeekData(response);
				} else {
					// 没有数据,这里解析数据的时候没有检测是不是因为密码错误或者服务器出故障了
					showEmptyState();
				}
			}
			
			@Override
			public void onError(VolleyError error) {

				// A network failure shows a toast as well as the empty state, so the previous
				// week's figures do not stay on screen.
				AppUtils.showCenterToastRes(activity, R.string.net_worse_try_again);
				loadingDialog.hideWait();
				showEmptyState();
			}
		});
	}
	
	/**
	 * 设置图表的属性
	 */
	private void styleChart(BarChart chart,BarData data) {
		// Turns scaling off in every form while leaving touch and drag enabled, and attaches the
		// data before the axes and marker are set up.
		chart.setDrawBorders(false);
		chart.setDescription("");
		chart.setNoDataTextDescription("");
		chart.setDrawGridBackground(true);
		// 设置坐标图表的背景色
		chart.setGridBackgroundColor(Color.TRANSPARENT);
		chart.setTouchEnabled(true);
		chart.setDragEnabled(true);
		chart.setScaleEnabled(false);
		chart.setScaleYEnabled(false);
		chart.setDoubleTapToZoomEnabled(false);
		chart.setPinchZoom(false);
		chart.setBackgroundColor(Color.parseColor("#ffffff"));
		chart.setDrawBarShadow(false);
		chart.setExtraOffsets(1.0f, 1.0f, 1.0f, 1.0f);
		
		chart.setData(data);
		
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setDrawLabels(true);
		xAxis.setAxisLineColor(Color.parseColor("#ffffff"));
		xAxis.setAxisLineWidth(1f);
		
		// The legend is configured but then disabled, so none is drawn.
		Legend mLegend = chart.getLegend();
		mLegend.setForm(LegendForm.SQUARE);
		mLegend.setFormSize(6f);
		mLegend.setTextColor(Color.GRAY);
		mLegend.setEnabled(false);
		
		HeartMarkView mv = new HeartMarkView(activity, R.layout.heart_markview_pop);
		chart.setMarkerView(mv);
		
		chart.getAxisLeft().setDrawGridLines(false);
		chart.getAxisRight().setDrawGridLines(false);
		chart.getXAxis().setDrawGridLines(false);
		// Both y axes are hidden, so bar heights have no scale on screen; only the weekday labels
		// at the bottom remain.
		chart.getAxisLeft().setEnabled(false);
		chart.getAxisRight().setEnabled(false);
		// Runs on every successful load, so the bars grow in over 2500 ms each time a week is
		// shown.
		chart.animateY(2500);
		
	}
	
	/**
	 * Leaves the slot arrays as they are; parseWeekData's catch and the reset in updateSummary are
	 * what clear them.
	 */
	private void showEmptyState() {
		weekHourText.setText(R.string.sleep_gang);
		weekMinText.setText(R.string.sleep_gang);
		sleepChart.setVisibility(View.GONE);
		noDataText.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.VISIBLE);
		
		stayUpHourText.setText(R.string.sleep_gang);
		stayUpMinText.setText(R.string.sleep_gang);
		averageHeartText.setText(R.string.sleep_gang);
		targetCountText.setText(R.string.sleep_gang);
	}
	
	/**
	 * 更新视图
	 */
	private void updateSummary() {
		
		// totalSleep is a field, so it must start at 0 here; the reset at the end of this method
		// provides that.
		for(int j=0; j < weekSleepTime.length; j++) {
			totalSleep = totalSleep + weekSleepTime[j];
		}
		LogUtils.log("睡眠的时间总和为:", totalSleep + "");
		
		if(StringUtils.isEmpty(totalSleep+"")) {
			
			System.out.println("睡眠数据 某一周 sumSleep11 = " + totalSleep);
			
			sleepChart.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.VISIBLE);
		}else {
			
			System.out.println("睡眠数据 某一周 sumSleep = " + totalSleep);
			
			sleepChart.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			
			// Always asks for all seven slots, so days with no record, such as later days of the
			// current week, get zero-height bars.
			BarData data = buildChartData(7);
			styleChart(sleepChart, data);
		}
		
		// 平均睡眠时长
		float sleepTotal = 0f;
		System.out.println("睡眠数据 某一周 weekSleepTime.length = " + weekSleepTime.length);
		
		float sleepCount = 0f;
		for(int i=0;i<weekSleepTime.length;i++) {
			
			System.out.println("睡眠数据 某一周 weekSleepTime = " + weekSleepTime[i]);
			
			// The three tests are the same non-zero check, so only days with recorded sleep count
			// toward the average.
			if(0 != weekSleepTime[i] || 0.0 != weekSleepTime[i] || 0.0f != weekSleepTime[i]) {
				sleepCount++;
				sleepTotal += weekSleepTime[i];
			}
		}
		LogUtils.log("睡眠总时长为:", sleepTotal+"");
		LogUtils.log("有睡眠的天数:", sleepCount+"");
		
		if(sleepCount == 0) {
			System.out.println("睡眠数据 某一周11 sleepCount = " + sleepCount);
			weekHourText.setText(R.string.sleep_gang);
			weekMinText.setText(R.string.sleep_gang);
		}else {
			
			System.out.println("睡眠数据 某一周22 sleepCount = " + sleepCount);
			
			// Example: slots 420 and 480 with five zeros give sleepCount 2 and an average of 450,
			// which is cut to an int before being split into hour and minute text.
			float averySleepTime = sleepTotal/sleepCount;
			
			System.out.println("睡眠数据 某一周33 averySleepMin = " + averySleepTime);
			
			weekHourText.setText(DateUtils.formatHours((int)averySleepTime));
			weekMinText.setText(DateUtils.formatMinutes((int)averySleepTime));
			
		}
		
		// 熬夜总时长
		float stayupTotalTime = 0;
		// Stay-up time is shown as the week's total, not as an average.
		for(int j=0; j<weekStayupTime.length; j++) {
			stayupTotalTime = stayupTotalTime + weekStayupTime[j];
		}
		
		System.out.println("睡眠数据 某一周 stayupTotalTime = " + stayupTotalTime);
		
		if(stayupTotalTime == 0 || stayupTotalTime == 0.0 || stayupTotalTime == 0.0f){
			stayUpHourText.setText(R.string.sleep_gang);
			stayUpMinText.setText(R.string.sleep_gang);
		} else {
			stayUpHourText.setText(DateUtils.formatHours((int)stayupTotalTime + ""));
			stayUpMinText.setText(DateUtils.formatMinutes((int)stayupTotalTime + ""));
		}
		
		int heartCount = 0;
		int heartSum = 0;
		for(int index=0;index<weekHeartRate.length;index++) {
			if(weekHeartRate[index] != 0) {
				heartCount++;
				heartSum = heartSum + weekHeartRate[index];
			}
		}
		// Integer division over non-zero days only, e.g. 60 and 65 give 62; with no readings the
		// figure shows a dash.
		int averageHeart = (heartCount==0)?0:(heartSum / heartCount);
		if(averageHeart == 0) {
			averageHeartText.setText(R.string.sleep_gang);
		} else {
			averageHeartText.setText("" + averageHeart);
		}
		
		
		targetCountText.setText("" + targetReachedDays);
		// Counters and slots are zeroed after display because parseWeekData adds to
		// targetReachedDays and only writes the slots of days it receives; without this, the next
		// week would keep this week's values.
		targetReachedDays = 0;
		
		
		for (int i = 0; i < weekSleepTime.length; i++) {
			weekSleepTime[i] = 0.0f;
			weekStayupTime[i] = 0.0f;
			weekHeartRate[i] = 0;
		}
		totalSleep = 0.0f;
	}

	/**
	 * Uses the views and sleepTargetStore set up in createView, so it must run after that method.
	 * Loads the current week, with today as the end date and today's day-of-week number as the day
	 * count.
	 */
	@Override
	public void initViews() {
		userId = SharedPrefsHelper.getConfigString(activity, "uid", "");
		todayDate = DateUtils.getToday();
		this.decimalFormat = new DecimalFormat("0.0");
		registDate = SharedPrefsHelper.getConfigString(activity, "registTime", "");
		// With no stored registration time, a fixed default date is used; otherwise only the text
		// before the first space is kept.
		if(StringUtils.isEmpty(registDate)) {
			registDate = "2016-05-01";
		} else {
			registDate = registDate.split(" ")[0];
		}

		// 显示上周或者周的名称
		weekNames = new String[]{getString(R.string.monday),getString(R.string.tuesday),getString(R.string.wednesday),getString(R.string.thursday),getString(R.string.friday),getString(R.string.saturday),getString(R.string.sunday)};
		
		// 首先请求到服务器拿到数据，在解析数据
		// 显示
		loadingDialog = new WaitDialog(activity);
		// requestWeekData's callback hides this dialog.
		loadingDialog.showPrompt(this.getString(R.string.loading0));
		
		// 设置显示本周
		weekDateText.setText(R.string.this_week);
		
		try {
			weekDays = DateUtils.getDayOfWeek(DateUtils.getToday());
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.log("请求的天数为:", weekDays + "");
		requestWeekData(userId, todayDate, weekDays + "");
	}

	/**
	 * Inflates the layout, finds every view the other methods write to and sets the shared
	 * typeface on the six figure fields; both buttons route to onClick.
	 */
	@Override
	public View createView() {
		rootView = View.inflate(activity, R.layout.view_sleep_week, null);
		sleepTargetStore = new UserSettings(activity);
		averageText = (TextView) rootView.findViewById(R.id.view_sleep_text);
		averageText.setText(getString(R.string.sleep_average_week));
		weekDateText = (TextView) rootView.findViewById(R.id.tv_sleep_week_date);
		weekHourText = (TextView) rootView.findViewById(R.id.tv_week_sleep_time_hour);
		weekMinText = (TextView) rootView.findViewById(R.id.tv_week_sleep_time_min);
		leftButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_week_left);
		rightButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_week_right);
		sleepChart = (BarChart) rootView.findViewById(R.id.week_sleep_chart);
		noDataText = (TextView) rootView.findViewById(R.id.tv_week_sleep_nodata);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.lin_week_sleep_nodata);
		stayUpHourText = (TextView) rootView.findViewById(R.id.tv_week_sleep_stayup_hour);
		stayUpMinText = (TextView) rootView.findViewById(R.id.tv_week_sleep_stayup_min);
		averageHeartText = (TextView) rootView.findViewById(R.id.tv_week_sleep_average_heart);
		targetCountText = (TextView) rootView.findViewById(R.id.tv_week_sleep_target_count);
		
		weekHourText.setTypeface(FontUtils.getTypeface(activity));
		weekMinText.setTypeface(FontUtils.getTypeface(activity));
		stayUpHourText.setTypeface(FontUtils.getTypeface(activity));
		stayUpMinText.setTypeface(FontUtils.getTypeface(activity));
		averageHeartText.setTypeface(FontUtils.getTypeface(activity));
		targetCountText.setTypeface(FontUtils.getTypeface(activity));
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sleep_week_left:
			
			// The offset is stepped first and the target week checked afterwards; if that week
			// ends before registration, the step is undone below.
			weekOffset--;
			// With d as today's day-of-week number, the value given to getDateByOffset is -(d +
			// 7*(-weekOffset-1)); for weekOffset -1 and d 3 that is -3, and for -2 it is -10.
			try {
				// 先来判断一下当前的周是不是在开始的当前推入的范围
				currentWeekDate = DateUtils.getDateByOffset(-(DateUtils.getDayOfWeek(DateUtils.getToday())+(-weekOffset-1)*7));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Registration on or before the week's end date lets the move go ahead.
			if(DateUtils.isBeforeOrSame(registDate,currentWeekDate)) {
				weekOffset = weekOffset;
				
				// 显示正在加载动画
				loadingDialog = new WaitDialog(activity);
				loadingDialog.showPrompt(this.getString(R.string.loading0));
				
				// 请求服务器
				String week_start;
				// Only last week has a fixed label. Older weeks show a range from formatWeekRange
				// with the same offset, with the notice text after it on the Chinese mainland and
				// before it elsewhere.
				if(weekOffset==-1) {
					// 延上一周逻辑
					weekDateText.setText(R.string.last_week);
				} else {
					try {
						if(AppUtils.isChineseMainland(activity)) {
							weekDateText.setText(DateUtils.formatWeekRange(DateUtils.getDayOfWeek(DateUtils.getToday())+(-weekOffset-1)*7) + getString(R.string.day_week_notice));
						}else {
							weekDateText.setText(getString(R.string.day_week_notice)+DateUtils.formatWeekRange(DateUtils.getDayOfWeek(DateUtils.getToday())+(-weekOffset-1)*7));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 请求服务器拿到对应的数据
				try {
					// Past weeks always ask for all 7 days, ending on the week's last date.
					week_start = DateUtils.getDateByOffset(-(DateUtils.getDayOfWeek(DateUtils.getToday())+(-weekOffset-1)*7));
					requestWeekData(userId, week_start, 7+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else{
				// Restores the offset, so the user stays on the week already shown.
				weekOffset++;
				Toast.makeText(activity, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.btn_sleep_week_right:
			// The current week is the newest, so the right button stops at offset 0.
			if(weekOffset==0) {
				Toast.makeText(activity, R.string.next_week_is_coming, Toast.LENGTH_SHORT).show();
			} else {
				weekOffset++;
				// 显示正在加载动画
				loadingDialog = new WaitDialog(activity);
				loadingDialog.showPrompt(this.getString(R.string.loading0));
				
				// 请求服务器
				String week_start;
				// Returning to offset 0 uses the plain this-week label instead of a range.
				if(weekOffset==0) {
					weekDateText.setText(R.string.this_week);
				} else if(weekOffset==-1) {
				// 延上一周逻辑
					weekDateText.setText(R.string.last_week);
				} else {
					try {
						if(AppUtils.isChineseMainland(activity)) {
							weekDateText.setText(DateUtils.formatWeekRange(DateUtils.getDayOfWeek(DateUtils.getToday())+-(weekOffset+1)*7) + getString(R.string.day_week_notice));
						} else {
							weekDateText.setText(getString(R.string.day_week_notice)+DateUtils.formatWeekRange(DateUtils.getDayOfWeek(DateUtils.getToday())+-(weekOffset+1)*7));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 请求服务器拿到对应的数据
				try {
					// -(weekOffset+1)*7 equals the left button's (-weekOffset-1)*7, so both
					// directions reach the same dates. At offset 0 it gives 7-d, e.g. 4 when d is
					// 3, and asks for 7 days, unlike initViews, which sends today and d.
					week_start = DateUtils.getDateByOffset(-(DateUtils.getDayOfWeek(DateUtils.getToday())+-(weekOffset+1)*7));
					requestWeekData(userId, week_start, 7+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				
			
			break;

		}

	}

}
