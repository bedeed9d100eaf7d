/*
 * Lets a signed-in user delete their account on the server, then wipes local data and returns to
 * the login screen. A button tap reads the trimmed password and attemptWriteOff rejects an empty
 * one. A confirm dialog then sends the password with the stored uid as a JSON request through
 * ServerRequest. On success the local preference files and the config prefs are cleared, the guide
 * flag is set to "0", the login screen starts and every activity registered with AppManager
 * finishes. The activity tag also serves as the request tag, so onStop can cancel pending calls.
 */
package com.melrenia.wearheart.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.EasyLoginActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销。调用服务器注销账号，成功后清除手机本地的数据
 */

public class WriteOffActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The simple class name is used both as log text and as the Volley request tag, so send and
     * cancelAll must use this same value.
     */
    private final String tag = WriteOffActivity.class.getSimpleName();
    private Context context;
    private AppManager sessionManager;
    private WaitDialog loadingDialog;
    private EditText passwordEdit;
    private JSONObject lastResponse;
    private JSONObject requestJsonObj;
    private String requestJsonStr;

    /*提示框*/
    private TextView tipText;
    private String loginTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_off);
        context = this;
        sessionManager = AppManager.getInstance();
        // Registering here lets finishAllActivities close this screen along with the others after
        // a successful deletion.
        sessionManager.addActivity(this);
        loadingDialog = new WaitDialog(context);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.public_head_title)).setText(getString(R.string.write_off));
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        tipText = (TextView) findViewById(R.id.tv_write_tip);
        // Both views are made visible whatever visibility the layout gives them.
        passwordEdit.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        findViewById(R.id.bt_write_off).setOnClickListener(this);
        System.out.println("------------" + tag);
    }

    /**
     * 校验密码不为空后弹出注销确认框
     */
    void attemptWriteOff(String username) {
        // The parameter holds the trimmed password text from passwordEdit despite its name; an
        // empty value shows a toast and returns before any dialog opens.
        if (TextUtils.isEmpty(username)) {//输入框不能为空
            AppUtils.showCenterToastRes(context, R.string.input_your_pas);
            return;
        }
        showConfirmDialog(username);
    }

    /**
     * 注销提醒
     */
    private void showConfirmDialog(final String password) {
        new AlertDialog.Builder(context).setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.write_off_tips))
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is sent only from the positive button; the negative button
                        // just lets the dialog close.
                        sendWriteOffRequest(password);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * 调用服务器注销
     */
    private void sendWriteOffRequest(String password) {
        loadingDialog.showPrompt(getString(R.string.loading0));
        // uid is inserted into the JSON text without quotes, so it is parsed as a bare value; with
        // an empty uid the text fails to parse and the catch below only prints the trace.
        requestJsonStr =
                "{"
                        + "c:\"ctl000001\","
                        + "m:\"delUser\","
                        + "data:{"
                        + "userId:" + SharedPrefsHelper.getConfigString(context, "uid", "")
                        + "}"
                        + "}";
        try {
            requestJsonObj = new JSONObject(requestJsonStr);
            // pwd is added with put instead of being concatenated, so the JSON library escapes the
            // password as a string.
            requestJsonObj.getJSONObject("data").put("pwd", password);
            System.out.println(requestJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Passing tag lets onStop cancel this request if the screen stops before a reply arrives.
        ServerRequest.send(context, AppUtils.baseUrl, tag, requestJsonObj, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError volleyError) {
                loadingDialog.hideWait();
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A result of "1" counts as a successful deletion; profile_data is written only
                // when no value is stored yet.
                if (response.optString("result").equals("1")) {
                    if (TextUtils.isEmpty(SharedPrefsHelper.getConfigString(context, "profile_data", ""))) {
                        SharedPrefsHelper.putConfigString(context, "profile_data", response.toString());
                    }
                    onWriteOffResult(response);
                } else {
                    // For any other result the wait dialog closes, but a toast appears only when
                    // msg contains the literal checked below; otherwise the user sees no message.
                    loadingDialog.hideWait();
                    loginTip = response.optString("msg");
                    System.out.println("abc loginTip = " + loginTip);
                    if (loginTip.contains("密码")) {
                        AppUtils.showCenterToastRes(context, R.string.account_number_or_password_is_wrong);
                    }
                }
            }
        });
    }

    /**
     * 调用删除手机的所有数据，然后跳转到登陆页面
     */
    private void onWriteOffResult(JSONObject response) {
        System.out.println("注销返回 = result " + response);
        if (response.optString("result").equals("1")) {
            loadingDialog.hideWait();
            //清除在本地存储的关于用户设置相关信息
            SharedPreferences userSettingsModel = context.getSharedPreferences("user_set_share", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = userSettingsModel.edit();
            // commit writes synchronously, so both files are empty before the login screen starts.
            editor1.clear();
            editor1.commit();
            //清除本地相关ble信息
            SharedPreferences bleModels = context.getSharedPreferences("ble_device_share", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = bleModels.edit();
            editor2.clear();
            editor2.commit();
            //清楚用户基本信息
            SharedPrefsHelper.clearConfigPrefs(context);
            // guide is written back after the clear, so that flag holds "0" rather than being
            // absent.
            SharedPrefsHelper.putConfigString(context, "guide", "0");
            //跳转到登陆页面
            startActivity(new Intent(context, EasyLoginActivity.class));
            // The login screen is started before the finish, so it remains once every registered
            // activity, this one included, is closed.
            sessionManager.finishAllActivities();
        } else {//失败
            AppUtils.showCenterToastRes(context, R.string.account_number_or_password_is_wrong);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the wait dialog so it does not outlive the window it was shown on.
        loadingDialog.hideWait();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The queue may be null, so cancelAll runs only after the null check; cancelling by tag
        // drops only this screen's requests.
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(tag);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
            case R.id.bt_write_off:
                // Because of the trim, a password made only of spaces counts as empty.
                attemptWriteOff(passwordEdit.getText().toString().trim());
                break;

        }
    }


}
