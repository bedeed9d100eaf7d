/*
 * Colours a calendar by menstrual phase and tells how far today is from the next period. loadCycle
 * reads the last period date and the four phase lengths that the settings page saved. phaseOf
 * places any day by its offset from that date modulo the cycle length, and one PhaseDecorator per
 * phase colours the days it returns. onResume reloads and repaints, so edits made on the settings
 * page show on return; each switch stores its setting and then broadcasts.
 */
package com.melrenia.wearheart.cycle;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.utils.AppManager;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import settings.SettingsStore;
import settings.UserSettings;

/**
 * 生理周期：日历上按保存的周期标出经期、安全期、易孕期和预测经期，显示离下次经期还有几天；
 * 修改周期数据进入设置页面，两个开关（手环提醒、暂停）改后立即写入手环。
 */
public class CycleActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // 日历上的阶段：本次经期、安全期、易孕期、预测经期
    static final int PHASE_PERIOD = 0;
    static final int PHASE_SAFE = 1;
    static final int PHASE_DANGER = 2;
    static final int PHASE_FORECAST = 3;

    private TextView titleView;
    private TextView dateText, endText;
    private MaterialCalendarView calendarView;
    private SwitchCompat deviceSwitch, endSwitch;

    /**
     * Received from whoever opened this page and passed on unchanged to the settings page, which
     * decides from it whether to open a new CycleActivity after saving.
     */
    private String tagType;
    private Calendar periodStart;
    /**
     * period, one and danger are the day counts of the period, the stretch after it and the
     * fertile stretch, read from SettingsStore. cycle is their sum with the last stretch, and
     * since phaseOf and showCycleState take a remainder by it, it must not be 0.
     */
    private int period, one, danger, cycle;

    private UserSettings userSettings;
    private SettingsStore settingsStore;
    private AppManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycle);
        appManager = AppManager.getInstance();
        appManager.addActivity(this);

        userSettings = new UserSettings(this);
        settingsStore = new SettingsStore(this);
        tagType = getIntent().getStringExtra("CYCLE_INIT_TAG_TYPE");

        initViews();
        // 日历加装饰时就要用到周期数据
        loadCycle();
        // 先恢复开关状态再设监听，免得恢复时又写一次手环
        deviceSwitch.setChecked(userSettings.isWomenHealthOn());
        endSwitch.setChecked(userSettings.isWomenHealthPaused());
        deviceSwitch.setOnCheckedChangeListener(this);
        endSwitch.setOnCheckedChangeListener(this);

        calendarView.addDecorators(
                new PhaseDecorator(PHASE_PERIOD, R.color.cycle_color_type0_bg, R.color.cycle_color_type0_text),
                new PhaseDecorator(PHASE_SAFE, R.color.cycle_color_type1_bg, R.color.cycle_color_type1_text),
                new PhaseDecorator(PHASE_DANGER, R.color.cycle_color_type2_bg, R.color.cycle_color_type2_text),
                new PhaseDecorator(PHASE_FORECAST, R.color.cycle_color_type3_bg, R.color.cycle_color_type3_text));
        calendarView.setSelectedDate(CalendarDay.today());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从设置页面回来时数据可能已改，每次都重新读取
        loadCycle();
        dateText.setText(userSettings.getLastPeriodDate());
        showCycleState();
        // Makes the calendar ask every PhaseDecorator again, so days recolour with the values just
        // reloaded.
        calendarView.invalidateDecorators();
    }

    void initViews() {
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.cycle_tile));
        findViewById(R.id.public_head_back).setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.text_cycle_date);
        endText = (TextView) findViewById(R.id.text_cycle_end);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        deviceSwitch = (SwitchCompat) findViewById(R.id.sw_cycle_device);
        endSwitch = (SwitchCompat) findViewById(R.id.sw_cycle_end);
        findViewById(R.id.lin_cycle_time).setOnClickListener(this);
        findViewById(R.id.button_cycle_go_to_today).setOnClickListener(this);
    }

    /**
     * 周期各阶段用设置页面算好、发给手环的天数，合计即周期长度。
     */
    void loadCycle() {
        // Expects three numbers joined by '-', such as the y-M-d text the settings page saves; any
        // other value makes parseInt or the array index throw.
        String[] parts = userSettings.getLastPeriodDate().split("-");
        periodStart = new GregorianCalendar(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                Integer.parseInt(parts[2]));
        period = settingsStore.getCyclePeriod();
        one = settingsStore.getCycleOne();
        danger = settingsStore.getCycleDanger();
        // The four parts add back to the chosen cycle length: with a 28-day cycle and a 5-day
        // period they are 5 + 4 + 10 + 9 = 28.
        cycle = period + one + danger + settingsStore.getCycleTwo();
    }

    /**
     * 从最近一次经期第一天算起的天数；四舍五入抵消夏令时造成的一小时误差。
     */
    int daysFromStart(Date date) {
        // A day exactly 10 days later is 864,000,000 ms ahead and gives 10; the cast to int
        // narrows the long that Math.round returns.
        return (int) Math.round((date.getTime() - periodStart.getTimeInMillis()) / 86400000.0);
    }

    /**
     * 某天所处的阶段；经期开始之前没有数据，返回 -1。
     */
    int phaseOf(Date date) {
        int days = daysFromStart(date);
        // -1 matches no PHASE constant, so no decorator colours days before the start.
        if (days < 0) {
            return -1;
        }
        // With parts 5, 4, 10 and 9, day 12 gives pos 12, inside 9..18, so it is fertile; day 30
        // gives pos 2, a period day in the second cycle, shown as forecast.
        int pos = days % cycle;
        if (pos < period) {
            // Only the period of the first cycle from the stored start counts as PHASE_PERIOD;
            // every later one is a forecast.
            return days < cycle ? PHASE_PERIOD : PHASE_FORECAST;
        }
        if (pos >= period + one && pos < period + one + danger) {
            return PHASE_DANGER;
        }
        // Both safe stretches, before and after the fertile days, fall through to here.
        return PHASE_SAFE;
    }

    /**
     * 今天在经期里显示第几天，否则显示离下次经期的天数和日期。
     */
    void showCycleState() {
        Calendar today = CalendarDay.today().getCalendar();
        int pos = daysFromStart(today.getTime()) % cycle;
        if (pos < period) {
            endText.setText(getString(R.string.cycle_period, pos + 1, period));
        } else {
            // cycle - pos is the distance to the next first day: pos 20 in a 28-day cycle moves
            // today 8 days ahead.
            today.add(Calendar.DAY_OF_MONTH, cycle - pos);
            // Written without zero padding, the same shape as the stored period date.
            String next = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                    + today.get(Calendar.DAY_OF_MONTH);
            endText.setText(getString(R.string.cycle_forecast_period, cycle - pos, next));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_cycle_device: // 手环生理期提醒
                userSettings.setWomenHealthOn(isChecked);
                break;
            case R.id.sw_cycle_end: // 暂停（如怀孕）
                userSettings.setWomenHealthPaused(isChecked);
                break;
        }
        // Sent for either switch and only after the new value is stored, so whatever reads the
        // settings on receipt sees it.
        CycleInitActivity.sendCycleBroadcast(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                appManager.finishActivity(this);
                break;
            case R.id.lin_cycle_time: // 修改周期数据
                Intent intent = new Intent(this, CycleInitActivity.class);
                // When this page was itself opened with CYCLE_INIT_TAG_B, passing that tag back
                // makes the settings page just close after saving, instead of stacking another
                // CycleActivity.
                intent.putExtra("CYCLE_INIT_TAG_TYPE", tagType);
                startActivity(intent);
                break;
            case R.id.button_cycle_go_to_today:
                calendarView.setCurrentDate(CalendarDay.today());
                calendarView.setSelectedDate(CalendarDay.today());
                break;
        }
    }

    /**
     * 给处于某一阶段的日期加上该阶段的背景色和文字颜色。
     */
    class PhaseDecorator implements DayViewDecorator {

        private final int phase;
        private final Drawable background;
        private final int textColor;

        PhaseDecorator(int phase, int backgroundColorId, int textColorId) {
            this.phase = phase;
            background = new ColorDrawable(getResources().getColor(backgroundColorId));
            textColor = getResources().getColor(textColorId);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Runs phaseOf for each day the calendar shows, so it reads the current cycle fields
            // whenever the decorators are redrawn.
            return phaseOf(day.getDate()) == phase;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(background);
            view.addSpan(new ForegroundColorSpan(textColor));
        }
    }
}
