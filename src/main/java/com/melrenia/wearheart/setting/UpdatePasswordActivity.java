/*
 * Lets a signed-in user change their password. onCreate registers the screen on the shared
 * AppManager stack and wires the views. onClick checks the three inputs against the locally stored
 * password, and a confirmation dialog then hands off to submitPasswordChange. That method builds a
 * JSON request from the stored uid and the new password and sends it through ServerRequest. On a
 * "1" result it saves the new password locally, starts LoginActivity and finishes every tracked
 * activity. onStop cancels any pending request that carries this screen's tag.
 */
package com.melrenia.wearheart.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.LoginActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Must stay equal to the tag string passed to ServerRequest.send, because onStop cancels
     * queued requests by this value.
     */
    private static final String TAG = "UpdatePasswordActivity";

    private TextView titleText;
    public ImageView backImage;
    private Button submitButton;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    private CheckBox oldPasswordToggle;
    private CheckBox newPasswordToggle;
    private CheckBox confirmPasswordToggle;

    /**
     * Filled from the inputs on each submit tap. newPassword is read again by submitPasswordChange
     * and its success callback, so it must be set before the dialog is shown.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    private JSONObject requestJson;

    private Context context;

    /**
     * Shared activity stack. This screen adds itself in onCreate so that finishActivity and
     * finishAllActivities can close it later.
     */
    private AppManager activityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_psw);
        context = UpdatePasswordActivity.this;
        activityManager = AppManager.getInstance();//获取stack
        activityManager.addActivity(UpdatePasswordActivity.this);//添加到stack
        // Views must be bound before the click listeners below are attached, because backImage and
        // submitButton stay null until initViews runs.
        initViews();
        initData();
        backImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_update_pass_back);
        titleText = (TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.modefy_password));
        // The shared header's back control also routes to onClick, which finishes this screen the
        // same way as the dedicated back image.
        findViewById(R.id.public_head_back).setOnClickListener(this);

        oldPasswordInput = (EditText) findViewById(R.id.mine_modefine_number_old);
        newPasswordInput = (EditText) findViewById(R.id.mine_modefine_number_new);
        confirmPasswordInput = (EditText) findViewById(R.id.mine_modefine_number_newagain);
        submitButton = (Button) findViewById(R.id.bt_mine_modefy_pasw_ok);

        oldPasswordToggle = (CheckBox) findViewById(R.id.cb_update_pass_old);
        newPasswordToggle = (CheckBox) findViewById(R.id.cb_update_pass_new);
        confirmPasswordToggle = (CheckBox) findViewById(R.id.cb_update_pass_again);

        /**
         *   设置密码是否明文显示回调
         */
        oldPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the typed characters, and unchecked restores masked text input.
                // Each of the three boxes toggles only its own field.
                if (isChecked) {
                    oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        newPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        confirmPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    private void initData() {

    }

    /**
     * Reached only after every check in onClick passes. "Yes" starts the network submission, and
     * "no" dismisses the dialog without changing anything.
     */
    void showConfirmDialog() {
        new AlertDialog.Builder(context).setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.is_change_password))
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //发送到服务器
                        submitPasswordChange();
                    }
                }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        }).show();
    }

    void submitPasswordChange() {
        // Falls back to an empty uid when none has been stored, and the request is still sent.
        String uid = SharedPrefsHelper.getConfigString(UpdatePasswordActivity.this, "uid", "");
        // values are quoted and escaped so they cannot break the JSON structure
        String formatter = "{c:\"ctl000001\",m:\"uPWD\",data:{c_uid:%s,c_password:%s}}";
        // For example, uid 42 and password abc123 produce data:{c_uid:"42",c_password:"abc123"}
        // inside the request object.
        String jsonStr = String.format(formatter, JSONObject.quote(uid), JSONObject.quote(newPassword));
        try {
            requestJson = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag given here has the same value as TAG, which lets onStop cancel this request if
        // the screen stops before a response arrives.
        ServerRequest.send(context, AppUtils.baseUrl, "UpdatePasswordActivity",
                requestJson, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // optString yields an empty string when "result" is absent, so a missing
                        // result takes the failure branch like any value other than "1".
                        String result = jsonObject.optString("result");
                        if ("1".equals(result)) {
                            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
                            // Stores the new password so that the next comparison in onClick
                            // checks against the updated value.
                            SharedPrefsHelper.putConfigString(context, "password", newPassword);
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            // Runs after the login screen has been started and finishes every
                            // tracked activity, including this one.
                            activityManager.finishAllActivities();
                        } else {
                            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_mine_modefy_pasw_ok:
                // Inputs are trimmed, so leading or trailing spaces never become part of a
                // password, and a field holding only spaces counts as empty.
                oldPassword = oldPasswordInput.getText().toString().trim();
                newPassword = newPasswordInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString().trim();

                //获取密码
                String password = SharedPrefsHelper.getConfigString(UpdatePasswordActivity.this, "password", "");
                // Checks run in this order and stop at the first failure, each with its own toast:
                // old empty, old not matching the stored copy, new empty, new length outside 6 to
                // 20, confirmation mismatch, new equal to old.
                if (TextUtils.isEmpty(oldPassword)) {
                    Toast.makeText(context, R.string.input_old_pass, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The old password is checked only against the locally saved copy; the server is
                // not asked.
                if (!oldPassword.equals(password)) {
                    Toast.makeText(context, R.string.old_password_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(newPassword)) {
                    Toast.makeText(context, R.string.new_password_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both bounds are inclusive. A 6- or 20-character password passes, while 5 or 21
                // characters are rejected.
                if (newPassword.length() < 6 || newPassword.length() > 20) {
                    Toast.makeText(context, R.string.password_size_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!newPassword.equals(confirmPassword)) {
                    Toast.makeText(context, R.string.password_not_same, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The old password already equals the stored one at this point, so this check
                // blocks resubmitting the current password.
                if (newPassword.equals(oldPassword)) {
                    Toast.makeText(context, R.string.password_old_to_new, Toast.LENGTH_SHORT).show();
                    return;
                }
                showConfirmDialog();
                break;
            case R.id.public_head_back:
                // Closes the screen through AppManager, matching how it was registered in
                // onCreate.
                activityManager.finishActivity(UpdatePasswordActivity.this);
                break;
            case R.id.iv_update_pass_back:
                activityManager.finishActivity(UpdatePasswordActivity.this);
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any in-flight password request tagged with TAG so that Volley does not deliver
        // its callback to a stopped screen.
        if (BaseApplication.getRequestQueue() != null)
            BaseApplication.getRequestQueue().cancelAll(TAG);
    }

}
