/*
 * Shows a single blood pressure reading that the history list hands over through intent extras.
 * onCreate inflates the layout and binds the views in initViews. It then calls showDetails, which
 * copies the date, diastolic and systolic strings into the matching text views.
 */
package com.melrenia.wearheart.healthy.blood;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;

public class BloodDetailsActivity extends BaseActivity implements View.OnClickListener {

    TextView titleText;
    TextView dateText;
    TextView diastolicText;
    TextView systolicText;
    private CardView headCard;

    private void initViews() {
        dateText = findViewById(R.id.blood_details_date);
        diastolicText = findViewById(R.id.blood_details_diastolic);
        systolicText = findViewById(R.id.blood_details_systolic);

        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleText = findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.healthdy_blood_title));

        headCard = findViewById(R.id.include_head);
        // Zero elevation removes the shadow under the included header card.
        headCard.setElevation(0.0f);

    }

    /**
     * The launching intent must carry an extras bundle, because getExtras returns null otherwise
     * and the getString calls would then throw; keys come from BloodHistoryActivity's constants,
     * and a missing key yields null, which setText shows as empty text.
     */
    void showDetails() {
        Bundle bundle = getIntent().getExtras();
        String date = bundle.getString(BloodHistoryActivity.EXTRA_BLOOD_DATE);
        String diastolic  = bundle.getString(BloodHistoryActivity.EXTRA_BLOOD_DIASTOLIC);
        String systolic = bundle.getString(BloodHistoryActivity.EXTRA_BLOOD_SYSTOLIC);
        dateText.setText(date);
        diastolicText.setText(diastolic);
        systolicText.setText(systolic);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_head_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_details);
        // initViews must run first, since showDetails writes into the text views that initViews
        // looks up.
        initViews();
        showDetails();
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
