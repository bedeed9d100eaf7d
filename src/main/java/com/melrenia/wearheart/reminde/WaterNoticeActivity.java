/*
 * Lets the user set the drink-water reminder: a start time, an end time and a cycle of one to four
 * hours, kept as the index 0 to 3 in period. onCreate binds BleService, loads the saved values
 * into the fields with defaults of 08:00, 20:00 and index 0, and fills the labels. The time
 * pickers and the cycle dialog change only the fields and labels. saveSettings writes the fields
 * to the store and, when the service is bound and reports connection state 2, packs them into a
 * device command and closes the screen. mBleService is filled in asynchronously by the service
 * connection, so it can still be null when the user taps save.
 */
package com.melrenia.wearheart.reminde;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.utils.BatteryPrefs;
import com.melrenia.wearheart.utils.StringUtils2;

/**
 * 提醒喝水
 *
 */
public class WaterNoticeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate, so every handler that reads or writes settings relies on onCreate
     * having run first.
     */
    private BatteryPrefs settingsStore = null;
    /**
     * In-memory copies of the schedule; they reach the store only in saveSettings. period is a
     * list index, shown as period + 1 hours, so a stored 2 appears as 3 hours.
     */
    private int startHour, startMinute, endHour, endMinute, period;
    /**
     * Null until onServiceConnected runs and again after a disconnect; saveSettings checks for
     * this before writing.
     */
    private BleService mBleService;
    private TextView title, cycle, startTime, endTime;
    /**
     * Keys in the store opened with the name "ntf_usp"; hour and minute values are 24-hour clock
     * numbers taken from the pickers.
     */
    public static final String KEY_START_HOUR = "drinking_starth";
    public static final String KEY_START_MINUTE = "drinking_startm";
    public static final String KEY_END_HOUR = "drinking_endh";
    public static final String KEY_END_MINUTE = "drinking_endm";
    public static final String KEY_PERIOD = "drinking_period";
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {

            // The cast assumes the binder comes from BleService's LocalBinder, which holds for the
            // intent built in bindBleService.
            mBleService = ((BleService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBleService = null;
        }
    };
    private void bindBleService() {
        Intent gattServiceIntent = new Intent(this, BleService.class);
        // BIND_AUTO_CREATE starts BleService if it is not already running; the connection
        // callbacks above report the result later.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        @SuppressWarnings("unused")
        Intent intent = new Intent();
        // Each id here is given this listener in initViews; any other view falls to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;

            case R.id.drink_water_relat_cycle:
                showCycleDialog();
                break;

            case R.id.drink_water_relat_start_time:
                showStartTimePicker();
                break;

            case R.id.drink_water_relat_end_time:
                showEndTimePicker();
                break;

            case R.id.drink_water_save:
                saveSettings();
                break;
            default:
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before the labels are set below, because it assigns cycle, startTime
        // and endTime.
        setContentView(R.layout.activity_water);
        bindBleService();
        initViews();
        settingsStore = new BatteryPrefs(getApplicationContext(), "ntf_usp");
        // With nothing saved, the schedule starts as 08:00 to 20:00 with period index 0, which is
        // one hour.
        startHour = settingsStore.getInt(KEY_START_HOUR, 8);
        startMinute = settingsStore.getInt(KEY_START_MINUTE, 00);
        endHour = settingsStore.getInt(KEY_END_HOUR, 20);
        endMinute = settingsStore.getInt(KEY_END_MINUTE, 00);
        period = settingsStore.getInt(KEY_PERIOD, 0);

        // period is 0 based, so the label adds one: index 0 shows "1" followed by the hour string.
        cycle.setText((period + 1) + getString(R.string.hour));
        // The labels are read again from the store with the same defaults as the fields, so they
        // show the same values the fields hold.
        startTime.setText(StringUtils2.padTwo(settingsStore.getInt(KEY_START_HOUR, 8)) + ":"
                + StringUtils2.padTwo(settingsStore.getInt(KEY_START_MINUTE, 0)));
        endTime.setText(StringUtils2.padTwo(settingsStore.getInt(KEY_END_HOUR, 20)) + ":"
                + StringUtils2.padTwo(settingsStore.getInt(KEY_END_MINUTE, 0)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Opens a 24-hour picker seeded with the current end time. A chosen time updates the field and
     * label only, and is lost unless saveSettings runs afterwards.
     */
    void showEndTimePicker() {
        new TimePickerDialog(WaterNoticeActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                WaterNoticeActivity.this.endHour = hourOfDay;
                WaterNoticeActivity.this.endMinute = minute;
                endTime.setText(StringUtils2.padTwo(hourOfDay) + ":" + StringUtils2.padTwo(minute));
            }
        }, endHour, endMinute, true).show();
    }

    /**
     * Works like showEndTimePicker but for the start time, seeded with startHour and startMinute.
     */
    void showStartTimePicker() {
        new TimePickerDialog(WaterNoticeActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                WaterNoticeActivity.this.startHour = hourOfDay;
                WaterNoticeActivity.this.startMinute = minute;
                startTime.setText(StringUtils2.padTwo(hourOfDay) + ":" + StringUtils2.padTwo(minute));
            }
        }, startHour, startMinute, true).show();
    }

    void noop() {
    }

    /**
     * Looks up the three value labels and the title, then makes this activity the click listener
     * for the save button, the three setting rows and the back button.
     */
    void initViews() {
        title = (TextView) findViewById(R.id.public_head_title);
        title.setText(getString(R.string.drink_water_title));

        cycle = (TextView) findViewById(R.id.drink_water_cycle);
        startTime = (TextView) findViewById(R.id.drink_water_start_time);
        endTime = (TextView) findViewById(R.id.drink_water_end_time);

        findViewById(R.id.drink_water_save).setOnClickListener(this);
        findViewById(R.id.drink_water_relat_cycle).setOnClickListener(this);
        findViewById(R.id.drink_water_relat_start_time).setOnClickListener(this);
        findViewById(R.id.drink_water_relat_end_time).setOnClickListener(this);
        findViewById(R.id.public_head_back).setOnClickListener(this);
    }

    //保存喝水设置
    void saveSettings() {

        // All five values are stored before the connection check, so they are kept even when the
        // device cannot be reached.
        settingsStore.putInt(KEY_PERIOD, period);
        settingsStore.putInt(KEY_START_HOUR, startHour);
        settingsStore.putInt(KEY_START_MINUTE, startMinute);
        settingsStore.putInt(KEY_END_HOUR, endHour);
        settingsStore.putInt(KEY_END_MINUTE, endMinute);
        //连接状态为 2 时才发送给设备
        if (mBleService != null && BleService.getConnectionState() == 2) {
            // The arguments are read back from the store just written, so they match the fields.
            // The order is start hour, start minute, end hour, end minute, period index, then the
            // "drinking" value, which this activity never writes and so is 0 unless other code has
            // set it.
            mBleService.writeChunks(BleCommandPacker.buildCmd16(
                    settingsStore.getInt(KEY_START_HOUR, 8), //开始时h
                    settingsStore.getInt(KEY_START_MINUTE, 00), //开始时m
                    settingsStore.getInt(KEY_END_HOUR, 20), //结束时h
                    settingsStore.getInt(KEY_END_MINUTE, 00), //结束时m
                    settingsStore.getInt(KEY_PERIOD, 1), //喝水间隔时间
                    settingsStore.getInt("drinking", 0))
            ); //开关
            // The success toast and finish happen only on the send path; otherwise the screen
            // stays open.
            Toast.makeText(this, getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
            finish();
        } else {

                // The values are already stored at this point, but the device has not received
                // them.
                Toast.makeText(WaterNoticeActivity.this, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();

        }

    }

    //提醒周期选择
    void showCycleDialog() {
        // Shows a single-choice list of four cycles. Choosing an item writes period at once, and
        // the buttons then decide whether the choice is kept.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(getString(R.string.dialog_cycle));
        // Item i reads as i + 1 hours, which matches the period + 1 label built in onCreate.
        final String[] cycles = {"1" + getString(R.string.hour), "2" + getString(R.string.hour), "3" + getString(R.string.hour), "4" + getString(R.string.hour)};
        // A snapshot taken when the dialog opens. The negative button and the cancel listener
        // restore it so a choice the user backs out of does not stick.
        final int previousPeriod = period;
        // The item at index period starts checked. A stored value outside 0 to 3 would leave no
        // item shown as checked.
        builder.setSingleChoiceItems(cycles, period, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel button or the back key restores the earlier period.
                period = which;
            }
        });
        builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Rebuilds the label from the index. For example, index 3 gives "4" plus the hour
                // string; a value outside 0 to 3 leaves the label as it was.
                switch (period) {
                    case 0:
                        cycle.setText("1" + getString(R.string.hour));

                        break;

                    case 1:
                        cycle.setText("2" + getString(R.string.hour));
                        break;
                    case 2:
                        cycle.setText("3" + getString(R.string.hour));
                        break;
                    case 3:
                        cycle.setText("4" + getString(R.string.hour));
                        break;

                    default:
                        break;

                }

            }
        });
        builder.setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                period = previousPeriod;
            }
        });
        // Called when the dialog is dismissed with the back key or a touch outside it, which is
        // not a button press.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                period = previousPeriod;
            }
        });
        builder.show();
    }

}
