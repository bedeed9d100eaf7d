/*
 * Shows five integer index values received as Intent extras, each with a colour and an advice
 * string chosen by threshold bands. onCreate wires the views and posts showIndexValues to run 500
 * ms later. Health is handled on its own, with a position indicator and its own text bands.
 * Quality and heart go through bindPositiveIndex, and fatigue and load go through
 * bindNegativeIndex, which applies the same banding with the colour and text order reversed. The
 * tip row opens a help screen, and back is routed through AppManager.
 */
package com.melrenia.wearheart.healthy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.StringUtils2;

import settings.UserSettings;

public class HrvIndexActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FeedBackActivity";

    public static final String EXTRA_HEALTH = "HrvIndexHealth";
    public static final String EXTRA_FATIGUE = "HrvIndexFatigue";
    public static final String EXTRA_LOAD = "HrvIndexIoad";
    public static final String EXTRA_QUALITY = "HrvIndexQuality";
    public static final String EXTRA_HEART = "HrvIndexHeart";

    private UserSettings dataHelper;
    private AppManager reportHelper;
    private ImageView thumbView;
    private LinearLayout thumbLayout;
    private LinearLayout tipLayout;
    private Handler handler;
    private CardView headCard;

    private TextView healthValueView;
    private TextView fatigueValueView;
    private TextView loadValueView;
    private TextView qualityValueView;
    private TextView heartValueView;

    private TextView healthTextView;
    private TextView fatigueTextView;
    private TextView loadTextView;
    private TextView qualityTextView;
    private TextView heartTextView;

    //标题
    TextView titleView;

    private void initViews() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.detailed_report));
        headCard = (CardView) findViewById(R.id.include_head);
        headCard.setElevation(0f);

        thumbView = (ImageView) findViewById(R.id.clocrview_thumb);
        thumbLayout = (LinearLayout) findViewById(R.id.clocrview_lin);
        healthValueView = (TextView) findViewById(R.id.hrv_index_value);
        fatigueValueView = (TextView) findViewById(R.id.hrv_index_fatigue);
        loadValueView = (TextView) findViewById(R.id.hrv_index_load);
        qualityValueView = (TextView) findViewById(R.id.hrv_index_quality);
        heartValueView = (TextView) findViewById(R.id.hrv_index_heart);

        healthTextView = (TextView) findViewById(R.id.health_index_text);
        fatigueTextView = (TextView) findViewById(R.id.fatigue_index_text);
        loadTextView = (TextView) findViewById(R.id.load_index_text);
        qualityTextView = (TextView) findViewById(R.id.quality_index_text);
        heartTextView = (TextView) findViewById(R.id.heart_index_text);

        tipLayout = (LinearLayout) findViewById(R.id.public_tishi);
        tipLayout.setVisibility(View.VISIBLE);
        tipLayout.setOnClickListener(this);
    }

    /**
     * Writes the value and picks one of three colour/text pairs by half-open bands. Below level1
     * gives color1 and a1, [level1, level2) gives color2 and a2, and level2 or more gives color3
     * and a3. For example, quality 95 with 70/90 gets color3 and a3.
     */
    void bindPositiveIndex(TextView valueView, TextView adviceTv, int level1, int level2, String a1, String a2, String a3, int value) {
        valueView.setText(String.valueOf(value));
        if (value < level1) {
            valueView.setTextColor(getResources().getColor(R.color.my_color_view_color1));
            adviceTv.setText(a1);
        } else if (value >= level1 && value < level2) {
            valueView.setTextColor(getResources().getColor(R.color.my_color_view_color2));
            adviceTv.setText(a2);
        } else if (value >= level2) {
            valueView.setTextColor(getResources().getColor(R.color.my_color_view_color3));
            adviceTv.setText(a3);
        }
    }

    /**
     * Uses the same bands as bindPositiveIndex, but the lowest band gets color3 and a3 and the top
     * band gets color1 and a1. For example, fatigue 50 with 45/70 lands in the middle band with
     * color2 and text2, while fatigue 30 gets color3 and text3.
     */
    void bindNegativeIndex(TextView valueView, TextView adviceTv, int level1, int level2, String a1, String a2, String a3, int value) {
        valueView.setText(String.valueOf(value));
        if (value < level1) {
            valueView.setTextColor(getResources().getColor(R.color.my_color_view_color3));
            adviceTv.setText(a3);
        } else if (value >= level1 && value < level2) {
            valueView.setTextColor(getResources().getColor(R.color.my_color_view_color2));
            adviceTv.setText(a2);
        } else if (value >= level2) {
            valueView.setTextColor(getResources().getColor(R.color.my_color_view_color1));
            adviceTv.setText(a1);
        }
    }

    void showIndexValues() {
        // Each missing extra reads as 0.
        final int health = getIntent().getIntExtra(EXTRA_HEALTH, 0);
        final int fatigue = getIntent().getIntExtra(EXTRA_FATIGUE, 0);
        final int load = getIntent().getIntExtra(EXTRA_LOAD, 0);
        final int quality = getIntent().getIntExtra(EXTRA_QUALITY, 0);
        final int heart = getIntent().getIntExtra(EXTRA_HEART, 0);

        // Health is drawn only when positive, so a missing or zero value leaves the health views
        // untouched. Its text bands use the same 70 and 90 that are passed to the indicator: below
        // 70 gives text1, 70 to 89 gives text2, and 90 and up gives text3.
        if (health > 0) {
            healthValueView.setText(String.valueOf(health));
            StringUtils2.updateIndicatorPosition(thumbView, thumbLayout, health, 0, 70, 90, 100);
            if (health >= 0 && health < 70) {
                healthTextView.setText(getString(R.string.hrv_help_health_proposal_text1));
            } else if (health >= 70 && health < 90) {
                healthTextView.setText(getString(R.string.hrv_help_health_proposal_text2));
            } else {
                healthTextView.setText(getString(R.string.hrv_help_health_proposal_text3));
            }
        }

        // Fatigue and load are bound even when their extra is 0, which falls in the lowest band
        // and shows text3. The bands are 45/70 for fatigue and 55/80 for load.
        bindNegativeIndex(fatigueValueView, fatigueTextView, 45, 70, getString(R.string.hrv_help_fatigue_proposal_text1), getString(R.string.hrv_help_fatigue_proposal_text2),
                getString(R.string.hrv_help_fatigue_proposal_text3), fatigue);

        bindNegativeIndex(loadValueView, loadTextView, 55, 80, getString(R.string.hrv_help_load_proposal_text1), getString(R.string.hrv_help_load_proposal_text2),
                getString(R.string.hrv_help_load_proposal_text3), load);

        bindPositiveIndex(qualityValueView, qualityTextView, 70, 90, getString(R.string.hrv_help_quality_proposal_text1), getString(R.string.hrv_help_quality_proposal_text2),
                getString(R.string.hrv_help_quality_proposal_text3), quality);

        bindPositiveIndex(heartValueView, heartTextView, 70, 90, getString(R.string.hrv_help_heart_proposal_text1), getString(R.string.hrv_help_heart_proposal_text2),
                getString(R.string.hrv_help_heart_proposal_text3), heart);
    }

    /**
     * Back is routed through the AppManager instance that onCreate registered this activity with.
     * The tip row opens HrvIndexHelpActivity.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                reportHelper.finishActivity(this);
                break;
            case R.id.public_tishi:
                startActivity(new Intent(this, HrvIndexHelpActivity.class));
                break;
        }
    }

    /**
     * Registers with AppManager, then wires the views. The index values are filled in by a
     * runnable posted 500 ms later, and initViews must run first so the TextViews it uses are
     * already assigned.
     */
    protected void onCreate(Bundle savdinstanceState) {
        super.onCreate(savdinstanceState);
        setContentView(R.layout.activity_hrv_index);
        reportHelper = AppManager.getInstance();
        reportHelper.addActivity(this);
        dataHelper = new UserSettings(this);
        handler = new Handler();

        initViews();

        handler.postDelayed(new Runnable() {
            public void run() {
                showIndexValues();
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending showIndexValues runnable so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
