/*
 * Shows a static help screen for the HRV indices, sets the shared header's title and wires its
 * back button. The activity registers with AppManager when created and closes through
 * AppManager.finishActivity, so the manager's list of activities matches what is open.
 */
package com.melrenia.wearheart.healthy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.utils.AppManager;

/**
 * HRV 各项指数的说明（布局中为各指数的标题和解释）
 */
public class HrvIndexHelpActivity extends BaseActivity implements View.OnClickListener {

    private AppManager activityHelper;
    //标题
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrv_index_help);
        activityHelper = AppManager.getInstance();
        activityHelper.addActivity(this);

        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.hrv_help_title));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.public_head_back) {
            activityHelper.finishActivity(this);
        }
    }
}
