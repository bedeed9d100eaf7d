/*
 * Shows the user's latest health readings (heart rate, systolic and diastolic pressure, a
 * presentation value and HRV) and links to the measuring, calibration, history and share screens.
 * createContentView wires the views, then initData reads the uid from preferences and posts a
 * getHealthData request whose callback holds this fragment. handleResponse turns a reply into a
 * HealthReport, copies it into the static HealthSnapshot and redraws, and onResume redraws from
 * that same snapshot, so both paths show whatever the snapshot last held. Measuring and
 * calibrating are only reachable while BleService reports connection state 2 and offline sync has
 * stopped.
 */
package com.melrenia.wearheart.healthy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseFragment;
import com.melrenia.wearheart.healthy.blood.BloodHistoryActivity;
import com.melrenia.wearheart.healthy.heart.HeartHistoryActivity;
import com.melrenia.wearheart.healthy.presentation.PresentationHistoryActivity;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.util.ShareUtil;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康界面
 */

public class HealthyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "HealthyFragment";

    private SwipeRefreshLayout swipeRefresh;
    private TextView heartText, systolicText, diastoleText, presentationText, titleText, hrvText;
    /**
     * Rebuilt on every request; pendingJson is not read or written anywhere else in this class.
     */
    private JSONObject requestJson, pendingJson = null;
    private String userUid, userName, heightValue, weightValue;
    private LinearLayout shareLayout, clockViewLayout;
    private Button calibrateButton, measureButton;
    private WaitDialog loadingDialog;
    private com.melrenia.wearheart.db.HealthDbHelper healthDb;
    private ImageView thumbImage;

    private int recordCount;

    /**
     * Intent extra key under which userUid is passed to each of the three history screens.
     */
    public static final String HEALTHY_UID_EXTRA = "HealthyUID";


    /**
     * Runs before initData, so every view field used by updateView and onClick is assigned here
     * first.
     */
    @Override
    public View createContentView() {
        contentView = View.inflate(context, R.layout.fragment_healthy, null);
        context = getActivity();
        healthDb = new com.melrenia.wearheart.db.HealthDbHelper(getActivity());
        heartText = (TextView) contentView.findViewById(R.id.tv_healthy_heart);
        systolicText = (TextView) contentView.findViewById(R.id.tv_healthy_systolic);
        diastoleText = (TextView) contentView.findViewById(R.id.tv_healthy_diastole);
        presentationText = (TextView) contentView.findViewById(R.id.tv_healthy_presentation);
        hrvText = (TextView) contentView.findViewById(R.id.hrv_health_value);
        swipeRefresh = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_healthy);
        swipeRefresh.setColorSchemeColors(Color.GRAY, Color.GREEN);// 设置刷新显示的颜色，于上面这些来回切换
        swipeRefresh.setOnRefreshListener(this);

        contentView.findViewById(R.id.healthy_heart_intent).setOnClickListener(this);
        contentView.findViewById(R.id.healthy_blood_intent).setOnClickListener(this);
        contentView.findViewById(R.id.healthy_presentation_intent).setOnClickListener(this);
        contentView.findViewById(R.id.lin_share).setOnClickListener(this);

        titleText = (TextView) contentView.findViewById(R.id.public_main_head_title);
        titleText.setText(getString(R.string.healthdy_title));
        shareLayout = (LinearLayout) contentView.findViewById(R.id.public_main_share);
        shareLayout.setVisibility(View.VISIBLE);
        shareLayout.setOnClickListener(this);

        calibrateButton = (Button) contentView.findViewById(R.id.btn_healthy_jiaozhun);
        calibrateButton.setOnClickListener(this);
        measureButton = (Button) contentView.findViewById(R.id.btn_healthy_measure);
        measureButton.setOnClickListener(this);
        thumbImage = (ImageView) contentView.findViewById(R.id.clocrview_thumb);
        clockViewLayout = (LinearLayout) contentView.findViewById(R.id.clocrview_lin);

        heartText.setTypeface(FontUtils.getTypeface(context));
        systolicText.setTypeface(FontUtils.getTypeface(context));
        diastoleText.setTypeface(FontUtils.getTypeface(context));
        hrvText.setTypeface(FontUtils.getTypeface(context));
        return contentView;
    }

    @Override
    public void initData() {
        loadingDialog = new WaitDialog(context);
        // An empty uid is not rejected; it is sent to the server and passed to the history screens
        // as is.
        userUid = SharedPrefsHelper.getConfigString(context, "uid", ""); // 读取uid
        userName = SharedPrefsHelper.getConfigString(context, "username", ""); // 读取username
        requestHealthData();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_healthy_jiaozhun:
                // Both ECG screens share the same gate: state 2 is required and offline data sync
                // must have stopped, otherwise a toast explains which condition failed.
                if (BleService.getConnectionState() == 2) {
                    if (BleService.offLineStopped) {
                        startActivity(new Intent(context, EcgJiaozhun.class));
                    } else {
                        Toast.makeText(getContext(), getString(R.string.synchronizing_offline_data), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_healthy_measure:
                if (BleService.getConnectionState() == 2) {
                    if (BleService.offLineStopped) {
                        intent = new Intent();
                        intent.setClass(context, EcgMeasure.class);
                        // Tags the measurement with the value "health"; the calibration screen
                        // gets no extra.
                        intent.putExtra("measure_type", "health");
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.synchronizing_offline_data), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
                }
                break;
            // The in-page share row and the header share icon take the same action.
            case R.id.lin_share:
            case R.id.public_main_share:
                ShareUtil.share(getActivity());
                break;
            case R.id.healthy_heart_intent:
                intent = new Intent(context, HeartHistoryActivity.class);
                intent.putExtra(HEALTHY_UID_EXTRA, userUid);
                startActivity(intent);
                break;
            case R.id.healthy_blood_intent:
                intent = new Intent(context, BloodHistoryActivity.class);
                intent.putExtra(HEALTHY_UID_EXTRA, userUid);
                startActivity(intent);
                break;
            case R.id.healthy_presentation_intent:
                intent = new Intent(context, PresentationHistoryActivity.class);
                intent.putExtra(HEALTHY_UID_EXTRA, userUid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 请求近期数据
     */
    void requestHealthData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("c_uid", userUid);
        JSONObject dataJson = new JSONObject(map);
        requestJson = new JSONObject();
        try {
            requestJson.put("c", "ctl000016");
            requestJson.put("m", "getHealthData");
            requestJson.put("data", dataJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("测试数据数据  = " + requestJson.toString());
        // Pull-to-refresh also comes through here, so each swipe sends a new request.
        ServerRequest.send(context, AppUtils.baseUrl, TAG, requestJson, new HealthDataCallback(this, context, NetworkCallback.successListener, NetworkCallback.errorListener));
    }


    /**
     * 用缓存的健康数据刷新界面
     */
    void updateView() {
        heartText.setText(health.HealthSnapshot.heartRate);
        systolicText.setText(health.HealthSnapshot.systolic);
        diastoleText.setText(health.HealthSnapshot.diastolic);
        presentationText.setText(StringUtils2.formatPresentation(getActivity(), health.HealthSnapshot.presentation));

        weightValue = SharedPrefsHelper.getConfigString(context, "weight", "");
        heightValue = SharedPrefsHelper.getConfigString(context, "height", "");
        recordCount = healthDb.getRecordCount();

        // Integer.valueOf throws NumberFormatException if the cached heart rate is empty or not a
        // number, so HealthSnapshot.heartRate must always hold a numeric string before this runs.
        if (Integer.valueOf(health.HealthSnapshot.heartRate) > 0) {
            int hrvValue = healthDb.getLatestHrv();
            if (hrvValue > 0) {
                hrvText.setText(String.valueOf(hrvValue));
                // Maps HRV onto a three-band bar with bounds 0, 70, 90 and 100.
                setIndicatorPosition(thumbImage, clockViewLayout, hrvValue, 0, 70, 90, 100);
            }
        }


        // Measuring is disabled until at least one calibration record exists in the local
        // database, and the button's colour and background follow that state.
        if (healthDb.getCalibrationCount() == 0) {
            measureButton.setEnabled(false);
            measureButton.setTextColor(getResources().getColor(R.color.my_button5_color3));
            measureButton.setBackgroundResource(R.drawable.my_button5_bg_no_enable);
        } else {
            measureButton.setEnabled(true);
            measureButton.setTextColor(getResources().getColor(R.color.my_button5_color1));
            measureButton.setBackgroundResource(R.drawable.my_button5_selector);
        }
    }


    /**
     * Places view by its left margin so it points at currentValue on back, which is split into
     * three equal-width bands. Example with back 300 px wide: band width 100; value 50 gives
     * 50*100/70 = 71; value 80 gives 10*100/20 + 100 = 150; value 95 gives 5*100/10 + 200 = 250. A
     * value of value3 lands at the full width.
     */
    public static void setIndicatorPosition(View view, View back, int currentValue, int minValue, int value1, int value2, int value3) {
        int position;
        // getWidth returns 0 before back has been laid out, which puts the indicator at margin 0.
        float bgWidth = back.getWidth();
        float bgOneWidth = bgWidth / 3;
        System.out.println("健康值 = bgWidth = " + bgWidth);
        System.out.println("健康值 = bgOneWidth = " + bgOneWidth);


        if (currentValue < value1) {
            position = (int) (currentValue * bgOneWidth / (value1 - minValue));
            System.out.println("健康值 = 0-70 = location = " + position);
        } else if (currentValue >= value1 && currentValue < value2) {
            position = (int) ((currentValue - value1) * bgOneWidth / (value2 - value1)) + (int) bgOneWidth;
            System.out.println("健康值 = 70-90 = location = " + position);
        } else {
            position = (int) ((currentValue - value2) * bgOneWidth / (value3 - value2)) + (int) bgOneWidth + (int) bgOneWidth;
            System.out.println("健康值 = 90-100 = location = " + position);
        }

        // The margin is only applied when the view's layout params support margins; otherwise the
        // indicator stays where it is.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) (view.getLayoutParams())).setMargins(
                    position, 0, 0, 0);
            view.requestLayout();
        }
    }


    /**
     * 解析服务器返回的健康数据并刷新界面
     */
    final void handleResponse(JSONObject response) {
        com.melrenia.wearheart.modle.HealthReport hd = com.melrenia.wearheart.modle.HealthReport.fromJson(response);
        if (hd != null) {
            health.HealthSnapshot.update(hd);
            updateView();
        }
    }

    @Override
    public void onRefresh() {
        requestHealthData();
    }

    /**
     * The null check covers a call before createContentView has set swipeRefresh.
     */
    final void stopRefreshing() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears a spinner left running by a refresh when the fragment goes to the background.
        stopRefreshing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        System.out.println("触发001");
        // Redraws before super.onResume, so the values and the measure button's state are
        // refreshed each time the fragment returns, even with no new reply.
        updateView();
        super.onResume();
    }

    private void parseResponse(JSONObject response) {
        // The parsed report is discarded, so this call leaves HealthSnapshot untouched.
        com.melrenia.wearheart.modle.HealthReport.fromJson(response);
    }

    // ================================================================================所有task
    void startShare() {
        // Needs loadingDialog, which initData creates, so this must not run before initData.
        new ShareTask(getContext()).execute();
    }

    /**
     * Shows the loading prompt on the UI thread, runs ShareUtil.share in doInBackground, then
     * hides the prompt in onPostExecute. The result is always null and no progress is published.
     */
    class ShareTask extends AsyncTask<Void, Integer, Integer> {

        private Context shareContext;

        ShareTask(Context context) {
            shareContext = context;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("分享 = 开始");
            // Runs on the UI thread before the background work starts.
            loadingDialog.showPrompt(getString(R.string.loading0));
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on a worker thread; the call inside reaches the host activity through
            // getActivity.
            return shareInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onShareDone(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            publishShareProgress(values);
        }

        protected Integer shareInBackground(Void... params) {
            ShareUtil.share(getActivity());
            return null;
        }

        protected void onShareDone(Integer result) {
            // Hides the prompt once sharing returns, whatever the result.
            loadingDialog.hideWait();
            System.out.println("分享 = 结束");
        }

        protected void publishShareProgress(Integer... values) {
        }
    }
}
