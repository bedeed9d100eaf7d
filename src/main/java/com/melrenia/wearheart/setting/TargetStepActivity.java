/*
 * Lets the user pick a daily step target from a picker whose values are spaced 1000 apart,
 * starting at EcgConstants.MIN_STEPS. The pick is shown in stepsView. On OK the target is saved,
 * broadcast inside the app and posted to the server. When the screen opens, the stored target sets
 * the picker's position after being clamped and rounded down to whole thousands. Requests are
 * tagged with TAG so onStop can cancel any still pending in the shared Volley queue. A "1" reply
 * returns the shown steps as extra "stepTarget" and finishes through AppManager.
 */
package com.melrenia.wearheart.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.melrenia.wearheart.utils.EcgConstants;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.view.PickerView;

import java.util.ArrayList;
import java.util.List;

import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetStepActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "TargetStepActivity";
    private AppManager navigator;
    private UserSettings settings;
    private Context context;
    private TextView titleView,stepsView;
    private String uid;

    private String targetSteps;//目标步数


    private Button okButton;

    private PickerView stepPicker;

    private JSONObject requestJson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_step);
        settings = new UserSettings(this);
        context = this;
        navigator = AppManager.getInstance();
        navigator.addActivity(this);
        uid = SharedPrefsHelper.getConfigString(context, "uid", "");
        initViews();
        initPicker();
    }

    /**
     * Builds STEP_OPTION_COUNT labels, where item i is MIN_STEPS + i*1000. A stored target chooses
     * the starting item; without one, index 7 is selected.
     */
    private void initPicker() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < EcgConstants.STEP_OPTION_COUNT; i++) {
            list.add(""+ (EcgConstants.MIN_STEPS + i * 1000));
        }
        targetSteps = getIntent().getStringExtra("target_steps");
        if (settings.getStepTarget() != null && !settings.getStepTarget().equals("")) {
            targetSteps = settings.getStepTarget();
            // Values below MIN_STEPS become MIN_STEPS and values above MAX_STEPS become "30000".
            // Anything else is rounded down to whole thousands by integer division, so
            // 12345/1000*1000 = 12000.
            if (Integer.parseInt(targetSteps) < EcgConstants.MIN_STEPS ) {
                targetSteps = String.valueOf(EcgConstants.MIN_STEPS);
            } else if (Integer.parseInt(targetSteps) > EcgConstants.MAX_STEPS) {
                targetSteps = "30000";
            }else {
                targetSteps = "" + Integer.parseInt(targetSteps)/1000*1000;
            }
            stepsView.setText(targetSteps);
            // The picker index is (steps - MIN_STEPS)/1000, so a target 3000 above MIN_STEPS lands
            // on index 3.
            int cur = ((int) Float.parseFloat(targetSteps) - EcgConstants.MIN_STEPS) / 1000;
            stepPicker.setData(list ,cur);
        } else {
            // Without a stored target, the text shows DEFAULT_STEPS and the picker starts at index
            // 7.
            stepsView.setText(String.valueOf(EcgConstants.DEFAULT_STEPS));
            stepPicker.setData(list, 7);
        }
        stepPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                stepsView.setText(text);
            }
        });
    }

    /**
     * Cancels requests tagged with TAG, so their callbacks do not run after the screen has
     * stopped.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }

    private void initViews() {
        stepsView = (TextView) findViewById(R.id.tv_target_steps_seekbar);
        okButton = (Button) findViewById(R.id.bton_target_step_ok);
        stepPicker = (PickerView) findViewById(R.id.pv_target_steps);
        stepsView.setTypeface(FontUtils.getTypeface(context));
        okButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.target_steps));
        findViewById(R.id.public_head_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.public_head_back:
                navigator.finishActivity(this);
                break;

            case R.id.bton_target_step_ok:
                uploadTargetSteps(uid, stepsView.getText().toString());
                break;

            default:
                break;
        }

    }

    /**
     * The raw text is stored and broadcast first. The store is then overwritten with the
     * normalised value before the request is sent.
     */
    private void uploadTargetSteps(final String uid, final String steps) {
        String step = steps;

        settings.setStepTarget(steps);

        sendStepsBroadcast();

        //校正步数范围
        if (TextUtils.isEmpty(steps)) {
            step = String.valueOf(EcgConstants.DEFAULT_STEPS);
        } else {
            if (Integer.parseInt(steps)
                    < EcgConstants.MIN_STEPS) {
                step = String.valueOf(EcgConstants.MIN_STEPS);
            } else if (Integer.parseInt(steps) > EcgConstants.MAX_STEPS) {
                step = String.valueOf(EcgConstants.MAX_STEPS);
            }else {
                // Rounds down to a multiple of 1000, so "8500" becomes "8000".
                step = "" + Integer.parseInt(steps)/1000*1000;
            }

        }
        settings.setStepTarget(step);//更新保存的步数

        // The server receives the normalised step in c_ydmb. The success path saves the raw steps
        // text under the "c_ydmb" preference key.
        String jsonData = "{c:\"ctl000001\",m:\"uU\",data:{c_uid:\"" + uid
                + "\",c_ydmb:\"" + step + "\"}}";
        System.out.println("同步数据 步数 = " + steps);

        try {
            requestJson = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(
                context,
                AppUtils.baseUrl,
                TAG,
                requestJson,
                new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {

                    @Override
                    public void onSuccess(JSONObject result) {

                        // Only a "result" of "1" counts as success. Any other reply, or a network
                        // error, shows the failure toast and leaves the screen open.
                        if ("1".equals(result.optString("result"))) {
                            Toast.makeText(context, R.string.change_ok,
                                    Toast.LENGTH_SHORT).show();
                            SharedPrefsHelper.putConfigString(
                                    context, "c_ydmb", steps);
                            Intent intent = new Intent();
                            intent.putExtra("stepTarget", stepsView.getText().toString());
                            setResult(-1, intent);
                            navigator.finishActivity(TargetStepActivity.this);
                        } else {
                            Toast.makeText(context, R.string.change_defeat,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(context, R.string.change_defeat,
                                Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * setPackage restricts the broadcast to receivers in this app's package.
     */
    void sendStepsBroadcast() {
        Intent i = new Intent();
        i.setPackage(getPackageName());
        i.setAction("com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_TARGET_STEP");
        sendBroadcast(i);

    }

}
