/*
 * Edits a sleep period given as a start and an end clock time and shows each as hour:minute text.
 * On save, all four values go into SettingsStore and are pushed to the device through the bound
 * BleService. The service is bound in onCreate and unbound in onDestroy. bleService stays null
 * until onServiceConnected runs, so the save path checks it before using it. Picker callbacks only
 * change the fields and the displayed text; nothing is stored until the save button is pressed.
 */
package com.melrenia.wearheart.setting;

import android.app.TimePickerDialog;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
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
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.utils.StringUtils2;

import settings.SettingsStore;

public class SleepTimeActivity extends BaseActivity implements View.OnClickListener{

    private TextView startTimeView, endTimeView;
    private TextView titleView;
    /**
     * 24-hour clock values. They are loaded from settings in onCreate and replaced by the picker
     * dialogs.
     */
    private int startHour, startMinute;
    private int endHour, endMinute;

    private BleService bleService;
    SettingsStore settings;

    /**
     * Binding is asynchronous. This connection sets bleService when the binder arrives and clears
     * it when the service disconnects.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_time);
        initViews();
        settings = new SettingsStore(this);
        bindBleService();

        startHour = settings.getSleepStartHour();
        startMinute = settings.getSleepStartMinute();

        endHour = settings.getSleepEndHour();
        endMinute = settings.getSleepEndMinute();

        startTimeView.setText(StringUtils2.padTwo(startHour) + ":"
                + StringUtils2.padTwo(startMinute));
        endTimeView.setText(StringUtils2
                .padTwo(endHour) + ":" + StringUtils2.padTwo(endMinute));
    }

    private void bindBleService() {
        Intent intent = new Intent(this, BleService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    void initViews() {
        startTimeView = (TextView) findViewById(R.id.sleep_time_start_time);
        endTimeView = (TextView) findViewById(R.id.sleep_time_end_time);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.sleep_time_title));
        // The save button uses the layout id long_sit_save.
        findViewById(R.id.long_sit_save).setOnClickListener(this);
        findViewById(R.id.sleep_time_relat_start_time).setOnClickListener(this);
        findViewById(R.id.sleep_time_relat_end_time).setOnClickListener(this);
        findViewById(R.id.public_head_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call made from onCreate.
        unbindService(serviceConnection);
    }

    /**
     * The dialog opens on the current start time in 24-hour mode, set by the final true argument.
     * A chosen time replaces the fields and the text immediately.
     */
    void showStartTimePicker() {
        TimePickerDialog dialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        startHour = hourOfDay;
                        startMinute = minute;
                        startTimeView.setText(StringUtils2.padTwo(hourOfDay)
                                + ":" + StringUtils2.padTwo(minute));
                    }
                }, startHour, startMinute, true);

        dialog.show();
    }

    void showEndTimePicker() {
        TimePickerDialog dialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        endHour = hourOfDay;
                        endMinute = minute;
                        endTimeView.setText(StringUtils2.padTwo(hourOfDay)
                                + ":" + StringUtils2.padTwo(minute));
                    }
                }, endHour, endMinute, true);

        dialog.show();
    }

    /**
     * The settings are written before the connection check, so they persist even when no device is
     * connected. Only when the service is bound and connected does the screen write to the device,
     * show the success toast and close. Otherwise the screen stays open with a no-connection
     * toast.
     */
    void saveSleepTime() {
        settings.setSleepStartHour(startHour);
        settings.setSleepStartMinute(startMinute);

        settings.setSleepEndHour(endHour);
        settings.setSleepEndMinute(endMinute);

        if (bleService != null
                && BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            bleService.writeSleepPeriod();
            Toast.makeText(this, getString(R.string.save_ok),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.no_connection_notification, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onClick(View v) {

        // Each case matches one of the listeners registered in initViews.
        switch (v.getId()) {

            case R.id.public_head_back:
                finish();
                break;

            case R.id.sleep_time_relat_start_time:
                showStartTimePicker();
                break;

            case R.id.sleep_time_relat_end_time:
                showEndTimePicker();
                break;

            case R.id.long_sit_save:
                saveSleepTime();
                break;

            default:
                break;
        }

    }
}
