/*
 * Runs phone-number sign-up as two chains of server requests. The code button checks the number
 * and asks the server whether it is already registered. Only if it is not, it requests an SMS code
 * while a 120-second countdown locks the button. The register button checks the number, code and
 * both passwords, then asks the server to check the code. Only on a "1" result does it send a
 * registration body built from stored fields and the device info collected in onCreate. The
 * validators set the shared fields mobile, verifyCode and password before each chain starts, and
 * loadingDialog stays up until the last callback of each chain hides it.
 */
package com.melrenia.wearheart.register;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.db.UserDao;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.setting.PrivacyProtocolActivity;
import com.melrenia.wearheart.setting.ProfileInitActivity;
import com.melrenia.wearheart.setting.UserProtocolActivity;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "RegistActivity";
    String deviceType;
    String osVersion;
    String marketChannel;
    String phoneBrand;
    private ImageView backImage;
    EditText password1Edit;
    EditText password2Edit;
    EditText phoneEdit;
    EditText codeEdit;
    TextView getCodeButton;

    private CheckBox newPasswordCheckBox;
    private CheckBox againPasswordCheckBox;

    private LinearLayout emailChangeLayout;
    private TextView emailChangeText;

    private UserDao userDao;
    private AppManager appManager;
    /**
     * These literal values are sent as c_name and c_nick, and are also written to the config store
     * and the local user row.
     */
    String nicknameKey = "nickname";
    String usernameKey = "username";
    String mobile;
    String verifyCode;
    String password;
    private WaitDialog loadingDialog;
    /**
     * Seconds left on the resend lock. The countdown thread decrements it, and countdownHandler
     * reads it and resets it to 120 on the main thread.
     */
    int countdownTime = 120;

    /**
     * Each request object is rebuilt from a fresh body string every time its method runs.
     */
    private JSONObject registerRequest;
    private JSONObject sendCodeRequest;
    private JSONObject verifyCodeRequest;
    private JSONObject checkMobileRequest;
    Context context;
    String deviceId;
    String appVersion;

    // what 1: show remaining seconds, what 2: countdown finished
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The label reads countdownTime when the message is handled, not when it was posted,
            // so it shows the field's value at that moment.
            if (msg.what == 1) {
                getCodeButton.setText(getString(R.string.resend) + "(" + countdownTime + ")");
            } else if (msg.what == 2) {
                getCodeButton.setText(R.string.send_code);
                getCodeButton.setClickable(true);
                // Resetting here gives the next startCountdown a full 120 seconds. The button
                // becomes clickable again only at this point.
                countdownTime = 120;
            }
        }
    };

    /**
     * Disables the button, then a background thread posts one "what 1" message per second and
     * decrements the counter. Starting from 120, it posts while the count is 120, 119, ... 1, and
     * after about 120 seconds, when the count reaches 0, it posts "what 2". Label changes go
     * through countdownHandler because views may only be touched on the main thread.
     */
    private void startCountdown() {
        getCodeButton.setClickable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (countdownTime > 0) {
                    countdownHandler.sendEmptyMessage(1);
                    if (countdownTime <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdownTime--;
                }
                countdownHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * Second step of the register chain. It runs after validateAndRegister has set mobile and
     * verifyCode and shown the loading dialog. A "1" result goes on to registerAccount with the
     * dialog still showing; any other result, or a network error, hides the dialog and shows a
     * toast.
     */
    private void verifyCode() {
        // JSONObject.quote wraps the typed code in quotes and escapes characters such as quotes,
        // so the entry stays a single string value. The keys are unquoted, which the org.json
        // parser accepts.
        String postBody = "{c:\"ctl000002\",m:\"cTC\",data:{" + "c_mobile:\"" + mobile + "\"," + "c_tmp_cde:" + JSONObject.quote(verifyCode) + "}}";
        try {
            verifyCodeRequest = new JSONObject(postBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(context, AppUtils.baseUrl, TAG, verifyCodeRequest, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError error) {
                loadingDialog.hideWait();
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String result = jsonObject.optString("result");
                if ("1".equals(result)) {
                    registerAccount();
                } else {
                    loadingDialog.hideWait();
                    AppUtils.showCenterToastRes(context, R.string.code_wrong_try_again);
                }
            }
        });
    }

    /**
     * Here a result of "1" means the number is already taken, so the chain stops with a toast. Any
     * other result calls requestSmsCode, which keeps the dialog shown here and hides it in its own
     * callbacks.
     */
    private void checkMobileRegistered() {
        loadingDialog.showPrompt(getString(R.string.loading0));
        String postBody = "{c:\"ctl000001\",m:\"gCM\",data:{" + "c_mobile:\"" + mobile + "\"" + "}}";
        try {
            checkMobileRequest = new JSONObject(postBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(context, AppUtils.baseUrl, TAG, checkMobileRequest, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError error) {
                loadingDialog.hideWait();
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String result = jsonObject.optString("result");
                if ("1".equals(result)) {
                    AppUtils.showCenterToastRes(context, R.string.user_already_exists);
                    loadingDialog.hideWait();
                } else {
                    requestSmsCode();
                }
            }
        });
    }

    /**
     * Final step, reached only after the code check returned "1". It writes profile values to the
     * config store and sends the registration body. On a "1" result it stores the returned uid and
     * the password, updates the local user row and opens the profile screen.
     */
    private void registerAccount() {
        SharedPrefsHelper.getConfigString(context, "sex", "");
        SharedPrefsHelper.getConfigString(context, "height", "");
        SharedPrefsHelper.getConfigString(context, "weight", "");
        SharedPrefsHelper.getConfigString(context, "birthday", "");
        String mobile0 = SharedPrefsHelper.getConfigString(context, "mobile", "");
        SharedPrefsHelper.getConfigString(context, "calory_target", "");
        String sex = "";
        String weight0 = "";
        String birthday0 = "";
        // A value such as "65kg" keeps the part before "kg", giving "65". A plain number such as
        // "65.7" is parsed and cast to int, giving "65".
        if (!TextUtils.isEmpty(weight0)) {
            if (weight0.toLowerCase().contains("kg")) {
                weight0 = weight0.split("kg")[0];
            } else {
                float tmp_height = Float.parseFloat(weight0);
                weight0 = (int) tmp_height + "";
            }
        }

        String year = "";
        String birthday = "";
        // Dotted dates are rewritten with dashes: "1990.5.3" gives year "1990" and birthday
        // "1990-5-3". The value needs three dot-separated parts, or the lookup of index 2 throws.
        if (!TextUtils.isEmpty(birthday0)) {
            year = birthday0.split("\\.")[0];
            birthday = birthday0.split("\\.")[0] + "-" + birthday0.split("\\.")[1] + "-" + birthday0.split("\\.")[2];
        }
        // The stored birthday, height, weight, target and names match the values placed in the
        // request below, so the config store holds what is sent.
        SharedPrefsHelper.putConfigString(context, "birthday", birthday);
        SharedPrefsHelper.putConfigString(context, "height", 10 + "");
        SharedPrefsHelper.putConfigString(context, "weight", weight0);
        SharedPrefsHelper.putConfigString(context, "sex", sex);
        SharedPrefsHelper.putConfigString(context, "mobile", mobile);
        SharedPrefsHelper.putConfigString(context, "username", usernameKey);
        SharedPrefsHelper.putConfigString(context, "nickname", nicknameKey);
        SharedPrefsHelper.putConfigString(context, "calory_target", "10000");

        SharedPrefsHelper.putConfigString(context, "year", year);
        // Only the password passes through JSONObject.quote; every other value is placed between
        // literal quote characters.
        StringBuffer append = new StringBuffer().append("{c:\"ctl000001\",m:\"rU\",data:{" +
                "c_name:\"" + usernameKey + "\"," +
                "c_nick:\"" + nicknameKey + "\"," +
                "c_password:" + JSONObject.quote(password) + "," +
                "c_height:\"" + 10 + "\"," +
                "c_sex:\"" + "" + "\"," +
                "c_blood_pressure_level:\"" + "" + "\"," +
                "c_weight:\"" + weight0 + "\"," +
                "c_birthday:\"" + birthday + "\"," +
                "c_offer:\"Android\"," +
                "c_mobile:\"" + mobile + "\"," +
                "c_eq_id:\"" + deviceId + "\"," +
                "c_ydmb:\"" + "10000" + "\"," +
                "c_eq_type:\"" + deviceType + "\"," +
                "c_eq_os:\"" + osVersion + "\"," +
                "c_imei:\"" + deviceId + "\"," +
                "c_app_version:\"" + appVersion + "\"," +
                "c_phone_type:\"" + phoneBrand + "\"," +
                "c_market_sources:\"" + marketChannel +
                "\"" + "}}");
        try {
            registerRequest = new JSONObject(append.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(context, AppUtils.baseUrl, TAG, registerRequest, new NetworkCallback(context,
                NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError error) {
                loadingDialog.hideWait();
                Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The dialog is hidden before the result check, so both success outcomes leave it
                // closed.
                loadingDialog.hideWait();
                String result = jsonObject.optString("result");
                if ("1".equals(result)) {
                    String uid = null;
                    try {
                        // If c_uid is absent, getString throws, the trace is printed, and null is
                        // what gets stored under "uid".
                        uid = jsonObject.getString("c_uid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPrefsHelper.putConfigString(context, "uid", uid);
                    // The first value findUserFields returns for "uid" picks the local row that
                    // receives the nickname and mobile number.
                    String uidKey = (String) userDao.findUserFields("uid").get(0);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("nickname", nicknameKey);
                    contentValues.put("number", mobile);
                    userDao.updateUserByUid(uidKey, contentValues);
                    SharedPrefsHelper.putConfigString(context, "password", password);
                    Toast.makeText(context, R.string.regist_ok, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, ProfileInitActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_type", "1");
                    bundle.putString("intent_name", "");
                    intent.putExtras(bundle);
                    // The profile screen starts with intent_type "1" before appManager closes
                    // every activity it tracks, this one included.
                    startActivity(intent);
                    appManager.finishAllActivities();
                } else {
                    Toast.makeText(context, R.string.regist_defeat, Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Fills the device fields sent in the registration body. deviceType joins brand and model with
     * two spaces, so brand "X" and model "Y" give "X  Y". Each field becomes "" when
     * StringUtils.isEmpty reports it empty. It reads the version name and manifest meta-data
     * through context, so context must be assigned first.
     */
    private void collectDeviceInfo() {
        deviceId = "";
        deviceType = android.os.Build.BRAND + "  " + android.os.Build.MODEL;
        phoneBrand = android.os.Build.BRAND;
        osVersion = android.os.Build.VERSION.RELEASE;
        appVersion = AppUtils.getVersionName(context);
        marketChannel = AppUtils.getMetaData(context, "UMENG_CHANNEL");

        if (StringUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        if (StringUtils.isEmpty(deviceType)) {
            deviceType = "";
        }
        if (StringUtils.isEmpty(osVersion)) {
            osVersion = "";
        }
        if (StringUtils.isEmpty(appVersion)) {
            appVersion = "";
        }
        if (StringUtils.isEmpty(marketChannel)) {
            marketChannel = "";
        }
        if (StringUtils.isEmpty(phoneBrand)) {
            phoneBrand = "";
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. The back,
     * get-code, register, email-switch and two protocol views all route to onClick in this
     * activity.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_regist_back);
        password1Edit = (EditText) findViewById(R.id.regist_et_password1);
        password2Edit = (EditText) findViewById(R.id.regist_et_password2);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        getCodeButton = (TextView) findViewById(R.id.btn_regist_get_code);
        codeEdit = (EditText) findViewById(R.id.activity_regist_msgcode);
        newPasswordCheckBox = (CheckBox) findViewById(R.id.cb_regist_checkbox_new);
        againPasswordCheckBox = (CheckBox) findViewById(R.id.cb_regist_checkbox_again);
        findViewById(R.id.btn_regist_ok).setOnClickListener(this);
        backImage.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        newPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the field uses the visible-password variation so the text shows.
                // When unchecked, text class plus password variation masks it again.
                if (isChecked) {
                    password1Edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else
                    password1Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        againPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    password2Edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else
                    password2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        phoneEdit.setHint(getString(R.string.input_your_mobile));

        emailChangeText = (TextView) findViewById(R.id.text_getister_change);
        emailChangeText.setText(getString(R.string.register_change_email));
        emailChangeLayout = (LinearLayout) findViewById(R.id.lin_getister_change);

        emailChangeLayout.setOnClickListener(this);
        findViewById(R.id.tv_user).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
    }

    /**
     * Starts the resend lock before the request goes out, so the button stays locked for the whole
     * countdown whatever the reply. Every outcome hides the dialog that checkMobileRegistered
     * showed.
     */
    private void requestSmsCode() {
        startCountdown();
        String postBody = "{c:\"ctl000002\",m:\"gTC\",data:{" + "c_mobile:\"" + mobile + "\"" + "}}";
        try {
            sendCodeRequest = new JSONObject(postBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(context, AppUtils.baseUrl, TAG, sendCodeRequest, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                loadingDialog.hideWait();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String result = jsonObject.optString("result");
                if ("1".equals(result)) {
                    loadingDialog.hideWait();
                } else {
                    AppUtils.showCenterToastRes(context, R.string.code_get_wrong);
                    loadingDialog.hideWait();
                }


            }
        });
    }

    @Override
    public void onClick(View view) {

        // The get-code and register buttons pass trimmed field text, so leading or trailing spaces
        // never reach the checks.
        switch (view.getId()) {
            case R.id.iv_regist_back:
                appManager.finishActivity(this);
                break;
            case R.id.lin_getister_change:
                // Switching to email sign-up finishes this screen, so pressing back does not
                // return to it.
                startActivity(new Intent(RegistActivity.this, EmailRegistActivity.class));
                finish();
                break;
            case R.id.tv_user:

                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this, PrivacyProtocolActivity.class));
                break;
            case R.id.btn_regist_get_code:
                validateMobileAndCheck(phoneEdit.getText().toString().trim());
                break;
            case R.id.btn_regist_ok:
                validateAndRegister(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), password1Edit.getText().toString().trim(), password2Edit.getText().toString().trim());
                break;
        }
    }

    /**
     * setContentView must come before initViews, and context must be set before WaitDialog,
     * UserDao and collectDeviceInfo use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        context = this;
        loadingDialog = new WaitDialog(this);
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        userDao = new UserDao(context);
        collectDeviceInfo();
        initViews();
    }

    /**
     * Cancels every pending request tagged with TAG. Volley delivers no response for a cancelled
     * request, so none of this screen's callbacks run after it stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: non-empty number in
     * mobile format, non-empty code, non-empty password of 6 to 20 characters, then a matching
     * confirmation. For example, "abc12" has 5 characters and fails the length check before the
     * two passwords are compared. Only when every check passes does it show the dialog and call
     * verifyCode.
     */
    void validateAndRegister(String mobile, String verifyCode, String password1, String password2) {
        if (!TextUtils.isEmpty(mobile)) {
            if (StringUtils.isMobileNumber(mobile)) {
                this.mobile = mobile;
                if (TextUtils.isEmpty(verifyCode)) {
                    AppUtils.showCenterToastRes(context, R.string.input_code);
                    return;
                }
                this.verifyCode = verifyCode;
                if (!TextUtils.isEmpty(password1)) {
                    if (password1.length() < 6 || password1.length() > 20) {
                        AppUtils.showCenterToastRes(context, R.string.password_size_wrong);
                        return;
                    }
                    if (!password1.equals(password2)) {
                        AppUtils.showCenterToastRes(context, R.string.password_not_same);
                        return;
                    }
                    password = password1;
                    loadingDialog.showPrompt(getString(R.string.loading0));
                    verifyCode();
                } else {
                    AppUtils.showCenterToastRes(context, R.string.input_your_pas);
                    return;
                }
            } else {
                AppUtils.showCenterToastRes(context, R.string.wrong_input_format_phone);
            }
        } else {
            AppUtils.showCenterToastRes(context, R.string.input_your_mobile);
        }
    }

    /**
     * Entry point for the get-code button. mobile is stored, and the server check started, only
     * when the number is non-empty and passes StringUtils.isMobileNumber.
     */
    void validateMobileAndCheck(String mobile) {
        if (!mobile.equals("")) {
            if (StringUtils.isMobileNumber(mobile)) {
                this.mobile = mobile;
                checkMobileRegistered();
            } else {
                AppUtils.showCenterToastRes(context, R.string.wrong_input_format_phone);
            }
        } else {
            AppUtils.showCenterToastRes(context, R.string.input_your_mobile);
        }
    }
}
