/*
 * Runs the app's main screen: a bottom radio group switches a pager between four fragments, and
 * the activity binds to BleService to check Bluetooth and reach the wearable. onCreate builds the
 * views, registers a local receiver for sync broadcasts, fills the pager, starts ChatService,
 * shows a notification and uploads app info. After that it either asks for permission confirmation
 * or checks permissions. Each onResume binds BleService if needed and either syncs time with a
 * connected device or rechecks Bluetooth. The static fields tabGroup, fragments and resumed are
 * shared with other classes and are replaced or changed by each instance.
 */
package com.melrenia.wearheart;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseFragmentActivity;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.friend.FriendRankFragment;
import com.melrenia.wearheart.healthy.HealthFragment;
import com.melrenia.wearheart.home.HomeFragment;
import com.melrenia.wearheart.mine.MinesFragment;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.pager.LazyViewPager;
import com.melrenia.wearheart.pager.MyViewPager;
import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.service.ChatService;
import com.melrenia.wearheart.test.TestActivity;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.CallUtils;
import com.melrenia.wearheart.utils.NotificationHelper;
import com.melrenia.wearheart.utils.PermissionUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.utils.StringUtils2;

import settings.SettingsStore;
import settings.UserSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the test buttons wired at the end of onCreate are all
 * handled by onClick.
 */
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "HomeActivity";
    private static final int REQUEST_CODE = 1008;
    /**
     * Static, so after several instances have been created it refers to the radio group of the one
     * created last.
     */
    public static RadioGroup tabGroup;
    private static HomePagerAdapter pagerAdapter;
    public static AppManager appHelper;
    /**
     * Filled in onCreate in tab order (0 home, 1 health, 2 friends, 3 mine), and read by
     * HomePagerAdapter, so list index equals pager position equals tab index.
     */
    static List<Fragment> fragments;
    /**
     * Set true on every onResume and set false when a data sync update broadcast arrives; static
     * so other classes can read it.
     */
    public static boolean resumed;
    private Context context;
    private String userId;
    /**
     * The device fields start empty and are filled only by loadDeviceInfo, so they stay "" in the
     * request strings when permission was never confirmed.
     */
    private String osVersion = "";
    private String phoneType = "";
    private String appVersion = "";
    private String imei = "";
    private Intent intent;
    /**
     * Holds the last successfully uploaded app info string and the saved device MAC address.
     */
    SettingsStore userSettings;
    /**
     * Supplies the permission and privacy confirmation flags and the city, latitude and longitude
     * sent by reportStartPage.
     */
    private UserSettings locationInfo;
    /**
     * Kept as a field so the success callback in uploadAppInfo stores exactly the text that was
     * sent.
     */
    JSONObject requestJson;
    /**
     * Created when the activity is constructed on the main thread, so delayed runnables posted to
     * it run on the UI thread.
     */
    private Handler handler = new Handler();
    private WaitDialog loadingDialog;
    private ImageView bottomMenuIcon1;
    private ImageView bottomMenuIcon2;
    private ImageView bottomMenuIcon3;
    private ImageView bottomMenuIcon4;
    private TextView bottomMenuText1;
    private TextView bottomMenuText2;
    private TextView bottomMenuText3;
    private TextView bottomMenuText4;

    private MyViewPager viewPager;

    OfflineSyncReceiver syncReceiver;
    private LinearLayout offlineSyncView;

    private EditText lanEdit;

    private boolean bleReady;
    private BleService bleService;
    /**
     * Starts true; set false when the user leaves Bluetooth off after the enable prompt, which
     * stops checkBluetoothState from prompting again on every resume until Bluetooth is found
     * enabled.
     */
    private boolean bluetoothAllowed = true;

    private int tabIndex = 0;


    /**
     * Stores the bound service and starts the delayed Bluetooth check, because bindService is
     * asynchronous and the first onResume runs before bleService is available.
     */
    private final ServiceConnection bleConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            bleService = ((BleService.LocalBinder) iBinder).getService();
            checkBluetoothState();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so that the next onResume binds again.
            bleService = null;
        }
    };

    /**
     * Gathers the fields sent to the server; the phone-state permission decides between a real
     * device id and a fixed fallback value.
     */
    private void loadDeviceInfo() {
        if (PermissionUtils.hasPhoneStatePermission(this)) {
            imei = AppUtils.getDeviceId(context);
            System.out.println("测试主页 获取到了");
        } else {
            imei = "a001";
            System.out.println("测试主页 没有获取到");
        }
        osVersion = android.os.Build.VERSION.RELEASE;
        appVersion = AppUtils.getVersionName(this);
        // Brand and model are joined with two spaces, for example "Brand  Model".
        phoneType = android.os.Build.BRAND + "  " + android.os.Build.MODEL;
        // Anything the utility reports as empty is stored as "", so the request text always
        // contains a string.
        if (StringUtils.isEmpty(osVersion)) {
            osVersion = "";
        }
        if (StringUtils.isEmpty(appVersion)) {
            appVersion = "";
        }
    }

    /**
     * Builds an "upds" request from userId, the device fields and the app name, and sends it only
     * when its text differs from the last text the server accepted.
     */
    private void uploadAppInfo() {
        // Device details are read only after the user has confirmed the permission dialog;
        // otherwise the empty defaults are sent.
        if (locationInfo.isPermissionConfirmed()) {
            loadDeviceInfo();
        }
        // org.json accepts the unquoted keys in this text, so it parses into a normal JSONObject.
        String request = "{c:\"ctl000001\",m:\"upds\",data:{"
                + "c_uid:\"" + userId
                + "\",c_offer:\"Android\",c_eq_os:\"" + osVersion
                + "\",c_imei:\"" + imei
                + "\",c_phone_type:\"" + phoneType
                + "\",c_app_version:\"" + appVersion
                + "\",c_app_name:\"" + getString(R.string.app_name)
                + "\"}}";
        try {
            requestJson = new JSONObject(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("上传APP信息到后台 = 上一次的 = " + userSettings.getLastAppInfo());
        System.out.println("上传APP信息到后台 = 这一次的 = " + requestJson.toString());
        // The comparison is on the serialized text, so any change (another user, a new app
        // version, a new OS release) causes an upload, and an identical payload is never sent
        // twice.
        if (requestJson.toString().equals(userSettings.getLastAppInfo())) {
            System.out.println("上传APP信息到后台 上传数据到后台和上次一样 不上传数据");
            return;
        } else {
            System.out.println("上传APP信息到后台 上传数据到后台和上次不同 上传数据");
        }
        // Errors are ignored, and in that case the last info is not stored, so the next onCreate
        // tries the upload again.
        ServerRequest.send(getApplicationContext(), AppUtils.baseUrl, TAG, requestJson, new NetworkCallback(getApplicationContext(), NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(JSONObject result) {
                // Only a result of "1" records the payload as uploaded.
                if (result.optString("result").equals("1")) {
                    userSettings.setLastAppInfo(requestJson.toString());
                    System.out.println("上传APP信息到后台 = result  = " + result.toString());
                }
            }
        });
    }

    private long lastBackTime = 0;

    /**
     * Connects to the MAC saved in userSettings; a null or empty address, or an unbound service,
     * makes it a no-op.
     */
    void connectSavedDevice() {
        String address = userSettings.getDeviceMac();
        if (address == null || address.equals("")) {
            System.out.println("Ble 测试 主页 地址为空  address = " + address);
            return;
        }
        if (bleService != null) {
            System.out.println("Ble 测试 主页 调用 connect()  address = " + address);
            bleService.connectDevice(address);
        }
    }

    /**
     * Needs a bound service with an adapter; the real check runs 1000 ms later on the UI thread.
     */
    void checkBluetoothState() {
        if (bleService == null || bleService.bluetoothAdapter == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // initBluetooth must succeed before the adapter state is read; when it fails the
                // check stops.
                bleReady = bleService.initBluetooth();
                if (!bleReady) {
                    return;
                }
                int state = bleService.bluetoothAdapter.getState();
                // When Bluetooth is off, the enable request uses request code 4, which
                // onActivityResult uses to update bluetoothAllowed.
                if (state == BluetoothAdapter.STATE_OFF) {
                    System.out.println("Ble 测试 = 主页 没开蓝牙");
                    if (bluetoothAllowed && !bleService.bluetoothAdapter.isEnabled()) {
                        System.out.println("Ble 测试 我的 测试蓝牙 = 蓝牙状态 请求打开蓝牙");
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 4);
                    }
                } else if (state == BluetoothAdapter.STATE_ON) {
                    System.out.println("Ble 测试 = 主页 开了蓝牙");
                    // 1 and 2 are the service's connecting / connected states
                    if (BleService.getConnectionState() == 1 || BleService.getConnectionState() == 2) {
                        System.out.println("Ble 测试 = 主页 正在连或者连上了");
                    } else {
                        System.out.println("Ble 测试 = 主页 未连接");
                        bleService.restartScan();
                    }
                }
            }
        }, 1000);
    }


    /**
     * Only logs whether every permission is held; it requests nothing.
     */
    void checkAllPermissions() {
        if (PermissionUtils.hasAllPermissions(this)) {
            System.out.println("获取所有权限 已授权");
        } else {
            System.out.println("获取所有权限 未授权");
        }
    }

    /**
     * Must run before updateBottomMenu, which sets the icons and texts found here; onCreate calls
     * it first for that reason.
     */
    void initViews() {
        offlineSyncView = findViewById(R.id.main_off_line_sync_view);
        bottomMenuIcon1 = findViewById(R.id.bootom_menu_img1);
        bottomMenuIcon2 = findViewById(R.id.bootom_menu_img2);
        bottomMenuIcon3 = findViewById(R.id.bootom_menu_img3);
        bottomMenuIcon4 = findViewById(R.id.bootom_menu_img4);

        bottomMenuText1 = findViewById(R.id.bootom_menu_text1);
        bottomMenuText2 = findViewById(R.id.bootom_menu_text2);
        bottomMenuText3 = findViewById(R.id.bootom_menu_text3);
        bottomMenuText4 = findViewById(R.id.bootom_menu_text4);

        lanEdit = findViewById(R.id.edit_lan);

        // Sends a language code typed by the user to the device. An empty or non-numeric field is
        // ignored.
        findViewById(R.id.button_lan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lan = lanEdit.getText().toString().trim();
                int language;
                try {
                    // For example "3" gives 3; Integer.valueOf throws NumberFormatException for ""
                    // or "abc", which ends the click.
                    language = Integer.valueOf(lan);
                } catch (NumberFormatException e) {
                    return;
                }

                // Sends only in connection state 2 (connected); otherwise a toast tells the user
                // there is no connection.
                if (bleService != null && BleService.getConnectionState() == 2) {
                    bleService.writeChunks(BleCommandPacker.buildCmd1BWithValue(language));
                } else {
                    AppUtils.showToast(context, R.string.no_connection_notification);
                }
            }
        });
        // Each music button forwards to the service only while it is bound; otherwise the click is
        // just logged.
        findViewById(R.id.music_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleService != null) {
                    bleService.musicPrevious();
                } else {
                    System.out.println("音乐控制 = 服务为空");
                }
            }
        });
        findViewById(R.id.music_bootom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleService != null) {
                    bleService.musicNext();
                } else {
                    System.out.println("音乐控制 = 服务为空");
                }
            }
        });
        findViewById(R.id.music_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleService != null) {
                    bleService.musicPause();
                } else {
                    System.out.println("音乐控制 = 服务为空");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Libraries are initialised before any helper below uses them.
        BaseApplication.initLibraries();
        System.out.println("App通知 测试主页 onCreate");
        context = this;

        loadingDialog = new WaitDialog(this);
        // Created before uploadAppInfo reads its permission flag at the end of onCreate.
        locationInfo = new UserSettings(context);
        initViews();

        syncReceiver = new OfflineSyncReceiver();
        // Registered with the local broadcast manager, so only broadcasts sent in-process reach
        // it. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, buildSyncFilter());

        updateBottomMenu(0);
        // Must exist before uploadAppInfo, which reads the last uploaded info from it.
        userSettings = new SettingsStore(context);
        appHelper = AppManager.getInstance();
        appHelper.addActivity(this);
        viewPager = findViewById(R.id.home_viewpager);
        // The list is filled before the adapter is set, because the adapter reads its size and
        // items directly.
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new HealthFragment());
        fragments.add(new FriendRankFragment());
        fragments.add(new MinesFragment());
        tabGroup = findViewById(R.id.main_radio);

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id jumps to its page without animation and highlights the matching
                // bottom item; an id not listed changes nothing.
                switch (checkedId) {
                    case R.id.report_form:
                        viewPager.setCurrentItem(0, false);
                        updateBottomMenu(0);
                        break;

                    case R.id.health:
                        viewPager.setCurrentItem(1, false);
                        updateBottomMenu(1);
                        break;

                    case R.id.friends:
                        viewPager.setCurrentItem(2, false);
                        updateBottomMenu(2);
                        break;

                    case R.id.mine:
                        viewPager.setCurrentItem(3, false);
                        updateBottomMenu(3);
                        break;

                }
            }
        });
        // The listener is set first so that this check fires it and selects page 0.
        tabGroup.check(R.id.report_form);

        // userId is read before uploadAppInfo puts it in the request; if nothing is stored it is
        // "".
        userId = SharedPrefsHelper.getConfigString(this, "uid", "");
        // The chat connection runs for the logged-in user as long as the app does.
        startService(new Intent(this, ChatService.class));

        // Only logs page events, so any page change not made through the radio group leaves the
        // bottom menu as it was.
        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.i("首页的情况：", "onPageScrolled");
            }

            @Override
            public void onPageSelected(int i) {
                Log.i("首页的情况：", "onPageSelected");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.i("首页的情况：", "onPageScrollStateChanged");
            }
        });

        showNotification();
        uploadAppInfo();
        findViewById(R.id.open_test_jignying).setOnClickListener(this);
        findViewById(R.id.close_test_jignying).setOnClickListener(this);
        findViewById(R.id.get_test_jignying).setOnClickListener(this);
        findViewById(R.id.test_device).setOnClickListener(this);

        // Until the user has confirmed, the permission dialog is shown on every launch.
        if (!locationInfo.isPermissionConfirmed()) {
            showPermissionDialog();
        } else {
            checkAllPermissions();
        }
    }

    /**
     * Yes saves the confirmation, so later launches load real device info; cancel finishes the
     * activity.
     */
    void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.setting_dialog_location) + "\n"
                        + getString(R.string.setting_dialog_call_camera) + "\n"
                        + getString(R.string.setting_dialog_storage) + "\n"
                        + getString(R.string.setting_dialog_mail_list) + "\n"
                        + getString(R.string.setting_dialog_phone_state) + "\n")
                .setPositiveButton(getText(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        locationInfo.setPermissionConfirmed(true);
                        checkAllPermissions();
                    }
                })
                .setNegativeButton(getString(R.string.setting_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .show();
    }

    void showNotification() {
        System.out.println("App通知 主页 = showNotif ");
        NotificationHelper helper = new NotificationHelper(HomeActivity.this);
        helper.show(getString(R.string.app_name), getString(R.string.motificattion_text));
    }


    /**
     * Yes records the privacy confirmation; cancel finishes the activity.
     */
    void showPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.privacy_protocol_dialog_content))
                .setPositiveButton(getText(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        locationInfo.setPrivacyConfirmed(true);
                    }
                })
                .setNegativeButton(getString(R.string.setting_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Opens the system app details page for this package so the user can grant permissions there;
     * cancel just closes the dialog.
     */
    void showSettingsDialog(String detail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.dialog_prompt))
                .setMessage(detail)
                .setPositiveButton(getString(R.string.setting_dialog_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Uses the stored context's package name, which is this app's.
                        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.setting_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the task to the background instead of finishing, so the activity and
        // its service binding stay alive; with false, Android moves the task only when this
        // activity is the task's root.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reports a start-page usage trace with the device fields and stored location; these fields
     * hold real values only if loadDeviceInfo ran.
     */
    public void reportStartPage() {
        String request = "{c:\"ctl000001\",m:\"doUseTrace\",data:{"
                + "userId:\"" + userId
                + "\",requestC:\"StartPage\",requestM:\"StartHomeIndex\""
                + ",mobileUuid:\"" + imei
                + "\",mobileV:\"" + osVersion
                + "\",appName:\"" + getString(R.string.app_name)
                + "\",appV:\"" + appVersion
                + "\",appType:\"Android\",areaCity:\"" + locationInfo.getCity()
                + "\",country:\"\",ip:\"\",latitude:\"" + locationInfo.getLatitude()
                + "\",longitude:\"" + locationInfo.getLongitude() + "\"}}";
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(this, AppUtils.baseUrl, "uploadUserBehavior", requestJson, new NetworkCallback(this, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(JSONObject result) {
                if (result.optString("result").equals("1")) {
                    // Called only when the server returns result "1".
                    onBehaviorUploaded(result);
                }
            }
        });
    }

    public void onBehaviorUploaded(JSONObject result) {

    }

    /**
     * Binds on every resume while no service is held; because binding is asynchronous, the first
     * resume reaches checkBluetoothState with bleService null and returns, and onServiceConnected
     * does the check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bindBleService();
        resumed = true;
        // With a connected device (state 2), syncs the device time instead of rechecking
        // Bluetooth.
        if (bleService != null && BleService.getConnectionState() == 2) {
            System.out.println("App通知 测试主页 唤醒");
            bleService.writeSyncTime();
        } else {
            checkBluetoothState();
        }
    }

    @Override
    protected void onDestroy() {
        System.out.println("App通知 测试主页 onDestroy");
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
        if (bleService != null) {
            // Unbinds only while a service is held, so an unbind is attempted only after
            // onServiceConnected has run.
            unbindService(bleConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 comes from checkBluetoothState; the adapter's live state decides the
        // outcome, not resultCode.
        if (requestCode == 4 && bleService != null && bleService.bluetoothAdapter != null) {
            if (bleService.bluetoothAdapter.isEnabled()) {
                System.out.println("Ble 测试 主页 请求打开蓝牙 回调 = 蓝牙状态 打开了");
                bluetoothAllowed = true;
            } else {
                bluetoothAllowed = false;
                System.out.println("Ble 测试 主页 请求打开蓝牙 回调 = 蓝牙状态 没打开");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Skips binding while a service is held; BIND_AUTO_CREATE creates BleService if it is not
     * running.
     */
    void bindBleService() {
        if (bleService == null) {
            Intent service = new Intent(this, BleService.class);
            bindService(service, bleConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Turns all four items off, then turns on the selected one, for example 2 shows the care icon
     * and the on color on the third item; a value outside 0 to 3 leaves all four off.
     */
    void updateBottomMenu(int selected) {
        bottomMenuIcon1.setBackgroundResource(R.drawable.my_bootom_motion_off);
        bottomMenuIcon2.setBackgroundResource(R.drawable.my_bootom_healthy_off);
        bottomMenuIcon3.setBackgroundResource(R.drawable.my_bootom_care_off);
        bottomMenuIcon4.setBackgroundResource(R.drawable.my_bootom_my_off);

        bottomMenuText1.setTextColor(getResources().getColor(R.color.bootom_color_off));
        bottomMenuText2.setTextColor(getResources().getColor(R.color.bootom_color_off));
        bottomMenuText3.setTextColor(getResources().getColor(R.color.bootom_color_off));
        bottomMenuText4.setTextColor(getResources().getColor(R.color.bootom_color_off));
        switch (selected) {
            case 0:
                bottomMenuIcon1.setBackgroundResource(R.drawable.my_bootom_motion_on);
                bottomMenuText1.setTextColor(getResources().getColor(R.color.bootom_color_on));
                break;
            case 1:
                bottomMenuIcon2.setBackgroundResource(R.drawable.my_bootom_healthy_on);
                bottomMenuText2.setTextColor(getResources().getColor(R.color.bootom_color_on));
                break;
            case 2:
                bottomMenuIcon3.setBackgroundResource(R.drawable.my_bootom_care_on);
                bottomMenuText3.setTextColor(getResources().getColor(R.color.bootom_color_on));
                break;
            case 3:
                bottomMenuIcon4.setBackgroundResource(R.drawable.my_bootom_my_on);
                bottomMenuText4.setTextColor(getResources().getColor(R.color.bootom_color_on));
                break;
        }
    }


    /**
     * Serves the static fragments list, so position 0 to 3 is the tab index; FragmentPagerAdapter
     * keeps fragments in the manager once created.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For 107 and 102 only the first grant result is checked, and a denial opens the settings
        // dialog with the storage text; 101 and 103 to 105 are ignored, and other codes go to the
        // superclass.
        switch (requestCode) {
            case 107:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("所有权限 回调允许");
                } else {
                    System.out.println("所有权限 回调拒绝");
                    showSettingsDialog(getString(R.string.setting_dialog_storage));
                }
                break;

            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("SD卡权限 回调允许");
                } else {
                    System.out.println("SD卡权限 回调拒绝");
                    showSettingsDialog(getString(R.string.setting_dialog_storage));
                }
                break;

            case 101:
            case 103:
            case 104:
            case 105:
                // nothing to do for these requests
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the test buttons registered in onCreate; get_test_jignying has no case, so its
        // clicks do nothing.
        switch (v.getId()) {
            case R.id.test_device:
                startActivity(new Intent(HomeActivity.this, TestActivity.class));
                break;
            case R.id.open_test_jignying:
                CallUtils.startCallAction(HomeActivity.this, 0);
                break;
            case R.id.close_test_jignying:
                CallUtils.startCallAction(HomeActivity.this, 2);
                break;
        }
    }

    /**
     * Each action is checked on its own, and only three of the registered actions have an effect:
     * a data sync update clears resumed, and offline start and stop show and hide the sync banner.
     */
    class OfflineSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent i) {
            String action = i.getAction();

            if ("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE".equals(action)) {
                resumed = false;
            }
            if ("com.melrenia.myapp.ACTION_GATT_OFF_LINE_START".equals(action)) {
                System.out.println("主页 离线心电数据 = 开始");
                getOfflineSyncView().setVisibility(View.VISIBLE);
            }

            if ("com.melrenia.myapp.ACTION_GATT_OFF_LINE_STOP".equals(action)) {
                System.out.println("主页 离线心电数据 = 结束");
                getOfflineSyncView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers seven actions, although OfflineSyncReceiver reacts to three; the other four arrive
     * and are ignored.
     */
    private IntentFilter buildSyncFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melrenia.myapp.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.melrenia.myapp.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.melrenia.myapp.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE");
        intentFilter.addAction("com.melrenia.myapp.ACTION_GATT_OFF_LINE_START");
        intentFilter.addAction("com.melrenia.myapp.ACTION_GATT_OFF_LINE_STOP");
        return intentFilter;
    }

    /**
     * Used by the settings dialog's listener to get the package name from the stored context.
     */
    private Context getContext() {
        return context;
    }

    private LinearLayout getOfflineSyncView() {
        return offlineSyncView;
    }
}
