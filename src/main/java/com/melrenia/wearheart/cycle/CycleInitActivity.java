/*
 * Edits the three inputs of the cycle and holds them in fields while the pickers change them. On
 * Save it turns them into the four phase lengths that the cycle page and the bracelet use. A date
 * picker sets the first day, and a bottom dialog with a number wheel sets either length; Back
 * discards any unsaved change. saveCycle writes both settings stores, broadcasts, and then either
 * opens the cycle page or just closes, according to the tag passed in.
 */
package com.melrenia.wearheart.cycle;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.view.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import settings.SettingsStore;
import settings.UserSettings;

/**
 * 生理周期设置：最近一次经期的第一天、周期长度和经期长度。保存时算出发给手环的各阶段天数，
 * 并通知 BleService 写入手环。
 * CYCLE_INIT_TAG_A 第一次设置（我的页面），保存后进入周期页面；CYCLE_INIT_TAG_B 从周期页面修改；
 * CYCLE_INIT_TAG_C 资料页面切换成女性后设置；B、C 保存后直接关闭。
 */
public class CycleInitActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView dateText, cycleText, lengthText;
    /**
     * Replaced each time showDaysDialog runs; onClick cancels whichever dialog is current, so the
     * OK and cancel buttons must belong to it.
     */
    private Dialog dialog;

    private String tagType;
    private String periodDate;
    private int cycleLength;
    private int periodLength;
    /**
     * Holds the wheel's value while the dialog is open; only OK copies it into cycleLength or
     * periodLength, so cancelling leaves them as they were.
     */
    private int pickedValue;
    // 选择框正在选周期长度（true）还是经期长度（false）
    private boolean pickingCycle;

    private UserSettings userSettings;
    private SettingsStore settingsStore;
    private AppManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycle_init);
        appManager = AppManager.getInstance();
        appManager.addActivity(this);

        userSettings = new UserSettings(this);
        settingsStore = new SettingsStore(this);
        tagType = getIntent().getStringExtra("CYCLE_INIT_TAG_TYPE");

        // 没有记录时默认今天开始，周期和经期长度默认 28 天和 5 天
        periodDate = userSettings.getLastPeriodDate();
        if (periodDate.equals("")) {
            Calendar today = Calendar.getInstance();
            // Built in the same unpadded y-M-d form that showDateDialog splits and the date picker
            // writes back.
            periodDate = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                    + today.get(Calendar.DAY_OF_MONTH);
        }
        cycleLength = userSettings.getCycleLength();
        periodLength = userSettings.getPeriodLength();

        initViews();
        dateText.setText(periodDate);
        cycleText.setText(String.valueOf(cycleLength));
        lengthText.setText(String.valueOf(periodLength));
    }

    void initViews() {
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.cycle_init_tile));
        findViewById(R.id.public_head_back).setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.text_cycle_init_date);
        cycleText = (TextView) findViewById(R.id.text_cycle_init_cycle);
        lengthText = (TextView) findViewById(R.id.text_cycle_init_lenght);
        findViewById(R.id.lin_cycle_init_time).setOnClickListener(this);
        findViewById(R.id.lin_cycle_init_cycle).setOnClickListener(this);
        findViewById(R.id.lin_cycle_init_lenght).setOnClickListener(this);
        findViewById(R.id.button_cycle_int_save).setOnClickListener(this);
    }

    /**
     * 选最近一次经期的第一天，不能晚于今天；保存为 "yyyy-M-d"，与手环指令解析的格式一致。
     */
    void showDateDialog() {
        // Seeds the picker from the current date text, subtracting 1 because the picker's months
        // count from 0.
        String[] parts = periodDate.split("-");
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Adds 1 back to the month, so the picker's 2 is stored as 3.
                periodDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                dateText.setText(periodDate);
            }
        }, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * 底部弹出的天数选择框，min 到 max 天，确定后按 pickingCycle 写回周期或经期长度。
     */
    void showDaysDialog(int min, int max, int current) {
        View layout = getLayoutInflater().inflate(R.layout.dialog_cycle, null);
        dialog = new Dialog(this, R.style.shareStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // A y offset of the full screen height pushes the window against the bottom edge of the
        // screen.
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Both buttons go to this activity's onClick, which is why the dialog, pickingCycle and
        // pickedValue are fields.
        layout.findViewById(R.id.tv_cycle_cancel).setOnClickListener(this);
        layout.findViewById(R.id.tv_cycle_ok).setOnClickListener(this);
        PickerView pickerView = (PickerView) layout.findViewById(R.id.pv_cycle);
        List<String> data = new ArrayList<>();
        // For 20..45 the list has 26 entries, and a current value of 28 selects index 28 - 20 = 8.
        for (int i = min; i <= max; i++) {
            data.add(i + "");
        }
        // 存的值超出范围时从最小值开始
        if (current < min || current > max) {
            current = min;
        }
        // Preset so that pressing OK without moving the wheel keeps the shown value.
        pickedValue = current;
        pickerView.setData(data, current - min);
        pickerView.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                pickedValue = Integer.parseInt(text);
            }
        });

        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 排卵日在下次经期前 14 天，易孕期为排卵日前 5 天到后 4 天（共 10 天，不早于经期结束），
     * 经期与易孕期之间为安全期一，易孕期之后到下次经期为安全期二。
     */
    void saveCycle() {
        // With a 28-day cycle and a 5-day period, ovulation is day 14 and the fertile days run
        // from 9 up to 19; the stored parts are 5, 4, 10 and 9.
        int ovulation = cycleLength - 14;
        // The clamp keeps the first safe stretch from going negative: a 20-day cycle with a 10-day
        // period gives ovulation 6 and a start of max(10, 1) = 10.
        int dangerStart = Math.max(periodLength, ovulation - 5);
        int dangerEnd = ovulation + 5;
        settingsStore.setCyclePeriod(periodLength);
        settingsStore.setCycleOne(dangerStart - periodLength);
        // Never negative within the picker ranges: the smallest case, a 20-day cycle and a 10-day
        // period, gives 11 - 10 = 1 fertile day.
        settingsStore.setCycleDanger(dangerEnd - dangerStart);
        // Always 9, since dangerEnd is cycleLength - 9; the four stored parts always sum to
        // cycleLength.
        settingsStore.setCycleTwo(cycleLength - dangerEnd);

        userSettings.setLastPeriodDate(periodDate);
        userSettings.setCycleLength(cycleLength);
        userSettings.setPeriodLength(periodLength);
        // 第一次设置完成后打开手环的生理期提醒
        if (userSettings.isFirstCycleSetup()) {
            userSettings.setWomenHealthOn(true);
            userSettings.setFirstCycleSetup(false);
        }
        // Sent after every value is written, so the receiver reads the new settings.
        sendCycleBroadcast(this);

        // Only the first-time setup opens the cycle page, tagging it B so that a later edit from
        // there just closes.
        if ("CYCLE_INIT_TAG_A".equals(tagType)) {
            Intent intent = new Intent(this, CycleActivity.class);
            intent.putExtra("CYCLE_INIT_TAG_TYPE", "CYCLE_INIT_TAG_B");
            startActivity(intent);
        }
        appManager.finishActivity(this);
    }

    /**
     * BleService 收到后按保存的设置把生理周期写入手环；只发给本应用。
     */
    static void sendCycleBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_CYCLE");
        context.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                appManager.finishActivity(this);
                break;
            case R.id.lin_cycle_init_time:
                showDateDialog();
                break;
            case R.id.lin_cycle_init_cycle: // 周期长度
                // Set before the dialog opens, so the shared OK handler knows which length to
                // write.
                pickingCycle = true;
                // Cycle lengths are offered from 20 to 45 days, and period lengths from 2 to 10.
                showDaysDialog(20, 45, cycleLength);
                break;
            case R.id.lin_cycle_init_lenght: // 经期长度
                pickingCycle = false;
                showDaysDialog(2, 10, periodLength);
                break;
            case R.id.tv_cycle_cancel:
                dialog.cancel();
                break;
            case R.id.tv_cycle_ok:
                if (pickingCycle) {
                    cycleLength = pickedValue;
                    cycleText.setText(String.valueOf(cycleLength));
                } else {
                    periodLength = pickedValue;
                    lengthText.setText(String.valueOf(periodLength));
                }
                dialog.cancel();
                break;
            case R.id.button_cycle_int_save:
                saveCycle();
                break;
        }
    }
}
