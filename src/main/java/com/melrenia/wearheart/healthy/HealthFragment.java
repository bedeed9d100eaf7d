/*
 * Shows a user's heart, blood-pressure and health-index readings, fetches new values from the
 * server, and routes taps to history, detail, calibration and measurement screens. initViews loads
 * the user ID from the config store and sends a getHealthData request. On a reply whose result is
 * "1", applyHealthData parses five scores, limits each to 1..100 (anything else becomes 0) and
 * saves them in UserSettings. It then updates HealthSnapshot and calls refreshViews. refreshViews
 * also runs on every resume and uses the views bound in createView, so createView must have run
 * first. Calibration and measurement open only while BleService reports connection state 2 and
 * offline sync has stopped.
 */
package com.melrenia.wearheart.healthy;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.LazyViewFragment;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.healthy.blood.BloodHistoryActivity;
import com.melrenia.wearheart.healthy.heart.HeartHistoryActivity;
import com.melrenia.wearheart.healthy.presentation.PresentationHistoryActivity;
import com.melrenia.wearheart.modle.HealthReport;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import health.HealthSnapshot;
import settings.SettingsStore;
import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康模块
 */
public class HealthFragment extends LazyViewFragment implements View.OnClickListener {

    // 控制器
    SettingsStore statusHelper;
    /**
     * Holds the five scores saved by applyHealthData, which refreshViews and the detailed-report
     * click read back, plus the settings value and pressure state.
     */
    private UserSettings hrvScores;

    // UI
    private TextView heartValue, systolicValue, diastoleValue, presentationValue, hrvValueView, titleView;
    /**
     * Its enabled state, text colour and background are set by refreshViews from the BP flag and
     * the pressure state.
     */
    private Button measureButton;
    /**
     * Hidden when the BP flag is 1 and shown otherwise.
     */
    private CardView bloodCardView;
    /**
     * jiaozhunLayout follows the same BP-flag rule as the blood card; detailedReportLayout is
     * visible only when the fatigue, load, quality and cardiac scores are all above 0.
     */
    private LinearLayout jiaozhunLayout, clockViewLayout, detailedReportLayout;
    private Button jiaozhunButton;
    /**
     * Positioned along clockViewLayout by updateIndicatorPosition according to the health score.
     */
    private ImageView thumbImage;

    // 变量
    private Context hostActivity;
    private WaitDialog loadingDialog;// 等待页面
    private String userId;// 用户ID
    private String username;// 用户姓名
    /**
     * height and weight are re-read from shared preferences on each refreshViews call and default
     * to an empty string.
     */
    private String height;
    private String weight;
    private int settingsValue;
    /**
     * Extra key under which userId is passed to the heart, blood and presentation history screens.
     */
    public static final String EXTRA_HEALTHY_UID = "HealthyUID";
    private final static String TAG = "HealthyFragment";

    @Override
    public View createView() {
        // Inflated without a parent view; the same root is returned at the end of this method.
        rootView = View.inflate(activity, R.layout.fragment_healthy, null);
        hostActivity = getActivity();
        // statusHelper supplies the BP flag and hrvScores persists the scores, and both read from
        // the host activity's context.
        statusHelper = new SettingsStore(hostActivity);
        hrvScores = new UserSettings(getActivity());
        heartValue = (TextView) rootView.findViewById(R.id.tv_healthy_heart);
        systolicValue = (TextView) rootView.findViewById(R.id.tv_healthy_systolic);
        diastoleValue = (TextView) rootView.findViewById(R.id.tv_healthy_diastole);
        presentationValue = (TextView) rootView.findViewById(R.id.tv_healthy_presentation);
        hrvValueView = (TextView) rootView.findViewById(R.id.hrv_health_value);
        // UI
        rootView.findViewById(R.id.healthy_heart_intent).setOnClickListener(this);
        rootView.findViewById(R.id.healthy_blood_intent).setOnClickListener(this);
        rootView.findViewById(R.id.healthy_presentation_intent).setOnClickListener(this);
        // 标题
        titleView = (TextView) rootView.findViewById(R.id.public_main_head_title);
        titleView.setText(getString(R.string.healthdy_title));
        // 心电校准
        jiaozhunButton = (Button) rootView.findViewById(R.id.btn_healthy_jiaozhun);
        jiaozhunButton.setOnClickListener(this);
        jiaozhunLayout = (LinearLayout) rootView.findViewById(R.id.ll_healthy_jiaozhun);
        // 心电测量
        measureButton = rootView.findViewById(R.id.btn_healthy_measure);
        measureButton.setOnClickListener(this);
        // 时钟
        thumbImage = (ImageView) rootView.findViewById(R.id.clocrview_thumb);
        clockViewLayout = (LinearLayout) rootView.findViewById(R.id.clocrview_lin);
        detailedReportLayout = (LinearLayout) rootView.findViewById(R.id.detailed_report);
        detailedReportLayout.setOnClickListener(this);
        // 字体
        heartValue.setTypeface(FontUtils.getTypeface(activity));
        systolicValue.setTypeface(FontUtils.getTypeface(activity));
        diastoleValue.setTypeface(FontUtils.getTypeface(activity));
        hrvValueView.setTypeface(FontUtils.getTypeface(activity));

        rootView.findViewById(R.id.lin_health_hrv_index).setOnClickListener(this);
        bloodCardView = (CardView) rootView.findViewById(R.id.healthy_blood_cardView);
        return rootView;
    }

    @Override
    public void initViews() {
        loadingDialog = new WaitDialog(activity);
        // uid and username default to "" when nothing is stored, and userId must be loaded before
        // requestHealthData puts it into the request.
        userId = SharedPrefsHelper.getConfigString(activity, "uid", "");
        username = SharedPrefsHelper.getConfigString(activity, "username", "");
        requestHealthData();
    }

    // 缓存数据
    private JSONObject requestBody;
    private JSONObject healthData = null;

    /**
     * 获取健康数据
     */
    void requestHealthData() {
        // The body nests the user ID as a JSON string under "data", next to the controller "c" and
        // method "m" fields, e.g.
        // {"c":"ctl000016","m":"getHealthData","data":"{\"c_uid\":\"42\"}"}.
        Map<String, String> dataMaps = new HashMap<String, String>();
        dataMaps.put("c_uid", userId);
        JSONObject data = new JSONObject(dataMaps);
        requestBody = new JSONObject();
        // JSONObject.put declares JSONException, but with these constant keys and string values
        // the catch is not reached.
        try {
            requestBody.put("c", "ctl000016");
            requestBody.put("m", "getHealthData");
            requestBody.put("data", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("获取健康数据  上传 = " + requestBody.toString());
        ServerRequest.send(activity, AppUtils.baseUrl, TAG, requestBody, new NetworkCallback(activity,
                NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError error) {
                // Failures are only logged, so the screen keeps the values it showed before.
                LogUtils.log(TAG, "error");
            }

            @Override
            public void onSuccess(JSONObject response) {
                // 成功时
                LogUtils.log(TAG, response.toString());
                System.out.println("获取健康数据  下发 = " + response.toString());
                // optString returns "" when "result" is absent, so a missing result, like any
                // value other than "1", leaves all stored scores untouched.
                if ("1".equals(response.optString("result"))) {
                    handleResponse(response);
                }
            }

        });
    }

    /**
     * 对应返回结果
     */
    private void handleResponse(JSONObject response) {
        applyHealthData(response);
    }

    private void cacheHealthData(JSONObject response) {
        JSONObject data = response;
        HealthReport healthReport = HealthReport.fromJson(data);
    }

    /**
     * Reads five scores from data.health_data, saves them in a limited form, then pushes the
     * parsed report into HealthSnapshot and redraws.
     */
    private void applyHealthData(JSONObject response) {
        //展示数据
        HealthReport healthReport = HealthReport.fromJson(response);
        // Each score stays 0 when its key is absent, its value is empty, or parsing stops early.
        int health_number = 0;
        int user_height = 0;
        int body_index = 0;
        int load_index = 0;
        int fatigu_index = 0;
        // getJSONObject throws when "data" or "health_data" is missing, which jumps to the catch
        // with the remaining scores still 0. The saving steps and the snapshot update below still
        // run.
        try {
            if (response.getJSONObject("data").getJSONObject("health_data").has("c_health_index")) {
                String health_index = response.getJSONObject("data").getJSONObject("health_data")
                        .getString("c_health_index");
                if (!StringUtils.isEmpty(health_index)) {
                    // Integer.valueOf accepts only integer text. A value like "72.5" throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    health_number = Integer.valueOf(health_index);
                }
            }
            if (response.getJSONObject("data").getJSONObject("health_data").has("c_fatigue_index")) {
                String fatigu_indexx = response.getJSONObject("data").getJSONObject("health_data")
                        .getString("c_fatigue_index");
                if (!StringUtils.isEmpty(fatigu_indexx)) {
                    fatigu_index = Integer.valueOf(fatigu_indexx);
                }
            }
            if (response.getJSONObject("data").getJSONObject("health_data").has("c_body_load")) {
                String load_indexxxx = response.getJSONObject("data").getJSONObject("health_data")
                        .getString("c_body_load");
                if (!StringUtils.isEmpty(load_indexxxx)) {
                    load_index = Integer.valueOf(load_indexxxx);
                }
            }
            if (response.getJSONObject("data").getJSONObject("health_data").has("c_body_quality")) {
                String body_indexxx = response.getJSONObject("data").getJSONObject("health_data")
                        .getString("c_body_quality");
                if (!StringUtils.isEmpty(body_indexxx)) {
                    body_index = Integer.valueOf(body_indexxx);
                }
            }
            // The c_cardiac_function value is held in user_height and later saved with
            // setCardiacFunction.
            if (response.getJSONObject("data").getJSONObject("health_data").has("c_cardiac_function")) {
                String stringHeight = response.getJSONObject("data").getJSONObject("health_data")
                        .getString("c_cardiac_function");
                if (!StringUtils.isEmpty(stringHeight)) {
                    user_height = Integer.valueOf(stringHeight);
                }
            } else {
                // Only this field logs its absence; the other four silently keep 0.
                System.out.println("获取健康数据 没有这个字段");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("获取健康数据 health_number = " + health_number);
        System.out.println("获取健康数据 fatigu_index = " + fatigu_index);
        System.out.println("获取健康数据 load_index = " + load_index);
        System.out.println("获取健康数据 body_index = " + body_index);
        System.out.println("获取健康数据 user_height = " + user_height);
        // Each score is kept only within 1..100, otherwise 0 is saved: 85 stays 85, while 0, -5 or
        // 120 all become 0. A 0 is what refreshViews treats as no valid score.
        if (health_number > 0 && health_number <= 100) {
            hrvScores.setHealthIndex(health_number);
        } else {
            hrvScores.setHealthIndex(0);
        }
        if (fatigu_index > 0 && fatigu_index <= 100) {
            hrvScores.setFatigueIndex(fatigu_index);
        } else {
            hrvScores.setFatigueIndex(0);
        }
        if (load_index > 0 && load_index <= 100) {
            hrvScores.setBodyLoad(load_index);
        } else {
            hrvScores.setBodyLoad(0);
        }
        if (body_index > 0 && body_index <= 100) {
            hrvScores.setBodyQuality(body_index);
        } else {
            hrvScores.setBodyQuality(0);
        }
        if (user_height > 0 && user_height <= 100) {
            hrvScores.setCardiacFunction(user_height);
        } else {
            hrvScores.setCardiacFunction(0);
        }
        // Updating the snapshot before refreshViews makes the text views show the new readings on
        // the same pass.
        if (healthReport != null) {
            HealthSnapshot.update(healthReport);
            refreshViews();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.healthy_heart_intent: {
                Intent intent1 = new Intent(activity, HeartHistoryActivity.class);
                // Each history screen receives the current userId under EXTRA_HEALTHY_UID.
                intent1.putExtra(EXTRA_HEALTHY_UID, userId);
                startActivity(intent1);
            }
                break;
            case R.id.healthy_blood_intent: {
                Intent intent = new Intent(activity, BloodHistoryActivity.class);
                intent.putExtra(EXTRA_HEALTHY_UID, userId);
                startActivity(intent);
            }
                break;
            case R.id.healthy_presentation_intent: {
                Intent intent2 = new Intent(activity, PresentationHistoryActivity.class);
                intent2.putExtra(EXTRA_HEALTHY_UID, userId);
                startActivity(intent2);
            }
                break;

            case R.id.detailed_report: {
                // The extras carry the saved scores, already limited to 0..100 by applyHealthData,
                // not the raw server values; the extra keys are spelled as written here.
                int health = hrvScores.getHealthIndex();
                int fatigue = hrvScores.getFatigueIndex();
                int load = hrvScores.getBodyLoad();
                int quality = hrvScores.getBodyQuality();
                int heartRate = hrvScores.getCardiacFunction();
                Intent intenthrv = new Intent(activity, HrvIndexActivity.class);
                intenthrv.putExtra("HrvIndexHealth", health);
                intenthrv.putExtra("HrvIndexFatigue", fatigue);
                intenthrv.putExtra("HrvIndexIoad", load);
                intenthrv.putExtra("HrvIndexQuality", quality);
                intenthrv.putExtra("HrvIndexHeart", heartRate);
                startActivity(intenthrv);
            }
                break;
            case R.id.btn_healthy_jiaozhun:
                // Both a connection state of 2 and offLineStopped are required. Otherwise a toast
                // is shown: the offline-sync message when connected, and the no-connection message
                // for any other state.
                if (BleService.getConnectionState() == 2) {
                    if (BleService.offLineStopped) {
                        Intent intent5 = new Intent(activity, EcgJiaozhun.class);
                        startActivity(intent5);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.synchronizing_offline_data), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.no_connection_notification), Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            case R.id.btn_healthy_measure:
                // Uses the same connection and offline-sync checks as calibration before opening
                // EcgMeasure with measure_type "health".
                if (BleService.getConnectionState() == 2) {
                    if (BleService.offLineStopped) {
                        // 心脏测量
                        Intent intent6 = new Intent();
                        intent6.setClass(activity, EcgMeasure.class);
                        intent6.putExtra("measure_type", "health");
                        startActivity(intent6);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.synchronizing_offline_data), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.no_connection_notification), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so changes to HealthSnapshot or the saved scores since the last
        // display appear without a new request.
        System.out.println("触发001");
        // 更新视图
        refreshViews();
        super.onResume();
    }

    /**
     * 刷新参数
     */
    void refreshViews() {
        // Values are copied straight from HealthSnapshot; presentation is formatted by
        // StringUtils2 against the host activity.
        heartValue.setText(HealthSnapshot.heartRate);
        systolicValue.setText(HealthSnapshot.systolic);
        diastoleValue.setText(HealthSnapshot.diastolic);
        presentationValue.setText(StringUtils2.formatPresentation(getActivity(), HealthSnapshot.presentation));


        weight = SharedPrefsHelper.getConfigString(hostActivity, "weight", "");
        height = SharedPrefsHelper.getConfigString(hostActivity, "height", "");

        // Read on each refresh, together with height and weight, into fields that this class does
        // not read again.
        settingsValue = hrvScores.getSettingsValue();
        // Integer.valueOf throws if HealthSnapshot.heartRate is empty or not numeric. When heart is
        // not above 0, the HRV value and the report's visibility keep whatever they showed before.
        if (Integer.valueOf(HealthSnapshot.heartRate) > 0) {
            int health = hrvScores.getHealthIndex();//健康值
            // A positive score is shown and drives the indicator with the breakpoints 0, 70, 90
            // and 100; 0 shows the sleep_gang placeholder text, and the indicator is left where it
            // was.
            if (health > 0) {
                hrvValueView.setText(health + "");
                StringUtils2.updateIndicatorPosition(thumbImage, clockViewLayout, health, 0, 70, 90, 100);
            } else {
                hrvValueView.setText(getString(R.string.sleep_gang));
            }

            int fatigue = hrvScores.getFatigueIndex();//疲劳值
            int load = hrvScores.getBodyLoad();//负荷值
            int quality = hrvScores.getBodyQuality();
            int heartRate = hrvScores.getCardiacFunction();
            // All four must be positive: for example, fatigue 40, load 0, quality 60 and cardiac
            // 70 hides the report. The health score plays no part here.
            if (fatigue > 0 && load > 0 && quality > 0 && heartRate > 0) {
                detailedReportLayout.setVisibility(View.VISIBLE);
            } else {
                detailedReportLayout.setVisibility(View.GONE);
            }
        }
        // A BP flag of 1 hides the blood card and calibration row and always enables measuring.
        // Any other flag shows both, and the pressure state then decides the button.
        if (statusHelper.getBpFlag() == 1) {
            bloodCardView.setVisibility(View.GONE);
            jiaozhunLayout.setVisibility(View.GONE);
            measureButton.setEnabled(true);
            measureButton.setTextColor(getResources().getColor(R.color.my_button5_color1));
            measureButton.setBackgroundResource(R.drawable.my_button5_selector);

        } else {
            bloodCardView.setVisibility(View.VISIBLE);
            jiaozhunLayout.setVisibility(View.VISIBLE);
            int pressureState = hrvScores.getPressureState();
            // Pressure state 0 greys out and disables the measure button; any other value enables
            // it with the normal style.
            if (pressureState == 0) {
                measureButton.setEnabled(false);//禁用（不可点击）
                measureButton.setTextColor(getResources().getColor(R.color.my_button5_color3));
                measureButton.setBackgroundResource(R.drawable.my_button5_bg_no_enable);
            } else {
                measureButton.setEnabled(true);
                measureButton.setTextColor(getResources().getColor(R.color.my_button5_color1));
                measureButton.setBackgroundResource(R.drawable.my_button5_selector);
            }
        }

    }


}
