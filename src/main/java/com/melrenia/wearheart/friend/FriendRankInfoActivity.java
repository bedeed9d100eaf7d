/*
 * Shows one friend's daily summary (steps, distance, calories, heart rate, blood pressure, ECG
 * report and sleep), fetched from the server by the uid passed in the launching Intent, and lets
 * the user delete that friend or open the friend's history screens. onCreate shows a wait dialog,
 * binds the views, then loadData reads the extras and sends the info request; the success callback
 * hands the reply to parseFriendInfo, which fills the views, and then hides the dialog. The
 * loadingDialog and infoPending fields are shared by the request callbacks, onStop and onRestart,
 * so a request cancelled while stopped is sent again on return. Deletion posts the source and
 * destination uids and, on success, sets BaseApplication.initialized and closes the screen through
 * AppManager.
 */
package com.melrenia.wearheart.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.dialog.AlertDialogBuilder;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.healthy.blood.BloodHistoryActivity;
import com.melrenia.wearheart.healthy.heart.HeartHistoryActivity;
import com.melrenia.wearheart.healthy.presentation.PresentationHistoryActivity;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.StringUtils2;
import com.melrenia.wearheart.view.CircleImageView;
import settings.SettingsStore;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRankInfoActivity extends BaseActivity implements View.OnClickListener {
    private BitmapUtils bitmapUtils;
    private Context context;
    private TextView stepsView;
    private TextView distanceView;
    private TextView calorieView;
    AppManager manager;
    private TextView sportDateView;
    private TextView healthDateView;

    //睡眠数据
    private TextView sleepHourView;
    private TextView sleepHourUnitView;
    private TextView sleepSecondView;
    private TextView sleepSecondUnitView;
    private TextView stayUpHourView;
    private TextView stayUpHourUnitView;
    private TextView stayUpSecondView;
    private TextView stayUpSecondUnitView;

    //获取好友详情
    private String friendUid;
    /**
     * Holds the request envelope built by requestFriendInfo, not the server reply; it is rebuilt
     * on every call, including the resend from onRestart.
     */
    private JSONObject userInfo;
    private TextView sleepDateView;

    private DecimalFormat decimalFormat;
    private String sleepTotalTime;
    private String stayUpTime;

    private SettingsStore unitSettings;

    /**
     * Set from the Intent extras in loadData; an empty or missing head URL falls back to the
     * default header drawable.
     */
    private String friendHeadUrl;
    private String friendName;
    private LinearLayout publicUserHead;
    private CircleImageView headImage;
    private TextView heartView;
    private TextView systolicView;
    private TextView diastolicView;
    private TextView presentationView;
    /**
     * These four health fields are only assigned when their key is present, so a second parse
     * keeps the previous value for any key the new reply omits.
     */
    private String heartLast;
    private String diastolic;
    private String systolic;
    private String ecgReport;
    /**
     * Replaced by a fresh WaitDialog when deletion is confirmed, so the delete callbacks hide that
     * new dialog rather than the one from onCreate.
     */
    private WaitDialog loadingDialog;
    /**
     * True from the moment the info request is sent until either callback runs; onRestart reads it
     * to decide whether a cancelled request must be resent.
     */
    private boolean infoPending;
    private LinearLayout sleepContainer;
    private LinearLayout infoContainer;
    private Button deleteButton;
    /**
     * Both uids come from the launching Intent and are sent as-is to the delete call; this screen
     * never derives them from friendUid.
     */
    private String srcUid;
    private String desUid;
    private ProgressBar progressBar;
    private String steps;
    private String distance;
    private String calorie;
    /**
     * Only logged in loadData; the steps shown come from the server reply, not from this extra.
     */
    private String intentSteps;
    private TextView titleView;
    private TextView heartMeasureView;
    private TextView sbpView;
    private TextView dbpView;
    /**
     * Daily step goal from the reply, used with steps to set the progress bar percentage.
     */
    private String targetSteps;
    /**
     * Read with an empty-string default, so equals in loadData is always callable even when no uid
     * is stored.
     */
    private String myUid;
    private JSONObject requestBody;
    /**
     * Used both as the log tag and as the Volley request tag that onStop cancels, so every request
     * sent with it is dropped when the screen stops.
     */
    private static final String TAG = "FriendRankInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_rank_info);
        context = FriendRankInfoActivity.this;
        unitSettings = new SettingsStore(context);
        manager = AppManager.getInstance();
        manager.addActivity(this);
        bitmapUtils = new BitmapUtils(context);
        decimalFormat = new DecimalFormat("0.0");

        // Shown before the views are bound and the request is sent; only the callbacks of
        // requestFriendInfo hide it.
        loadingDialog = new WaitDialog(context);
        loadingDialog.showPrompt(getString(R.string.loading0));

        // initViews must run before loadData, since loadData and the response parsing write to the
        // bound views.
        initViews();
        loadData();
    }

    private void loadData() {
        // The extras below are expected from the launching screen; any missing one comes back
        // null.
        myUid = SharedPrefsHelper.getConfigString(context, "uid", "");
        friendUid = getIntent().getStringExtra("friend_uid");
        friendHeadUrl = getIntent().getStringExtra("friend_head");
        friendName = getIntent().getStringExtra("friend_name");
        srcUid = getIntent().getStringExtra("friend_src_uid");
        desUid = getIntent().getStringExtra("friend_des_uid");
        intentSteps = getIntent().getStringExtra("friend_steps");

        LogUtils.log("传递过来的步数为", intentSteps);

        System.out.println("用户信息 headUrl = " + friendHeadUrl);

        titleView.setText(friendName);

        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the local
        // default image instead of calling Glide.
        if (TextUtils.isEmpty(friendHeadUrl)) {
            headImage.setImageResource(R.drawable.default_header);
        } else {
            Glide.with(context).load(friendHeadUrl).into(headImage);
        }

        // The request is asynchronous; the delete button check below runs before any reply
        // arrives.
        requestFriendInfo(friendUid);

        // Hides deletion when the friend shown is the signed-in user; a null friendUid leaves the
        // button visible.
        if (myUid.equals(friendUid)) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    private void requestFriendInfo(String friendUid) {
        infoPending = true;
        // The body is written as lenient JSON text with unquoted keys, which org.json accepts;
        // JSONObject.quote escapes the uid, and a null uid becomes the quoted text "null".
        String uploadStr = "{c:\"ctl000016\",m:\"getUserInfoNew\",data:{c_uid:" + JSONObject.quote(String.valueOf(friendUid)) + "}}";
        try {
            userInfo = new JSONObject(uploadStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("获取好友详情 上传 = " + userInfo.toString());
        ServerRequest.send(context, AppUtils.baseUrl, TAG, userInfo,
                new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
                    @Override
                    public void onError(VolleyError volleyError) {
                        // Cleared in both callbacks so onRestart does not resend a request that
                        // already finished.
                        infoPending = false;
                        System.out.println("后台返回失败");
                        AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                        loadingDialog.hideWait();
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        infoPending = false;
                        System.out.println("获取好友详情 下发 =" + data);
                        // Only a result of "1" is parsed; any other result leaves the views
                        // unchanged but still hides the dialog below.
                        if ("1".equals(data.optString("result"))) {
                            LogUtils.log(TAG, "好友数据为:" + data.toString());
                            System.out.println("后台返回成功");
                            parseFriendInfo(data);
                        }
                        loadingDialog.hideWait();
                    }
                });
    }

    private void initViews() {
        publicUserHead = findViewById(R.id.public_user_head);
        publicUserHead.setVisibility(View.VISIBLE);
        headImage = findViewById(R.id.ci_public_user_head);
        heartView = findViewById(R.id.friend_healthy_heart);
        systolicView = findViewById(R.id.friend_healthy_systolic);
        diastolicView = findViewById(R.id.friend_healthy_diastolic);
        presentationView = findViewById(R.id.friend_healthy_presentation);
        heartMeasureView = findViewById(R.id.tv_friend_info_meause_heart);
        sbpView = findViewById(R.id.tv_friend_info_meause_sbp);
        dbpView = findViewById(R.id.tv_friend_info_meause_dbp);

        stepsView = findViewById(R.id.tv_friend_info_steps);
        calorieView = findViewById(R.id.tv_friend_info_calory);
        distanceView = findViewById(R.id.tv_friend_info_distance);
        stepsView.setTypeface(FontUtils.getTypeface(context));
        calorieView.setTypeface(FontUtils.getTypeface(context));
        distanceView.setTypeface(FontUtils.getTypeface(context));

        sleepHourView = findViewById(R.id.tv_friend_sleep_hour);
        sleepHourUnitView = findViewById(R.id.tv_friend_sleep_hour_unit);
        sleepSecondView = findViewById(R.id.tv_friend_sleep_second);
        sleepSecondUnitView = findViewById(R.id.tv_friend_sleep_second_unit);
        stayUpHourView = findViewById(R.id.tv_friend_stayup_hour);
        stayUpHourUnitView = findViewById(R.id.tv_friend_stayup_hour_unit);
        stayUpSecondView = findViewById(R.id.tv_friend_stayup_second);
        stayUpSecondUnitView = findViewById(R.id.tv_friend_stayup_second_unit);
        sleepHourView.setTypeface(FontUtils.getTypeface(context));
        sleepSecondView.setTypeface(FontUtils.getTypeface(context));
        stayUpHourView.setTypeface(FontUtils.getTypeface(context));
        stayUpSecondView.setTypeface(FontUtils.getTypeface(context));
        sleepHourUnitView.setTypeface(FontUtils.getTypeface(context));
        sleepSecondUnitView.setTypeface(FontUtils.getTypeface(context));
        stayUpHourUnitView.setTypeface(FontUtils.getTypeface(context));
        stayUpSecondUnitView.setTypeface(FontUtils.getTypeface(context));

        deleteButton = findViewById(R.id.bton_friendinfo_delete);
        deleteButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_friendinfo);

        titleView = findViewById(R.id.public_head_title);

        findViewById(R.id.public_head_back).setOnClickListener(this);
        findViewById(R.id.friend_healthy_heart_rela).setOnClickListener(this);
        findViewById(R.id.friend_healthy_xueya_rela).setOnClickListener(this);
        findViewById(R.id.friend_healthy_baogao_rela).setOnClickListener(this);

        sportDateView = findViewById(R.id.tv_friendinfo_sport_date);
        healthDateView = findViewById(R.id.tv_friendinfo_health_date);
        sleepDateView = findViewById(R.id.tv_friendinfo_sleep_date);

    }

    /**
     * Every step sits in one try block, so the first exception (missing data or day_data object,
     * non-numeric numbers, missing distance) skips all later sections and leaves those views at
     * their layout defaults. Keys are read only when present, so absent fields keep any earlier
     * value.
     */
    private void parseFriendInfo(JSONObject data) {
        System.out.println("测试数据数据  解析好友 = " + data.toString());
        if ("0".equals(data.optString("result"))) {
            LogUtils.log(TAG, "用户不存在");
        } else if ("1".equals(data.optString("result"))) {
            try {
                // getJSONObject throws when data or day_data is missing, which jumps straight to
                // the catch before any view is set.
                if (data.getJSONObject("data").getJSONObject("day_data").has("c_heart_last")) {
                    heartLast = data.optJSONObject("data").optJSONObject("day_data").getString("c_heart_last");
                }
                if (data.getJSONObject("data").getJSONObject("day_data").has("c_diastolic")) {
                    diastolic = data.optJSONObject("data").optJSONObject("day_data").getString("c_diastolic");
                }
                if (data.getJSONObject("data").getJSONObject("day_data").has("c_systolic")) {
                    systolic = data.optJSONObject("data").optJSONObject("day_data").getString("c_systolic");
                }
                if (data.getJSONObject("data").getJSONObject("day_data").has("c_ecg_report")) {
                    ecgReport = data.optJSONObject("data").optJSONObject("day_data").getString("c_ecg_report");
                }
                System.out.println("测试数据数据  解析好友 healthy_heart= " + heartLast);
                System.out.println("测试数据数据  解析好友 healthy_diastolic= " + diastolic);
                System.out.println("测试数据数据  解析好友 healthy_systolic= " + systolic);
                System.out.println("测试数据数据  解析好友 healthy_presentation= " + ecgReport);

                // The server values "", "0" and the text "null" all count as no reading; the view
                // then keeps its layout text. The same test guards systolic and diastolic below.
                if (heartLast != null && !heartLast.equals("") && !heartLast.equals("0") && !heartLast.equals("null")) {
                    heartView.setText(heartLast);
                    heartMeasureView.setText(heartLast);
                }
                if (systolic != null && !systolic.equals("") && !systolic.equals("0") && !systolic.equals("null")) {
                    systolicView.setText(systolic);
                    sbpView.setText(systolic);
                }
                if (diastolic != null && !diastolic.equals("") && !diastolic.equals("0") && !diastolic.equals("null")) {
                    diastolicView.setText(diastolic);
                    dbpView.setText(diastolic);
                }
                // Unlike the numeric readings, an ECG report of "0" is still passed to
                // StringUtils2.formatPresentation.
                if (ecgReport != null && !ecgReport.equals("") && !ecgReport.equals("null")) {
                    presentationView.setText(StringUtils2.formatPresentation(this, ecgReport));
                }

                //健康检测日期
                if (data.getJSONObject("data").getJSONObject("day_data").has("c_health_date")) {
                    String healthDate = data.getJSONObject("data").getJSONObject("day_data").getString("c_health_date");
                    if (!StringUtils.isBlank(healthDate)) {
                        healthDateView.setText(healthDate);
                    }
                }

                if (data.getJSONObject("data").getJSONObject("day_data").has("c_distance")) {
                    distance = data.optJSONObject("data").optJSONObject("day_data").getString("c_distance");
                }
                if (data.getJSONObject("data").getJSONObject("day_data").has("c_calorie")) {
                    calorie = data.optJSONObject("data").optJSONObject("day_data").getString("c_calorie");
                }
                if (data.getJSONObject("data").getJSONObject("day_data").has("c_step")) {
                    steps = data.optJSONObject("data").optJSONObject("day_data").getString("c_step");
                }
                if (data.getJSONObject("data").getJSONObject("day_data").has("c_ydmb")) {
                    targetSteps = data.optJSONObject("data").optJSONObject("day_data").getString("c_ydmb");
                }

                // The percentage is steps over goal times 100, truncated by the int cast: steps
                // "6000" with goal "8000" gives 6000 / 8000 * 100 = 75.0, so the bar is set to 75.
                // Steps above the goal give values over 100.
                if (!StringUtils.isEmpty(targetSteps) && !StringUtils.isEmpty(steps)) {
                    float stepsFloat = Float.parseFloat(steps);
                    float targetStepsFloat = Float.parseFloat(targetSteps);
                    int percent = (int) (stepsFloat / targetStepsFloat * 100);
                    LogUtils.log("你骂了隔壁:", steps + "---" + targetSteps+"---"+percent);
                    progressBar.setProgress(percent);
                }

                if (!StringUtils.isEmpty(steps)) {
                    stepsView.setText(steps);
                }

                // A value such as "5.2km" is cut at the first "km", leaving "5.2"; this runs
                // unguarded, so a reply with no c_distance throws here and the sleep section is
                // never reached.
                if (distance.toLowerCase().contains("km")) {
                    distance = distance.toLowerCase().split("km")[0];
                }

                // Any unit type other than 1 divides the value by 1.61 before AppUtils.formatFloat
                // is called with 2, so "3.22" becomes 3.22 / 1.61 = 2.0 first.
                if (unitSettings.getUnitType() != 1) {
                    distance = AppUtils.formatFloat(2, Float.valueOf(distance) / 1.61f);
                }

                if (!StringUtils.isEmpty(distance)) {
                    distanceView.setText(distance);
                }

                if (!StringUtils.isEmpty(calorie)) {
                    calorieView.setText(calorie);
                }

                //运动数据日期
                if (data.getJSONObject("data").getJSONObject("day_data").has("c_sport_date")) {
                    String sportDate = data.getJSONObject("data").getJSONObject("day_data").getString("c_sport_date");
                    if (!StringUtils.isBlank(sportDate)) {
                        sportDateView.setText(sportDate);
                    }
                }

                //  睡眠数据
                if (data.getJSONObject("data").getJSONObject("day_data").has("c_sleep_total_time")) {
                    sleepTotalTime = data.optJSONObject("data").optJSONObject("day_data").getString("c_sleep_total_time");
                }
                if (data.getJSONObject("data").getJSONObject("day_data").has("c_stay_up_time")) {
                    stayUpTime = data.optJSONObject("data").optJSONObject("day_data").getString("c_stay_up_time");
                }

                System.out.println("测试数据数据  解析好友 sleepToatalTime= " + sleepTotalTime);
                System.out.println("测试数据数据  解析好友 stayupTime= " + stayUpTime);
                // A blank total or exactly "0" minutes shows the placeholder instead of hours and
                // minutes.
                if (!StringUtils.isBlank(sleepTotalTime) && !sleepTotalTime.equals("0")) {
                    // The raw minutes give both the hours and the minutes left over.
                    String sHourSleep = DateUtils.formatHours(String.valueOf(sleepTotalTime));
                    String sMinSleep = DateUtils.formatMinutes(String.valueOf(sleepTotalTime));
                    sleepHourView.setText(sHourSleep);
                    sleepHourUnitView.setText(R.string.hour);
                    sleepSecondView.setText(sMinSleep);
                    sleepSecondUnitView.setText(R.string.minute);
                } else {
                    showEmptySleep();
                }

                // Handled independently of sleep, so one section can show figures while the other
                // shows the placeholder.
                if (!StringUtils.isBlank(stayUpTime) && !stayUpTime.equals("0")) {
                    // Same conversion as sleep.
                    String sHourStayup = DateUtils.formatHours(String.valueOf(stayUpTime));
                    String sMinStayup = DateUtils.formatMinutes(String.valueOf(stayUpTime));
                    stayUpHourView.setText(sHourStayup);
                    stayUpHourUnitView.setText(R.string.hour);
                    stayUpSecondView.setText(sMinStayup);
                    stayUpSecondUnitView.setText(R.string.minute);
                } else {
                    showEmptyStayUp();
                }

                //睡眠数据日期
                if (data.getJSONObject("data").getJSONObject("day_data").has("c_sleep_date")) {
                    String sleepDate = data.getJSONObject("data").getJSONObject("day_data").getString("c_sleep_date");
                    if (!StringUtils.isBlank(sleepDate)) {
                        sleepDateView.setText(sleepDate);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the hour view visible to carry the dashes and hides the three others; nothing in this
     * class makes them visible again.
     */
    private void showEmptySleep() {
        LogUtils.log("好友界面睡眠数据----------------------", "empty");
        sleepHourView.setText("- -");
        sleepHourUnitView.setVisibility(View.GONE);
        sleepSecondView.setVisibility(View.GONE);
        sleepSecondUnitView.setVisibility(View.GONE);

    }

    /**
     * Mirrors showEmptySleep for the stay-up row.
     */
    private void showEmptyStayUp() {
        LogUtils.log("好友界面睡眠数据----------------------", "empty");
        stayUpHourView.setText("- -");
        stayUpHourUnitView.setVisibility(View.GONE);
        stayUpSecondView.setVisibility(View.GONE);
        stayUpSecondUnitView.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen, delete asks for confirmation, and the three health rows open
        // history screens for this friend.
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
            case R.id.bton_friendinfo_delete:
                // The negative button's listener does nothing; only the positive button sends the
                // delete.
                new AlertDialogBuilder(context).create().setMessage(R.string.delete_friend_content).setNegativeButton(R.string.dialog_no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton(R.string.dialog_yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog is created here because the one from onCreate may already
                        // be hidden; the delete callbacks close this one.
                        loadingDialog = new WaitDialog(context);
                        loadingDialog.showPrompt(getString(R.string.loading0));
                        deleteFriend(srcUid, desUid);

                    }
                }).show();
                break;
            case R.id.friend_healthy_heart_rela:
                // Each history screen receives the friend's uid under the same "HealthyUID" extra
                // key, so it shows the friend's data rather than the signed-in user's.
                Intent heart = new Intent(context, HeartHistoryActivity.class);
                heart.putExtra("HealthyUID", friendUid);
                startActivity(heart);
                break;
            case R.id.friend_healthy_xueya_rela:
                Intent blood = new Intent(context, BloodHistoryActivity.class);
                blood.putExtra("HealthyUID", friendUid);
                startActivity(blood);
                break;
            case R.id.friend_healthy_baogao_rela:
                Intent presentation = new Intent(context, PresentationHistoryActivity.class);
                presentation.putExtra("HealthyUID", friendUid);
                startActivity(presentation);
                break;
        }
    }

    private void deleteFriend(String srcUid, String desUid) {
        // Built the same way as the info request: lenient JSON text with each uid escaped by
        // JSONObject.quote, null uids sent as "null".
        String uploadStr = "{c:\"ctl000003\",m:\"dFBU\",data:{c_src_uid:" + JSONObject.quote(String.valueOf(srcUid)) + ",c_des_uid:" + JSONObject.quote(String.valueOf(desUid)) + "}}";

        try {
            requestBody = new JSONObject(uploadStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(context, AppUtils.baseUrl, TAG, requestBody,
                new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
                    @Override
                    public void onError(VolleyError volleyError) {
                        LogUtils.log("删除好友结果为--------------", "error");
                        AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                        // A network failure only informs the user; the friend stays in place and
                        // the screen stays open.
                        loadingDialog.hideWait();
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        // The dialog is hidden before the result is checked, so a failed delete
                        // also clears it, leaving only a log entry.
                        loadingDialog.hideWait();
                        LogUtils.log("删除好友结果为--------------", data.toString());
                        if ("1".equals(data.optString("result"))) {
                            LogUtils.log("删除好友结果为--------------", "success");
                            // Sets the application-wide initialized flag before the screen is
                            // closed through AppManager rather than a plain finish.
                            BaseApplication.initialized = true;
                            manager.finishActivity(FriendRankInfoActivity.this);
                        } else {
                            LogUtils.log("删除好友结果为--------------", "failed");
                        }
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A request cancelled in onStop is sent again so its callback hides the loading dialog.
        if (infoPending) {
            requestFriendInfo(friendUid);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels every request tagged with TAG, both the info request and any pending delete, so
        // their callbacks never run after the screen stops.
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }
}
