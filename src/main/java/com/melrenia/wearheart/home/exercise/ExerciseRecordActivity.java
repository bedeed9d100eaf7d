/*
 * Hosts the day, week and month exercise-record fragments in one container and switches between
 * them by hiding all and then showing or lazily adding the chosen one. Each fragment is added
 * under a fixed tag, so after recreation onCreate finds the existing instances with
 * findFragmentByTag and shows them instead of adding copies. Switching comes from the segment tab
 * listener or from the three day, week and month views through showTab. A step target returned by
 * a started activity is passed on to the registered StepTargetListener, which DayRecordFragment
 * sets in its initViews.
 */
package com.melrenia.wearheart.home.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseFragmentActivity;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

public class ExerciseRecordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private SegmentTabLayout tabLayout;
    private TextView title;
    private LinearLayout rightContainer;
    FragmentManager fragmentManager;
    /**
     * Each is null until created or recovered by tag; hideFragments and the switching code check
     * for null before use.
     */
    DayRecordFragment dayFragment;
    WeekRecordFragment weekFragment;
    MonthRecordFragment monthFragment;
    /**
     * Starts from the stored c_ydmb value and is replaced by the stepTarget extra of an OK
     * activity result.
     */
    private String stepTarget;
    /**
     * Registry this activity adds itself to in onCreate; the back button finishes through it.
     */
    private AppManager sportDataManager;
    private static int requestCode = 200;

    private String[] tabTitles;
    private Context context;
    private Intent intent;


    /**
     * 隐藏所有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Hides each existing fragment without committing; the caller then shows one and commits
        // the same transaction.
        if (dayFragment != null) {
            transaction.hide(dayFragment);
        }

        if (weekFragment != null) {
            transaction.hide(weekFragment);
        }

        if (monthFragment != null) {
            transaction.hide(monthFragment);
        }
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.public_head_title);
        title.setText(getString(R.string.title_sport));
        findViewById(R.id.public_head_back).setOnClickListener(this);

        rightContainer = (LinearLayout) findViewById(R.id.public_regiht);
        rightContainer.setOnClickListener(this);

        findViewById(R.id.exercise_my_day).setOnClickListener(this);
        findViewById(R.id.exercise_my_week).setOnClickListener(this);
        findViewById(R.id.exercise_my_month).setOnClickListener(this);

        tabLayout = (SegmentTabLayout) findViewById(R.id.new_segment_record_item_date);
        tabLayout.setTabData(tabTitles);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                // Same steps as showTab: hide all, then show the chosen fragment or create it and
                // add it under its tag, committed once.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                hideFragments(transaction);
                switch (position) {
                    case 0:
                        if (dayFragment != null) {
                            transaction.show(dayFragment);
                        } else {
                            dayFragment = new DayRecordFragment();
                            transaction.add(R.id.frame_excise_container, dayFragment, "recordDayFragment");
                        }
                        break;
                    case 1:
                        if (weekFragment != null) {
                            transaction.show(weekFragment);
                        } else {
                            weekFragment = new WeekRecordFragment();
                            transaction.add(R.id.frame_excise_container, weekFragment, "recordWeekFragment");
                        }
                        break;
                    case 2:
                        if (monthFragment != null) {
                            transaction.show(monthFragment);
                        } else {
                            monthFragment = new MonthRecordFragment();
                            transaction.add(R.id.frame_excise_container, monthFragment, "recordMonthFragment");
                        }
                        break;

                }

                transaction.commit();
            }
        });

        tabLayout.setCurrentTab(0);
    }

    /**
     * 切换Fragment
     * @param position
     */
    void showTab(int position) {
        // Positions 0, 1 and 2 are day, week and month; any other position only hides all. A
        // fragment is created on first use and afterwards only shown, so a hidden one keeps its
        // views and loaded data between switches.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (position) {
            case 0:
                if (dayFragment != null) {
                    transaction.show(dayFragment);
                } else {
                    dayFragment = new DayRecordFragment();
                    transaction.add(R.id.frame_excise_container, dayFragment, "recordDayFragment");
                }
                break;
            case 1:
                if (weekFragment != null) {
                    transaction.show(weekFragment);
                } else {
                    weekFragment = new WeekRecordFragment();
                    transaction.add(R.id.frame_excise_container, weekFragment, "recordWeekFragment");
                }
                break;
            case 2:
                if (monthFragment != null) {
                    transaction.show(monthFragment);
                } else {
                    monthFragment = new MonthRecordFragment();
                    transaction.add(R.id.frame_excise_container, monthFragment, "recordMonthFragment");
                }
                break;
        }

        transaction.commit();
    }

    /**
     * Lets the activity pass a changed step target to the day fragment without holding its
     * concrete type.
     */
    public interface StepTargetListener {
        void onStepTargetChanged(String stepTarget);
    }

    /**
     * Holds a single listener; setStepTargetListener replaces any earlier one.
     */
    StepTargetListener stepTargetListener;

    public void setStepTargetListener(StepTargetListener stepTargetListener) {
        this.stepTargetListener = stepTargetListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; the result must carry a stepTarget extra and a listener must
        // already be registered, as it is called directly.
        if (resultCode == -1) {
            stepTarget = data.getStringExtra("stepTarget");
            stepTargetListener.onStepTargetChanged(stepTarget);
        }
    }

    @Override
    public void onClick(View v) {
        hideFragments(fragmentManager.beginTransaction());
        switch (v.getId()) {
            case R.id.exercise_my_day:
                showTab(0);
                break;
            case R.id.exercise_my_week:
                showTab(1);
                break;
            case R.id.exercise_my_month:
                showTab(2);
                break;
            case R.id.public_head_back: //左上角返回键
                // Finishes this activity through the AppManager registry it joined in onCreate.
                sportDataManager.finishActivity(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_record);
        fragmentManager = getSupportFragmentManager();
        // Recovers fragments the FragmentManager restored after recreation, matched by the tags
        // used when adding them.
        dayFragment = (DayRecordFragment) fragmentManager.findFragmentByTag("recordDayFragment");
        weekFragment = (WeekRecordFragment) fragmentManager.findFragmentByTag("recordWeekFragment");
        monthFragment = (MonthRecordFragment) fragmentManager.findFragmentByTag("recordMonthFragment");

        sportDataManager = AppManager.getInstance();
        sportDataManager.addActivity(this);


        context = this;
        // Empty when no goal has been stored.
        stepTarget = SharedPrefsHelper.getConfigString(this, "c_ydmb", "");

        tabTitles = new String[]{
                getString(R.string.day),
                getString(R.string.week),
                getString(R.string.month)
        };

        // Runs after tabTitles is built, since setTabData reads it.
        initViews();

        // 开启Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Shows the day fragment first, adding it only when no restored instance was found, so a
        // recreated activity does not stack a second copy.
        hideFragments(transaction);

        if (dayFragment != null) {
            // 如果dayFragment不为空，则直接将它显示出来
            transaction.show(dayFragment);
        } else {
            // 否则就创建一个RecordDayFragment，并将它添加到界面上
            dayFragment = new DayRecordFragment();
            transaction.add(R.id.frame_excise_container, dayFragment, "recordDayFragment");
        }
        transaction.commit();
    }


}
