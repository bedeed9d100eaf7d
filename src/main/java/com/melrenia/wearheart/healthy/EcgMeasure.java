/*
 * Runs a timed heart measurement screen. After a five-second preparation countdown, it collects
 * ECG and PPG samples broadcast by the BLE service over thirty one-second ticks, then builds a
 * report from the per-second heart rates. ECG samples go through a filter chain into the
 * heart-beat detector and the ECG chart. PPG samples are queued in a list that a 40 ms timer
 * drains into the PPG chart. prepareHandler, measureHandler and ppgHandler each loop by re-posting
 * themselves and stop when a flag is set, and the start button's text serves as the running state
 * the receiver checks. A normal run stores derived indexes, writes the record to the device, and
 * shows and uploads the result; a calibration run stores a clamped calibration heart rate, posts
 * it to the server and closes the screen.
 */
package com.melrenia.wearheart.healthy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.modle.HealthReport;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.ui.ecg.ECGView;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.DetectorState;
import com.melrenia.wearheart.utils.EcgConstants;
import com.melrenia.wearheart.utils.HeartBeatDetector;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.PeakRateEstimator;
import com.melrenia.wearheart.utils.PpgConverter;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import health.HealthSnapshot;
import settings.SettingsStore;
import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener, so the start button, the back button and the tip layout all go
 * through the single onClick switch.
 */
public class EcgMeasure extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes handled by ecgHandler. MSG_BEEP is public, and ecgHandler itself is passed to
     * HeartBeatDetector.processSample, so beep requests can arrive from outside this class.
     */
    private static final int MSG_ECG_SAMPLE = 17;
    public static final int MSG_BEEP = 18;
    private static final int MSG_PPG_SAMPLE = 19;

    /**
     * Used as the wake lock tag in onResume and as the third argument of the health-data
     * ServerRequest.send call.
     */
    private static final String TAG = "EcgMeasure";

    private TextView titleText;
    private LinearLayout bloodPressureLayout;
    private LinearLayout countdownLayout;
    private TextView countdownNumber;
    private TextView countdownTextView;
    private Button startButton;
    private TextView tuoluoText;
    private TextView zhixianText;
    private TextView heartTestText;
    private TextView heartPar1Text;
    private TextView heartPar2Text;
    private ECGView ecgView;
    private ECGView ppgView;
    private RelativeLayout ecgViewLayout;
    private RelativeLayout ppgViewLayout;
    private View topOtherView, bottomOtherView;
    private String uid;
    /**
     * Parsed form of the calibration request. If parsing fails in postCalibration, the object from
     * an earlier call is kept.
     */
    private JSONObject calibrationJson;
    /**
     * Created once in initFromIntent and reused by every upload; uploadHealthData overwrites its
     * "c", "m" and "data" keys on each call.
     */
    private JSONObject requestBody;
    private UserSettings settings;
    private SettingsStore deviceInfo;
    private BleService bleService;
    /**
     * PPG samples appended by the receiver and consumed by ppgHandler from ppgIndex onward. It is
     * cleared only in startMeasure, so it grows for the whole run.
     */
    private ArrayList<Integer> ppgData;
    private int ppgIndex = 0;
    /**
     * Comma-separated raw samples with a trailing comma, uploaded as-is. ECG samples are added in
     * filterEcgSample and PPG samples in the receiver.
     */
    private String ecgRawData = "";
    private String ppgRawData = "";
    private LinearLayout tipLayout;
    private MediaPlayer beepPlayer;

    private CardView headCard;
    private TextView countdownLabel;

    /**
     * Defaults only; findViews replaces all three with the stored calibration values before any
     * measurement can start.
     */
    private int calibrationHeart = 70;
    private int calibrationSystolic = 120;
    private int calibrationDiastolic = 70;
    /**
     * Despite their names, these hold the current and previous PPG screen values, so the chart can
     * be interpolated between consecutive points.
     */
    int currentIndex = 0;
    int lastIndex = 0;
    PowerManager.WakeLock mWakeLock = null;

    /**
     * Body values used by the index formulas. onCreate replaces them with stored settings unless
     * the stored value is negative.
     */
    private int heightValue = 170;
    private int weightValue = 65;
    private int age = 0;
    /**
     * Latest heart rate reported by the device through the heart broadcast; 0 when the device sent
     * a non-positive value.
     */
    private int currentHeart = 0;
    private DetectorState ecgFilter;
    private Handler ecgHandler;
    private ArrayList<Integer> heartList;
    /**
     * True only when the electrodes report contact and the latest ECG block is not flat. Only in
     * that case does measureHandler use the PPG-calibrated heart rate.
     */
    private boolean ecgFlat = false;
    /**
     * Set from the "measure_type" intent extra. It decides whether the end of a run stores a
     * calibration or a health result.
     */
    boolean calibrationMode = false;
    long lastClickTime = 0;

    /**
     * Fills bleService when the bind made in onResume completes. Every use of bleService outside
     * the measure end path checks it for null first.
     */
    private final ServiceConnection bleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    /**
     * Runs on the main thread, the same thread as the Handlers, so the fields it writes need no
     * locking.
     */
    private BroadcastReceiver reconciledCommandReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "TAG_SEND_HEART_ACTION":
                    Bundle heartBundle = intent.getExtras();
                    if (heartBundle == null) {
                        break;
                    }
                    // Values of zero or below are stored as 0, which measureHandler treats as "no
                    // reading".
                    int device_heart = heartBundle.getInt("ecg_heart");
                    System.out.println("测试心率值 这里接到值了 =  device_heart = " + device_heart);
                    if (device_heart <= 0) {
                        currentHeart = 0;
                    } else {
                        currentHeart = device_heart;
                    }
                    break;
                case "TAG_SEND_ECG_ACTION":
                    // The button shows the stop text from startMeasure until endMeasure, so ECG
                    // blocks are accepted during the preparation countdown as well as during
                    // measurement.
                    if (startButton.getText().toString().trim().equals(getString(R.string.measure_stop))) {
                        Bundle bundle = intent.getExtras();
                        if (bundle == null) {
                            break;
                        }
                        int[] dataParse = bundle.getIntArray("ecg_data");
                        if (dataParse == null) {
                            break;
                        }
                        // A status of 0 shows the detached-electrode hint. Any other status hides
                        // it and checks the block for a flat line instead.
                        int EcgStatus = bundle.getInt("ecg_tuoluo");
                        if (EcgStatus == 0)//脱落
                        {
                            tuoluoText.setVisibility(View.VISIBLE);
                            zhixianText.setVisibility(View.GONE);
                            ecgFlat = false;
                        } else {
                            tuoluoText.setVisibility(View.GONE);
                            // For example, a block starting with nine equal values shows the
                            // flat-line hint and clears ecgFlat, while a varying block sets
                            // ecgFlat.
                            boolean isZhixian = isFlatLine(dataParse);
                            if (isZhixian) {
                                zhixianText.setVisibility(View.VISIBLE);
                                ecgFlat = false;
                            } else {
                                zhixianText.setVisibility(View.GONE);
                                ecgFlat = true;
                            }
                        }

                        // Each sample goes through the filters and the detector at once; only its
                        // drawing is deferred to ecgHandler.
                        for (int i = 0; i < dataParse.length; i++) {
                            pushEcgSample(dataParse[i]);
                        }
                    }
                    break;
                case "TAG_SEND_PPG_ACTION":
                    if (startButton.getText().toString().trim().equals(getString(R.string.measure_stop))) {
                        Bundle bundle1 = intent.getExtras();
                        if (bundle1 == null) {
                            break;
                        }
                        int[] dataParse = bundle1.getIntArray("ppg_data");
                        if (dataParse == null) {
                            break;
                        }
                        // PPG samples are only queued here. ppgHandler filters and draws them at
                        // its own 40 ms pace, and the raw text is kept for upload.
                        for (int i = 0; i < dataParse.length; i++) {
                            ppgData.add(dataParse[i]);
                            ppgRawData += String.valueOf(dataParse[i]) + ",";
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by onPrepareDone so the already queued next tick returns without re-posting, which ends
     * the countdown loop.
     */
    private boolean measureStopped = false;
    private int prepareCountdown = 5;
    /**
     * Preparation countdown. startMeasure posts the first tick immediately, so the display shows 4
     * at once and reaches 0 about four seconds later, when onPrepareDone starts the measurement.
     */
    private Handler prepareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 1) return;
            if (measureStopped) {
                return;
            }
            // The next tick is queued before the count is checked. When the count reaches 0, that
            // queued tick is dropped only because onPrepareDone sets measureStopped.
            prepareHandler.sendEmptyMessageDelayed(1, 1000L);
            prepareCountdown -= 1;
            countdownNumber.setText(String.valueOf(prepareCountdown));
            if (prepareCountdown <= 0) {
                onPrepareDone();
            }
        }
    };

    /**
     * True means the measure loop is halted. endMeasure sets it, and beginMeasureLoop clears it.
     */
    private boolean measuring = false;
    private int measureCountdown = 30;
    /**
     * One tick per second for thirty ticks. beginMeasureLoop posts the first tick immediately, so
     * the countdown goes from 30 to 0 in about 29 seconds and heartList ends with 30 entries.
     */
    private Handler measureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what != 1) {
                return;
            }
            System.out.println("倒计时log=====");
            // A message posted by endMeasure with what 0 is filtered out above. The loop actually
            // stops here, on the next queued tick, once measuring is true.
            if (measuring) {
                return;
            }
            int NowHeart = HeartBeatDetector.heartRate;
            System.out.println("一键测量 = NowHeart = " + currentHeart + "   MyECGFilter.MyECGFilterHr = " + HeartBeatDetector.heartRate + "  now_hr = " + NowHeart);
            int measuredHeart;
            // With PPG calibration supported and a valid ECG block, the device rate and the
            // detector's ECG rate are combined. Otherwise the device rate is used alone.
            if (deviceInfo.supportsPpgCalibration() && ecgFlat) {
                System.out.println("一键测量 = 支持PPG校准");
                measuredHeart = StringUtils2.calibrateHeart(currentHeart, HeartBeatDetector.heartRate);
            } else {
                measuredHeart = currentHeart;
                System.out.println("一键测量 = 返回 MyECGFilter.MyECGFilterHr = " + HeartBeatDetector.heartRate);
            }
            // Rates of 0 or outside 40 to 280 show dashes. For example, 35 shows dashes, while 72
            // shows 72 with systolic and diastolic derived from the calibration values.
            if ((measuredHeart == 0) || (measuredHeart > 280) || (measuredHeart < 40)) {
                heartTestText.setText("- -");
                heartPar1Text.setText("- -");
                heartPar2Text.setText("- -");
            } else {
                heartTestText.setText(String.valueOf(measuredHeart));
                heartPar1Text.setText(String.valueOf(StringUtils2.calcSystolic(measuredHeart, calibrationHeart, calibrationSystolic)));
                heartPar2Text.setText(String.valueOf(StringUtils2.calcDiastolic(measuredHeart, calibrationHeart, calibrationSystolic)));
            }
            // Every tick's value is kept, including out-of-range ones, so buildReport sees all 30
            // readings.
            heartList.add(measuredHeart);
            // Re-posted before the end check; endMeasure then sets measuring so this last queued
            // tick does nothing.
            measureHandler.sendEmptyMessageDelayed(1, 1000L);
            measureCountdown -= 1;
            countdownTextView.setText(String.valueOf(measureCountdown));
            HealthReport report = null;
            // The device is told the measurement ended, and offline mode is allowed again, before
            // the report is built.
            if (measureCountdown <= 0) {
                bleService.writeDeviceAction();
                BleService.offLineDisabled = false;
                endMeasure();
                report = StringUtils2.buildReport(heartList, uid, calibrationHeart, calibrationSystolic);
                //不符合标准  c_heart
                if ((report == null) || (report.getHeart().equals("0")) || (Integer.valueOf(report.getHeart()).intValue() > 280) || (Integer.valueOf(report.getHeart()).intValue() < 40)) {
                    // In calibration mode an invalid report ends the run with the calibration
                    // error; otherwise it ends with the general measurement error.
                    if (calibrationMode) {
                        showMessageDialog(getString(R.string.jioazhun_error));
                        return;
                    }
                    //测量失败
                    showMessageDialog(getString(R.string.measure_error));
                    return;
                }
                //不符合标准 超出范围  c_heart
                if ((Integer.valueOf(report.getHeart()).intValue() > 280) || (Integer.valueOf(report.getHeart()).intValue() < 40)) {
                    if (calibrationMode) {
                        showMessageDialog(getString(R.string.jioazhun_error));
                        return;
                    }
                    //测量失败
                    showMessageDialog(getString(R.string.measure_error));
                    return;
                }
                //不是校准
                if (!calibrationMode) {
                    // HealthSnapshot is filled from the report first, because the index
                    // calculations below read heartRate from it rather than from report.
                    HealthSnapshot.update(report);
                    int health_number;
                    int fatigue_index;
                    int load_index;
                    int body_index;
                    int heart_index;
                    // Indexes are computed only when both height and weight are positive; a stored
                    // 0 gives all five indexes 0.
                    if ((heightValue > 0) && (weightValue > 0)) {
                        health_number = StringUtils2.calcHealthIndex(heightValue, weightValue, age, Integer.valueOf(HealthSnapshot.heartRate));
                        int AmpAvg = PeakRateEstimator.getEstimate();
                        ArrayList peak_list_data1 = PeakRateEstimator.changevalue();
                        fatigue_index = StringUtils2.calcFatigueIndex(Integer.valueOf(HealthSnapshot.heartRate));
                        load_index = StringUtils2.calcBodyLoad(heightValue, weightValue, Integer.valueOf(HealthSnapshot.heartRate));
                        body_index = StringUtils2.calcBodyQuality(heightValue, weightValue, Integer.valueOf(HealthSnapshot.heartRate), AmpAvg);
                        heart_index = StringUtils2.calcCardiacFunction(Integer.valueOf(HealthSnapshot.heartRate), AmpAvg);

                        System.out.println("指数 峰值 list_data1 = " + peak_list_data1);
                        System.out.println("指数 峰值 size = " + peak_list_data1.size());
                        System.out.println("指数 峰值 AmpAvg = " + AmpAvg);
                        System.out.println("指数 健康 health_number = " + health_number);
                        System.out.println("指数 疲劳 fatigue_index = " + fatigue_index);
                        System.out.println("指数 负荷 load_index = " + load_index);
                        System.out.println("指数 负荷 body_index = " + body_index);
                        System.out.println("指数 负荷 heart_index = " + heart_index);

                        // Each index is stored only when it lies in 1..100 and stored as 0
                        // otherwise. The unclamped local values are still what the result dialog
                        // and the upload receive.
                        if ((health_number > 0) && (health_number <= 100)) {
                            settings.setHealthIndex(health_number);
                        } else {
                            settings.setHealthIndex(0);
                        }
                        if ((fatigue_index > 0) && (fatigue_index <= 100)) {
                            settings.setFatigueIndex(fatigue_index);
                        } else {
                            settings.setFatigueIndex(0);
                        }
                        if ((load_index > 0) && (load_index <= 100)) {
                            settings.setBodyLoad(load_index);
                        } else {
                            settings.setBodyLoad(0);
                        }
                        if ((body_index > 0) && (body_index <= 100)) {
                            settings.setBodyQuality(body_index);
                        } else {
                            settings.setBodyQuality(0);
                        }
                        if ((heart_index > 0) && (heart_index <= 100)) {
                            settings.setCardiacFunction(heart_index);
                        } else {
                            settings.setCardiacFunction(0);
                        }
                    } else {
                        health_number = 0;
                        fatigue_index = 0;
                        load_index = 0;
                        body_index = 0;
                        heart_index = 0;
                    }
                    // The record goes to the device first. Then the dialog, the upload and the
                    // on-screen values, which updateResultViews reads from HealthSnapshot, follow.
                    if (bleService != null) {
                        bleService.writeBpRecord(report);
                    }
                    showResultDialog(report, health_number, fatigue_index, load_index, body_index, heart_index);
                    uploadHealthData(report, health_number, fatigue_index, load_index, body_index, heart_index);
                    updateResultViews();
                }
                //是校准
                else {
                    // The last tick's rate, not the report's, is clamped to 50..110: 45 is stored
                    // as 50, 120 as 110, and 72 as 72.
                    if (measuredHeart < 50) {
                        //校准心率
                        settings.setCalibrationHeart(50);
                    } else if (measuredHeart > 110) {
                        //校准心率
                        settings.setCalibrationHeart(110);
                    } else {
                        //校准心率
                        settings.setCalibrationHeart(measuredHeart);
                    }
                    //校准心率
                    postCalibration(uid, settings.getCalibrationHeart(), settings.getCalibrationSystolic(), settings.getCalibrationDiastolic());
                    if (bleService != null) {
                        //校准结果
                        bleService.writeCalibration(settings.getCalibrationSystolic(), settings.getCalibrationHeart());
                    }
                }
            }
        }
    };

    private boolean ppgPaused = false;
    /**
     * Drains queued PPG samples every 40 ms, two samples per tick, which gives at most 50 samples
     * per second. resumePpg starts it and pausePpg stops it.
     */
    private Handler ppgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what != 1) return;
            if (ppgPaused) {
                return;
            }
            // Re-posted before the queue check, so the loop keeps running while the queue is empty
            // and waits for more samples.
            ppgHandler.sendEmptyMessageDelayed(1,40);
            // Requires at least two unread samples, so both reads stay in range. For example, with
            // size 5 and index 3, indexes 3 and 4 are drawn; with size 4 and index 3, nothing
            // happens.
            if (ppgData.size()> ppgIndex+1)
            {
                for (int i=0;i<2;i++)
                {
                    int ppgTemp =  ppgData.get(ppgIndex);
                    pushPpgSample(ppgTemp);
                    ppgIndex++;
                    System.out.println("调用111 = size = " + ppgData.size() + "  xiabiao = " + ppgIndex);
                }
            }
        }
    };


    /**
     * Skipped when a service is already connected. bleConnection fills the field asynchronously,
     * so bleService stays null until the bind completes.
     */
    private void bindBleService()
    {
        if (bleService == null)
        {
            Intent intent = new Intent(this, BleService.class);
            bindService(intent, bleConnection, BIND_AUTO_CREATE);
        }
    }

    private void findViews()
    {
        countdownLabel = ((TextView)findViewById(R.id.text_djs));
        ecgViewLayout = ((RelativeLayout)findViewById(R.id.r_ecg_view));
        ppgViewLayout =((RelativeLayout)findViewById(R.id.r_ppg_view));
        topOtherView = findViewById(R.id.other_view_top);
        bottomOtherView = findViewById(R.id.other_view_bom);
        bloodPressureLayout = ((LinearLayout)findViewById(R.id.measure_xueya_lin));
        countdownLayout = ((LinearLayout)findViewById(R.id.measure_daojishi_line));
        countdownNumber = ((TextView)findViewById(R.id.measure_daojishi_text));
        tuoluoText = ((TextView)findViewById(R.id.android_tuoluo));
        zhixianText = ((TextView)findViewById(R.id.android_zhixian));
        heartPar1Text = ((TextView)findViewById(R.id.heart_par1));
        heartPar2Text = ((TextView)findViewById(R.id.heart_par2));
        startButton = ((Button)findViewById(R.id.start_ecg));
        startButton.setOnClickListener(this);
        findViewById(R.id.start_ecg).setOnClickListener(this);
        heartTestText = ((TextView)findViewById(R.id.heart_test));
        countdownTextView = ((TextView)findViewById(R.id.measure_count_down_number));

        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleText = ((TextView)findViewById(R.id.public_head_title));
        // Requires settings to exist already; onCreate creates it before calling this method.
        calibrationHeart = settings.getCalibrationHeart();
        calibrationSystolic = settings.getCalibrationSystolic();
        calibrationDiastolic = settings.getCalibrationDiastolic();
        tipLayout = ((LinearLayout)findViewById(R.id.public_tishi));
        tipLayout.setVisibility(View.VISIBLE);
        tipLayout.setOnClickListener(this);
        headCard = ((CardView) findViewById(R.id.include_head));
        headCard.setElevation(0);
    }

    /**
     * ECG and PPG charts share the same drawing parameters and differ only in their point-count
     * and Y-range constants.
     */
    void initEcgView()
    {
        ecgView = (ECGView) findViewById(R.id.input_ecg_view);
        ecgView.setMaxPointAmount(EcgConstants.ECG_MAX_POINTS);
        ecgView.setMaxYNumber(EcgConstants.ECG_MAX_Y);
        ecgView.setRemovedPointNum(20);
        ecgView.setEveryNPoint(5);
        ecgView.setEffticeValue(50);
        ecgView.setEveryNPointRefresh(2);
        ecgView.setTitle("");
    }

    void initPpgView()
    {
        ppgView = (ECGView)findViewById(R.id.input_ppg_view);
        ppgView.setMaxPointAmount(EcgConstants.PPG_MAX_POINTS);
        ppgView.setMaxYNumber(EcgConstants.PPG_MAX_Y);
        ppgView.setRemovedPointNum(20);
        ppgView.setEveryNPoint(5);
        ppgView.setEffticeValue(50);
        ppgView.setEveryNPointRefresh(2);
        ppgView.setTitle("");
    }

    void initHandlers()
    {
        // All chart drawing and the beep happen here, on the main thread, after the filter calls
        // that queued them have returned.
        ecgHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case MSG_BEEP:
                        beepPlayer.start();
                        break;
                    case MSG_ECG_SAMPLE:{
                            // Only values above zero are drawn, so samples mapped to 0 or below on
                            // screen are dropped.
                            float ecgVal = msg.arg2;
                            if (ecgVal > 0.0000001f) {
                                ecgView.setLinePoint(ecgVal);
                            }
                    }
                    break;
                    case MSG_PPG_SAMPLE:
                    {
                        final int ppgTemp = msg.arg2;
                        // The current value becomes the left end of the next interpolation once
                        // this block finishes.
                        currentIndex = ppgTemp;
                        // Interpolate between the previous and the current PPG point
                        int[] ecgTemp =  StringUtils2.expandSamples(lastIndex,currentIndex);
                        for (int i=0;i<ecgTemp.length;i++)
                        {
                            ppgView.setLinePoint(ecgTemp[i]);
                        }
                        lastIndex = currentIndex;
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Sets up the mode from the intent extra. If the intent has no extras, the resulting
     * NullPointerException is caught, and the screen keeps its layout defaults with
     * calibrationMode false.
     */
    void initFromIntent()
    {
        requestBody = new JSONObject();
        uid = SharedPrefsHelper.getConfigString(this, "uid", "");
        if (settings.shouldShowTip())
            showMeasureTipDialog();
        try {
            Intent intent = getIntent();
            // Only the value "jiaozhun" selects calibration mode; any other non-null value selects
            // a normal measurement.
            if (intent.getExtras()
                    .getString("measure_type") != null)
            {
                String type = intent.getExtras()
                        .getString("measure_type");
                if (type.equals("jiaozhun")) {
                    calibrationMode = true;
                    bloodPressureLayout.setVisibility(View.GONE);
                    titleText.setText(getString(R.string.jiaozhun_title));
                    countdownLabel.setText(getString(R.string.calibration));
                } else {
                    calibrationMode = false;
                    // In a normal measurement the blood-pressure row is hidden when the device's
                    // BP flag is 1.
                    if (deviceInfo.getBpFlag() == 1) {
                        bloodPressureLayout.setVisibility(View.GONE);
                    } else {
                        bloodPressureLayout.setVisibility(View.VISIBLE);
                    }
                    titleText.setText(getString(R.string.measure_title));
                    countdownLabel.setText(getString(R.string.measure_count_down));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updatePpgVisibility();
    }

    /**
     * Not exported, so only broadcasts from this app reach the receiver. API 33 and later take the
     * flag directly; older versions go through ContextCompat.
     */
    private void registerMeasureReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("TAG_SEND_ECG_ACTION");
        filter.addAction("TAG_SEND_PPG_ACTION");
        filter.addAction("TAG_SEND_HEART_ACTION");
        filter.setPriority(1000);
        if (Build.VERSION.SDK_INT >= 33){
            registerReceiver(reconciledCommandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, reconciledCommandReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Resets the static sample counters, the detector state and the per-second list before the
     * first tick, so each run starts its heart-rate estimate fresh.
     */
    private void beginMeasureLoop() {
        HeartBeatDetector.sampleCount = 0;
        PpgConverter.sampleIndex = 0;
        ecgFilter.reset();
        heartList.clear();
        measureHandler.sendEmptyMessage(1);
        measuring = false;
    }

    /**
     * Stops the PPG and measure loops through their flags. Restoring the start text also makes the
     * receiver ignore further ECG and PPG blocks. It is called from the stop button, the end of a
     * run and onDestroy.
     */
    private void endMeasure() {
        pausePpg();
        tuoluoText.setVisibility(View.GONE);
        startButton.setText(getString(R.string.measure_start));
        measureHandler.sendEmptyMessage(0);
        measuring = true;
        measureCountdown = 30;
        countdownTextView.setText(String.valueOf(30));
    }

    /**
     * Prepares a run: buffers and the peak estimator are cleared, PPG drawing restarts, and the
     * button is disabled until onPrepareDone re-enables it. The stop text set here opens the
     * receiver to samples.
     */
    private void startMeasure()
    {
        BleService.offLineDisabled = true;
        // The raw strings are reset only here, so the uploaded ECG text also contains the samples
        // from the preparation countdown.
        ecgRawData = "";
        ppgRawData = "";
        ppgIndex = 0;
        ppgData.clear();
        PeakRateEstimator.resetEstimate();
        resumePpg();
        startButton.setEnabled(false);
        countdownLayout.setVisibility(View.VISIBLE);
        prepareHandler.sendEmptyMessage(1);
        measureStopped = false;
        startButton.setText(getString(R.string.measure_stop));
        if (bleService != null) {
            bleService.sendDefaultCommand();
        }

    }

    /**
     * Ends the countdown, resets it to 5 for the next run, and hands over to the 30-second measure
     * loop.
     */
    private void onPrepareDone() {
        startButton.setEnabled(true);
        countdownLayout.setVisibility(View.GONE);
        prepareHandler.sendEmptyMessage(0);
        measureStopped = true;
        prepareCountdown = 5;
        countdownNumber.setText(String.valueOf(5));
        beginMeasureLoop();
    }

    void throttleClick() {
        if (lastClickTime == 0) {
            lastClickTime = new Date().getTime();
            return;
        }
        long now = new Date().getTime();
        if (now - lastClickTime > 1000L) {
            lastClickTime = now;
        }
    }

    /**
     * Also clears the detector's static heart rate, so the first ticks of the new run do not reuse
     * the previous run's value.
     */
    void resetResultViews() {
        heartTestText.setText("- -");
        heartPar1Text.setText("- -");
        heartPar2Text.setText("- -");
        currentHeart = 0;
        HeartBeatDetector.heartRate = 0;
    }

    /**
     * Records the raw sample, then converts, amplifies and filters it, and feeds the detector
     * before returning a chart Y value. The filters keep state between calls, so every sample must
     * pass through here in arrival order.
     */
    double filterEcgSample(int sample) {
        ecgRawData += String.valueOf(sample) + ",";
        // For example, a raw sample of 1638 gives 1638 * 3300 / 1638000 = 3.3, and the gain of 64
        // below makes 211.2.
        double millivolts = sample * 3300.0 / 1638000.0;
        double gain = 64.0;
        millivolts *= gain;
        // IIR, median and low-pass FIR filtering are applied in this order. The float cast narrows
        // the result before it goes back into the double.
        millivolts = HeartBeatDetector.iirFilter(millivolts);
        millivolts = HeartBeatDetector.medianFilter(millivolts);
        millivolts = (float)HeartBeatDetector.lowPassFir(millivolts);
        // The peak estimator works on ten times the filtered value; its estimate later feeds the
        // body-quality and cardiac indexes.
        PeakRateEstimator.step(millivolts * 10.0d);
        ecgFilter.addSample(millivolts);
        HeartBeatDetector.processSample(ecgFilter, ecgHandler);
        // The wear-way inversion comes after detection, so it changes only the drawing and not the
        // heart-rate analysis.
        if (settings.getWearWay() == 1) {
            millivolts = -millivolts;
        }
        // Maps 0 to the chart's vertical centre. A positive value lowers Y by value * ECG_MAX_Y *
        // ECG_SCALE, which moves the point up.
        millivolts = EcgConstants.ECG_MAX_Y / 2.0f - millivolts
                * EcgConstants.ECG_MAX_Y
                * EcgConstants.ECG_SCALE;
        return millivolts;
    }

    /**
     * Same conversion and screen mapping as for ECG, but with no gain and with the PPG filter
     * chain. The raw value was already recorded by the receiver.
     */
    double filterPpgSample(int sample) {
        double millivolts = sample * 3300.0 / 1638000.0;
        millivolts = PpgConverter.preFilter(millivolts);
        millivolts = PpgConverter.filter(millivolts);
        millivolts = (float)PpgConverter.postFilter(millivolts);
        if (settings.getWearWay() == 1) {
            millivolts = -millivolts;
        }
        millivolts = EcgConstants.PPG_MAX_Y / 2.0f - millivolts
                * EcgConstants.PPG_MAX_Y
                * EcgConstants.PPG_SCALE;
        return millivolts;
    }

    /**
     * The screen value is truncated to an int to fit in arg2, then drawn later by ecgHandler.
     */
    void pushEcgSample(int sample) {
        double millivolts = filterEcgSample(sample);
        Message message = new Message();
        message.what = MSG_ECG_SAMPLE;
        message.arg2 = (int)millivolts;
        ecgHandler.sendMessage(message);
    }

    void pushPpgSample(int sample) {
        double millivolts = filterPpgSample(sample);
        Message message = new Message();
        message.what = MSG_PPG_SAMPLE;
        message.arg2 = (int)millivolts;
        ecgHandler.sendMessage(message);
    }

    /**
     * Shows the values of the last report that HealthSnapshot.update stored; a heart rate of "0"
     * shows dashes.
     */
    void updateResultViews() {
        if (!HealthSnapshot.heartRate.equals("0")) {
            heartTestText.setText(HealthSnapshot.heartRate);
            heartPar1Text.setText(HealthSnapshot.systolic);
            heartPar2Text.setText(HealthSnapshot.diastolic);
        } else {
            heartTestText.setText("- -");
            heartPar1Text.setText("- -");
            heartPar2Text.setText("- -");
        }
    }

    /**
     * The PPG chart is shown only when PPG support equals 1; otherwise the two spacer views take
     * its place.
     */
    void updatePpgVisibility() {
        if (deviceInfo.getPpgSupport() == 1) {
            ppgViewLayout.setVisibility(View.VISIBLE);
            topOtherView.setVisibility(View.GONE);
            bottomOtherView.setVisibility(View.GONE);
        } else {
            ppgViewLayout.setVisibility(View.GONE);
            topOtherView.setVisibility(View.VISIBLE);
            bottomOtherView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The instruction image depends on the device type and on whether the app language is Chinese.
     * The negative button turns the healthy prompt setting off.
     */
    void showMeasureTipDialog() {
        LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_measure_tip_view, null);
        ImageView imgview = (ImageView) inflate.findViewById(R.id.dialog_measure_tip_img);
        System.out.println("设备类型 = " + deviceInfo.getDeviceType());
        System.out.println("替换图片 = 青禾 特殊处理");
        if (deviceInfo.getDeviceType() == 229) {
            System.out.println("替换图片 =  特殊处理");
            if (AppUtils.isChineseLanguage(this)) {
                imgview.setImageResource(R.drawable.ecg_vibe3_ecg_zh);
            } else {
                imgview.setImageResource(R.drawable.ecg_vibe3_ecg_en);
            }
        } else if (deviceInfo.getDeviceType() == 140) {
            System.out.println("替换图片 = 青禾 特殊处理");
            if (AppUtils.isChineseLanguage(this)) {
                imgview.setImageResource(R.drawable.ecg_ck18_zh);
            } else {
                imgview.setImageResource(R.drawable.ecg_ck18_en);
            }
        } else if (AppUtils.isChineseLanguage(this)) {
            imgview.setImageResource(R.drawable.ecg_measuring_zh);
        } else {
            imgview.setImageResource(R.drawable.ecg_measuring_en);
        }
        new AlertDialog.Builder(this)
                .setView(inflate)
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(getString(R.string.healthy_prompt_no_appera), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setHealthyPromptEnabled(false);
                    }
                })
                .show();
    }

    void showHealthyPrompt() {
        String prompt = getString(R.string.healthy_prompt);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.healthy_prompt_title))
                .setMessage(prompt)
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(getString(R.string.healthy_prompt_no_appera), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setHealthyPromptEnabled(false);
                    }
                })
                .show();
    }


    /**
     * Lists heart rate, blood pressure, ECG result and the five indexes. The detail button opens
     * HrvIndexActivity with the indexes read back from settings.
     */
    void showResultDialog(HealthReport report, int health_number, int fatigue_index, int load_index, int body_index, int heart_index)
    {
        String alertMessage = getString(R.string.heart) + " : " + report.getHeart() + "\n" + getString(R.string.blood_pressure) + " : " + report.getSystolic() + "/" + report.getDiastolic() + "\n" + getString(R.string.ecg_measure_htv2) + " : " + StringUtils2.formatPresentation(this, report.getEcgReport())
                        + "\n" + getString(R.string.hrv_help_health_title) + " : " + String.valueOf(health_number)
                        + "\n" + getString(R.string.hrv_help_fatigue_title) + " : " + String.valueOf(fatigue_index)
                        + "\n" + getString(R.string.hrv_help_load_title) + " : " + String.valueOf(load_index)
                        + "\n" + getString(R.string.hrv_help_quality_title) + " : " + String.valueOf(body_index)
                        + "\n" + getString(R.string.hrv_help_heart_title) + " : " + String.valueOf(heart_index);
        // Devices with BP flag 1 get the same message without the blood-pressure line.
        if (deviceInfo.getBpFlag() == 1) {
            alertMessage = getString(R.string.heart) + " : " + report.getHeart() + "\n" + getString(R.string.ecg_measure_htv2) + " : " + StringUtils2.formatPresentation(this, report.getEcgReport())
                        + "\n" + getString(R.string.hrv_help_health_title) + " : " + String.valueOf(health_number)
                        + "\n" + getString(R.string.hrv_help_fatigue_title) + " : " + String.valueOf(fatigue_index)
                        + "\n" + getString(R.string.hrv_help_load_title) + " : " + String.valueOf(load_index)
                        + "\n" + getString(R.string.hrv_help_quality_title) + " : " + String.valueOf(body_index)
                        + "\n" + getString(R.string.hrv_help_heart_title) + " : " + String.valueOf(heart_index);
        }
        new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_measurement_result))
                .setMessage(alertMessage)
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(getString(R.string.detailed_report), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // These are the clamped stored values, so an index outside 1..100 reaches
                        // the detail screen as 0, even if the dialog showed it raw.
                        int HealthIndex = settings.getHealthIndex();
                        int FatigueIndex = settings.getFatigueIndex();
                        int LoadIndex = settings.getBodyLoad();
                        int QualityIndex = settings.getBodyQuality();
                        int HeartIndex = settings.getCardiacFunction();
                        Intent intent = new Intent(EcgMeasure.this, HrvIndexActivity.class);
                        intent.putExtra("HrvIndexHealth", HealthIndex);
                        intent.putExtra("HrvIndexFatigue", FatigueIndex);
                        intent.putExtra("HrvIndexIoad", LoadIndex);
                        intent.putExtra("HrvIndexQuality", QualityIndex);
                        intent.putExtra("HrvIndexHeart", HeartIndex);
                        startActivity(intent);
                    }
                })
                .show();
    }

    void showMessageDialog(String message)
    {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_measurement_result))
                .setMessage(message)
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Sends the calibration values to the server. Both callbacks call finishCalibration, which
     * acts only in calibration mode, so in a normal run this only updates the server.
     */
    private void postCalibration(String uid, int heart, int systolic, int diastolic) {
        String json = "{c:\"ctl000001\",m:\"uU\",data:{c_uid:\"" + uid + "\",c_calibration_heart:\"" + String.valueOf(heart) + "\",c_calibration_systolic:\"" + String.valueOf(systolic) + "\",c_calibration_diastolic:\"" + String.valueOf(diastolic) + "\"}}";
        try {
            calibrationJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request text and its parsed object are both passed; the response content does not
        // change what happens next.
        ServerRequest.send(this, AppUtils.baseUrl, json, calibrationJson, new
                NetworkCallback(this, NetworkCallback.successListener,
                NetworkCallback.errorListener)
        {
            @Override
            public void onError(VolleyError error) {
                finishCalibration();
            }

            @Override
            public void onSuccess(JSONObject response)
            {
                finishCalibration();
                String result = response.optString("result");
                if ("1".equals(result));
            }
        });
    }

    /**
     * Marks calibration as done, confirms with a toast, and closes the screen; in a normal
     * measurement it does nothing.
     */
    void finishCalibration()
    {
        if (calibrationMode) {
            settings.setCalibrationDone(1);
            Toast.makeText(this, getString(R.string.jiaozhun_toast), Toast.LENGTH_LONG).show();
            finish();
        }
    }



    /**
     * Only the first nine samples are compared. For example, [5,5,5,5,5,5,5,5,5,7] counts as flat,
     * while any array shorter than nine counts as not flat.
     */
    boolean isFlatLine(int[] rawSamples) {
        if (rawSamples != null && rawSamples.length >= 9) {
            int first = rawSamples[0];
            if ((first == rawSamples[1]) && (first == rawSamples[2]) && (first == rawSamples[3]) && (first == rawSamples[4]) && (first == rawSamples[5]) && (first == rawSamples[6]) && (first == rawSamples[7]) && (first == rawSamples[8])) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Uploads the report together with the raw data and indexes, and on a "1" result re-sends the
     * stored calibration values.
     */
    private void uploadHealthData(HealthReport report, int health_number, int fatigue_index, int load_index, int body_index, int heart_index)
    {
        System.out.println("输出001 = (mHealthyModle.get_c_heart() = " + report.getHeart());
        // A heart value of "0" means there is nothing to upload.
        if (report.getHeart().equals("0")) {
            return;
        }
        HashMap healthData = new HashMap();
        healthData.put("c_uid", report.getUserId());
        healthData.put("c_heart", report.getHeart());
        healthData.put("c_diastolic", report.getDiastolic());
        healthData.put("c_systolic", report.getSystolic());
        healthData.put("c_ecg_report", report.getEcgReport());
        healthData.put("c_date", DateUtils.getNowString());
        //保存原始数据ecg
        healthData.put("c_ecg_raw_data", ecgRawData);
        healthData.put("c_health_index", String.valueOf(health_number));
        healthData.put("c_fatigue_index", String.valueOf(fatigue_index));
        healthData.put("c_body_load", String.valueOf(load_index));
        healthData.put("c_body_quality", String.valueOf(body_index));
        healthData.put("c_cardiac_function", String.valueOf(heart_index));
        //保存原始数据ppg
        if ((ppgRawData != null) && (!ppgRawData.equals("")) && (deviceInfo.getPpgSupport() == 1)) {
            healthData.put("c_ppg_raw_data", ppgRawData);
        }
        System.out.println("ppg lenght = " + ecgRawData.length());
        System.out.println("ppg lenght = " + ppgRawData.length());
        JSONObject healthJson = new JSONObject(healthData);
        System.out.println("上传健康数据 1 = " + healthJson.toString());
        // The record travels as text: the list holds one JSON string, and its toString gives
        // "[{...}]", which is stored under "data".
        ArrayList records = new ArrayList();
        records.add(healthJson.toString());
        try
        {
            requestBody.put("c", "ctl000016");
            requestBody.put("m", "postHealthData");
            requestBody.put("data", records.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        System.out.println("上传健康数据 上传  = " + requestBody.toString());
        String str1 = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        try
        {
            str1 = requestBody.getString("c");
            str2 = requestBody.getString("m");
            str3 = requestBody.getString("data");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        System.out.println("str1  = " + str1);
        System.out.println("str2  = " + str2);
        System.out.println("str3  = " + str3);
        System.out.println("str4  = " + str4);
        System.out.println("str5  = " + str5);
        ServerRequest.send(this, AppUtils.baseUrl, TAG, requestBody, new NetworkCallback(this, NetworkCallback.successListener, NetworkCallback.errorListener)
        {
            @Override
            public void onError(VolleyError error) {}

            @Override
            public void onSuccess(JSONObject response) {
                if ("1".equals(response.optString("result"))) {
                    System.out.println("健康 = 后台返回成功！");
                    postCalibration(uid, settings.getCalibrationHeart(), settings.getCalibrationSystolic(), settings.getCalibrationDiastolic());
                    return;
                }
                System.out.println("健康 = 后台返回失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The start button toggles on its current text: the start text begins a run, and any other
        // text stops it.
        switch (v.getId()) {
            case R.id.start_ecg: {
                // 以下为开始测量按钮
                throttleClick();
                if (startButton.getText().toString().trim().equals(getString(R.string.measure_start))) {
                    // Starting needs a bound service and a connection state of 2; otherwise a
                    // toast appears and nothing changes.
                    if ((bleService == null) || (BleService.getConnectionState() != 2)) {
                        Toast.makeText(this, getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startMeasure();
                    resetResultViews();
                    return;
                }
                // A manual stop halts the loops without building a report. The device is notified
                // and offline mode re-enabled only when the service is bound.
                endMeasure();
                if (bleService != null) {
                    bleService.writeDeviceAction();
                    BleService.offLineDisabled = false;
                    return;
                }
                System.out.println("心电测试002");
                return;
            }
            case R.id.public_head_back: {
                finish();
                return;
            }
            case R.id.public_tishi: {
                showMeasureTipDialog();
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: ppgData, settings, deviceInfo, ecgFilter and heartList must exist
        // before findViews, the receiver and initFromIntent use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_measure);
        ppgData = new ArrayList();
        getWindow().addFlags(128);
        beepPlayer = MediaPlayer.create(this, R.raw.dd8);
        settings = new UserSettings(this);
        deviceInfo = new SettingsStore(this);
        ecgFilter = new DetectorState();
        heartList = new ArrayList();
        findViews();
        registerMeasureReceiver();
        initEcgView();
        initPpgView();
        initHandlers();
        initFromIntent();
        // Only negative stored values fall back to the defaults; a stored 0 is kept, and it then
        // makes every index 0.
        if (settings.getWeight() >= 0) {
            weightValue = settings.getWeight();
        } else {
            weightValue = 65;
        }
        if (settings.getHeight() >= 0) {
            heightValue = settings.getHeight();
        } else {
            heightValue = 170;
        }
        age = settings.getAge();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // endMeasure runs first so the loop flags are set, and then every handler's queued
        // messages are removed, so no tick touches the views after the activity is destroyed.
        BleService.offLineDisabled = false;
        endMeasure();
        if (ppgHandler != null) {
            ppgHandler.removeCallbacksAndMessages(null);
        }
        if (ecgHandler != null) {
            ecgHandler.removeCallbacksAndMessages(null);
        }
        if (measureHandler != null) {
            measureHandler.removeCallbacksAndMessages(null);
        }
        if (prepareHandler != null) {
            prepareHandler.removeCallbacksAndMessages(null);
        }
        // The device is told the measurement ended before the service is unbound, while bleService
        // is still usable.
        if (bleService != null) {
            bleService.writeDeviceAction();
            unbindService(bleConnection);
            LogUtils.log("销毁测量蓝牙服务", "销毁成功");
        }
        // The receiver is unregistered unconditionally. It was registered once in onCreate, not
        // exported.
        unregisterReceiver(reconciledCommandReceiver);
    }

    /**
     * Releases the lock acquired in onResume; every resume creates and acquires a new lock, so the
     * two calls stay paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        PowerManager powerManager = (PowerManager)getSystemService("power");
        mWakeLock = powerManager.newWakeLock(536870922, TAG);


        mWakeLock.acquire();
        bindBleService();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The message with what 0 is ignored by ppgHandler; the loop actually stops because the flag
     * makes the next tick return without re-posting.
     */
    private void pausePpg() {
        ppgHandler.sendEmptyMessage(0);
        ppgPaused = true;
    }

    private void resumePpg() {
        ppgHandler.sendEmptyMessage(1);
        ppgPaused = false;
    }

}
