/*
 * Shows one day's heart-rate readings for the stored user id: it asks the server for that day's
 * comma-separated readings, computes maximum, minimum, latest and average values, and fills text
 * views and a line chart, or a dashed no-data state when nothing usable comes back. The day can be
 * changed with previous/next buttons, which move dayOffset relative to today, or with a calendar
 * dialog limited to the span from the registration date to today. Every path sets selectedDate and
 * the date label, then calls requestHeartData, whose success callback hands the response to
 * handleHeartData. handleHeartData stores the raw string in heartDataString, which createChartData
 * splits again, so it must be set before the chart is built. initViews must run before loadData,
 * because loadData and the network callbacks write to the views and to loadingDialog.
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.ui.heartlinechart.HeartLineChartView;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.view.HeartMarkerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, date-selected and month-changed listeners itself, so the header and day
 * buttons, the calendar background and the calendar widget all call back into this instance.
 */
public class PoHeartRecoedActivity extends BaseActivity implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {
	
	/**
	 * Used both as the log tag and as the request tag passed to ServerRequest.send.
	 */
	protected static final String TAG = "OldHeartRecoedActivity";
	
	private TextView titleText;
    private TextView recentHeartText;
    private TextView averageHeartText;
    private TextView maxHeartText;
    private TextView minHeartText;
    private TextView dateText;
    private ImageButton dayLeftButton;
    private ImageButton dayRightButton;
    private ImageButton calendarButton;
    private Context context;
    //日历控件
    private MaterialCalendarView calendarView;
    //日历对话框的背景布局
    private RelativeLayout calendarLayout;
    //服务器返回的是否有心率数据的标志
    private String haveDataFlag;
    //日历可选的开始和结束时间
    Calendar minCalendar;
    Calendar maxCalendar;
    
    private WaitDialog loadingDialog;
    
    private JSONObject requestJson;
    /**
     * Raw comma-separated readings from the latest response with data, zero entries included;
     * createChartData splits this string again, so it must match the length handed to it.
     */
    private String heartDataString="";
    /**
     * Non-zero readings of the response being processed; handleHeartData clears it once it is
     * done, so values from one day never carry into the next request.
     */
    private List<String> heartValues = new ArrayList<>();
    /**
     * Date in yyyy-MM-dd form for the day on screen; the calendar dialog uses it as its
     * preselected day.
     */
    private String selectedDate;
    private String userId;
    /**
     * Only the date part of the stored registration time; it is the lower bound for the
     * previous-day button and the calendar minimum.
     */
    private String registerDate;
    private String sleepAvgHeartData;
    //标记为有无数据,无数据显示的图片
    private LinearLayout noDataLayout;
    /**
     * Days relative to today: 0 is today and negative values are past days. The next-day button
     * stops at 0 and the calendar maximum is today, so it does not go positive.
     */
    private int dayOffset = 0;
    private AppManager sharedHelper;
    private Intent intent;
    private RelativeLayout chartIconLayout;
    private TextView recentHeartInfoText;
    private TextView lastAverageText;
    private TextView lastMaxText;
    private TextView lastMinText;
	
    private TextView sleepAverageText;
    private TextView lastSleepAverageText;
    private LinearLayout todayLayout;
    private RelativeLayout recentHeartLayout;
    private LinearLayout lastTopLayout;
	private LinearLayout lastBottomLayout;
	private View recordSectionTwo;
	private View recordSectionThree;
    
	//日期Dialog
	private Dialog calendarDialog;
	
	/***************************以下是图表*********************************/
    private LineChart barChart;
	//心率曲线图
	private HeartLineChartView heartLineChart;

    public static final int DEFAULT_VALUE = 0;
    public static final int PRIMARY_COLOR = Color.parseColor("#3e99ff");
    public static final int RED_COLOR = Color.parseColor("#ff0000");
    public static final int MAGENTA_COLOR = Color.parseColor("#ff00ff");
    public static final int BLUE_COLOR = Color.parseColor("#0000ff");
    /**
     * createChartData replaces this array with a new one sized to the reading count.
     */
    public static int[] chartColors = {RED_COLOR, MAGENTA_COLOR, BLUE_COLOR,BLUE_COLOR , BLUE_COLOR, BLUE_COLOR};
    public static final int accentColor = Color.parseColor("#3e99ff");
	//曲线图的线条颜色
    public static final int lineColor = Color.parseColor("#3e99ff");
    public static final int axisTextColor = Color.parseColor("#5a5a5b");
    
	/**
	 * These four accumulators are reset for every response; they hold sums while the loops run,
	 * then averages after the division.
	 */
	int totalAverage = 0;//全天平均心率
	int sleepAverage = 0;//睡眠平均心率
	int heartCount = 0;
	int sleepCount = 0;
	
	/**
	 * Formats and parses every date this class handles itself, including the calendar selection
	 * and the dates given to the calendar limits.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
  
    
    /**
     * The activity is registered with AppManager, so the back button can close it through
     * sharedHelper.finishActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_heart_recoed2);
        //将当前页面加入应用管理类
        sharedHelper = AppManager.getInstance();
        sharedHelper.addActivity(this);
        context = this;
        intent = new Intent();
  
        initViews();
        loadData();
    }

    /**
     * 加载数据
     */
	private void loadData() {
        // The screen starts on today: the label and selectedDate both get today's date, and
        // dayOffset stays 0.
        dateText.setText(DateUtils.getToday());
        userId = SharedPrefsHelper.getConfigString(context, "uid", "");
        selectedDate = DateUtils.getToday();
        registerDate = SharedPrefsHelper.getConfigString(context, "registTime", "");
        //注册时间为空时使用默认的开始日期
        if (StringUtils.isEmpty(registerDate)) {
        	// Used when no registration time is stored, so the calendar minimum and the
        	// previous-day limit still have a date.
        	registerDate = "2016-05-01";
		}else {
			// Keeps only the part before the first space, so a "yyyy-MM-dd HH:mm:ss" value becomes
			// its date, which matches the dates compared and parsed later.
			registerDate = registerDate.split(" ")[0];
		}
        // Created before the request is sent because both network callbacks call hideWait on it.
        loadingDialog = new WaitDialog(context);
        loadingDialog.showPrompt(getString(R.string.loading0));
        //表示从服务器获取数据
        requestHeartData(userId, selectedDate);
	}


	/**
	 * Looks up every view this activity uses, gives the numeric text views the custom typeface and
	 * attaches the click listeners.
	 */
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
        barChart = (LineChart) findViewById(R.id.heart_record_barchart);
        //心率曲线图
        heartLineChart = (HeartLineChartView) findViewById(R.id.heart_record_line_chart);
        noDataLayout = (LinearLayout) findViewById(R.id.lin_heart_record_nodata);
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
        //绑定监听器
        dayLeftButton.setOnClickListener(this);
        dayRightButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
	}

    /**
     * Switches the layout from today's view to the past-day view by hiding the latest-reading
     * block and the today block and showing the two summary rows.
     */
    private void showLastRecords() {
		recentHeartLayout.setVisibility(View.GONE);
		recordSectionThree.setVisibility(View.VISIBLE);
		todayLayout.setVisibility(View.GONE);
		lastTopLayout.setVisibility(View.VISIBLE);
		lastBottomLayout.setVisibility(View.VISIBLE);
    }

    private void resetDayState() {
		
	}

	/**
     * 将心率值转换为折线图数据
     */
    private LineData createChartData(int count) {
    	// One empty label per reading, so the x axis draws no text; both branches add the same
    	// value.
    	ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
        	if (i == 0) {
                xVals.add("");
			}else {
                xVals.add("");
			}
        }
        String[] heartsdata = heartDataString.split(",");
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        chartColors = new int[count];
        // One entry per token, zeros included, with the token position as the x index; "60,0,72"
        // gives (60,0), (0,1) and (72,2). Every token must parse as a number.
        for (int i = 0; i < count; i++) {
        	float  value= Float.parseFloat(heartsdata[i]);
        	yVals.add(new Entry( value,i));
        }
        // The label is left empty because styleChart disables the legend.
        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setLineWidth(1f);
		set1.setCircleSize(3f);//曲线宽度
		set1.setDrawCircleHole(true);
		set1.setCircleColor(lineColor);// 设置曲线的颜色
		set1.setDrawValues(false);//是否在节点处显示小圆点
		// The highlight colour has alpha 0, so the lines drawn for a touched point are invisible.
		set1.setHighLightColor(Color.parseColor("#00000000"));//设置填充颜色
		set1.setDrawCubic(true);// 设置是否设置曲线下方的点有背景色,默认false  true  为下方的带背景色
		set1.setCubicIntensity(0.05f); // 设置当开启填充颜色后，填充颜色的过度色
        set1.setFillColor(lineColor);
        set1.setDrawFilled(true);
        // An alpha of 76 out of 255 gives the fill under the curve about 30% opacity.
        set1.setFillAlpha(76);
        set1.setColor(lineColor);//选择点击显示交叉轴颜色
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets
        // Labels and entries are paired by index, so xVals needs as many items as there are
        // entries.
        return new LineData(xVals, dataSets);
	}
	
	
	// 获取日期
   private String getSelectedDateString() {
       // Reads the selection from the dialog's calendar, so it works only after showCalendarDialog
       // has created calendarView; it returns "No Selection" if nothing is selected.
       CalendarDay date = calendarView.getSelectedDate();
       
       String text = "No Selection";
       if (date != null) {
           text = dateFormat.format(date.getDate());
       }
       return text;
   }
   
  // 获取心率
   private void requestHeartData(String uid,String date){
	   
   	   // 获取同步数据
       String jsonStr = "{c:\"ctl000016\",m:\"getDayHeartData\",data:{c_uid:\""
               + uid + "\",c_date:\"" + date + "\"}}";
               
       // The request body is built from a string with unquoted keys, which org.json's lenient
       // parser accepts. The c and m values name the server call, and uid and date are placed into
       // its data object.
       try {
    	   requestJson = new JSONObject(jsonStr);
       } catch (JSONException e) {
           e.printStackTrace();
       }
       // Volley delivers these callbacks on the main thread, so they can update views directly.
       ServerRequest.send(context, AppUtils.baseUrl, TAG, requestJson, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
	
		// A network failure hides the loading dialog and switches the screen to the no-data state.
		@Override
		public void onError(VolleyError error) {
			AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
			loadingDialog.hideWait();
			//当同步数据为出现异常显示没有数据
			showNoData();
		}
		
		// Only a result of "1" leads to parsing. Any other value, including a missing field, which
		// optString turns into an empty string, shows the no-data state.
		@Override
		public void onSuccess(JSONObject json) {
			
			loadingDialog.hideWait();

			LogUtils.log(TAG,json.toString());
			String result = json.optString("result");
			//如果为1的话表示同步数据成功,有心率数据，否则表示同步到的心率数据为空
			if ("1".equals(result)) {
				handleHeartData(json);
				
			}else {
				//否则显示没有数据
				showNoData();
			}
		}
	});
   }
	
   /**
	 * 处理从服务器获取信息
	 * @param json
	 */
	private void handleHeartData(JSONObject json) {
        // Writes the full response to standard output.
        System.out.println("\u540e\u53f0\u4e0b\u8f7d\u4e0b\u6765\u7684\u5fc3\u7387\u662f\u5b8c\u6574 = " + json.toString());
			// Each nested lookup uses get methods, so a missing key throws JSONException. The
			// catch below then leaves the previous screen content and skips the clear at the end.
			try {
				//判断同步的心率有无数据的flag
				haveDataFlag = json.getJSONObject("data").getJSONObject("day_data").getString("havedata");
				//如果该字段为no的话没有历史心率数据
				if ("no".equals(haveDataFlag)) {
					showNoData();
					return;
				}else {
					//逗号分隔的心率数据
					heartDataString = json.getJSONObject("data").getJSONObject("day_data").getString("c_totalscore");
					//平均睡眠心率
					sleepAvgHeartData = json.getJSONObject("data").getJSONObject("day_data").getString("c_sleep_avg_heart");
					LogUtils.log("\u5fc3\u7387\u6570\u7ec4\u4e3a\uff1a", heartDataString);
                    System.out.println("\u540e\u53f0\u4e0b\u8f7d\u4e0b\u6765\u7684\u5fc3\u7387\u662f = " + heartDataString);
                    
					// An empty or whitespace-only reading string is treated the same as a "no"
					// flag.
					if (StringUtils.isBlank(heartDataString)) {
						showNoData();
					}else {
						//去除为0的数据
						String[] heartsdata = heartDataString.split(",");
						// Drops the "0" tokens; "0,58,0,64,70" leaves [58, 64, 70] in heartValues.
						for (int i = 0; i < heartsdata.length; i++) {
							if (!"0".equals(heartsdata[i])) {
								heartValues.add(heartsdata[i]);
							}
						}
						// If every token is zero, nothing is left to average, so the no-data state
						// is shown.
						if (heartValues.size() == 0) {
							showNoData();
							return;
						}
						//imax 全天最大值，imin全天最小值,iNow最近一次值
						int imax = Integer.parseInt(heartValues.get(0));
						int imin = Integer.parseInt(heartValues.get(0));
						String iNow = heartValues.get(heartValues.size() - 1);
						heartCount = 0;
						sleepCount = 0;
						totalAverage = 0;
						sleepAverage = 0;
						
						// A single pass finds the maximum, the minimum and the sum; [58, 64, 70]
						// gives 70, 58, a sum of 192 and a count of 3.
						for (int i = 0; i < heartValues.size(); i++) {
							if (imax < Integer.parseInt(heartValues.get(i))) {
								imax = Integer.parseInt(heartValues.get(i));
							}
							
							if (imin > Integer.parseInt(heartValues.get(i))) {
								imin = Integer.parseInt(heartValues.get(i));
							}
							
							heartCount++;
							totalAverage+=Integer.parseInt(heartValues.get(i));
						}
						// This average uses positions in the raw token array, not in the filtered
						// list: only tokens 0 to 7 count, and zeros are skipped. For
						// "0,58,0,64,70" it adds tokens 1, 3 and 4, giving 192 over 3.
						for (int i = 0; i < heartsdata.length; i++) {
							if (!"0".equals(heartsdata[i])) {
								if (i < 8) {//只统计前8个值作为睡眠心率
									sleepCount++;
									sleepAverage+=Integer.parseInt(heartsdata[i]);									
								}
							}
						}
						System.out.println("\u5168\u5929\u5e73\u5747\u5fc3\u7387 \u4e2a\u6570 = " + totalAverage);
						System.out.println("\u5168\u5929\u5e73\u5747\u5fc3\u7387 \u4e2a\u6570 = " + heartCount);
						// Integer division truncates: 192/3 is 64, and 193/3 is also 64.
						if (heartCount != 0) {
							totalAverage /= heartCount;
						}
						System.out.println("\u7761\u7720\u5e73\u5747\u5fc3\u7387 \u4e2a\u6570 = " + sleepAverage);
						System.out.println("\u7761\u7720\u5e73\u5747\u5fc3\u7387 \u4e2a\u6570 = " + sleepCount);
						//防止出现除0的问题
						if (sleepCount != 0) {
							sleepAverage /= sleepCount;
						}
						System.out.println("\u5168\u5929\u5e73\u5747\u5fc3\u7387 = " + totalAverage);
						System.out.println("\u7761\u7720\u5e73\u5747\u5fc3\u7387 = " + sleepAverage);
						LogUtils.log("\u5fc3\u7387\u6570\u7ec4\u7684\u6700\u5927\u503c\u548c\u6700\u5c0f\u503c\u548c\u6700\u540e\u4e00\u6761\u4e0d\u4e3a0\u7684\u503c\u4e3a:", imax+":"+imin+":"+iNow);
						//如果是占位符，暂时显示没有数据，
						//最大心率
						if (StringUtils.isBlank(imax+"")) {
							maxHeartText.setText(R.string.sleep_gang);
							lastMaxText.setText(R.string.sleep_gang);
						}else {
							maxHeartText.setText(imax+"");
							lastMaxText.setText(imax+"");
						}
						//最小心率
						if (StringUtils.isBlank(imin+"")) {
							minHeartText.setText(R.string.sleep_gang);
							lastMinText.setText(R.string.sleep_gang);
						}else {
							minHeartText.setText(imin+"");	
							lastMinText.setText(imin+"");	
						}
						//最近一次心率值
						if (StringUtils.isBlank(iNow+"")) {
							recentHeartText.setText(R.string.sleep_gang);
						}else {
							recentHeartText.setText(iNow+"");
						}
						//最近一次心率文字描述
						if (Integer.parseInt(iNow) < 30) {
							recentHeartInfoText.setText("11111");
						}else if (Integer.parseInt(iNow) <= 40) {
							recentHeartInfoText.setText("2222");
						}else if (Integer.parseInt(iNow) <= 49) {
							recentHeartInfoText.setText("3333");
						}else if (Integer.parseInt(iNow) <= 85) {
							recentHeartInfoText.setText("44444");
						}else if (Integer.parseInt(iNow) <= 99) {
							recentHeartInfoText.setText("5555");
						}else if (Integer.parseInt(iNow) <= 119) {
							recentHeartInfoText.setText("6666");
						}else {
							recentHeartInfoText.setText("7777");
						}
						
						// sleepAverage stays 0 when the first eight tokens are all zero, and the
						// dash string is shown in that case.
						if (sleepAverage != 0) {
							averageHeartText.setText(String.valueOf(sleepAverage));
							lastAverageText.setText(String.valueOf(sleepAverage));
						}else {
							averageHeartText.setText(R.string.sleep_gang);
							lastAverageText.setText(R.string.sleep_gang);
						}
						if (totalAverage != 0) {
							sleepAverageText.setText(String.valueOf(totalAverage));
							lastSleepAverageText.setText(String.valueOf(totalAverage));
						}else {
							averageHeartText.setText(R.string.sleep_gang);
							lastSleepAverageText.setText(R.string.sleep_gang);
						}
						// The chart gets the raw token count, zeros included, so each point keeps
						// the position of its token in the response string.
						barChart.setVisibility(View.VISIBLE);
						chartIconLayout.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						LineData data = createChartData(heartsdata.length);
						styleChart(barChart, data);
					}
					
				}
						
				//重置下显示心率数据缓存集合
				heartValues.clear();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
     * 设置心率曲线图数据
     */
    
    private void setChartData(String[] heartdatas) {
    	int count = heartdatas.length;
        String[] datas = new String[count];
        for (int i = 0; i < count; i++) {
            new Random().nextInt(90);
        	datas[i] = heartdatas[i];
        	//设置时间轴的时间
            heartLineChart.setTimeLabel(heartdatas);
            heartLineChart.setData(heartdatas);
            //刷新绘图
            heartLineChart.refresh();
		}
	}
    
    
    
	/**
     * 对图表进行样式设置
     * @param mChart
     * @param data
     */
    private void styleChart(LineChart mChart, LineData data) {

        // 是否渲染边框，在区域图中才有用
        mChart.setDrawBorders(false);
        // for descriptions
        mChart.setDescription("");
        // 设置不存在的数据时显示的文字
        mChart.setNoDataTextDescription("");

        // 是否显示网格背景
        mChart.setDrawGridBackground(true);

        // enable / disable grid background
        mChart.setGridBackgroundColor(Color.TRANSPARENT);

        // 是否可以进行触摸操作
        mChart.setTouchEnabled(true);

        // 是否可以进行拖拽操作
        mChart.setDragEnabled(true);

        // 是否可以进行缩放，例如放大、缩小操作，在x轴和y轴都是可以缩放的
        mChart.setScaleEnabled(false);
        // Scaling is turned off, and pinch and double-tap zoom below are too, so the chart can
        // only be dragged.
        mChart.setScaleYEnabled(false);

        // 是否能够双击缩放
        mChart.setDoubleTapToZoomEnabled(false);
        
        // 开启/禁用 双指缩放
        mChart.setPinchZoom(false);

        // 设置背景色
        mChart.setBackgroundColor(Color.TRANSPARENT);

        // Adds one unit of padding on each side of the chart.
        mChart.setExtraOffsets(1f, 1f, 1f, 1f);

        // add data
        mChart.setData(data);

        // 获取当前展示的x轴
        XAxis xAxis = mChart.getXAxis();
        // 设置X轴的位置，默认时在Chart的上部，我们修改到下部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X轴是否画线
        xAxis.setDrawLabels(true);
        // X轴的颜色
        xAxis.setAxisLineColor(accentColor);
        // X轴的宽度
        xAxis.setAxisLineWidth(1.5f);
        xAxis.setDrawGridLines(false);
        // X轴的文字大小
        xAxis.setLabelsToSkip(11);

        // The legend is configured and then disabled, so none of its settings show.
        Legend mLegend = mChart.getLegend(); 
        // modify the legend ...
        // 图例样式
        mLegend.setForm(Legend.LegendForm.SQUARE);
        // 图例的大小
        mLegend.setFormSize(10f);
        //图例文字字体颜色
        mLegend.setTextColor(Color.parseColor("#ff0000"));
        mLegend.setMaxSizePercent(0.95f);
        //图例不显示
        mLegend.setEnabled(false); 

        // The chart shows this marker view, inflated from po_heart_markview_pop, for the touched
        // entry; touch was enabled above.
        mChart.setMarkerView(new HeartMarkerView(context,
                R.layout.po_heart_markview_pop));
        
        // 设置左侧Y轴
        mChart.getAxisLeft().setAxisLineColor(0);
        // Colour 0 is fully transparent ARGB, so the left axis line and labels are hidden while
        // the axis stays enabled.
        mChart.getAxisLeft().setTextColor(0);
        
        // 设置左侧Y轴颜色
        mChart.getAxisLeft().setGridColor(axisTextColor);
        // 设置左侧Y轴画线宽度
        mChart.getAxisLeft().setAxisLineWidth(1.5f);
        // 设置左侧Y周是否画线
        mChart.getAxisLeft().setDrawAxisLine(true);
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getAxisLeft().setEnabled(true);
        // 35% of the range is left free above the highest reading.
        mChart.getAxisLeft().setSpaceTop(35f);
        // The y axis starts at 0, so readings are plotted from a zero baseline, with about five
        // labels.
        mChart.getAxisLeft().setStartAtZero(true);
        mChart.getAxisLeft().setLabelCount(5, false);
        // 设置右侧的Y轴
        mChart.getAxisRight().setDrawGridLines(false);
        // The right axis is enabled but given transparent line and text colours, as the left axis
        // is.
        mChart.getAxisRight().setEnabled(true);
        mChart.getAxisRight().setAxisLineColor(0);
        mChart.getAxisRight().setTextColor(0);
        // 动画显示
        mChart.animateY(1500);
    }

	/**
	 * 展示日历对话框
	 */
    private void showCalendarDialog() {
    	
        // Builds a new translucent full-screen dialog on every call. Tapping its background layout
        // reaches onClick and dismisses it.
        calendarDialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
        calendarDialog.setContentView(R.layout.calendar_view);
        
		calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);
        calendarLayout = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);
        calendarLayout.setOnClickListener(this);
        //开始时间
        minCalendar = Calendar.getInstance();
        //结束时间
		maxCalendar = Calendar.getInstance();
		//初始化可以显示的日历天数
		try {
			//当前选中的日期
			calendarView.setSelectedDate(dateFormat.parse(selectedDate));
			//注册时间,表示可供查询的数据开始时间
			minCalendar.setTime(dateFormat.parse(registerDate));
			//当前时间点
			maxCalendar.setTime(dateFormat.parse(DateUtils.getToday()));
		} catch (ParseException e) {
			// If any parse fails, the remaining setTime calls are skipped and those bounds stay at
			// the current time.
			e.printStackTrace();
		}
        //设置可选的开始时间
        calendarView.state().edit().setMinimumDate(minCalendar.getTime()).commit();
        //设置可选的结束时间
        calendarView.state().edit().setMaximumDate(maxCalendar.getTime()).commit();
        //点击触发事件，在里面去触发 和显示
        calendarView.setOnDateChangedListener(this);
        //切换触发事件
        calendarView.setOnMonthChangedListener(this);
        // Touching outside the dialog content also cancels it.
        calendarDialog.setCanceledOnTouchOutside(true);
		calendarDialog.show();
    }

    /**
     * Sets all nine value texts to the dash string, hides both charts and the chart icon, and
     * shows the no-data layout; the latest-reading description is left unchanged.
     */
    private void showNoData(){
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
    	heartLineChart.setVisibility(View.GONE);
		chartIconLayout.setVisibility(View.GONE);
   		noDataLayout.setVisibility(View.VISIBLE);
    }
	//点击每个日期时触发
	@Override
	public void onDateSelected(@NonNull MaterialCalendarView widget,
			@NonNull CalendarDay date, boolean selected) {
		// Runs only for a selection, not for a deselection. It closes the dialog, loads the chosen
		// date and recomputes dayOffset from today and that date, so the arrow buttons continue
		// from it.
		if (selected) {
			//显示当前点击的日期内容
			calendarDialog.dismiss();
			selectedDate = getSelectedDateString();
	 	    //显示当前日期的心率数据
			requestHeartData(userId, getSelectedDateString());
			dateText.setText(getSelectedDateString());
			//当前日期的天数 - 当前系统日期
			dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateString());
		}
		
	}
	//切换月份
	@Override
	public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
	}
	
	@Override
    public void onClick(View v) {
        // Handles the header back button, the calendar background and the three day buttons.
        switch (v.getId()) {
            case R.id.public_head_back:
                // Closes through AppManager, which this activity joined in onCreate.
                sharedHelper.finishActivity(this);
            break;
            case R.id.rl_calendarview:
               // The calendar background was given this listener in showCalendarDialog.
               calendarDialog.dismiss();
               break;
            //左侧按钮前一天
            case R.id.btn_heart_day_left:
             	// Compares the date on screen with registerDate as strings, so the formats must
             	// match. At that date a toast is shown; otherwise the pre-decrement moves, for
             	// example, -2 to -3 before that day is requested.
             	if (DateUtils.getDateByOffset(dayOffset).equals(registerDate)) {
             		Toast.makeText(context, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
				}else {
					loadingDialog = new WaitDialog(context);
					loadingDialog.showPrompt(getString(R.string.loading0));
					//设置要获取点击的日期
					selectedDate = DateUtils.getDateByOffset(--dayOffset);
					dateText.setText(DateUtils.getDateByOffset(dayOffset));
					requestHeartData(userId, DateUtils.getDateByOffset(dayOffset));
				}
                // Runs in both branches, so the past-day layout appears even when the toast is
                // shown.
                showLastRecords();
                break;
            //右侧按钮下一天
            case R.id.btn_heart_day_right:
				// At offset 0 today is on screen and a toast is shown instead. From -1,
				// resetDayState runs and the offset becomes 0, so today's data is requested.
				if (dayOffset != 0) {
					///如果当前页面滑到 最后一天为昨天的话,重置一下今日界面的参数
					if (dayOffset == -1) {
						resetDayState();
					}
					dayOffset += 1;
					// 进行中的动画
					loadingDialog = new WaitDialog(context);
					loadingDialog.showPrompt(getString(R.string.loading0));
					selectedDate = DateUtils.getDateByOffset(dayOffset);
					dateText.setText(DateUtils.getDateByOffset(dayOffset));
		 	        //显示当前日期的心率数据
					requestHeartData(userId, DateUtils.getDateByOffset(dayOffset));
					
				}else {
					Toast.makeText(context, R.string.next_day_is_coming, Toast.LENGTH_SHORT).show();
				}
                break;
            //点击日历打开日历控件
            case R.id.btn_heart_day_calender:
            	// Opens the calendar dialog, which creates the calendar view that
            	// getSelectedDateString reads.
            	showCalendarDialog();
                break;
        }
    }
	
}
