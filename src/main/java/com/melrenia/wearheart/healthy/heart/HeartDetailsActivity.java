/*
 * Shows one heart-rate record handed over by HeartHistoryActivity. onCreate inflates the layout,
 * initViews binds the date and value fields and the back button, then showDetails copies the two
 * intent extras into those fields.
 */
package com.melrenia.wearheart.healthy.heart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;

public class HeartDetailsActivity extends BaseActivity implements View.OnClickListener{

    TextView titleText;
    TextView diastolicText;
    /**日期*/
    TextView dateText;

    private CardView headCardView;

    /**
     * Must run after setContentView, because every lookup here reads the inflated
     * activity_heart_details layout.
     */
    private void initViews(){
        dateText=(TextView)findViewById(R.id.heart_details_date);
        diastolicText=(TextView)findViewById(R.id.heart_details_heart);
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleText=(TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.healthdy_heart_title));

        headCardView=(CardView)findViewById(R.id.include_head);

        //去除阴影
        headCardView.setElevation(0);
    }

    /**
     * Expects the launching intent to carry extras: HeartHistoryActivity puts the clicked record's
     * date and heart value under its EXTRA_HEART_DATE and EXTRA_HEART_DIASTOLIC keys.
     */
    void showDetails(){
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        String date=bundle.getString(HeartHistoryActivity.EXTRA_HEART_DATE);
        String heart=bundle.getString(HeartHistoryActivity.EXTRA_HEART_DIASTOLIC);

        dateText.setText(date);
        diastolicText.setText(heart);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_details);

        initViews();
        showDetails();

    }

    @Override
    public void onClick(View v){
        // The header back button is the only view registered with this listener, so it is the only
        // case handled.
        switch (v.getId()){
            case R.id.public_head_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
