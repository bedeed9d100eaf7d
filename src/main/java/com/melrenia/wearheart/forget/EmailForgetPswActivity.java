/*
 * Lets a user reset a forgotten password through a verification code sent by email, in two steps.
 * In the first step, tapping the send-code button validates the email and asks the server whether
 * an account exists for it. If one does, the returned uid is stored in shared preferences, the
 * email is remembered in uidEmail, a code is requested and a 120-second resend countdown starts.
 * In the second step, tapping confirm validates the email, the code and the matching passwords and
 * checks the code with the server. Only if the code is accepted and the email equals uidEmail is
 * the new password sent for the stored uid; the activity then opens LoginActivity and finishes. A
 * WaitDialog covers each chain from its first request to its last response, and all requests share
 * one tag so that onStop() can cancel them.
 */
package com.melrenia.wearheart.forget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.LoginActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.utils.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱找回密码
 */
public class EmailForgetPswActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EmailForgetPswActivity";
    private EditText pwdInput;
    private EditText confirmPwdInput;
    private EditText emailInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private ImageView backButton;
    private CheckBox pwdCheckBox;
    private CheckBox confirmCheckBox;

    /**
     * These hold the last validated inputs, which the request methods read when they build their
     * JSON bodies.
     */
    private String email;
    private String code;
    private String password;
    /**
     * The email whose account lookup succeeded and whose uid was saved to shared preferences;
     * checkMailCode() compares against it.
     */
    private String uidEmail;
    Context context;

    private AppManager appManager;
    /**
     * Request bodies are kept in fields, and each request method rebuilds its own body before
     * sending.
     */
    private JSONObject checkAccountJson;
    private JSONObject sendCodeJson;
    private JSONObject checkCodeJson;
    private JSONObject changePwdJson;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsw);
        this.context = this;
        // The WaitDialog is created here on the main thread, so its handler shows and hides the
        // dialog on the UI thread.
        waitDialog = new WaitDialog(this);
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        initViews();
        // Each checkbox switches its own password field between two input types, revealing or
        // masking the text.
        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // 如果选中，显示密码
                    pwdInput.setInputType(0x90);
                } else {
                    // 否则隐藏密码
                    pwdInput.setInputType(0x81);
                }
            }
        });
        confirmCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // 如果选中，显示密码
                            confirmPwdInput.setInputType(0x90);
                        } else {
                            // 否则隐藏密码
                            confirmPwdInput.setInputType(0x81);
                        }
                    }
                });
    }


    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_forget_back);
        pwdInput = (EditText) findViewById(R.id.forget_password1);
        confirmPwdInput = (EditText) findViewById(R.id.forget_password2);
        emailInput = (EditText) findViewById(R.id.et_modefine_number);
        codeInput = (EditText) findViewById(R.id.activity_modefine_msgcode);
        sendCodeButton = (TextView) findViewById(R.id.btn_modefine_get_code);

        findViewById(R.id.btn_modefine_ok).setOnClickListener(this);
        pwdCheckBox = (CheckBox) findViewById(R.id.cb_forget_checkbox_new);
        confirmCheckBox = (CheckBox) findViewById(R.id.cb_forget_checkbox_again);
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        emailInput.setHint(getString(R.string.input_your_email));
    }

    /**
     * Seconds left before a code can be requested again. The worker thread decrements it, the
     * handler displays it, and it is reset to 120 when the countdown ends.
     */
    int countdown = 120;

    private void startCountdown() {
        // The button stays unclickable until the handler receives message 2.
        sendCodeButton.setClickable(false);
        new Thread(countdownRunnable).start();
    }

    /**
     * Runs on a separate thread. Once per second it posts message 1 to refresh the label and then
     * decrements the counter. Starting from 120, this posts labels from (120) down to (1) over
     * about two minutes; once the loop exits at 0, it posts message 2.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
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
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Created on the main thread, so both messages update the button on the UI thread. Message 2
     * restores the send label, re-enables the button and resets the counter for the next run.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendCodeButton.setText(getString(R.string.resend) + "(" + countdown + ")");
                    break;
                case 2:
                    sendCodeButton.setText(R.string.send_code);
                    sendCodeButton.setClickable(true);
                    countdown = 120;
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_forget_back:
                appManager.finishActivity(this);
                break;

            case R.id.btn_modefine_get_code:
                requestCode(emailInput.getText().toString().trim());
                break;

            case R.id.btn_modefine_ok:
                submitReset(emailInput.getText().toString().trim(), codeInput.getText().toString().trim(), pwdInput.getText().toString().trim(), confirmPwdInput.getText().toString().trim());
                break;

            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every request is sent with the tag "EmailForgetPswActivity". Cancelling that tag stops
        // pending responses from reaching their callbacks once the screen is no longer visible.
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll("EmailForgetPswActivity");
        }
    }

    /**
     * Stops with a toast if the address is empty or badly formatted. Otherwise it saves the
     * address and starts the account lookup.
     */
    void requestCode(String email) {
        if (TextUtils.isEmpty(email)) {
            AppUtils.showCenterToastRes(context, R.string.input_your_email);
            return;
        } else if (!StringUtils.isEmail(email)) {
            AppUtils.showCenterToastRes(context, R.string.wrong_input_format_email);
            return;
        }
        this.email = email;
        queryEmailAccount();
    }

    /**
     * The checks run in order and stop at the first failure: email present and well formed, code
     * present, new password 6 to 20 characters inclusive, and confirmation identical. For example,
     * a five-character password is rejected before the confirmation is ever compared. The inputs
     * arrive already trimmed by onClick().
     */
    void submitReset(String email, String code, String newPsd, String verifyPsd) {
        if (TextUtils.isEmpty(email)) {
            AppUtils.showCenterToastRes(context, R.string.input_your_email);
            return;
        } else if (!StringUtils.isEmail(email)) {
            AppUtils.showCenterToastRes(context, R.string.wrong_input_format_email);
            return;
        }
        this.email = email;
        if (TextUtils.isEmpty(code)) {
            AppUtils.showCenterToastRes(context, R.string.input_code);
            return;
        }
        this.code = code;

        if (TextUtils.isEmpty(newPsd)) {
            AppUtils.showCenterToastRes(context, R.string.input_your_pas);
            return;
        } else if (newPsd.length() < 6 || newPsd.length() > 20) {
            AppUtils.showCenterToastRes(context, R.string.password_size_wrong);
            return;
        }
        if (!newPsd.equals(verifyPsd)) {
            AppUtils.showCenterToastRes(context, R.string.password_not_same);
            return;
        }
        this.password = newPsd;
        checkMailCode();
    }

    /**
     * The body names a controller and a method with unquoted keys, which the lenient org.json
     * parser accepts, and JSONObject.quote() escapes the email into a valid JSON string. The wait
     * dialog shown here stays up through sendEmailCode() and is hidden by whichever callback ends
     * the chain.
     */
    public void queryEmailAccount() {
        String url = AppUtils.baseUrl;
        String tag = "EmailForgetPswActivity";
        // The email is captured now, so the success callback records the address that was actually
        // looked up even if this.email changes meanwhile.
        final String lookupEmail = email;
        String json = "{c:\"ctl000001\",m:\"gCM\"" + "," + "data:{c_mail:" + JSONObject.quote(email) + "}}";
        waitDialog.showPrompt(getString(R.string.loading0));
        try {
            checkAccountJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkCallback networkCallback = new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                waitDialog.hideWait();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String result = jsonObject.optString("result");
                // Only a result of "1" counts as an existing account. The uid saved here is the
                // one changePassword() later sends.
                if (result.equals("1")) {
                    SharedPrefsHelper.putConfigString(context, "uid", jsonObject.optString("c_uid"));
                    uidEmail = lookupEmail;
                    sendEmailCode();
                } else {
                    AppUtils.showCenterToastRes(context, R.string.the_account_is_not_registered);
                    waitDialog.hideWait();
                }
            }
        };
        ServerRequest.send(context, url, tag, checkAccountJson, networkCallback);
    }

    private void sendEmailCode() {
        String url = AppUtils.baseUrl;
        String tag = "EmailForgetPswActivity";
        // The countdown starts before the request is sent and runs whatever the request's outcome.
        startCountdown();
        String json = "{c:\"ctl000001\",m:\"sendEmailCode\"" + "," + "data:{c_mail:" + JSONObject.quote(email) + "}}";
        try {
            sendCodeJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkCallback networkCallback = new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                waitDialog.hideWait();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String result = jsonObject.optString("result");
                if (result.equals("1")) {
                    waitDialog.hideWait();
                } else {
                    AppUtils.showCenterToastRes(context, R.string.code_get_wrong);
                    waitDialog.hideWait();
                }
            }
        };
        ServerRequest.send(context, url, tag, sendCodeJson, networkCallback);
    }

    /**
     * Uses the email and code validated by submitReset(), and shows the wait dialog for the rest
     * of the chain.
     */
    public void checkMailCode() {
        String url = AppUtils.baseUrl;
        String tag = "EmailForgetPswActivity";
        final String checkedEmail = email;
        String json = "{c:\"ctl000002\",m:\"checkMailCode\"" + "," + "data:{c_mail:" + JSONObject.quote(email)
                + "," + "c_tmp_cde:" + JSONObject.quote(code) + "}}";
        waitDialog.showPrompt(getString(R.string.loading0));
        try {
            checkCodeJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkCallback networkCallback = new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                waitDialog.hideWait();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String result = jsonObject.optString("result");
                // Two conditions must both hold: the code must be accepted, and the email must be
                // the one whose uid was saved. Suppose a code is checked for an address that was
                // never looked up: uidEmail is then null or different, so the reset stops here. As
                // a result, changePassword() never sends a uid saved for another address.
                if (!result.equals("1") || !checkedEmail.equals(uidEmail)) {
                    AppUtils.showCenterToastRes(context, R.string.code_wrong_try_again);
                    waitDialog.hideWait();
                } else {
                    changePassword();
                }
            }
        };
        ServerRequest.send(context, url, tag, checkCodeJson, networkCallback);
    }

    private void changePassword() {
        String url = AppUtils.baseUrl;
        String tag = "EmailForgetPswActivity";
        // The uid comes from shared preferences, as saved by queryEmailAccount(), and the password
        // is the one validated by submitReset().
        String json = "{c:\"ctl000001\",m:\"uPWD\"" + "," + "data:{c_uid:"
                + JSONObject.quote(SharedPrefsHelper.getConfigString(context, "uid", "")) + "," + "c_password:"
                + JSONObject.quote(password) + "}}";
        try {
            changePwdJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkCallback networkCallback = new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError volleyError) {
                waitDialog.hideWait();
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String result = jsonObject.optString("result");
                // On success, the wait dialog closes, the login screen opens and this activity is
                // finished through AppManager. On any other result, the user stays here and can
                // try again.
                if (result.equals("1")) {
                    AppUtils.showCenterToastRes(context, R.string.change_ok);
                    waitDialog.hideWait();
                    startActivity(new Intent(context, LoginActivity.class));
                    appManager.finishActivity(EmailForgetPswActivity.this);
                } else {
                    waitDialog.hideWait();
                    AppUtils.showCenterToastRes(context, R.string.change_defeat);
                }
            }
        };
        ServerRequest.send(context, url, tag, changePwdJson, networkCallback);
    }
}
