/*
 * Hosts the day, week and month sleep views in one container and switches between them from a
 * segmented tab bar. Each fragment is created and added with a fixed tag the first time its tab is
 * shown. After that it is hidden, not removed, so it keeps whatever it has loaded. When the
 * activity is recreated, onCreate looks the fragments up again by those tags, so existing ones are
 * shown rather than added a second time.
 */
package com.melrenia.wearheart.home.sleep;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseFragmentActivity;
import com.melrenia.wearheart.utils.AppManager;

/**
 * 睡眠记录：日、周、月三个页面放在同一个容器里，由顶部的分段标签切换。
 */
public class SleepRecordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private SegmentTabLayout tabLayout;
    private TextView title;
    FragmentManager fragmentManager;
    SleepDayRecordFragment dayFragment;
    SleepWeekRecordFragment weekFragment;
    SleepMonthRecordFragment monthFragment;
    private AppManager appManager;

    /**
     * Tab titles in the order day, week, month, the same order as the showTab positions 0, 1 and
     * 2.
     */
    private String[] tabTitles;

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // 每个页面第一次切到时才创建，所以三个都可能还是 null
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
        title.setText(getString(R.string.title_sleep));
        findViewById(R.id.public_head_back).setOnClickListener(this);

        tabLayout = (SegmentTabLayout) findViewById(R.id.my_segment_record_item_date);
        tabLayout.setTabData(tabTitles);
        // Only a new selection switches pages; reselecting the current tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                showTab(position);
            }
        });

        // 0 是“日”，进入时显示当天的睡眠
        tabLayout.setCurrentTab(0);
    }

    /**
     * 切换Fragment
     * @param position 0 日，1 周，2 月
     */
    void showTab(int position) {
        // 已创建的页面只显示不重建，保留各自已加载的数据
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden first, so after commit exactly one page is visible.
        hideFragments(transaction);
        // A position outside 0 to 2 only hides every page, which leaves the container empty.
        switch (position) {
            case 0:
                if (dayFragment != null) {
                    transaction.show(dayFragment);
                } else {
                    // The tag given to add must match the tag onCreate passes to
                    // findFragmentByTag. Otherwise a restored fragment would not be found and a
                    // second copy would be added on top of it.
                    dayFragment = new SleepDayRecordFragment();
                    transaction.add(R.id.rl_sleep_container, dayFragment, "sleepDayFragment");
                }
                break;
            case 1:
                if (weekFragment != null) {
                    transaction.show(weekFragment);
                } else {
                    weekFragment = new SleepWeekRecordFragment();
                    transaction.add(R.id.rl_sleep_container, weekFragment, "sleepWeekFragment");
                }
                break;
            case 2:
                if (monthFragment != null) {
                    transaction.show(monthFragment);
                } else {
                    monthFragment = new SleepMonthRecordFragment();
                    transaction.add(R.id.rl_sleep_container, monthFragment, "sleepMonthFragment");
                }
                break;
        }

        // commit only schedules the transaction; the fragment manager applies it afterwards, not
        // during this call.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back: //左上角返回键
                appManager.finishActivity(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_record);
        // initViews 里设置当前标签前必须先有 fragmentManager
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragments added earlier. Picking them
        // up here lets showTab show them instead of adding duplicates, and each lookup gives null
        // if that tab was never opened.
        dayFragment = (SleepDayRecordFragment) fragmentManager.findFragmentByTag("sleepDayFragment");
        weekFragment = (SleepWeekRecordFragment) fragmentManager.findFragmentByTag("sleepWeekFragment");
        monthFragment = (SleepMonthRecordFragment) fragmentManager.findFragmentByTag("sleepMonthFragment");

        appManager = AppManager.getInstance();
        appManager.addActivity(this);

        tabTitles = new String[]{
                getString(R.string.day),
                getString(R.string.week),
                getString(R.string.month)
        };

        // Must come after tabTitles is built, because initViews passes them to setTabData.
        initViews();

        // 开启Fragment事务，先显示“日”页面
        showTab(0);
    }

}
