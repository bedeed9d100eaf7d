/*
 * Resets a forgotten password through a phone number, in two user steps backed by four server
 * requests. Tapping the code button validates the number, asks the server whether it has an
 * account, then stores the returned uid, records the number in checkedPhone, starts a resend
 * countdown and requests an SMS code. Tapping OK validates the form, checks the code against
 * checkedPhone and the server, and then sends the new password for the stored uid. One loading
 * dialog stays open across each chained pair of requests and is hidden by whichever callback ends
 * that chain.
 */
package com.melrenia.wearheart.forget;

import android.content.Context;
import android.content.Intent;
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

import com.android.volley.VolleyError;
import com.melrenia.wearheart.LoginActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private ImageView backButton;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;

    private TextView codeButton;
    Context context;

    /**
     * Each of these holds the last request body built for its call; a body is rebuilt on every
     * attempt, so none of them carries data between calls.
     */
    private JSONObject accountCheckJson;
    private JSONObject sendCodeJson;
    private JSONObject verifyCodeJson;
    private JSONObject changePasswordJson;
    private WaitDialog loadingDialog;

    private static final String TAG = "ForgetPswActivity";
    private AppManager appManager;
    private CheckBox showNewPasswordBox, showConfirmPasswordBox;
    private LinearLayout emailLayout;

    /**
     * Values copied from the inputs by the validators; changePassword reads password from here
     * rather than from the views.
     */
    private String code;
    private String password;
    private String phone;
    /**
     * Set only after the account check succeeds; verifyCode refuses any number that differs from
     * it, so the code and the stored uid always belong to the same phone.
     */
    private String checkedPhone;
    /**
     * Seconds left before the code button becomes usable again; it is shared between the worker
     * thread that decrements it and the handler that displays and resets it.
     */
    int countdown = 120;

    /**
     * Runs on its own thread so the one-second sleeps never block the UI; it only posts messages,
     * and all view changes happen in the handler.
     */
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // Starting from 120, this posts 120 ticks showing 120 down to 1 about a second apart,
            // then leaves the loop when the value reaches 0.
            while (countdown > 0) {
                handler.sendEmptyMessage(1);
                if (countdown <= 0) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                countdown--;
            }
            // The final message re-enables the button and restores the counter for the next
            // request.
            handler.sendEmptyMessage(2);
        }
    };
    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper
     * and may touch views; what 1 refreshes the label and what 2 ends the countdown.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                codeButton.setText(getString(R.string.resend) + "(" + countdown + ")");
            } else if (msg.what == 2) {
                codeButton.setText(R.string.send_code);
                codeButton.setClickable(true);
                // Resetting here means a later startCountdown begins again from the full 120
                // seconds.
                countdown = 120;
            }
        }
    };

    private void startCountdown() {
        // The button stays unclickable until message 2 arrives, which prevents a second countdown
        // thread and a duplicate SMS request during the wait.
        codeButton.setClickable(false);
        new Thread(countdownTask).start();
    }

    /**
     * Last link of the code-button chain; whatever the result, it hides the dialog that
     * checkAccountRegistered opened.
     */
    private void sendVerifyCode() {
        // request an SMS verification code for the phone number
        String json = "{c:\"ctl000002\",m:\"gTC\",data:{c_mobile:\"" + phone + "\"}}";
        try {
            sendCodeJson = new JSONObject(json);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        ServerRequest.send(context, AppUtils.baseUrl, TAG, sendCodeJson, new NetworkCallback(context,
                NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                loadingDialog.hideWait();
            }

            @Override
            public void onSuccess(JSONObject respone) {
                // Only a result of "1" counts as sent; any other value, or a missing one, shows
                // the failure toast.
                String json = respone.optString("result");
                if (json.equals("1")) {
                    loadingDialog.hideWait();
                } else {
                    AppUtils.showCenterToastRes(context, R.string.code_get_wrong);
                    loadingDialog.hideWait();
                }
            }
        });
    }

    /**
     * Last link of the OK-button chain; it identifies the account by the uid saved in preferences
     * during the account check, not by the phone number.
     */
    private void changePassword() {
        try {
            JSONObject data = new JSONObject();
            // This value is written by checkAccountRegistered, so this request depends on that
            // check having succeeded earlier for checkedPhone.
            data.put("c_uid", SharedPrefsHelper.getConfigString(context, "uid", ""));
            data.put("c_password", password);
            JSONObject request = new JSONObject();
            request.put("c", "ctl000001");
            request.put("m", "uPWD");
            request.put("data", data);
            changePasswordJson = request;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ServerRequest.send(context, AppUtils.baseUrl, TAG, changePasswordJson, new NetworkCallback(context,
                NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                loadingDialog.hideWait();
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
            }

            @Override
            public void onSuccess(JSONObject respone) {
                String json = respone.optString("result");
                // On success the user goes to the login screen and this activity is finished
                // through AppManager, which also registered it in onCreate.
                if (json.equals("1")) {
                    AppUtils.showCenterToastRes(context, R.string.change_ok);
                    loadingDialog.hideWait();
                    Intent intent = new Intent(context, LoginActivity.class);
                    ForgetPswActivity.this.startActivity(intent);
                    appManager.finishActivity(ForgetPswActivity.this);
                } else {
                    loadingDialog.hideWait();
                    AppUtils.showCenterToastRes(context, R.string.change_defeat);
                }
            }
        });
    }

    /**
     * Every clickable view routes to onClick; the two CheckBoxes get their listeners in onCreate
     * after this method has assigned them.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_forget_back);
        passwordEdit = (EditText) findViewById(R.id.forget_password1);
        confirmPasswordEdit = (EditText) findViewById(R.id.forget_password2);
        phoneEdit = (EditText) findViewById(R.id.et_modefine_number);
        codeEdit = (EditText) findViewById(R.id.activity_modefine_msgcode);
        codeButton = (TextView) findViewById(R.id.btn_modefine_get_code);
        findViewById(R.id.btn_modefine_ok).setOnClickListener(this);
        showNewPasswordBox = (CheckBox) findViewById(R.id.cb_forget_checkbox_new);
        showConfirmPasswordBox = (CheckBox) findViewById(R.id.cb_forget_checkbox_again);

        backButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        emailLayout = (LinearLayout) findViewById(R.id.lin_forget_email);
        // The email option is forced visible here, whatever the layout declares.
        emailLayout.setVisibility(View.VISIBLE);
        emailLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_forget_back:
                appManager.finishActivity(this);
                break;
            case R.id.btn_modefine_ok:
                // All four fields are trimmed first, so leading or trailing spaces never count
                // toward the password length or the match check.
                validateResetForm(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim(),
                        passwordEdit.getText().toString().trim(), confirmPasswordEdit.getText().toString().trim());
                break;
            case R.id.btn_modefine_get_code:
                validatePhoneAndSend(phoneEdit.getText().toString().trim());
                break;
            case R.id.lin_forget_email:
            	// Switches to the email reset flow and finishes this screen, so going back does
            	// not return here.
            	Intent mailForgetIntent =new Intent(this,EmailForgetPswActivity.class);
                startActivity(mailForgetIntent);
                finish();
                break;
            default:
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsw);
        // Context and the dialog must exist before initViews, because click handlers and network
        // callbacks use both.
        context = this;
        loadingDialog = new WaitDialog(this);
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        initViews();

        // Checked shows the password as plain text and unchecked masks it again; each box controls
        // only its own field.
        showNewPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

        });
        showConfirmPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    confirmPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every pending request sent with TAG, so Volley delivers no callbacks for them
        // once the screen has stopped.
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }

    /**
     * validate verify code
     */
    public void verifyCode() {
        // The fields are read again here, even though validateResetForm has just stored them, so
        // that the phone comparison below uses what the view holds now.
        code = codeEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        // If the user edits the number after requesting a code, this fails before any request is
        // sent; the dialog has not been shown yet, so nothing needs hiding.
        if (!phone.equals(checkedPhone)) {
            AppUtils.showCenterToastRes(context, R.string.code_wrong_try_again);
            return;
        }
        // Opened here and closed by a failure branch or by changePassword's callbacks, so one
        // spinner covers both requests.
        loadingDialog.showPrompt(getString(R.string.loading0));
        // check the SMS verification code for the phone number
        try {
            JSONObject data = new JSONObject();
            data.put("c_mobile", phone);
            data.put("c_tmp_cde", code);
            JSONObject request = new JSONObject();
            request.put("c", "ctl000002");
            request.put("m", "cTC");
            request.put("data", data);
            verifyCodeJson = request;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(context, AppUtils.baseUrl, TAG, verifyCodeJson, new NetworkCallback(context,
                NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                loadingDialog.hideWait();
            }

            @Override
            public void onSuccess(JSONObject respone) {
                String json = respone.optString("result");
                // Any result except "1" rejects the code; on "1" the dialog stays open because
                // changePassword continues the chain.
                if (!json.equals("1")) {
                    AppUtils.showCenterToastRes(context, R.string.code_wrong_try_again);
                    loadingDialog.hideWait();
                } else {
                    // code accepted, set the new password
                    changePassword();
                }
            }
        });
    }

    /**
     * Checks whether the phone number belongs to a registered account
     */
    public void checkAccountRegistered() {
        // The number was already validated by validatePhoneAndSend before this method runs.
        String json = "{c:\"ctl000001\",m:\"gCM\",data:{c_mobile:\"" + phone + "\"}}";
        // Captured so that the number recorded in checkedPhone is the one that was looked up, even
        // if this.phone changes before the response arrives.
        final String lookupPhone = phone;
        loadingDialog.showPrompt(getString(R.string.loading0));
        try {
            accountCheckJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(context, AppUtils.baseUrl, TAG, accountCheckJson, new NetworkCallback(context,
                NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                loadingDialog.hideWait();
            }

            @Override
            public void onSuccess(JSONObject response) {
                String json = response.optString("result");
                // On "1" the countdown starts before the SMS request, so the button is locked even
                // if that request then fails; the uid from this response is what changePassword
                // later uses.
                if (json.equals("1")) {
                    startCountdown();
                    SharedPrefsHelper.putConfigString(context, "uid", response.optString("c_uid"));
                    checkedPhone = lookupPhone;
                    sendVerifyCode();
                } else {
                    loadingDialog.hideWait();
                    AppUtils.showCenterToastRes(context, R.string.the_account_is_not_registered);
                }
            }
        });
    }

    // check reset form string and send
    void validateResetForm(String phone, String code, String password, String repeat) {

        // The checks run in a fixed order and stop at the first failure, so only one toast is
        // shown per tap.
        if (TextUtils.isEmpty(phone)) {
            AppUtils.showCenterToastRes(context, R.string.input_your_mobile);
            return;
        }
        if (!StringUtils.isMobileNumber(phone)) {
            AppUtils.showCenterToastRes(context, R.string.wrong_input_format_phone);
            return;
        }
        // phone and code are stored as soon as they pass their own checks, even if a later check
        // fails.
        this.phone = phone;
        if (TextUtils.isEmpty(code)) {
            AppUtils.showCenterToastRes(context, R.string.input_code);
            return;
        }
        this.code = code;
        if (TextUtils.isEmpty(password)) {
            AppUtils.showCenterToastRes(context, R.string.input_your_pas);
            return;
        }
        // The length must be between 6 and 20 inclusive: "abc12" (5) is rejected, while 20
        // characters pass.
        if (password.length() < 6 || password.length() > 20) {
            AppUtils.showCenterToastRes(context, R.string.password_size_wrong);
            return;
        }
        // The repeat must match exactly after trimming; case and every character count.
        if (!password.equals(repeat)) {
            AppUtils.showCenterToastRes(context, R.string.password_not_same);
            return;
        }
        // Stored only after every check passes, so changePassword never sends a password that
        // failed validation.
        this.password = password;
        verifyCode();
    }

    // check phone option, like empty and format
    void validatePhoneAndSend(String phone) {
        // Uses the same empty and format checks as the reset form, then starts the account check
        // that leads to sending the code.
        if (TextUtils.isEmpty(phone)) {
            AppUtils.showCenterToastRes(context, R.string.input_your_mobile);
            return;
        }
        if (!StringUtils.isMobileNumber(phone)) {
            AppUtils.showCenterToastRes(context, R.string.wrong_input_format_phone);
            return;
        }
        this.phone = phone;
        checkAccountRegistered();
    }
}
