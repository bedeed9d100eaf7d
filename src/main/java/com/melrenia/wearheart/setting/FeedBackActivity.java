/*
 * Collects feedback text and an email address, checks them, and posts them to the server together
 * with the device and app details. onCreate registers the screen with AppManager, wires the views
 * and reads the brand, model and Android release once. A submit click reads the inputs and the
 * stored uid. If they pass the checks, submitFeedback builds a JSON request and sends it through
 * ServerRequest, tagged with TAG. onStop cancels the requests with that tag in the shared queue,
 * so a submission still in flight is dropped when the screen stops.
 */
package com.melrenia.wearheart.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈Activity
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private AppManager activityHelper;

    private static final String TAG = "FeedBackActivity";
    TextView titleView;
    private Button submitButton;
    private EditText adviceInput;
    //用户邮箱
    private EditText emailInput;
    //手机型号，系统版本
    String phoneType;
    String systemVersion;
    private String feedbackText;
    private String email = "";
    private String userId;

    private JSONObject requestJson;

    /**
     * 初始化控件
     */
    private void initViews() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.title_feedback));
        submitButton = (Button) findViewById(R.id.bt_feedback_submit);
        adviceInput = (EditText) findViewById(R.id.ed_feedback_advice);
        emailInput = (EditText) findViewById(R.id.et_feedback_email);
        submitButton.setOnClickListener(this);
    }

    /**
     * 获取app版本信息
     */
    public String getAppVersion() {
        // Returns "v" followed by versionName, such as "v2.0". If the package lookup throws, the
        // exception is printed and null is returned.
        String appVersion = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            appVersion = "v" + info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * 获取手机的详细信息
     */
    private void initDeviceInfo() {
        // Brand and model are joined by two spaces, and the release gets the prefix "Android ".
        phoneType = Build.BRAND + "  " + Build.MODEL;
        systemVersion = "Android" + " " + Build.VERSION.RELEASE;
    }

    /**
     * 反馈提交
     */
    private void submitFeedback(String content, String email) {
        // The feedback text and email go through JSONObject.quote, which escapes quotes and
        // backslashes inside the user's text. The uid, phone type and both version strings are
        // placed between literal quotes without escaping. The keys are left unquoted, which
        // org.json's lenient parser accepts.
        String paraStr = "{c:\"ctl000014\",m:\"aFB\",data:{c_feekback:" + JSONObject.quote(content) + ",c_email:" + JSONObject.quote(email) + ",c_uid:\""  + userId
                + "\",c_phonetype:\"" + phoneType + "\",c_system_version:\"" + systemVersion
                + "\",c_app_version:\"" + getAppVersion() + "\"}}";


        try {
            requestJson = new JSONObject(paraStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest.send(context, AppUtils.baseUrl, TAG, requestJson, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onSuccess(JSONObject response) {
                String resultStr = response.optString("result");
                // The server reports success with result "1". On success a toast is shown and the
                // screen is closed through AppManager. Any other value, including a missing result
                // (optString gives ""), shows the failure toast and leaves the form open so the
                // user can send it again.
                if ("1" .equals(resultStr)) {
                    Toast.makeText(context, R.string.conmit_ok, Toast.LENGTH_SHORT).show();
                    activityHelper.finishActivity(FeedBackActivity.this);

                } else {
                    Toast.makeText(context, R.string.conmit_defeat, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Network or server errors show a retry toast and leave the form open.
                Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                activityHelper.finishActivity(FeedBackActivity.this);
                break;
            case R.id.bt_feedback_submit:
                // The inputs are trimmed, so text made only of spaces counts as empty. The uid is
                // read fresh on each submit and defaults to "".
                feedbackText = adviceInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                userId = SharedPrefsHelper.getConfigString(context, "uid", "");
                // The checks run in order: empty feedback, then empty email, then email format.
                // The first one that fails shows its toast and stops the submit.
                if (TextUtils.isEmpty(feedbackText)) {
                    Toast.makeText(context, R.string.feedback_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(context, R.string.input_your_email, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StringUtils.isEmail(email)) {
                    Toast.makeText(context, R.string.wrong_input_format_email, Toast.LENGTH_SHORT).show();
                    return;
                }
                submitFeedback(feedbackText, email);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        context = FeedBackActivity.this;
        activityHelper = AppManager.getInstance();
        activityHelper.addActivity(this);
        initViews();
        initDeviceInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The queue may be null, so it is checked before the tagged requests are cancelled.
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
        LogUtils.log("onStop", "==========================onStop");

    }
}
