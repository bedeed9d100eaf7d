/*
 * Shows today's steps, calories, distance, sleep and heart rate on a pull-to-refresh screen,
 * filled either from a server homepage request or from data pushed through a bound BLE service.
 * Both sources feed the same three view updaters, updateStepViews, updateSleep and
 * updateHeartRate: parseHomepage feeds them after requestHomepage succeeds, and DataSyncReceiver
 * feeds them when a local sync-update broadcast arrives after the band is asked to sync its time.
 * After a homepage load or a connected refresh, checkAppVersion may run, and a background thread
 * plus the handler decide whether to show the app update dialog. The lifecycle methods register
 * and unregister the receiver, bind and unbind the service, and toggle the active flag.
 */
package com.melrenia.wearheart.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.LazyViewFragment;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.home.exercise.ExerciseRecordActivity;
import com.melrenia.wearheart.home.heart.PoHeartRecoedActivity;
import com.melrenia.wearheart.home.sleep.SleepRecordActivity;
import com.melrenia.wearheart.mine.BraceletManagersActivity;
import com.melrenia.wearheart.modle.MovementStore;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.update.FirmwareDownloader;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.EcgConstants;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.PermissionUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.view.TargetCircleBar;

import java.util.ArrayList;

import settings.SettingsStore;
import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends LazyViewFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HomeFragment";
    LinearLayout.LayoutParams contentLayoutParams;
    private TargetCircleBar targetCircle;             //圆
    private TextView stepText;// 步数
    private TextView calorieView;//卡路里
    private TextView distanceView;//距离
    private TextView percentageText;   // 百分比
    private TextView sleepHourText;//睡眠   时
    private TextView distanceUnitText;
    private TextView sleepMinText; //睡眠分
    BarChart barChart;// 柱形图
    private TextView titleView;// 标题
    private TextView heartRateView;//心率
    private ArrayList<BarEntry> barEntries;
    private Context context;
    private ProgressDialog progressDialog;//加载进度条
    private String sleepTotal;

    /**
     * Set in onResume and cleared in onPause and onDestroy; the firmware branch of
     * DataSyncReceiver reads it.
     */
    private boolean active = true;
    /**
     * chartValues holds the comma-separated hourly step string that buildBarData splits; the other
     * strings hold the last values read by parseHomepage.
     */
    private String todaySteps, targetSteps, calories, distance, scoreText, stepsHourly, chartValues, bandStatus;
    private String unusedText;
    /**
     * Message codes for handler: MSG_LOAD_HOME re-requests the homepage, and
     * MSG_CHECK_SD_PERMISSION is posted by the updater thread once the downloader exists.
     */
    public final int MSG_LOAD_HOME = 1;
    public final int MSG_CHECK_SD_PERMISSION = 2;
    FirmwareDownloader firmwareDownloader;
    AlertDialog alertDialog;
    AlertDialog.Builder alertBuilder;


    private JSONObject pendingJson, homepageJson, versionRequestJson;
    private WaitDialog loadingDialog;
    private String userId;
    private String userName;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays true until a version check returns result "1", so requestHomepage and onRefresh keep
     * sending the version request until one succeeds.
     */
    private boolean autoRefresh = true;
    /**
     * Set and cleared by serviceConnection and null until binding completes, so every caller
     * checks it before use.
     */
    private BleService bleService;
    DataSyncReceiver syncReceiver;
    private UserSettings userSettings;
    private SettingsStore prefs;
    private CardView ppgCard;

    private String appVersion;
    private String forceUpdate;
    private String appDownloadLink;
    private String updateContentEn, updateContentZh;
    private Dialog updateDialog;
    private LinearLayout updateDialogBg;
    private TextView updateTitleView, updateMsgView;
    private Button btnUpdateCancle, btnUpdataOk;
    private Display display;
    private AppManager appManager;
    /**
     * Builds the FirmwareDownloader off the main thread, then posts MSG_CHECK_SD_PERMISSION so
     * that the version comparison and the dialog happen in handler. If the constructor throws, the
     * exception is printed and no message is posted, so no dialog appears.
     */
    private void initUpdater() {
        new Thread() {
            //创建子线程Thread
            @Override
            public void run() {
                try {
                    firmwareDownloader = new FirmwareDownloader(activity);
                    handler.sendEmptyMessage(MSG_CHECK_SD_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onRefresh() {
        // With the service bound and in connection state 2, the refresh asks the band to sync time
        // instead of calling the server. The spinner then stays until DataSyncReceiver handles the
        // sync-update broadcast and calls hideRefreshingView.
        if (bleService != null && BleService.getConnectionState() == 2) {
            System.out.println("蓝牙数据解析 = "+"连接了");
            System.out.println("同步时间 A"+" 运动 下拉");
            // A false return means the write was not started, so the spinner is dismissed here
            // instead of waiting for a broadcast.
            if (!bleService.writeSyncTime()) {
                hideRefreshingView();
            }
            if (autoRefresh) {
                checkAppVersion();
            }
            return;
        }
        System.out.println("蓝牙数据解析 = "+"没连接");

        // Otherwise the server is asked for today's data; its callbacks hide the spinner and may
        // trigger the version check.
        requestHomepage(userId, DateUtils.getToday());
    }

    /**
     * Actions for the receiver registered in createView on the local broadcast bus; only
     * DATA_SYNC_UPDATE and GATT_SERVICES_DFU have bodies in DataSyncReceiver.
     */
    private IntentFilter buildGattFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melrenia.myapp.ACTION_GATT_CONNECTED");
        filter.addAction("com.melrenia.myapp.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.melrenia.myapp.ACTION_DATA_AVAILABLE");
        filter.addAction("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE");
        filter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DFU");
        return filter;
    }

    /**
     * The null check lets this run before createView, and the isRefreshing check makes repeated
     * calls from several callbacks do nothing once the spinner is off.
     */
    private void hideRefreshingView() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds one bar per hour from chartValues: the labels run from "1" to hours, and entry i
     * takes the i-th comma-separated value at x index i. chartValues must hold at least hours
     * numeric fields. For example, with hours 24 and "0,5,120,..." the third bar is 120 at index
     * 2. The string is split again on every iteration.
     */
    private BarData buildBarData(int hours) {
        ArrayList<String> xAxis = new ArrayList<String>();
        for (int i = 0; i < hours; i++) {
            xAxis.add((i + 1) + "");
        }
        barEntries = new ArrayList<BarEntry>();
        for (int i = 0; i < hours; i++) {
            float fdata = Float.parseFloat(chartValues.split(",")[i]);
            barEntries.add(new BarEntry(fdata, i));
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        // Half of each slot is gap; the bars are white, with no value labels and no highlight.
        barDataSet.setBarSpacePercent(50.0F);
        barDataSet.setColor(Color.parseColor("#FFFFFF"));
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setValueTextColor(Color.parseColor("#ffffff"));
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet);
        BarData barData = new BarData(xAxis, dataSets);
        return barData;
    }

    /**
     * Handles the two update dialog buttons wired in buildUpdateDialog.
     */
    class UpdateDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_updata_ok:
                    updateDialog.dismiss();
                    // The download link is opened only when external storage is mounted; otherwise
                    // a toast is shown, and the dialog has already been dismissed either way.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        openUrl(appDownloadLink);
                    } else {
                        Toast.makeText(activity,
                                R.string.sd_card, Toast.LENGTH_SHORT)
                                .show();
                    }

                    break;
                case R.id.btn_update_cancle:
                    // Declining records the prompt time. With force_update "1" the app exits
                    // instead of continuing without the update.
                    prefs.setLastPromptTime(DateUtils.getNowString());
                    if("1".equals(forceUpdate)) {
                        appManager.exitApp();
                    } else {
                        updateDialog.dismiss();
                    }
                    break;

                // Any other view exits the app; in the shown code only the two buttons get this
                // listener.
                default:
                    appManager.exitApp();
                    break;
            }
        }
    }
    /**
     * Builds the request as lenient JSON with unquoted keys, which org.json accepts, by splicing
     * in the user id and date. Success and error both close loadingDialog and the spinner, so
     * initViews must have created loadingDialog before any call. Only result "1" is parsed, but
     * the version check runs after any success while autoRefresh is still true.
     */
    private void requestHomepage(final String userId, String today) {
        String content = "{c:\"ctl000016\",m:\"getHomepageInfo\",data:{c_uid:\"" + userId + "\",c_date:\"" + today + "\"}}";
        try {
            homepageJson = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("主页信息 上传= " + homepageJson.toString());
        ServerRequest.send(activity, AppUtils.baseUrl, TAG, homepageJson, new NetworkCallback(activity,
                NetworkCallback.successListener,
                NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                LogUtils.log(TAG, "error");
                loadingDialog.hideWait();
                hideRefreshingView();
            }

            @Override
            public void onSuccess(JSONObject data) {
                System.out.println("主页信息 下载= " + data.toString());
                loadingDialog.hideWait();
                hideRefreshingView();
                LogUtils.log(TAG, data.toString());
                String result = data.optString("result");
                if ("1".equals(result)) {
                    parseHomepage(data);
                }
                    if (autoRefresh) {
                        checkAppVersion();
                    }
            }
        });
    }
    /**
     * Asks the server for the latest Android version. On result "1" it stores the version, link,
     * release notes and force flag, and clears autoRefresh so later loads skip this request.
     * Errors are ignored and leave autoRefresh set, so the next load tries again.
     */
    private void checkAppVersion() {
        String content = "{c:\"ctl000001\",m:\"giosv\",data:{model:\"1\"}}";
        try {
            versionRequestJson = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(activity, AppUtils.baseUrl, TAG, versionRequestJson, new NetworkCallback(activity,
                NetworkCallback.successListener,
                NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {}
            @Override
            public void onSuccess(JSONObject data) {

                String result = data.optString("result");
                if ("1".equals(result)) {
                    autoRefresh = false;
                    appVersion = data.optString("and_ver");
                    appDownloadLink = data.optString("app_download_link");
                    updateContentEn = data.optString("update_content_en");
                    updateContentZh = data.optString("update_content_zh_cn");
                    forceUpdate = data.optString("force_update");
                    // Even with fresh data, the updater starts only once DateUtils reports that
                    // the interval since the stored last check has elapsed.
                    if (!DateUtils.isIntervalElapsed(prefs.getLastVersionCheck())) {
                        System.out.println("请求APP新版本 小于规定时间 不满足");
                        return;
                    }
                    System.out.println("请求APP新版本 大于规定时间 满足 ");
                    initUpdater();
                }
            }
        });
    }

    /**
     * Reads the fields under data.homepage_data plus data.c_link_band. getString throws on any
     * missing key, and that skips every view update for this response.
     */
    private void parseHomepage(JSONObject data) {
        try {
            todaySteps = data.getJSONObject("data").getJSONObject("homepage_data").getString("c_step");
            System.out.println("接收到的值 = todaySteps = " + todaySteps);
            calories = data.getJSONObject("data").getJSONObject("homepage_data").getString("c_calorie");
            distance = data.getJSONObject("data").getJSONObject("homepage_data").getString("c_distance");
            sleepTotal = data.getJSONObject("data").getJSONObject("homepage_data").getString("c_sleep_total_time");
            scoreText = data.getJSONObject("data").getJSONObject("homepage_data").getString("c_totalscore");
            stepsHourly = data.getJSONObject("data").getJSONObject("homepage_data").getString("c_step_24hour");
            bandStatus = data.getJSONObject("data").getString("c_link_band");
            // Stores the band link status in shared config under hasConnectBracelet.
            SharedPrefsHelper.putConfigString(activity, "hasConnectBracelet", bandStatus);
            // A missing or empty target is saved as 8000, so the ring always has a goal to draw
            // against.
            if (userSettings.getStepTarget() == null || userSettings.getStepTarget().equals("")){
                userSettings.setStepTarget("8000");
            }
            targetSteps = userSettings.getStepTarget();

            updateStepViews(todaySteps, calories, distance,targetSteps, stepsHourly);
            updateSleep(sleepTotal);
            updateHeartRate(scoreText, bandStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Styles the chart as bare bars: no borders, axes, grid lines, legend or description, with
     * dragging on and zoom off. The bars then animate upward over 2500 ms.
     */
    private void setupBarChart(BarChart barChart, BarData chartData) {
        barChart.setDrawBorders(false);  ///是否在折线图上添加边框
        barChart.setDescription("");// 数据描述

        barChart.setNoDataTextDescription("");//没有数据时显示的文字
        barChart.setDrawGridBackground(true);//chart 绘图区后面的背景矩形将绘制
        // Color 0 is fully transparent in ARGB, so the grid background, chart background and axis
        // line do not show.
        barChart.setGridBackgroundColor(0);  //网格的背景颜色
        barChart.setTouchEnabled(true); // 设置是否可以触摸
        barChart.setDragEnabled(true);// 是否可以拖拽
        barChart.setScaleEnabled(false);// 是否可以缩放  x轴和y轴偶独立缩放
        barChart.setScaleYEnabled(false);// 是否可以缩放  仅y轴
        barChart.setDoubleTapToZoomEnabled(false);   //是否双击缩放
        barChart.setPinchZoom(false);   //若设置缩放的话，设置该值  X轴和Y轴同时缩放。默认是分开缩放
        barChart.setBackgroundColor(0); // 设置背景颜色 0为透明
        barChart.setDrawBarShadow(false);//是否阴影
        barChart.setExtraOffsets(1.0F, 1.0F, 1.0F, 1.0F);
        barChart.setData(chartData);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴在底部
        xAxis.setDrawLabels(false);
        xAxis.setAxisLineColor(0);
        xAxis.setAxisLineWidth(1.0F);


        Legend mLegend = barChart.getLegend();  //设置比例图标示
        mLegend.setForm(Legend.LegendForm.SQUARE);   //样式
        mLegend.setFormSize(6.0F);
        mLegend.setTextColor(Color.BLACK);//颜色
        mLegend.setEnabled(false);

        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.animateY(2500);
    }


    /**
     * Inflates the custom update layout into a dialog that outside touches cannot close. The
     * dialog is sized to 85% of the display width, so a 1080-pixel display gives 918. It shows the
     * Chinese or English release notes depending on AppUtils.isChineseMainland.
     */
    private void buildUpdateDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.update_dialog, null);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        updateDialogBg = (LinearLayout) v.findViewById(R.id.update_dialog_bg);
        updateTitleView = (TextView) v.findViewById(R.id.tv_update_title);
        updateMsgView = (TextView) v.findViewById(R.id.tv_updata_msg);
        btnUpdateCancle = (Button) v.findViewById(R.id.btn_update_cancle);
        btnUpdataOk = (Button) v.findViewById(R.id.btn_updata_ok);
        updateDialog = new Dialog(activity, R.style.AlertDialogStyle);
        updateDialog.setContentView(v);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialogBg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth()*0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        updateTitleView.setText(getString(R.string.version_title)+appVersion);
        if (AppUtils.isChineseMainland(activity)) {
            updateMsgView.setText(updateContentZh);
        } else {
            updateMsgView.setText(updateContentEn);
        }
        btnUpdateCancle.setText(R.string.dialog_no);
        btnUpdataOk.setText(R.string.dialog_yes);
        btnUpdateCancle.setOnClickListener(new UpdateDialogClickListener());
        btnUpdataOk.setOnClickListener(new UpdateDialogClickListener());
        updateDialog.show();
        // The back key follows the same rule as cancel: force_update "1" exits the app, and any
        // other value dismisses the dialog. Returning false leaves the key event open to further
        // handling.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    if("1".equals(forceUpdate)) {
                        appManager.exitApp();
                    } else {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });

    }

    /**
     * 藍牙服务连接接口
     */
    private void bindBleService() {
        // Binds only when no service reference is held. onResume calls this every time, and the
        // reference arrives later through serviceConnection.
        if (bleService == null) {
            Intent gattServiceIntent = new Intent(activity, BleService.class);
            activity.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            LogUtils.log("开启首页蓝牙服务", "开启成功");
        }

    }
    /**
     * Takes the service from the local binder on connect and drops it on disconnect. A null
     * reference sends onRefresh to the server path and turns syncTimeIfConnected into a no-op.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
            LogUtils.log("主页 手环连接情况","手环连接失败");
        }
    };

    /**
     * Opens the url with the VIEW action; startActivity throws if no installed app can handle it.
     */
    void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }
    /**
     * 广播接收  DataSyncReceiver
     * 1 接收手环发送过来的固件版本指令
     * 2 接收数据更新的广播
     *      步数  睡眠  心率
     */
    class DataSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.melrenia.myapp.ACTION_GATT_CONNECTED".equals(action)) {

            } else if ("com.melrenia.myapp.ACTION_GATT_DISCONNECTED".equals(action)) {

            } else if ("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

            } else if ("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE".equals(action)) {
                // Sleep reported by the band takes priority. When it is missing or "0", a cached
                // "date;value" entry from SettingsStore is used instead, but only if it has at
                // least 8 characters, splits into exactly two parts, and its date equals today.
                String tempSleepTotal = MovementStore.getSleepTotalTime();

                if ((tempSleepTotal == null || tempSleepTotal.equals("") || tempSleepTotal.equals("0")) && (prefs.getSyncCache() != null && !prefs.getSyncCache().equals("") && !prefs.getSyncCache().equals("0") && prefs.getSyncCache().length() >= 8)) {
                    String[] sleepCatch = prefs.getSyncCache().split(";");
                    if (sleepCatch.length == 2 && sleepCatch[0].equals(DateUtils.getToday())) {
                        tempSleepTotal = sleepCatch[1];
                    }
                }
                // Uses the saved step target and passes band status "1" for heart rate, then ends
                // any pull-to-refresh started by onRefresh.
                updateStepViews(MovementStore.getStep(), MovementStore.getCalorie(), MovementStore.getDistance(), userSettings.getStepTarget(), MovementStore.getHourlyDetail());
                updateSleep(tempSleepTotal);
                updateHeartRate(MovementStore.getScores(), "1");
                hideRefreshingView();

            } else if ("com.melrenia.myapp.ACTION_GATT_SERVICES_DFU".equals(action)) {
                System.out.println("固件升级 08 收到 运动 =  device_type = "+BleService.deviceType);
                System.out.println("固件升级 08 收到 运动 =  device_version = "+BleService.deviceVersion);
                // Acts only while the fragment is active and the service reports a device type of
                // at least 1.
                if (active && BleService.deviceType >= 1) {
                    int deviceVersion = BleService.deviceVersion;
                }
            }
        }
    }

    /**
     * 配置固件升级提示对话框
     */
    void buildFirmwareDialog() {
        // Prepares a dialog whose positive button opens BraceletManagersActivity and whose
        // negative button only closes it. It uses context, so createView sets context before
        // calling this.
        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(getString(R.string.firmware_update_prompt))
                .setMessage(getString(R.string.firmware_message))
                .setPositiveButton(getString(R.string.go_upgrade), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(context, BraceletManagersActivity.class));
                    }
                }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog = alertBuilder.create();
    }
    /**
     * 更新 首页运动UI
     */
    public void updateStepViews(String step, String tempCalorie, String tempDistance, String target, String hourlyDetil) {
        // Any empty input aborts the whole update and leaves the previous values on screen.
        if (step == null || step.equals("") || tempCalorie == null || tempCalorie.equals("") || tempDistance == null || tempDistance.equals("") || hourlyDetil == null || hourlyDetil.equals("")) {
            return;
        }

        // Commas become dots so that Float.valueOf accepts numbers written with a comma as the
        // decimal separator.
        String distanceValue = tempDistance.replace(",", ".");
        String newDistance;
        // Unit type 1 keeps kilometres; any other value divides by 1.61 for miles. For example,
        // "3.22" becomes 3.225 / 1.61, about 2.003, before two-decimal formatting. The 0.005 is
        // added in both branches.
        if (prefs.getUnitType() == 1) {
            distanceUnitText.setText(context.getString(R.string.sport_distance_unit));
            newDistance = AppUtils.formatFloat(2, Float.valueOf(distanceValue) + 0.005f);
        } else {
            distanceUnitText.setText(context.getString(R.string.unit_mi));
            newDistance = AppUtils.formatFloat(2,(Float.valueOf(distanceValue) + 0.005f) / 1.61f);
        }
        String distanceText = newDistance.replace(",", ".");
        // The chart is rebuilt only when the hourly string differs from 24 zeros, so an all-zero
        // day keeps whatever chart was drawn last.
        chartValues = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        LogUtils.log("传递的值为：", hourlyDetil);
        if (!StringUtils.isEmpty(hourlyDetil) && !chartValues.equals(hourlyDetil)) {
            chartValues = hourlyDetil;
            BarData data = buildBarData(24);
            setupBarChart(barChart, data);

        }
        LogUtils.log("传递的值为：", step);
        targetCircle.setVisibility(View.VISIBLE);
        int targetStep;
        // The target is clamped to the EcgConstants MIN_STEPS to MAX_STEPS range and otherwise
        // rounded down to a whole thousand, so 8750 becomes 8000. parseInt throws on a non-numeric
        // target.
        if (TextUtils.isEmpty(target)){
            targetStep = EcgConstants.DEFAULT_STEPS;
        }else {
            if (Integer.parseInt(target) < EcgConstants.MIN_STEPS){
                targetStep = EcgConstants.MIN_STEPS;
            }else if (Integer.parseInt(target) > EcgConstants.MAX_STEPS){
                targetStep = EcgConstants.MAX_STEPS;
            }else {
                targetStep = Integer.parseInt(target) / 1000 * 1000;
            }
        }
        targetCircle.setMaxstepnumber(targetStep);
        targetCircle.setCurrentStep(Integer.parseInt(step), 1000);
        // step is already known to be non-empty here, so only "0" takes the else branch.
        if (!step.equals("") && !step.equals("0")) {
            prefs.setTodaySteps(Integer.valueOf(step));
        } else {
            prefs.setTodaySteps(0);
        }
        stepText.setText(step);
        calorieView.setText(tempCalorie);
        distanceView.setText(distanceText);
        // Integer percentage of the target, truncated and not capped: 4000 of 8000 gives 50, and
        // 12000 of 8000 gives 150.
        int percentage = Integer.parseInt(step) * 100 / Integer.parseInt(String.valueOf(targetStep));
        percentageText.setText(String.valueOf(percentage));
    }

    /**
     * 更新 首页心率UI
     */
    public void updateHeartRate(String scoreText, String status) {
        // Shows the last non-zero reading in the comma-separated list, so "72,0,80,0" shows 80. If
        // every entry is "0", the view keeps its previous text. Empty input shows 0.
        System.out.println("刷新心率 = status = "+status);
        if (scoreText == null || StringUtils.isEmpty(scoreText)){
            heartRateView.setText("0");
            return;
        }
        // Records the status passed in: parseHomepage passes c_link_band, and the broadcast path
        // passes "1".
        bandStatus = status;
        String[] heartRate;
        heartRate = scoreText.split(",");
        if (!StringUtils.isEmpty(scoreText)) {
            for (int index = heartRate.length - 1; index >= 0; index--) {
                if (!"0".equals(heartRate[index])) {
                    heartRateView.setText(heartRate[index]);
                    break;
                }
            }
        }

    }

    /**
     * 更新 首页睡眠UI
     */
    public void updateSleep(String sleepTotal) {
        // An empty total is shown as 0 hours and 0 minutes; otherwise DateUtils splits the same
        // total into the hour and minute views.
        if (sleepTotal == null || StringUtils.isEmpty(sleepTotal)){
            sleepHourText.setText(DateUtils.formatHours("0"));
            sleepMinText.setText(DateUtils.formatMinutes("0"));
            return;
        }
        sleepHourText.setText(DateUtils.formatHours(sleepTotal));
        sleepMinText.setText(DateUtils.formatMinutes(sleepTotal));
    }

    /**
     * 设置时间同步
     */
    public void syncTimeIfConnected() {
        // Same connection test as onRefresh, but the write result is ignored and no spinner is
        // involved.
        if (bleService != null && BleService.getConnectionState() == 2) {
            System.out.println("同步时间 A = "+"运动 唤醒");
            bleService.writeSyncTime();
        }
    }
    @Override
    public void initViews() {
        userId = SharedPrefsHelper.getConfigString(activity, "uid", "");
        userName = SharedPrefsHelper.getConfigString(activity, "username", "");
        loadingDialog = new WaitDialog(activity);
        loadingDialog.showPrompt(getString(R.string.loading0));
        requestHomepage(userId, DateUtils.getToday());
    }

    @Override
    public View createView() {
        // Creates the settings helpers and looks up the views before registering DataSyncReceiver,
        // because the receiver writes straight into these views and reads prefs; onDestroy undoes
        // the registration.
        rootView = View.inflate(activity, R.layout.fragment_home, null);
        context = getActivity();
        userSettings = new UserSettings(context);
        prefs = new SettingsStore(context);
        appManager = AppManager.getInstance();
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_home);
        contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.setMargins(12, 12, 12, 12);
        buildFirmwareDialog();
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN);
        swipeRefreshLayout.setOnRefreshListener(this);
        barChart = (BarChart) rootView.findViewById(R.id.exercise_barchart);

        /*****************************实例化界面控件********************************/
        targetCircle = (TargetCircleBar) rootView.findViewById(R.id.circle_bome_target);
        stepText = (TextView) rootView.findViewById(R.id.tv_home_exercise_step);
        calorieView = (TextView) rootView.findViewById(R.id.tv_home_exercise_calory);
        distanceView = (TextView) rootView.findViewById(R.id.tv_home_exercise_distance);
        percentageText = (TextView) rootView.findViewById(R.id.tv_home_exercise_percentage);
        calorieView.setTypeface(FontUtils.getTypeface(activity));
        distanceView.setTypeface(FontUtils.getTypeface(activity));
        rootView.setOnClickListener(this);
        barChart.setOnClickListener(this);


        rootView.findViewById(R.id.exercise_module_layout).setOnClickListener(this);

        sleepHourText = (TextView) rootView.findViewById(R.id.tv_home_sleep_time_hour);
        distanceUnitText = (TextView) rootView.findViewById(R.id.tv_home_exercise_distance_unit);
                sleepMinText = (TextView) rootView.findViewById(R.id.tv_home_sleep_time_min);
                sleepHourText.setTypeface(FontUtils.getTypeface(activity));
                sleepMinText.setTypeface(FontUtils.getTypeface(activity));
                rootView.findViewById(R.id.sleep_module_layout).setOnClickListener(this);

                heartRateView = (TextView) rootView.findViewById(R.id.tv_home_heart);
                heartRateView.setTypeface(FontUtils.getTypeface(activity));
                rootView.findViewById(R.id.heart_module_layout).setOnClickListener(this);


        syncReceiver = new DataSyncReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, buildGattFilter());

                titleView = (TextView) rootView.findViewById(R.id.public_main_head_title);
                titleView.setText(getString(R.string.title_sport));
                ppgCard = (CardView) rootView.findViewById(R.id.cardview_heart_view);

        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Each module card opens its record screen; taps on the root view or the chart fall to the
        // default branch and do nothing.
        switch (v.getId()) {

            case R.id.exercise_module_layout:
                    Intent exerciseIntent = new Intent(activity, ExerciseRecordActivity.class);
                activity.startActivity(exerciseIntent);
                break;
            case R.id.heart_module_layout:
                Intent heartIntent = new Intent(activity, PoHeartRecoedActivity.class);
                activity.startActivity(heartIntent);
                break;
            case R.id.sleep_module_layout:
                Intent sleepIntent = new Intent(activity, SleepRecordActivity.class);
                activity.startActivity(sleepIntent);
                break;

            default:
                break;
        }
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. MSG_CHECK_SD_PERMISSION shows the update dialog only when the downloader
     * reports appVersion as newer and storage permission is held; without permission, only a log
     * line is printed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_HOME:
                    requestHomepage(userId, DateUtils.getToday());
                    break;

                case MSG_CHECK_SD_PERMISSION:
                    if(firmwareDownloader.isNewerVersion(appVersion)) {
                        if (PermissionUtils.hasStoragePermission(getActivity())) {
                            buildUpdateDialog();
                            System.out.println("SD卡权限 已获取");
                        } else {
                            System.out.println("SD卡权限 未获取");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        if (syncReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
        if (bleService != null) {
            activity.unbindService(serviceConnection);
            LogUtils.log("销毁首页蓝牙服务","销毁成功");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
        hideRefreshingView();
    }

    @Override
    public void onResume() {
        super.onResume();
        bindBleService();
        active = true;
        updatePpgVisibility();
        if (!HomeActivity.resumed) {
            syncTimeIfConnected();
        } else {
            HomeActivity.resumed = false;
        }
    }

    /**
     * A PPG support value of 1 shows the heart card; any other value hides it.
     */
    void updatePpgVisibility() {
        if (prefs.getPpgSupport() == 1) {
            System.out.println("是否支持PPG = TRUE");
            ppgCard.setVisibility(View.VISIBLE);
        } else {
            ppgCard.setVisibility(View.GONE);
            System.out.println("是否支持PPG = FALSE");
        }
    }


}
