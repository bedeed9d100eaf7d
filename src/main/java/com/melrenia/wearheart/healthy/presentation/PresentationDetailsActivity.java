/*
 * Shows one day's health report: it reads user and date extras, asks the server for that day's
 * recorded waveforms and health indices, and then plays the waveforms back as moving traces. The
 * server response is parsed into raw sample strings and five integer indices, and these decide
 * which chart containers and whether the HRV button are shown. Playback runs on a handler that
 * reschedules itself every 4 ms, steps through both sample arrays, filters each sample and posts
 * the result to a second handler that feeds the two ECGView charts. Clicks start or stop playback,
 * open the HRV index or second report screen with the parsed values, or close the screen.
 */
package com.melrenia.wearheart.healthy.presentation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.healthy.HrvIndexActivity;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.ui.ecg.ECGView;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.DetectorState;
import com.melrenia.wearheart.utils.EcgConstants;
import com.melrenia.wearheart.utils.HeartBeatDetector;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.PpgConverter;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.utils.StringUtils2;

import settings.SettingsStore;
import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentationDetailsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message codes for drawHandler. MSG_ECG_POINT draws on ppgView with interpolation, and
     * MSG_PPG_POINT draws single points on ecgView, so the code names are the reverse of the chart
     * each one reaches.
     */
    private static final int MSG_ECG_POINT = 21;
    private static final int MSG_PPG_POINT = 20;

    /**
     * Passed to ServerRequest.send and used as the log tag for both network callbacks.
     */
    private static final String DEFAULT_VALUE = "getEcgData";//默认getEcgData
    private RelativeLayout ecgContainer;
    private RelativeLayout ppgContainer;
    private LinearLayout healthReportLayout;
    private CardView headCard;
    private View otherView0;
    private View otherView1;

    /**
     * Read in both convert methods on every sample, so it must be set in onCreate before any
     * playback tick runs.
     */
    private UserSettings deviceConfig;
    private SettingsStore deviceSupport;

    private SwipeRefreshLayout refreshLayout;
    private String requestDate;
    /**
     * Fallback sent to the second report screen when the response has no non-empty c_heart value.
     */
    private String heartRate = "60";

    private String nickname = "name";

    private String height = "170";
    private String weight = "65";
    private String sex = "0";
    private String age = "25";

    private LinearLayout progressBar;
    TextView presentationText;
    TextView dateText;
    TextView titleText;

    private Button playButton;
    private String uid;
    private String presentationId;

    private ECGView ecgView;
    private ECGView ppgView;
    private Handler drawHandler;
    /**
     * Last value drawn on ppgView and the newest one. The MSG_ECG_POINT branch interpolates
     * between them, so prevSample carries over between messages and starts at 0.
     */
    int prevSample = 0;
    int lastSample = 0;
    private String[] ecgData = null;
    private String[] ppgData = null;

    /**
     * Created at the end of onCreate and reset on every start of playback.
     */
    private DetectorState ecgPlayer;
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    /**
     * Checked on each tick before it reschedules. Setting it true is what ends the 4 ms loop,
     * because the message 0 sent by stopPlayback is ignored by handleMessage.
     */
    private boolean playStopped = false;
    /**
     * Read positions in ecgData and ppgData. Both are incremented before they are read, so index 0
     * of each array is never played.
     */
    private int playIndex = 0;
    private int playOffset = 0;
    /**
     * Playback clock. Each message 1 queues the next tick 4 ms later, and only while playStopped
     * is false.
     */
    private Handler playbackHandler = new Handler() {
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            if (inputMessage.what == 1) {
                if (!playStopped) {
                    // The next tick is queued before the end checks run. A tick that calls
                    // stopPlayback therefore still leaves one queued message, but that message
                    // finds playStopped true and does nothing.
                    playbackHandler.sendEmptyMessageDelayed(1, 4);
                    // The 30-sample margin keeps the five reads below in range. For example, with
                    // 100 samples the last tick that runs starts at index 69 and reads indices 70
                    // to 74.
                    if (playIndex >= ecgData.length - 30) {
                        stopPlayback();
                    } else {
                        // Ends playback when the second trace runs out. The rest of the tick still
                        // runs, so the ECG samples below are queued once more.
                        if ((ppgData != null) && (playOffset >= ppgData.length - 6)) {
                            stopPlayback();
                        }
                        // Five ECG samples are queued for every one sample of the second trace,
                        // which sets the 5:1 rate between the two charts.
                        for (int i = 0; i < 5; i++) {
                            playIndex++;
                            queuePpgPoint(Integer.valueOf(ecgData[playIndex]));
                        }
                        // The second trace plays only when the response held c_ppg_raw_data.
                        // Without it, only ecgView advances.
                        if (null != ppgData) {
                            playOffset++;
                            queueEcgPoint(Integer.valueOf(ppgData[playOffset]));
                        }
                    }
                }
            }
        }
    };
    private Button hrvIndexButton;
    /**
     * Comma-separated sample strings from the response. An empty string means no data, and both
     * onClick and updateVisibility test for that.
     */
    String ecgRawData = "";
    String ppgRawData = "";
    /**
     * Scores parsed from the response. A value of 0 means missing, and any zero hides the HRV
     * button and blocks opening HrvIndexActivity.
     */
    int healthIndex = 0;
    int fatigueIndex = 0;
    int bodyLoad = 0;
    int bodyQuality = 0;
    int cardiacFunction = 0;
    private JSONObject requestJson;

    /**
     * Sets up the chart at R.id.input_ppg_view. It differs from initEcgView only in its point
     * count and Y range constants.
     */
    private void initPpgView() {
        ppgView = (ECGView) findViewById(com.melrenia.wearheart.R.id.input_ppg_view);
        ppgView.setMaxPointAmount(EcgConstants.PPG_MAX_POINTS);
        ppgView.setMaxYNumber(EcgConstants.PPG_MAX_Y);
        ppgView.setRemovedPointNum(20);
        ppgView.setEveryNPoint(5);//设置每隔5个数据刷新
        ppgView.setEffticeValue(50);
        ppgView.setEveryNPointRefresh(2);
        ppgView.setTitle("");
    }

    private void initEcgView() {
        ecgView = (ECGView) findViewById(com.melrenia.wearheart.R.id.input_ecg_view);
        ecgView.setMaxPointAmount(EcgConstants.ECG_MAX_POINTS);
        ecgView.setMaxYNumber(EcgConstants.ECG_MAX_Y);
        ecgView.setRemovedPointNum(20);
        ecgView.setEveryNPoint(5);//设置每隔5个数据刷新
        ecgView.setEffticeValue(50);
        ecgView.setEveryNPointRefresh(2);
        ecgView.setTitle("");

    }

    /**
     * Converts one raw ECG sample to a chart Y value. The sample is scaled, passed through the
     * three HeartBeatDetector filters in order, flipped when getWearWay() is 1, and mapped around
     * half of ECG_MAX_Y.
     */
    double convertEcgSample(int sample) {
        // Scale factor applied before filtering. For example, a raw sample of 1638 gives 1638 ×
        // 3300 / 1.638E6 = 3.3, and × 64 that is 211.2.
        double convValue = sample * 3300.0 / 1.638E6 * 64.0;
        double filtered1 = HeartBeatDetector.iirFilter(convValue);
        double filtered2 = HeartBeatDetector.medianFilter(filtered1);
        // The float cast lowers the filtered value to float precision before it is stored back in
        // a double.
        double filtered3 = (float) HeartBeatDetector.lowPassFir(filtered2);
        //配置为反向时翻转波形
        if (deviceConfig.getWearWay() == 1) {
            filtered3 = (float) filtered3 * (-1);
        }
        // A filtered value of zero lands at ECG_MAX_Y / 2. Positive values give smaller results
        // and negative values give larger ones, scaled by ECG_MAX_Y × ECG_SCALE.
        double retValue = EcgConstants.ECG_MAX_Y / 2.0F - filtered3 * EcgConstants.ECG_MAX_Y * EcgConstants.ECG_SCALE;

        return retValue;
    }

    /**
     * Same steps as convertEcgSample, but with the PpgConverter filter chain, the PPG constants
     * and no × 64 gain.
     */
    double convertPpgSample(int sample) {
        double convValue = sample * 3300.0 / 1.638E6;
        double filtered1 = PpgConverter.preFilter(convValue);
        double filtered2 = PpgConverter.filter(filtered1);
        double filtered3 = (float) PpgConverter.postFilter(filtered2);
        //配置为反向时翻转波形
        if (deviceConfig.getWearWay() == 1) {
            filtered3 = (float) filtered3 * (-1);
        }
        double retValue = EcgConstants.PPG_MAX_Y / 2.0F - filtered3 * EcgConstants.PPG_MAX_Y * EcgConstants.PPG_SCALE;

        return retValue;
    }

    /**
     * Handler that turns queued samples into chart points. Messages come from queuePpgPoint and
     * queueEcgPoint and carry the converted value in arg2.
     */
    private void initDrawHandler() {
        drawHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Draws on ppgView. StringUtils2.expandSamples builds points between the
                    // previous and the new value, and those points fill the gap between the
                    // one-per-tick samples of the second trace.
                    case MSG_ECG_POINT: {
                        int sample = msg.arg2;
                        lastSample = sample;
                        int[] intPoings = StringUtils2.expandSamples(prevSample, lastSample);
                        for (int i = 0; i < intPoings.length; i++) {
                            ppgView.setLinePoint(intPoings[i]);
                        }
                        prevSample = lastSample;
                        break;
                    }
                    // Draws on ecgView. arg2 holds an int, so the check below drops every value of
                    // 0 or less and draws only values of 1 and above.
                    case MSG_PPG_POINT: {
                        float sample = msg.arg2;
                        if (sample > 0.0000001F)
                            ecgView.setLinePoint(sample);
                        break;
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Finds the views and sets click and refresh listeners. It must run before readIntentExtras,
     * which writes to dateText and presentationText and shows progressBar.
     */
    private void initViews() {//初始化控件
        hrvIndexButton = (Button) findViewById(com.melrenia.wearheart.R.id.go_to_hrv_index);
        hrvIndexButton.setOnClickListener(this);

        healthReportLayout = (LinearLayout) findViewById(com.melrenia.wearheart.R.id.public_health_report);
        healthReportLayout.setOnClickListener(this);
        findViewById(com.melrenia.wearheart.R.id.go_to_presentation2).setOnClickListener(this);

        ecgContainer = (RelativeLayout) findViewById(com.melrenia.wearheart.R.id.r_ecg_view);
        ppgContainer = (RelativeLayout) findViewById(com.melrenia.wearheart.R.id.r_ppg_view);
        otherView0 = (View) findViewById(com.melrenia.wearheart.R.id.other_view0);
        otherView1 = (View) findViewById(com.melrenia.wearheart.R.id.other_view1);

        refreshLayout = findViewById(com.melrenia.wearheart.R.id.swipe_blood_history);
        refreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN);
        refreshLayout.setOnRefreshListener(this);

        dateText = (TextView) this.findViewById(R.id.presentation_details_date);
        presentationText = (TextView) this.findViewById(R.id.presentation_details_presentation);

        findViewById(R.id.public_head_back).setOnClickListener(this);

        progressBar = (LinearLayout) findViewById(R.id.progress_bar);

        titleText = (TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.healthdy_presentation_title));

        playButton = (Button) findViewById(R.id.play_ecg);
        playButton.setOnClickListener(this);

        headCard = (CardView)findViewById(R.id.include_head);
        headCard.setElevation(0.0F);
    }

    /**
     * Clears the detector sample count and ecgPlayer so filtering starts fresh for each run, then
     * starts the tick loop.
     */
    private void startPlayback() {
        System.out.println("回放 开始");
        HeartBeatDetector.sampleCount = 0;
        ecgPlayer.reset();
        playButton.setText(getString(R.string.play_stop));
        // Setting the flag after sending is fine, because the handler runs the message later on
        // the same thread and by then sees false.
        playbackHandler.sendEmptyMessage(1);
        playStopped = false;
    }

    /**
     * Shared by the play button, the end-of-data checks in the tick, leaving for the second screen
     * and onDestroy. Resetting both indices makes the next playback start from the beginning.
     */
    private void stopPlayback() {
        System.out.println("回放 结束");
        playButton.setText(getString(R.string.play_start));
        playbackHandler.sendEmptyMessage(0);
        playStopped = true;
        playIndex = 0;
        playOffset = 0;
    }

    /**
     * Reads the fields under data.health_data. Each getString sits in its own try, so a missing
     * key only logs and leaves that field at its earlier value, which after a refresh can be the
     * previous response's value.
     */
    private void parseEcgResult(JSONObject result) {
        System.out.println("获取心电 解析数据  result  = " + result);

        try {
            ecgRawData = result.getJSONObject("data").getJSONObject("health_data").getString("c_ecg_raw_data");
            System.out.println("获取心电 解析数据  health_data1  = " + ecgRawData);
            System.out.println("获取心电 解析数据  health_data1.lenght  = " + ecgRawData.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ecgData is replaced only by a non-empty string, so an empty response keeps any earlier
        // array and shows a toast.
        if (!ecgRawData.equals("")) {
            ecgData = ecgRawData.split(",");
        } else {
            Toast.makeText(this, getString(R.string.no_ecg_data), Toast.LENGTH_SHORT).show();
        }

        try {
            ppgRawData = result.getJSONObject("data").getJSONObject("health_data").getString("c_ppg_raw_data");
            System.out.println("获取心电 解析数据  health_data2  = " + ppgRawData);
            System.out.println("获取心电 解析数据  health_data2.lenght  = " + ppgRawData.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (!ppgRawData.equals("")) {
            ppgData = ppgRawData.split(",");
        }

        // A single try covers all five indices. If data or health_data is missing, the first
        // lookup throws and all five keep their current values.
        try {
            if (result.getJSONObject("data").getJSONObject("health_data").has("c_health_index")) {
                String data = result.getJSONObject("data").getJSONObject("health_data").getString("c_health_index");
                if (!StringUtils.isEmpty(data)) {
                    healthIndex = Integer.valueOf(data);
                }
            }

            if (result.getJSONObject("data").getJSONObject("health_data").has("c_fatigue_index")) {
                String data = result.getJSONObject("data").getJSONObject("health_data").getString("c_fatigue_index");
                if (!StringUtils.isEmpty(data)) {
                    fatigueIndex = Integer.valueOf(data);
                }
            }

            if (result.getJSONObject("data").getJSONObject("health_data").has("c_body_load")) {
                String data = result.getJSONObject("data").getJSONObject("health_data").getString("c_body_load");
                if (!StringUtils.isEmpty(data)) {
                    bodyLoad = Integer.valueOf(data);
                }
            }

            if (result.getJSONObject("data").getJSONObject("health_data").has("c_body_quality")) {
                String data = result.getJSONObject("data").getJSONObject("health_data").getString("c_body_quality");
                if (!StringUtils.isEmpty(data)) {
                    bodyQuality = Integer.valueOf(data);
                }
            }

            if (result.getJSONObject("data").getJSONObject("health_data").has("c_cardiac_function")) {
                String data = result.getJSONObject("data").getJSONObject("health_data").getString("c_cardiac_function");
                if (!StringUtils.isEmpty(data)) {
                    cardiacFunction = Integer.valueOf(data);
                }
            } else {
                System.out.println("获取健康数据 没有这个字段");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("获取心电 health_number = " + healthIndex);
        System.out.println("获取心电 fatigu_index = " + fatigueIndex);
        System.out.println("获取心电 load_index = " + bodyLoad);
        System.out.println("获取心电 body_index = " + bodyQuality);
        System.out.println("获取心电 user_height = " + cardiacFunction);

        // The heart rate is replaced only by a non-empty value. Otherwise it stays at "60" or its
        // last value.
        try {
            String heartData = result.getJSONObject("data").getJSONObject("health_data").getString("c_heart");
            if (heartData != null && !heartData.equals("")) {
                heartRate = heartData;
            }
            System.out.println("获取心电 解析数据  heart  = " + heartData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Default layout with only the ECG chart shown. updateVisibility below switches to both
        // charts when both raw strings are present.
        ppgContainer.setVisibility(View.GONE);
        ecgContainer.setVisibility(View.VISIBLE);

        otherView0.setVisibility(View.VISIBLE);
        otherView1.setVisibility(View.VISIBLE);
        updateVisibility();
    }

    /**
     * Shows the progress bar and posts a request with the user id and date. Both callbacks hide
     * the loading state, and only a result of "1" leads to parsing.
     */
    private void requestEcgData() {
        progressBar.setVisibility(View.VISIBLE);
        if (deviceSupport.getPpgSupport() == 1) {
            System.out.println("是否支持PPG = TRUE");
        }


        System.out.println("获取心电 上传心电数据 = " + requestDate);

        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("c_uid", String.valueOf(uid));
            dataJson.put("c_date", String.valueOf(requestDate));
            requestJson = new JSONObject();
            requestJson.put("c", "ctl000016");
            requestJson.put("m", "getECGData");
            requestJson.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("获取心电数据 上传 = " + requestJson.toString());

        // The callback overrides run later, so the fields touched in parseEcgResult are written
        // after this method has returned.
        ServerRequest.send(this, AppUtils.baseUrl, DEFAULT_VALUE, requestJson, new NetworkCallback(PresentationDetailsActivity.this, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                LogUtils.log(DEFAULT_VALUE, "error");
                AppUtils.showToast(context, R.string.net_worse_try_again);
                System.out.println("获取心电 = 后台错误");
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                hideLoading();
                LogUtils.log(DEFAULT_VALUE, response.toString());
                System.out.println("获取心电数据 下发 = " + response.toString());
                // optString returns an empty string when result is absent, so such a response
                // counts as a failure and is not parsed.
                String result = response.optString("result");
                if ("1".equals(result)) {
                    System.out.println("获取心电 = 后台返回成功！");
                    parseEcgResult(response);
                } else {
                    System.out.println("获取心电 = 后台返回失败");
                }
            }
        });
    }

    /**
     * Decides which charts are shown. With both raw strings set, both charts are shown and the two
     * other views are hidden. With exactly one set, only the ECG container and the other views are
     * shown. With neither set, the containers are left as they are.
     */
    void updateVisibility() {
        if (ecgRawData.equals("") || ppgRawData.equals("")) {
            if (!ecgRawData.equals("") && ppgRawData.equals("")) {
                ppgContainer.setVisibility(View.GONE);
                ecgContainer.setVisibility(View.VISIBLE);

                otherView0.setVisibility(View.VISIBLE);
                otherView1.setVisibility(View.VISIBLE);
            } else if (ecgRawData.equals("") && !ppgRawData.equals("")) {
                ppgContainer.setVisibility(View.GONE);
                ecgContainer.setVisibility(View.VISIBLE);

                otherView0.setVisibility(View.VISIBLE);
                otherView1.setVisibility(View.VISIBLE);
            }
        } else {
            ppgContainer.setVisibility(View.VISIBLE);
            ecgContainer.setVisibility(View.VISIBLE);

            otherView0.setVisibility(View.GONE);
            otherView1.setVisibility(View.GONE);
        }

        // The HRV button appears only when all five indices are nonzero, the same rule onClick
        // checks before it opens HrvIndexActivity.
        if ((healthIndex == 0) || (fatigueIndex == 0) || (bodyLoad == 0) || (bodyQuality == 0) || (cardiacFunction == 0)) {
            hrvIndexButton.setVisibility(View.GONE);
        } else {
            hrvIndexButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also stops the swipe spinner, because a pull-to-refresh starts a new request through
     * onRefresh.
     */
    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        if ((refreshLayout != null) && (refreshLayout.isRefreshing())) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Bundle.getString returns null for a missing key, which replaces the field defaults with
     * null. The same fields are later passed on to the second report screen.
     */
    void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        uid = bundle.getString("presentation_put_uid");
        requestDate = bundle.getString("presentation_put_date");
        nickname = bundle.getString("USER_PUT_NICKNAME");
        height = bundle.getString("USER_PUT_HEIGHT");
        weight = bundle.getString("USER_PUT_WEIGHT");
        sex = bundle.getString("USER_PUT_SEX");
        age = bundle.getString("USER_PUT_AGE");

        String presentation = bundle.getString("presentation_put_presentation");

        dateText.setText(requestDate);
        presentationText.setText(StringUtils2.formatPresentation(this, presentation));

        // Starts the first network load. deviceSupport must already be set because requestEcgData
        // reads it.
        requestEcgData();//获取网络数据心电
    }

    @Override
    public void onRefresh() {
        requestEcgData();
    }

    /**
     * Routes clicks on the second-report view, the HRV button, the play button and the back
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_to_presentation2:
                stopPlayback();//结束PPG心电图
                drawHandler.removeCallbacksAndMessages(null);
                Intent toPresentation2Intent = new Intent(this, PresentationDetailsActivity2.class);
                Bundle toPresentation2Bundle = new Bundle();
                toPresentation2Bundle.putString("presentation_put_date", requestDate);
                // Only the ECG raw string goes to the second screen. The PPG data is not passed
                // on.
                toPresentation2Bundle.putString("presentation_put_ecg_data", ecgRawData);

                toPresentation2Bundle.putString("USER_PUT_HEART", heartRate);

                toPresentation2Bundle.putString("USER_PUT_NICKNAME", nickname);
                toPresentation2Bundle.putString("USER_PUT_HEIGHT", height);
                toPresentation2Bundle.putString("USER_PUT_WEIGHT", weight);
                toPresentation2Bundle.putString("USER_PUT_SEX", sex);
                toPresentation2Bundle.putString("USER_PUT_AGE", age);

                toPresentation2Intent.putExtras(toPresentation2Bundle);
                startActivity(toPresentation2Intent);
                break;
            case R.id.go_to_hrv_index:
                // Same all-nonzero rule as updateVisibility, so a hidden button can never open the
                // screen with missing scores.
                if ((healthIndex != 0) && (fatigueIndex != 0) && (bodyLoad != 0) && (bodyQuality != 0) && (cardiacFunction != 0)) {
                    Intent toHrvIndexIntent = new Intent(this, HrvIndexActivity.class);
                    toHrvIndexIntent.putExtra("HrvIndexHealth", healthIndex);
                    toHrvIndexIntent.putExtra("HrvIndexFatigue", fatigueIndex);
                    toHrvIndexIntent.putExtra("HrvIndexIoad", bodyLoad);
                    toHrvIndexIntent.putExtra("HrvIndexQuality", bodyQuality);
                    toHrvIndexIntent.putExtra("HrvIndexHeart", cardiacFunction);
                    startActivity(toHrvIndexIntent);
                }
                break;
            case R.id.play_ecg:
                if (!ecgRawData.equals("")) {
                    // The button text holds the playback state, since startPlayback and
                    // stopPlayback set it to play_stop and play_start. A match on play_start means
                    // playback is idle.
                    if (playButton.getText().toString().trim().equals(this.getString(R.string.play_start))) {
                        startPlayback();//PPG心电图
                    } else {
                        stopPlayback();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_ecg_data), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.public_head_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_details);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is only created here. onResume and onPause acquire and release it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        deviceConfig = new UserSettings(this);
        deviceSupport = new SettingsStore(this);

        initViews();
        initEcgView();
        initPpgView();
        initDrawHandler();
        // Starts the network request. ecgPlayer is created after this but before any response or
        // click can use it, because both arrive later on the main thread.
        readIntentExtras();

        this.ecgPlayer = new DetectorState();
    }


    @Override
    protected void onDestroy() {//结束
        // Stops the tick loop through its flag and drops any pending chart messages before the
        // views go away.
        stopPlayback();
        drawHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the acquire in onResume, so the lock is held only while the screen is in
        // front.
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Converts with convertEcgSample and sends it as MSG_PPG_POINT, so the value is drawn on
     * ecgView.
     */
    void queuePpgPoint(int sample) {
        double value = convertEcgSample(sample);
        Message msg = new Message();
        msg.what = MSG_PPG_POINT;
        // The cast drops the fractional part. For example, 211.9 is sent as 211.
        msg.arg2 = (int) value;
        drawHandler.sendMessage(msg);
    }

    /**
     * Converts with convertPpgSample and sends it as MSG_ECG_POINT, so the value is interpolated
     * onto ppgView.
     */
    void queueEcgPoint(int sample) {
        double value = convertPpgSample(sample);
        Message msg = new Message();
        msg.what = MSG_ECG_POINT;
        msg.arg2 = (int) value;
        drawHandler.sendMessage(msg);
    }
}
