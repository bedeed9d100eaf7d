/*
 * Shows the bound bracelet's name, firmware version, connection state and battery level, and links
 * to its settings screens and to unbinding. Name, version, theme count and sleep-period support
 * come from SettingsStore, the connection state from a static method on BleService, and the
 * battery level from a shared preference. The screen is refreshed from all of these on every
 * onResume. The activity binds to BleService only to get an instance to disconnect when unbinding.
 * bleService stays null until the connection callback arrives.
 */
package com.melrenia.wearheart.mine;

import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.ble.BleDfuActivity;
import com.melrenia.wearheart.db.UserDao;
import com.melrenia.wearheart.dialog.AlertDialogBuilder;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.setting.AlarmClockActivity;
import com.melrenia.wearheart.setting.BraceletNoticeActivity;
import com.melrenia.wearheart.setting.DeviceThemeActivity;
import com.melrenia.wearheart.setting.SleepTimeActivity;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import settings.SettingsStore;

/**
 * 手环管理：显示绑定手环的名称、版本、电量和连接状态，进入消息提醒、闹钟、主题、睡眠时间段和
 * 固件升级的设置，以及解除绑定。
 */
public class BraceletManagersActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView nameText;
    private TextView versionText;
    private TextView disconnectText;
    private ImageView connectImage;
    private ImageView disconnectImage;
    private ImageView batteryImage;
    private View themeLayout, themeDivider;
    private View sleepTimeLayout, sleepTimeDivider;

    /**
     * This activity, used as the Context for intents, dialogs, preference reads and the UserDao.
     */
    private Context context;
    /**
     * Source of the stored bracelet name, version, theme count and sleep-period support. Unbinding
     * writes an empty name and MAC back through it.
     */
    private SettingsStore braceletStore;
    private AppManager appManager;
    /**
     * Set and cleared only by serviceConnection's callbacks.
     */
    private BleService bleService;

    /**
     * bleService 在绑定完成前和服务断开后为 null，用到的地方都先判断。
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast expects BleService's onBind to return its LocalBinder, which is the case
            // for a service running in the same process.
            bleService = ((BleService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bracelet_managers);
        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        braceletStore = new SettingsStore(this);

        // BIND_AUTO_CREATE starts the service if it is not running. Binding is asynchronous, so
        // bleService is still null while initViews and the first onResume run.
        bindService(new Intent(context, BleService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从各设置页面（如固件升级）回来时手环信息可能已变
        updateBraceletState();
    }

    /**
     * Only finds views and attaches listeners. Text and visibility are filled by
     * updateBraceletState, which onResume calls after onCreate.
     */
    void initViews() {
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.bracelet_manager));
        findViewById(R.id.public_head_back).setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.tv_bracelet_name);
        versionText = (TextView) findViewById(R.id.device_version_name);
        disconnectText = (TextView) findViewById(R.id.tv_bracelet_disconnect_text);
        connectImage = (ImageView) findViewById(R.id.iv_bracelet_connect);
        disconnectImage = (ImageView) findViewById(R.id.iv_bracelet_disconnect);
        batteryImage = (ImageView) findViewById(R.id.iv_bracelet_electrics);
        themeLayout = findViewById(R.id.r_view_device_theme);
        themeDivider = findViewById(R.id.view_device_theme);
        sleepTimeLayout = findViewById(R.id.r_device_sleep_time);
        sleepTimeDivider = findViewById(R.id.view_device_sleep_time);

        findViewById(R.id.tv_bracelet_notice).setOnClickListener(this);
        findViewById(R.id.rl_clock_set).setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        sleepTimeLayout.setOnClickListener(this);
        findViewById(R.id.r_device_update).setOnClickListener(this);
        findViewById(R.id.tv_unbind_bracelet_set).setOnClickListener(this);
    }

    /**
     * 名称、版本取 BleService 连接时保存的值；电量只在连接时显示。
     * 主题和睡眠时间段两项只对上报支持它们的手环显示。
     */
    void updateBraceletState() {
        nameText.setText(braceletStore.getDeviceName());
        // The version line is the version_title resource followed directly by the stored version
        // name, with no separator added.
        versionText.setText(getString(R.string.version_title) + braceletStore.getDeviceVersionName());

        // The state is read from a static method on BleService, not from the bleService field, so
        // this branch works before the binding has completed.
        if (BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            connectImage.setVisibility(View.VISIBLE);
            disconnectImage.setVisibility(View.GONE);
            disconnectText.setVisibility(View.GONE);
            batteryImage.setVisibility(View.VISIBLE);
            // The battery icon is refreshed only while connected. When disconnected the icon is
            // hidden and its last background is left as it was.
            updateBatteryIcon();
        } else {
            connectImage.setVisibility(View.GONE);
            disconnectImage.setVisibility(View.VISIBLE);
            disconnectText.setVisibility(View.VISIBLE);
            batteryImage.setVisibility(View.GONE);
        }

        // 主题少于两个时没有可选的
        int themeVisibility = braceletStore.getThemeCount() >= 2 ? View.VISIBLE : View.GONE;
        themeLayout.setVisibility(themeVisibility);
        themeDivider.setVisibility(themeVisibility);
        // Each setting row and its divider share one visibility value, so they always appear or
        // disappear together.
        int sleepTimeVisibility = braceletStore.supportsSleepPeriod() ? View.VISIBLE : View.GONE;
        sleepTimeLayout.setVisibility(sleepTimeVisibility);
        sleepTimeDivider.setVisibility(sleepTimeVisibility);
    }

    //更新电池图标，电量是 BleService 收到手环信息时存的
    private void updateBatteryIcon() {
        String batteryText = SharedPrefsHelper.getConfigString(context, "battery", "");

        if (batteryText != null && !batteryText.equals("")) {
            // The stored text must be a whole number, because Integer.valueOf throws
            // NumberFormatException otherwise, and nothing here catches it.
            int battery = Integer.valueOf(batteryText);
            // Five icons by level: 90 and above is full, 75 to 89, 50 to 74, 25 to 49, and
            // anything lower is empty. For example, 80 shows electricity_75 and 24 shows
            // electricity_0. Values above 100 or below 0 land in the top or bottom band.
            if (battery >= 90) {
                batteryImage.setBackgroundResource(R.drawable.electricity_100);
            } else if (battery >= 75) {
                batteryImage.setBackgroundResource(R.drawable.electricity_75);
            } else if (battery >= 50) {
                batteryImage.setBackgroundResource(R.drawable.electricity_50);
            } else if (battery >= 25) {
                batteryImage.setBackgroundResource(R.drawable.electricity_25);
            } else {
                batteryImage.setBackgroundResource(R.drawable.electricity_0);
            }
        } else {
            // A missing preference (read with default "") or an empty one shows the full icon.
            batteryImage.setBackgroundResource(R.drawable.electricity_100);
        }
    }

    /**
     * 解除绑定：先清掉保存的手环（BleService 断开后见到空的 mac 就不再重连），再断开连接。
     */
    void unbindBracelet() {
        braceletStore.setDeviceMac("");
        braceletStore.setDeviceName("");
        // The same empty MAC is written to the user-table row for the uid stored in preferences,
        // so the database copy matches the settings store.
        ContentValues values = new ContentValues();
        values.put("bracelet_mac", "");
        new UserDao(context).updateUserByUid(SharedPrefsHelper.getConfigString(context, "uid", ""), values);
        // If the service is not bound yet, the stored bracelet is still cleared but no disconnect
        // is sent. The activity closes either way.
        if (bleService != null) {
            bleService.disconnectDevice();
        }
        appManager.finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                appManager.finishActivity(this);
                break;
            case R.id.tv_bracelet_notice: // 消息提醒
                startActivity(new Intent(context, BraceletNoticeActivity.class));
                break;
            case R.id.rl_clock_set: // 闹钟
                startActivity(new Intent(context, AlarmClockActivity.class));
                break;
            case R.id.r_view_device_theme: // 手环主题
                startActivity(new Intent(context, DeviceThemeActivity.class));
                break;
            case R.id.r_device_sleep_time: // 睡眠时间段
                startActivity(new Intent(context, SleepTimeActivity.class));
                break;
            case R.id.r_device_update: // 固件升级
                startActivity(new Intent(context, BleDfuActivity.class));
                break;
            case R.id.tv_unbind_bracelet_set: // 解除绑定
                // Unbinding runs only from the positive button; the negative button's listener is
                // empty.
                new AlertDialogBuilder(context).create()
                    .setMessage(R.string.disconnect_bracelet_tip)
                    .setPositiveButton(R.string.dialog_yes, new View.OnClickListener() {
                        public void onClick(View v) {
                            unbindBracelet();
                        }
                    })
                    .setNegativeButton(R.string.dialog_no, new View.OnClickListener() {
                        public void onClick(View v) {
                        }
                    })
                    .show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService runs only while bleService is set, that is, once the connection callback
        // has arrived and no disconnect callback has cleared it.
        if (bleService != null) {
            unbindService(serviceConnection);
        }
    }
}
