/*
 * Runs as a foreground Android service that holds one GATT link to a wristband. It reconnects by
 * saved address when Bluetooth turns on or the link drops, and pushes user settings after each
 * connection. UART notifications are stitched together by assemblePacket, checked by
 * verifyChecksum and routed by parseRcvData. ECG and PPG notifications are rebroadcast, and
 * offline ECG pages feed a heart-rate and blood-pressure pipeline. Outgoing commands go through
 * writeChunks, which refuses to write while the static offLineStopped flag is false. Parsed
 * records go to the server, skipping any JSON equal to the last one the server accepted.
 */
package com.melrenia.wearheart.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RemoteController;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.MyNotificationsListenerService;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.bean.BraceletData;
import com.melrenia.wearheart.bean.SleepData;
import com.melrenia.wearheart.bean.entity.MovementData;
import com.melrenia.wearheart.broadcastreceiver.PhoneReceiver;
import com.melrenia.wearheart.db.UserDao;
import com.melrenia.wearheart.modle.BleHeartModel;
import com.melrenia.wearheart.modle.BleMotionModel;
import com.melrenia.wearheart.modle.BleSleepModel;
import com.melrenia.wearheart.modle.HealthReport;
import com.melrenia.wearheart.modle.MovementStore;
import com.melrenia.wearheart.modle.MusicInfo;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.BatteryPrefs;
import com.melrenia.wearheart.utils.CallUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.DetectorState;
import com.melrenia.wearheart.utils.EcgConstants;
import com.melrenia.wearheart.utils.HeartBeatDetector;
import com.melrenia.wearheart.utils.JsonUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.PeakRateEstimator;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.utils.StringUtils2;

import health.HealthSnapshot;
import m1.DeviceStore;
import settings.SettingsStore;
import settings.UserSettings;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connection state and device identity live in static fields, so activities and receivers can read
 * them without binding. They are reset on every new connection and refilled from the device's 0x08
 * info reply.
 */
public class BleService extends Service {
    private static final String logTag = "BleService";
    /**
     * Holds the checksum result and hex dump of the latest 0x02 motion packet. Each such packet
     * overwrites it, whether or not it passed.
     */
    public static String lastCheckResult = "no data";
    /**
     * Message code on alertHandler that re-posts itself every second. connectMessage makes the
     * same handler call connectLastDevice.
     */
    private static final int pollMessage = 268505089;
    private static final int connectMessage = 268505088;
    /**
     * Two instances of the same receiver class. This one is registered exported for system
     * broadcasts. appActionReceiver is registered not exported for the app's own command actions,
     * so other apps' broadcasts do not reach the device-writing branches.
     */
    private ActionReceiver actionReceiver;
    private ActionReceiver appActionReceiver;
    PhoneReceiver phoneReceiver;
    public static final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Assigned a new Handler on the creating thread during onCreate.
     */
    static Handler mainHandler;
    private BraceletListener braceletListener;
    private SleepListener sleepListener;
    private IntListener intListener;
    private BatteryListener batteryListener;
    private LocalBinder binder;
    /**
     * -1 means not yet reported. onConnectionStateChange resets these to -1 and the 0x08 reply
     * fills them, so until then handlePhoneCall uses its default call-name packet.
     */
    public static int batteryLevel = -1;
    public static int deviceType = -1;
    public static int deviceVersion = -1;
    public static String deviceMac = "";
    public static String deviceName = "";
    public static final String actionSendData = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_DATA";
    public static final String actionSetUserInfo = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_USER_INFO";
    public static final String actionSetTargetStep = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_TARGET_STEP";
    public static final String actionSetDeviceTheme = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_DEVICE_THEME";
    public static final String actionSetSkinColour = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_SKIN_COLOUR";
    public static final String actionSetScreenBrightness = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_SCREEN_BRIGHESS";
    public static final String actionSetBrightnessTime = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_BRIHNESS_TIME";
    public static final String actionSetCycle = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_CYCLE";
    /**
     * Holds stateDisconnected, stateConnecting or stateConnected. Because it is static, every
     * accessor below reads the same value, and closeGatt forces it back to 0.
     */
    private static int connectionState;
    public BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice connectedDevice;
    private BluetoothManager bluetoothManager;
    private BluetoothGatt gatt;
    private boolean bluetoothSupported;
    private GattCallback gattCallback;
    public static final int stateDisconnected = 0;
    public static final int stateConnecting = 1;
    public static final int stateConnected = 2;
    public static final String actionGattConnected = "com.melrenia.myapp.ACTION_GATT_CONNECTED";
    public static final String actionGattDisconnected = "com.melrenia.myapp.ACTION_GATT_DISCONNECTED";
    public static final String actionGattServicesDiscovered = "com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String actionDataAvailable = "com.melrenia.myapp.ACTION_DATA_AVAILABLE";
    public static final String extraData = "com.melrenia.myapp.EXTRA_DATA";
    public static final String actionNoUart = "com.melrenia.myapp.DEVICE_DOES_NOT_SUPPORT_UART";
    public static final String actionUpdateBatteryInfo = "com.melrenia.myapp.UPDATE_BATTERY_INFO";
    public static final String actionDataSyncCompleted = "com.melrenia.myapp.ACTION_DATA_SYNC_COMPLETED";
    public static final String actionDataSyncUpdate = "com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE";
    public static final String actionPairingRequest = "android.bluetooth.device.action.PAIRING_REQUEST";
    public static final String extraBraceletId = "com.melrenia.myapp.BRACELET_ID";
    public static final String actionTakePhoto = "com.nordicsemi.nrfUART.ACTION_TAKE_PHOTO";
    public static final String actionGattServicesDfu = "com.melrenia.myapp.ACTION_GATT_SERVICES_DFU";
    public static final String actionGattOffLineStart = "com.melrenia.myapp.ACTION_GATT_OFF_LINE_START";
    public static final String actionGattOffLineStop = "com.melrenia.myapp.ACTION_GATT_OFF_LINE_STOP";

    public static final String tagSendUserImageSuccess = "TAG_SEND_USER_IMAGE_SUCCESS";
    public static final String tagSendUserImageFail = "TAG_SEND_USER_IMAGE_FAIL";
    public static final String tagSendUserCycleSupport = "TAG_SEND_USER_CYCLE_IS_SUPPORT";

    /**
     * The standard Bluetooth client characteristic configuration descriptor; enableNotify writes
     * the enable-notification value into it.
     */
    public static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The UART service. uartWriteUuid carries commands cut into chunks by writeChunks;
     * uartNotifyUuid carries replies that assemblePacket joins back together.
     */
    public static final UUID uartServiceUuid = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");
    public static final UUID uartWriteUuid = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb");
    public static final UUID uartNotifyUuid = UUID.fromString("00000003-0000-1000-8000-00805f9b34fb");

    /**
     * ECG notifications carry live samples and also offline recordings, whose header page starts
     * with four 0xAA bytes.
     */
    public static final UUID ecgServiceUuid = UUID.fromString("00003e01-0000-1000-8000-00805f9b34fb");
    public static final UUID ecgCharUuid = UUID.fromString("00003e03-0000-1000-8000-00805f9b34fb");

    public static final UUID ppgServiceUuid = UUID.fromString("00002c01-0000-1000-8000-00805f9b34fb");
    public static final UUID ppgCharUuid = UUID.fromString("00002c03-0000-1000-8000-00805f9b34fb");

    /**
     * The photo characteristic is written whole by writeCharacteristic, without 20-byte chunking.
     */
    public static final UUID photoServiceUuid = UUID.fromString("00003d01-0000-1000-8000-00805f9b34fb");
    public static final UUID photoCharUuid = UUID.fromString("00003d02-0000-1000-8000-00805f9b34fb");

    private DecimalFormat decimalFormat;

    /**
     * Collects merged heart, sleep and motion records from 0x05, 0x03 and 0x02 packets. The 0x04
     * sync-complete packet uploads the list and then clears it.
     */
    ArrayList<MovementData> movementList = new ArrayList<MovementData>();
    JSONObject movementJson;
    private JSONObject versionJson;
    SettingsStore settingsStore;
    DeviceStore deviceStore;

    /**
     * Created in onCreate before any connection, because resetOffLineState calls reset on it on
     * every connect.
     */
    private DetectorState ecgSmoother;
    private UserSettings userProfile;
    private UserDao dbHelper;
    private String userId;
    private int vibrateCount = 0;
    /**
     * Fallback values, used when the profile value is negative. computeHealthIndexes overwrites
     * them from the profile on each call.
     */
    private int highHeartLimit = 170;
    private int lowHeartLimit = 65;
    private int sportLevel = 0;
    /**
     * Latest computed indexes. computeHealthIndexes zeroes them before recomputing, and
     * uploadHealthData sends them with each offline ECG record.
     */
    int healthIndex = 0;
    int ampAverage = 0;
    int fatigueIndex = 0;
    int bodyLoad = 0;
    int bodyQuality = 0;
    int cardiacFunction = 0;
    /**
     * Created in onCreate. Message 3 plays the find-phone sound, message 2 runs the vibrate
     * countdown, and it also carries the one-second poll and the reconnect request.
     */
    private Handler alertHandler = null;
    /**
     * Bound to the looper of the thread that builds the service. All delayed writes posted here
     * run one after another, and each blocks the looper while writeChunks sleeps between chunks.
     */
    private Handler uiHandler = new Handler();

    /**
     * Filled by onServicesDiscovered from the discovered service list. writeChunks and
     * writeCharacteristic look their services up again from the GATT instead of using these.
     */
    private BluetoothGattService uartService = null;
    private BluetoothGattService ecgService = null;
    private BluetoothGattService ppgService = null;

    private BluetoothGattService photoService = null;

    /**
     * Set during service discovery. The UART and photo write paths fetch fresh characteristic
     * objects from the GATT for each write.
     */
    BluetoothGattCharacteristic uartNotifyCharacteristic;
    BluetoothGattCharacteristic uartWriteCharacteristic;
    BluetoothGattCharacteristic ecgCharacteristic;
    BluetoothGattCharacteristic ppgCharacteristic;
    BluetoothGattCharacteristic photoCharacteristic;
    private long lastUpdateTime = 0;
    /**
     * Snapshot of settings flags, taken on each connect and sent in the display-settings packet
     * two seconds later. The brightness defaults here apply only until the first connect.
     */
    int raiseWristSwitch = 1;
    int turnWristSwitch = 1;
    int heartSwitch = 0;
    int dndSwitch = 0;
    int sedentarySwitch = 0;
    int themeValue = 0;
    int skinColour = 0;
    int brightnessLevel = 3;
    int brightnessTime = 5;
    /**
     * packetBuffer holds one reassembled UART packet of up to 800 bytes. Each time a new header
     * chunk arrives, the first 100 bytes of packetBackup are copied over the start of
     * packetBuffer.
     */
    private byte[] packetBuffer = new byte[800];
    private byte[] packetBackup = new byte[800];
    /**
     * parseState 0 waits for a chunk starting with 0xAB; state 1 appends continuation chunks.
     * bytesRemaining counts down to the packet's end, and packetReady tells GattCallback to
     * dispatch the buffer.
     */
    private int parseState = 0;
    private int bufferPos = 0;
    private int bytesRemaining = 0;
    private boolean packetReady = false;

    /**
     * Holders for bracelet and sleep data offered to the listener interfaces below.
     */
    BraceletData braceletData = new BraceletData();
    List<SleepData> sleepList = new ArrayList<SleepData>();
    private SleepData sleepData = new SleepData();
    private MediaPlayer mediaPlayer;

    /**
     * Timestamps that debounce handlePhoneCall: one each for off-hook and idle, and lastEventTime
     * for the last handled ring.
     */
    private long lastCallTime = 0;
    private long lastHangupTime = 0;
    private long lastEventTime = 0;
    private int offLineSeq = 0;
    /**
     * Maximum number of one-second ticks the offline timer runs; startOffLineTimer resets it to
     * 25.
     */
    int offLineCountdown = 25;
    boolean autoSyncEnabled = true;
    /**
     * False while an offline ECG transfer is in progress, and writeChunks then refuses every
     * command. It starts true, so writes work before any transfer.
     */
    public static boolean offLineStopped = true;
    /**
     * When true, ECG notifications skip parseOffLineEcg. Each new connection sets it back to
     * false.
     */
    public static boolean offLineDisabled = false;

    /**
     * Watchdog for offline ECG transfers. Each tick sets offLineStopped to true, and each data
     * page with more than 10 pages left sets it back to false. A one-second gap with no such page
     * therefore stops the transfer on the next tick.
     */
    private Handler offLineTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the tick. The message 0 sent by stopOffLineTimer matches no branch
            // here.
            if (msg.what == 1) {
                if (offLineStopped) {
                    System.out.println("离线心电数据 = 计时器 不继续 ");
                    stopOffLineTimer();
                } else {
                    System.out.println("离线心电数据 = 计时器 继续  = number =" + offLineCountdown);
                    // Starting from 25, the first tick leaves 24 and the 25th tick reaches 0. That
                    // stops the timer even if pages are still arriving, so a transfer gets roughly
                    // 25 seconds.
                    offLineCountdown--;
                    offLineStopped = true;
                    offLineTimer.sendEmptyMessageDelayed(1, 1000);
                    if (offLineCountdown < 1) {
                        System.out.println("离线心电数据 = 计时器 次数到了 ");
                        stopOffLineTimer();
                    }
                }
            }
        }
    };

    /**
     * Last bad-sleep request built by saveBadSleepData; the success callback stores its string as
     * the dedupe key.
     */
    JSONObject sleepJson = null;
    /**
     * Comma-separated raw ECG values of the current offline recording. It is reset at each header
     * and uploaded whole when the recording finishes.
     */
    private String ecgSamples = "";
    private String offLineEcgTime = "";
    private int heartRate = 0;
    private int systolic = 0;
    private int diastolic = 0;
    private int ecgReport = 0;
    /**
     * Pages left in the current offline recording: the header count minus one, reduced by one per
     * data page.
     */
    private int offLinePageSize = 0;

    /**
     * Calibration baselines passed to the blood-pressure formulas. resetOffLineState reloads them
     * from the profile: heart calibration into sysBaseline, systolic calibration into diaBaseline,
     * diastolic calibration into bpOffset.
     */
    private int sysBaseline = 70;
    private int diaBaseline = 120;
    private int bpOffset = 70;
    /**
     * A sleep record that failed isSleepDataConsistent. saveBadSleepData posts it after a
     * successful movement upload and then clears it.
     */
    BleSleepModel pendingSleep = null;
    /**
     * Track info from the previous metadata update; printMusicInfo compares the new track against
     * it.
     */
    MusicInfo currentMusic;
    private RemoteController.OnClientUpdateListener metadataListener;
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        }
    };

    public interface BraceletListener {
        void onBraceletData(BraceletData bData);
    }

    public interface SleepListener {
        void onSleepList(List<SleepData> sleepList);
    }

    public interface IntListener {
        void onIntValue(int type);
    }

    /**
     * Receives the battery value from each 0x08 reply as a signed byte, before the 0..255 masking
     * that batteryLevel gets.
     */
    public interface BatteryListener {
        void onBatteryLevel(int battery);
    }

    /**
     * Returned by onBind, so clients in the same process get the service object and call its write
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /**
     * Branches on the action. Bluetooth turning on restarts the scan-then-connect cycle. Each app
     * action reads the current value from the profile or SettingsStore and writes one command
     * packet.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent.getAction()).equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    System.out.println("Ble 测试 广播接收到蓝牙已经关闭 ");
                }
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    System.out.println("Ble 测试 广播接收到蓝牙已经打开 ");
                    restartScan();
                }
            } else if ((intent.getAction()).equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
            } else if ((intent.getAction()).equals("android.provider.Telephony.SMS_RECEIVED")) {
                LogUtils.info(logTag, "接受到短信");
                if (BleService.getStaticConnectionState() == BleService.stateConnected) {
                    System.out.println("ble 收到短信1");
                } else {
                    System.out.println("ble 蓝牙 收到短信2");
                }
            } else if ((intent.getAction()).equals(BleService.actionSendData)) {
                // Raw command bytes come in the "count0" extra and are forwarded unchanged;
                // getExtras() must be non-null for this action.
                byte[] data = intent.getExtras().getByteArray("count0");
                if (data != null) {
                    BleService.this.writeChunks(data);
                }
                System.out.println("ble 通知 收到了");
            } else if ((intent.getAction()).equals(BleService.actionSetUserInfo)) {
                BleService.this.writeChunks(BleCommandPacker.userInfoCommand(1, 24,
                        getUserProfile(BleService.this).getHeight(), getUserProfile(BleService.this).getWeight()));
                System.out.println("上传设备 个人信息到BLE =  收到了-发送身高 = " + getUserProfile(BleService.this).getHeight());
                System.out.println("上传设备 个人信息到BLE =  收到了-发送体重 = " + getUserProfile(BleService.this).getWeight());
            } else if ((intent.getAction()).equals(BleService.actionSetTargetStep)) {
                String sportTarget;
                // A blank or missing target sends 8000. Otherwise the value is clamped to the
                // EcgConstants bounds, and inside them rounded down to whole thousands, so 8500
                // becomes 8000. A non-numeric target makes parseInt throw.
                if (getUserProfile(BleService.this).getStepTarget() != null && !getUserProfile(BleService.this).getStepTarget().equals("")) {
                    sportTarget = getUserProfile(BleService.this).getStepTarget();
                    if (Integer.parseInt(sportTarget) < EcgConstants.MIN_STEPS) {
                        sportTarget = String.valueOf(EcgConstants.MIN_STEPS);
                    } else if (Integer.parseInt(sportTarget) > EcgConstants.MAX_STEPS) {
                        sportTarget = String.valueOf(EcgConstants.MAX_STEPS);
                    } else {
                        sportTarget = "" + (Integer.parseInt(sportTarget) / 1000) * 1000;
                    }
                    System.out.println("设置目标步数  = " + sportTarget);
                    BleService.this.writeChunks(BleCommandPacker.buildCmd03(Integer.valueOf(sportTarget)));
                } else {
                    System.out.println("设置目标步数  = 8000");
                    BleService.this.writeChunks(BleCommandPacker.buildCmd03(8000));
                }
                System.out.println("上传设备 个人信息到BLE =  收到了-目标 = " + getUserProfile(BleService.this).getHeight());
            } else if ((intent.getAction()).equals(BleService.actionSetDeviceTheme)) {
                int tm = BleService.this.settingsStore.getSelectedTheme();
                System.out.println("上传设备 设备主题到BLE =  收到了-主题 = " + tm);
                BleService.this.writeChunks(BleCommandPacker.buildCmd8A(tm));
            } else if ((intent.getAction()).equals(BleService.actionSetSkinColour)) {
                int pi = BleService.this.settingsStore.getSkinColour();
                System.out.println("上传设备 设置肤色到BLE =  收到了-肤色 = " + pi);
                BleService.this.writeChunks(BleCommandPacker.skinColourCommand(pi));
            } else if ((intent.getAction()).equals(BleService.actionSetScreenBrightness)) {
                int screenBrightness = BleService.this.settingsStore.getBrightnessLevel();
                System.out.println("上传设备 设置亮度等级=  收到了-亮屏等级 = " + screenBrightness);
                BleService.this.writeChunks(BleCommandPacker.brightnessCommand(screenBrightness));
            } else if ((intent.getAction()).equals(BleService.actionSetBrightnessTime)) {
                int time = BleService.this.settingsStore.getBrightnessTime();
                System.out.println("上传设备 设置亮屏时间 =  收到了-亮屏时间 = " + time);
                BleService.this.writeChunks(BleCommandPacker.brightnessTimeCommand(time));
            } else if ((intent.getAction()).equals(BleService.actionSetCycle)) {
                System.out.println("上传设备 生理周期数据");
                BleService.this.writeCycleSettings();
            }
        }
    }

    /**
     * Called from the metadata listener before currentMusic is replaced, so printMusicInfo
     * compares the new track with the previous one.
     */
    static void updateMusic(BleService service, MusicInfo musicModle) {
        service.printMusicInfo(musicModle);
    }

    private void printMusicInfo(MusicInfo musicModle) {
        // Relies on MusicInfo's equals; on the first update currentMusic is null, so the
        // comparison is false.
        if (musicModle.equals(currentMusic)) {
            System.out.println("音乐控制 等于 = musicModle = " + musicModle.toString());
        } else {
            System.out.println("音乐控制 不等于 = musicModle = " + musicModle.toString());
        }
    }

    static void updateMusicState(BleService service, int state) {
        service.printMusicState(state);
    }

    private void printMusicState(int state) {
        System.out.println("音乐控制 = state = " + state);
    }

    /**
     * Static entry used by GattCallback once assemblePacket marks a packet ready.
     */
    static void dispatchRcvData(BleService service, byte[] data) {
        service.parseRcvData(data);
    }

    /**
     * Routes a reassembled packet by the command byte at index 10, but only when byte 8 is 0x03.
     * Heart, motion, sleep and offline blood-pressure packets are parsed only if verifyChecksum
     * passes; the others are acted on directly. Indexes up to 20 are read unchecked, which the
     * 800-byte packetBuffer always covers.
     */
    private void parseRcvData(byte[] Data) {
        if (Data[0] == (byte) 0xAB) { // 包头是 0xAB 开头
            if (Data[8] == (byte) 0x03) {
                LogUtils.log(logTag, "parseRcvData Data[0]=" + Data[0] + "  Data[8]" + Data[8] + "  Data[10]=" + Data[10]);
                switch (Data[10]) {
                    case (byte) 0x0B:
                        // Live heart rate at byte 13, masked to 0..255 and broadcast within the
                        // app.
                        int heartRate = Data[13] & 0xFF;
                        broadcastHeartRate(heartRate);
                        break;
                    case (byte) 0x05: {
                        System.out.println("ble 同步数据 = 整点心率");
                        LogUtils.info(logTag, "自动心率源数据：" + bytesToHex(Data));
                        // Hourly heart-rate records are merged into movementList only when the CRC
                        // matches; a failing packet is logged and dropped.
                        boolean checkData = verifyChecksum(Data);
                        LogUtils.log(logTag, "自动心率数据校验结果：" + checkData);
                        if (checkData) {
                            parseHeartRate(Data);
                        }
                    }
                    break;
                    case (byte) 0x02: {
                        System.out.println("ble 同步运动=  开始");
                        boolean checkData = verifyChecksum(Data);
                        System.out.println("ble 同步运动 = 校验结果" + checkData);
                        String dataString = bytesToHex(Data);
                        System.out.println("同步步数回调 checkData = " + checkData + "   data = " + dataString);
                        lastCheckResult = "checkData = " + checkData + "   data = " + dataString;
                        if (checkData) {
                            parseMotionData(Data);
                            // The data-available broadcast goes out only for motion packets that
                            // passed the checksum.
                            sendLocalBroadcast(actionDataAvailable);
                        }
                    }
                    break;
                    case (byte) 0x03: {
                        // Sleep packets follow the same rule: no checksum match, no merge and no
                        // broadcast.
                        if (verifyChecksum(Data)) {
                            parseSleepData(Data);
                            sendLocalBroadcast(actionDataAvailable);
                        }
                    }
                    break;
                    case (byte) 0x04: {
                        System.out.println("ble 同步数据 = 完成");
                        // Sync complete. The collected list is uploaded first and cleared after,
                        // so uploadMovementData sees every record merged during this sync.
                        uploadMovementData(movementList);
                        if (movementList != null && movementList.size() > 0) {
                            movementList.clear();
                        }
                    }
                    break;
                    case (byte) 0x06: {
                        sendPackageBroadcast("TAG_SEND_PHOTO_ACTION");
                    }
                    break;
                    case (byte) 0x07: {
                        System.out.println("ble 同步数据 =  找手机");
                        // Message 3 plays the alert sound. vibrateCount is set before message 2 is
                        // handled, so the handler vibrates at counts 5, 4, 3, 2 and 1: five times,
                        // 400 ms apart, leaving the count at -1.
                        alertHandler.sendEmptyMessage(3);
                        vibrateCount = 5;
                        alertHandler.sendEmptyMessage(2);
                    }
                    break;
                    case (byte) 0x08: {
                        System.out.println("ble 同步数据 =  得到电池信息");
                        // battery keeps the signed byte for prefs and listeners, while
                        // batteryLevel below is masked to 0..255. deviceType uses byte 7 as the
                        // high byte and byte 14 as the low byte, so 0x00 and 0x3B give 59.
                        int battery = Data[13];
                        LogUtils.log(logTag, "电池电量信息info:" + battery);
                        // The same level is stored twice: as a string in the shared config and as
                        // an int in the "bat_info" prefs.
                        SharedPrefsHelper.putConfigString(getApplicationContext(), "battery", battery + "");
                        BatteryPrefs sharedPrefsUtils = new BatteryPrefs(this, "bat_info");
                        sharedPrefsUtils.putInt("level", (byte) battery);

                        if (batteryListener != null) {
                            batteryListener.onBatteryLevel(battery);
                        }
                        sendLocalBroadcast(actionUpdateBatteryInfo);
                        batteryLevel = Data[13] & 0xFF;
                        deviceType = (Data[7] & 0xFF) << 8 | Data[14] & 0xFF;
                        deviceVersion = Data[15] & 0xFF;
                        // Bytes 16 to 20 are feature flag bytes. Each is split by
                        // StringUtils2.toBits, and single entries of the resulting arrays decide
                        // the SettingsStore values set below.
                        int[] result_data = StringUtils2.toBits(Data[16]);
                        int[] result_two_data = StringUtils2.toBits(Data[17]);
                        int[] result_three_data = StringUtils2.toBits(Data[18]);
                        int[] result_four_data = StringUtils2.toBits(Data[19]);
                        int[] result_five_data = StringUtils2.toBits(Data[20]);

                        for(int i=0; i<result_data.length; i++)
                        {
                            System.out.println("08 固件升级4 = i = "+ i +"  result_data = " + result_data[i] );
                        }

                        // Entry 0 picks ECG frequency setting 0 or 1, and entry 3 picks PPG
                        // frequency setting 0 or 1.
                        if (result_data[0] == 0x00) {
                            System.out.println("固件升级4 = ECG 频率 = 125");
                            settingsStore.setEcgFrequency(0);
                        } else {
                            System.out.println("固件升级4 = ECG 频率 = 250");
                            settingsStore.setEcgFrequency(1);
                        }
                        if (result_data[3] == 0x00) {
                            System.out.println("固件升级4 = PPG 频率 = 25");
                            settingsStore.setPpgFrequency(0);
                        } else {
                            settingsStore.setPpgFrequency(1);
                            System.out.println("固件升级4 = PGG 频率 = 不知道？");
                        }
                        // Entries 1 and 2 together select one of four ECG/PPG support
                        // combinations; both zero means ECG only. Two specific version names later
                        // override this result.
                        if (result_data[1] == 0x00 && result_data[2] == 0x00) {
                            System.out.println("固件升级4 = ECG = 有");
                            System.out.println("固件升级4 = PPG = 无");
                            settingsStore.setEcgSupport(1);
                            settingsStore.setPpgSupport(0);
                        } else if ((result_data[1] == 0x00 && result_data[2] == 0x01)) {
                            System.out.println("固件升级4 = ECG = 有");
                            System.out.println("固件升级4 = PPG = 有");
                            settingsStore.setEcgSupport(1);
                            settingsStore.setPpgSupport(1);
                        } else if ((result_data[1] == 0x01 && result_data[2] == 0x00)) {
                            System.out.println("固件升级4 = ECG = 无");
                            System.out.println("固件升级4 = PPG = 有");
                            settingsStore.setEcgSupport(0);
                            settingsStore.setPpgSupport(1);
                        } else if ((result_data[1] == 0x01 && result_data[2] == 0x01)) {
                            System.out.println("固件升级4 = ECG = 无");
                            System.out.println("固件升级4 = PPG = 无");
                            settingsStore.setEcgSupport(0);
                            settingsStore.setPpgSupport(0);
                        }

                        // Entries 5 to 7 are read only when the split produced at least eight
                        // values.
                        if(result_data.length>=8)
                        {
                            if (result_data[5] == 0x01) {
                                //判断是否支持微信运动 不支持
                                System.out.println("固件返回值 = 微信运动 = 不支持 = (“版本号大于等于23”则且“微信标志位不支持”)=还是不支持");
                                settingsStore.setWechatSportSupported(false);
                            } else {
                                //判断是否支持微信运动 支持
                                System.out.println("固件返回值 = 微信运动 = 支持 = （“版本号大于等于23”则且且“微信标志位不支持”)=支持");
                                settingsStore.setWechatSportSupported(true);
                            }
                            if (result_data[6] == 0x01) {
                                //设置计步算法
                                System.out.println("固件返回值 = 计步算法 = 算法2");
                                settingsStore.setStepAlgorithm(1);
                            } else {
                                //设置计步算法
                                settingsStore.setStepAlgorithm(0);
                                System.out.println("固件返回值 = 计步算法 = 算法1");
                            }

                            if (result_data[7] == 0x01) {
                                settingsStore.setPushType(1);
                                System.out.println("固件返回值 = 通知类型 = 推送类型2");
                            } else {
                                settingsStore.setPushType(0);
                                System.out.println("固件返回值 = 通知类型 = 推送类型1");
                            }
                        }

                        // In the second flag byte, a set entry 0 stores blood-pressure flag 1, and
                        // entry 1 chooses between continuous and hourly heart-rate mode.
                        if (result_two_data[0] == 0x01) {
                            settingsStore.setBloodPressureFlag(1);
                            System.out.println("固件返回值 = 血压 = 不支持");
                        } else {
                            settingsStore.setBloodPressureFlag(0);
                            System.out.println("固件返回值 = 血压 = 支持");
                        }

                        if (result_two_data[1] == 0x01) {
                            settingsStore.setHeartRateMode(1);
                            System.out.println("固件返回值 = 心率 = 连续心率");
                        } else {
                            settingsStore.setHeartRateMode(0);
                            System.out.println("固件返回值 = 心率 = 整点心率");
                        }


                        if (result_two_data[2] == 0x01) {
                            System.out.println("固件返回值 传图片 = 支持");
                            settingsStore.setPhotoSupport(1);
                            // When the image flag is set, the screensaver query is sent 400 ms
                            // later. Its 0x0E reply reaches parseScreenSaver, which writes
                            // screensaver settings back another 400 ms after that.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestScreenSaverInfo();
                                }
                            }, 400);
                        } else {
                            System.out.println("固件返回值 传图片 = 不支持");
                            settingsStore.setPhotoSupport(0);
                        }

                        if (result_two_data[3] == 0x01) {
                            System.out.println("固件返回值 Flash = 可用");
                            settingsStore.setFlashAvailable(1);
                        } else {
                            System.out.println("固件返回值 Flash = 不可用");
                            settingsStore.setFlashAvailable(0);
                        }

                        // Bits 1 to 3 of byte 17 give the screensaver count. After promotion to
                        // int, shifting left 4 then right 5 equals shifting right 1, and the mask
                        // keeps three bits. Example: 0x0D (1101 in binary) gives 6, and a negative
                        // byte such as 0x8D also gives 6.
                        int screenNum = 0;
                        screenNum = (Data[17] << 4) >> 5;
                        screenNum = screenNum&0x07;
                        System.out.println("固件返回值 = 屏保个数 = "+ screenNum);
                        settingsStore.setScreenSaverCount(screenNum);
                        //获取是否有绑定屏保功能项
                        int isBindScreen = Data[17]&0x01;
                        System.out.println("固件返回值 = 是否支持屏幕设置 = "+ isBindScreen);
                        if(isBindScreen == 0x01){
                            settingsStore.setScreenSettingSupported(true);
                        }else{
                            settingsStore.setScreenSettingSupported(false);
                        }

                        if (result_three_data[0] == 0x01) {
                            System.out.println("固件返回值 = 天气 = 支持");
                            settingsStore.setWeatherSupported(true);
                        } else {
                            System.out.println("固件返回值 = 天气 = 不支持");
                            settingsStore.setWeatherSupported(false);
                        }

                        if (result_three_data[1] == 0x01) {
                            System.out.println("固件返回值 = 扫描方式 = 竖向");
                            settingsStore.setVerticalScan(true);
                        } else {
                            System.out.println("固件返回值 = 扫描方式 = 横向");
                            settingsStore.setVerticalScan(false);
                        }

                        if (result_three_data[2] == 0x01) {
                            System.out.println("固件返回值 = 生理周期 = 支持");
                            settingsStore.setCycleSupported(true);
                        } else {
                            System.out.println("固件返回值 = 生理周期 = 不支持");
                            settingsStore.setCycleSupported(false);
                        }

                        // Entries 3 and 4 of the third flag byte form a two-bit code. 00 marks
                        // sport mode unsupported but still sets protocol 1; 01 sets protocol 1, 10
                        // protocol 2 and 11 protocol 3.
                        if (result_three_data[3] == 0x00 && result_three_data[4] == 0x00) {
                            System.out.println("运动模式 = 不支持");
                            settingsStore.setSportModeSupported(false);
                            settingsStore.setSportModeProtocol(1);
                        } else if ((result_three_data[3] == 0x00 && result_three_data[4] == 0x01)) {
                            System.out.println("运动模式 = 支持 协议1=01");
                            settingsStore.setSportModeSupported(true);
                            settingsStore.setSportModeProtocol(1);
                        } else if ((result_three_data[3] == 0x01 && result_three_data[4] == 0x00)) {
                            System.out.println("运动模式 = 支持 协议2=10");
                            settingsStore.setSportModeSupported(true);
                            settingsStore.setSportModeProtocol(2);
                        } else if ((result_three_data[3] == 0x01 && result_three_data[4] == 0x01)) {
                            System.out.println("运动模式 = 支持 协议3=11");
                            settingsStore.setSportModeSupported(true);
                            settingsStore.setSportModeProtocol(3);
                        }

                        if (result_three_data[5] == 0x01) {
                            System.out.println("固件返回值 = 睡眠偏好 = 支持");
                            settingsStore.setSleepPreferenceSupported(true);
                        } else {
                            System.out.println("固件返回值 = 睡眠偏好 = 不支持");
                            settingsStore.setSleepPreferenceSupported(false);
                        }

                        if (result_three_data[6] == 0x01) {
                            System.out.println("固件返回值 = 勿扰模式 = 支持");
                            settingsStore.setDndSupported(true);
                        } else {
                            System.out.println("固件返回值 = 勿扰模式 = 不支持");
                            settingsStore.setDndSupported(false);
                        }

                        if (result_three_data[7] == 0x01) {
                            System.out.println("固件返回值 = 心率间隔 = 支持");
                            settingsStore.setHeartIntervalSupported(true);
                        } else {
                            System.out.println("固件返回值 = 心率间隔 = 不支持");
                            settingsStore.setHeartIntervalSupported(false);
                        }

                        if (result_four_data[0] == 0x01) {
                            System.out.println("固件返回值 = PPG校准 = 支持");
                            settingsStore.setPpgCalibrationSupported(true);
                        } else {
                            System.out.println("固件返回值 = PPG校准 = 不支持");
                            settingsStore.setPpgCalibrationSupported(false);
                        }


                        // Four flags become one 4-bit number with weights 8, 4, 2 and 1, so flags
                        // 1, 0, 1, 1 give 11.
                        int appTypeCount = 0;
                        if (result_four_data[1] == 0x01) {
                            appTypeCount = appTypeCount + 8;
                        }
                        if (result_four_data[2] == 0x01) {
                            appTypeCount = appTypeCount + 4;
                        }
                        if (result_four_data[3] == 0x01) {
                            appTypeCount = appTypeCount + 2;
                        }
                        if (result_four_data[4] == 0x01) {
                            appTypeCount = appTypeCount + 1;
                        }
                        System.out.println("固件返回值 = APP通知支持类型 = " + appTypeCount);
                        settingsStore.setAppNotificationTypes(appTypeCount);

                        if (result_four_data[5] == 0x01) {
                            System.out.println("固件返回值 = 目标距离 = 支持");
                            settingsStore.setTargetDistanceSupported(true);
                        } else {
                            System.out.println("固件返回值 = 目标距离 = 不支持");
                            settingsStore.setTargetDistanceSupported(false);
                        }

                        if (result_four_data[6] == 0x01) {
                            System.out.println("固件返回值 = 目标卡路里 = 支持");
                            settingsStore.setTargetCaloriesSupported(true);
                        } else {
                            System.out.println("固件返回值 = 目标卡路里 = 不支持");
                            settingsStore.setTargetCaloriesSupported(false);
                        }

                        if (result_four_data[7] == 0x01) {
                            System.out.println("固件返回值 = 温度单位设置 = 支持");
                            settingsStore.setTemperatureUnitSupported(true);
                        } else {
                            System.out.println("固件返回值 = 温度单位设置 = 不支持");
                            settingsStore.setTemperatureUnitSupported(false);
                        }

                        if (result_five_data[0] == 0x01) {
                            System.out.println("固件返回值 = 闹钟是否有效(开启免打扰) = 支持");
                            settingsStore.setAlarmDndSupported(true);
                        } else {
                            System.out.println("固件返回值 = 闹钟是否有效(开启免打扰) = 不支持");
                            settingsStore.setAlarmDndSupported(false);
                        }

                        System.out.println("固件返回值 = DeviceVersion = " + deviceVersion);
                        System.out.println("固件返回值 = DeviceType = " + deviceType);
                        System.out.println("固件返回值 = data lenght = " + Data.length);
                        System.out.println("固件返回值 = data lenght result_two_data = " + result_two_data.length);
                        System.out.println("固件返回值 = data lenght result_three_data = " + result_three_data.length);
                        System.out.println("08 固件升级1 = " + batteryLevel);
                        System.out.println("08 固件升级2 = " + deviceType);
                        System.out.println("08 固件升级3 = " + deviceVersion);

                        System.out.println("08 固件升级8 ");

                        System.out.println("08 固件升级8 device.getAddress = " + deviceMac);
                        System.out.println("08 固件升级8 device.getName = " + deviceName);
                        System.out.println("08 固件升级8 device.getAddress = " + deviceMac);

                        System.out.println("多次回调手环信息 = ACTION_GATT_SERVICES_DFU 11111 ");
                        // Both a local and a package-wide broadcast go out, so receivers
                        // registered either way learn that device info has arrived.
                        sendLocalBroadcast(BleService.actionGattServicesDfu);
                        sendPackageBroadcast(BleService.actionGattServicesDfu);

                        sendPackageBroadcast(BleService.tagSendUserCycleSupport);


                        // Device info is stored and uploaded only once this connection has
                        // recorded a MAC and a name, and this packet produced a type and a version
                        // other than -1.
                        if (deviceMac == null || deviceMac.equals("") || deviceMac.equals("null") ||
                                deviceName == null || deviceName.equals("") || deviceName.equals("null") ||
                                deviceType == -1 | deviceVersion == -1) {
                        } else {
                            // Type and version must both be at least 1 before the SettingsStore
                            // copy is updated. Two specific version names then override the flags
                            // parsed above.
                            if(deviceType>=1 && deviceVersion >=1)
                            {
                                settingsStore.setDeviceVersionName(StringUtils2.versionName(deviceType, deviceVersion));
                                settingsStore.setDeviceVersion(deviceVersion);
                                settingsStore.setDeviceType(deviceType);

                                if(settingsStore.getDeviceVersionName().equals(StringUtils2.versionName(118,27)))
                                {
                                    settingsStore.setEcgSupport(1);
                                    settingsStore.setPpgSupport(1);
                                    settingsStore.setHeartRateMode(0);
                                    System.out.println("固件升级4 = ECG = 有 特殊处理");
                                    System.out.println("固件升级4 = PPG = 有 特殊处理");
                                    System.out.println("固件升级4 = 是否支持血压 = 不支持 特殊处理");
                                }
                                if(settingsStore.getDeviceVersionName().equals(StringUtils2.versionName(87,32)) || settingsStore.getDeviceVersionName().equals(StringUtils2.versionName(87,31))){
                                    settingsStore.setExtraFeatureSupported(false);
                                }
                            }

                            // Still runs when the type or version is 0, passing the formatted
                            // version name to saveDeviceInfo.
                            saveDeviceInfo(StringUtils2.versionName(deviceType, deviceVersion));
                        }
                    }
                    break;
                    case (byte) 0x0C: {
                        System.out.println("来电拒接");
                        // Rejects the incoming call and returns directly, skipping the rest of the
                        // switch.
                        CallUtils.endCall(this);
                        return;
                    }
                    case (byte) 0x0E: {
                        parseScreenSaver(Data);
                    }
                    break;
                    case (byte) 0x0F: {
                        // Byte 13 equal to 1 reports a successful image transfer; any other value
                        // is broadcast as failure.
                        int is_success = Data[13] & 0xFF;
                        System.out.println("ble 同步数据 = is_success = " + is_success);
                        if(is_success == 1){
                            System.out.println("ble 同步数据 = yes");
                            //广播发送成功消息
                            sendLocalBroadcast(BleService.tagSendUserImageSuccess);
                        }else{
                            System.out.println("ble 同步数据 = no");
                            //广播发送失败消息
                            sendLocalBroadcast(BleService.tagSendUserImageFail);
                        }
                    }
                    break;
                    case (byte) 0x10:
                        boolean checkData = verifyChecksum(Data);
                        System.out.println("离线血压校验 checkData = " + checkData);
                        if (checkData) {
                            //离线血压
                            parseOffLineBp(Data);
                        }
                        break;
                    default:
                }
            }
        }
    }

    /**
     * getStaticConnectionState, updateConnectionState and setConnState all read or write the one
     * static field.
     */
    static int getStaticConnectionState() {
        return connectionState;
    }

    static void updateConnectionState(int state) {
        connectionState = state;
    }

    public static void setConnState(int state) {
        connectionState = state;
    }

    /**
     * In-process broadcast without extras. Despite the parameter's name, any action string can be
     * sent.
     */
    private void sendLocalBroadcast(String actionDataAvailable) {
        Intent intent = new Intent(actionDataAvailable);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Only the UART notify characteristic gets its value attached as extraData; for any other
     * characteristic the intent carries just the action.
     */
    private void broadcastCharacteristic(final String action, final BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);

        if (uartNotifyUuid.equals(characteristic.getUuid())) {
            final byte[] data = characteristic.getValue();
            intent.putExtra(BleService.extraData, data);
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Unlike sendLocalBroadcast, this goes through the system but is limited to this app's
     * package, so it reaches receivers registered with registerReceiver.
     */
    private void sendPackageBroadcast(String type) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setPackage(this.getPackageName());
        broadcastIntent.setAction(type);
        sendBroadcast(broadcastIntent);
    }

    static void sendLocalBroadcastStatic(BleService service, String action) {
        service.sendLocalBroadcast(action);
    }

    static void sendCharBroadcastStatic(BleService service, String action, BluetoothGattCharacteristic characteristic) {
        service.broadcastCharacteristic(action, characteristic);
    }

    static String bytesToHexStatic(BleService service, byte[] data) {
        return service.bytesToHex(data);
    }

    static void assemblePacketStatic(BleService service, byte[] data) {
        service.assemblePacket(data);
    }

    // 把分包收到的数据拼成一个完整的数据包
    private void assemblePacket(byte[] data) {
        // The expected size is bytes 2 and 3 (big-endian) plus 8 header bytes. A 20-byte first
        // chunk declaring 0x001C expects 36 bytes, leaves 16 and moves to state 1; a 16-byte chunk
        // then reaches 0 and sets packetReady. In state 0, a chunk not starting with 0xAB is
        // dropped, and packetReady keeps its previous value.
        switch (parseState) {
            case 0:
                if (data[0] == (byte) 0xAB) {
                    bufferPos = 0;
                    System.arraycopy(packetBackup, 0, packetBuffer, 0, 100);
                    System.arraycopy(data, 0, packetBuffer, bufferPos, data.length);
                    bufferPos += data.length;
                    bytesRemaining = 8 + (((data[2] & 0xFF) << 8) | (data[3] & 0xFF));
                    bytesRemaining -= data.length;

                    if (bytesRemaining <= 0) {
                        parseState = 0;
                        bufferPos = 0;
                        packetReady = true;
                    } else {
                        parseState = 1;
                        packetReady = false;
                    }
                }
                break;
            case 1:
                // Continuation chunks are appended without any header check; arraycopy throws if
                // the total would pass the 800-byte buffer.
                System.arraycopy(data, 0, packetBuffer, bufferPos, data.length);
                bufferPos += data.length;
                bytesRemaining -= data.length;

                if (bytesRemaining <= 0) {
                    parseState = 0;
                    packetReady = true;
                } else {
                    packetReady = false;
                }
                break;
        }
    }

    static byte[] getPacketBuffer(BleService service) {
        return service.packetBuffer;
    }

    static boolean isPacketReady(BleService service) {
        return service.packetReady;
    }

    /**
     * Feeds the byte through the polynomial one bit at a time. For input 0x01 and crc 0, the XOR
     * gives 0x01, seven shifts move the bit to 0x80, and the eighth shift gives 0x00 XOR 0x97, so
     * the result is 0x97. Sign extension of a negative crc does not matter, because the cast back
     * to byte keeps the low 8 bits.
     */
    private byte crc8Update(byte in, byte crc) {
        //多项式0x97即X^8+x^7+x^4+x^2+x+1
        byte update_bit = 0;
        //先把要处理的字节送入crc的低字节
        crc ^= in;
        for (int i = 0; i < 8; i++) {
            //最高位为1时左移一位再与0x97异或，否则只左移一位
            update_bit = (crc & 0x80) != 0 ? (byte) ((crc << 1) ^ 0x97) : (byte) (crc << 1);
            crc = update_bit;
        }
        return crc;
    }

    /**
     * Compares byte 4 with a CRC-8 over bytes 13 up to, but not including, 8 plus the length byte
     * at index 3; only that low length byte is used. A length of 10 covers bytes 13 to 17. The
     * derived length value is only logged.
     */
    public boolean verifyChecksum(byte[] data) {
        byte checkData = data[4];

        int dataLength = data[3] & 0xFF;
        int length = dataLength - 5; //计算长度
        // CRC
        byte crc = 0x00;

        for (int i = 13; i < (8 + dataLength); i++) {
            crc = crc8Update(data[i], crc);
        }

        LogUtils.log(logTag, "校验结果 length:" + length);
        LogUtils.log(logTag, "校验结果 checkNum:" + byteToHex(checkData));
        LogUtils.log(logTag, "校验结果 crc:" + byteToHex(crc));

        return checkData == crc;
    }

    /**
     * Phone state, adapter state, pairing and SMS actions go to the exported receiver; app command
     * actions go to the not-exported one. Before API 33, ContextCompat applies the not-exported
     * flag. Incoming and outgoing call handling is registered separately by registerPhoneReceiver.
     */
    private void registerActionReceiver() {
        final IntentFilter intent = new IntentFilter();

        intent.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction(actionPairingRequest);
        intent.addAction(smsReceivedAction);

        final IntentFilter appIntent = new IntentFilter();
        appIntent.addAction(actionSendData);

        appIntent.addAction(actionSetUserInfo);
        appIntent.addAction(actionSetTargetStep);
        appIntent.addAction(actionSetCycle);
        appIntent.addAction(actionSetDeviceTheme);
        appIntent.addAction(actionSetSkinColour);
        appIntent.addAction(actionSetScreenBrightness);
        appIntent.addAction(actionSetBrightnessTime);

        LogUtils.info(logTag, "initIncommingCallReceiver");


        actionReceiver = new ActionReceiver();
        appActionReceiver = new ActionReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, intent, Context.RECEIVER_EXPORTED);
            registerReceiver(appActionReceiver, appIntent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intent);
            ContextCompat.registerReceiver(this, appActionReceiver, appIntent, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        registerPhoneReceiver();

    }


    /**
     * The mask after the shift removes sign extension, so a negative byte still indexes the table:
     * (byte) 0xFF gives "ff".
     */
    public static String byteToHex(byte b) {
        String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

        int first = (b >> 4) & 0x0F;
        int last = b & 0x0F;

        String hexStr = hexDigits[first] + hexDigits[last];
        return hexStr;
    }

    /**
     * Masks each byte to 0..255 and pads single digits, so {0x0A, 0xFF} gives "0aff".
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    static void startForegroundStatic(BleService service) {
        service.startForegroundNotify();
    }

    @SuppressLint("NotificationId0")
    private void startForegroundNotify() {

        // Builds a bare notification and puts the service in the foreground; from API 33 it also
        // declares the connected-device type. alertHandler's poll repeats this call every second.
        Notification notification = new Notification(R.drawable.ic_launcher,
                getString(R.string.app_name), System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The connected-device type tells the platform why the service stays in the
            // foreground.
            BleService.this.startForeground(0, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
        } else {
            startForeground(0, notification);
        }
    }

    /**
     * Case-insensitive match of the build brand against one fixed name.
     */
    private boolean isSamsungDevice() {
        String phoneBrand = Build.BRAND;
        LogUtils.log("", " brand:" + phoneBrand);
        if (phoneBrand.toLowerCase().contains("samsung")) {
            return true;
        }
        return false;
    }

    static BluetoothAdapter.LeScanCallback getScanCallback(BleService service) {
        return service.scanCallback;
    }

    static Handler getAlertHandler(BleService service) {
        return service.alertHandler;
    }

    /**
     * setCharacteristicNotification only makes the local stack deliver callbacks. Writing the
     * enable value into the configuration descriptor is what asks the device to send
     * notifications. Nothing happens when the gatt or the characteristic is null.
     */
    private void enableNotify(String nmae, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt != null && characteristic != null) {
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor Gd = characteristic.getDescriptor(clientConfigUuid);
            Gd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(Gd);
        }
    }

    /**
     * Same two steps as enableNotify, but returns whether writeDescriptor accepted the request.
     * onServicesDiscovered uses that before sending the time sync.
     */
    private boolean enableNotifyResult(String nmae, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        System.out.println("ble 使能 = " + nmae);
        boolean ret = false;
        if (gatt != null && characteristic != null) {
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor Gd = characteristic.getDescriptor(clientConfigUuid);
            Gd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            ret = gatt.writeDescriptor(Gd);
        }
        return ret;
    }

    static void enableNotifyStatic(BleService service, String name, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        service.enableNotify(name, gatt, characteristic);
    }

    static boolean enableNotifyChecked(BleService service, String name, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return service.enableNotifyResult(name, gatt, characteristic);
    }

    static Handler getUiHandler(BleService service) {
        return service.uiHandler;
    }

    static BluetoothGatt getGatt(BleService service) {
        return service.gatt;
    }

    static Handler getOffLineTimer(BleService service) {
        return service.offLineTimer;
    }

    public static int getConnectionState() {
        return connectionState;
    }

    /**
     * Uppercase and dash-separated, with a trailing dash: {0x0A, 0xFF} gives "0A-FF-".
     */
    public static String toHexString(byte[] byteArray) {
        String str = "";
        for (int i = 0; i < byteArray.length; i++) {
            String hex = Integer.toHexString(byteArray[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            str += hex.toUpperCase() + "-";
        }
        return str;
    }

    /**
     * Callbacks arrive on a Bluetooth binder thread. Work that writes to the device is posted to
     * uiHandler with delays, so it runs on the service's looper.
     */
    class GattCallback extends BluetoothGattCallback {
        /**
         * On connect it resets offline-ECG state and device info, starts service discovery, and
         * queues seven settings writes 200 ms apart, from 2000 to 3200 ms. On disconnect it closes
         * the GATT and, if a MAC is saved, restarts scan-then-connect, so the link is retried
         * without user action.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTING) {
                System.out.println("Ble 测试 = 蓝牙 正在连...");
                updateConnectionState(stateConnecting);
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                resetOffLineState();
                BleService.offLineDisabled = false;
                System.out.println("Ble 测试 = 蓝牙 连上了");
                // Address and name are saved only when both are non-empty; the static copies are
                // set either way.
                deviceMac = gatt.getDevice().getAddress();
                deviceName = gatt.getDevice().getName();
                if (!StringUtils.isEmpty(deviceMac) && !StringUtils.isEmpty(deviceName)) {
                    settingsStore.setDeviceMac(deviceMac);
                    settingsStore.setDeviceName(deviceName);
                }
                // -1 marks device info as unknown until the next 0x08 reply. The version name is
                // reset to a fixed string until then.
                batteryLevel = -1;
                deviceType = -1;
                deviceVersion = -1;
                settingsStore.setDeviceVersionName("(1.1.0)");

                getUserProfile(BleService.this).setLastSyncTime(0L);

                updateConnectionState(stateConnected);
                // This broadcast goes out before discovery has produced any result; the services
                // themselves are handled in onServicesDiscovered.
                sendLocalBroadcastStatic(BleService.this, actionGattServicesDiscovered);
                BleService.getGatt(BleService.this).discoverServices();

                if (settingsStore.isRaiseWristEnabled()) {
                    raiseWristSwitch = 1;
                } else {
                    raiseWristSwitch = 0;
                }
                if (settingsStore.isTurnWristEnabled()) {
                    turnWristSwitch = 0;
                } else {
                    turnWristSwitch = 0;
                }

                if (settingsStore.isHeartSwitchEnabled()) {
                    heartSwitch = 1;
                } else {
                    heartSwitch = 0;
                }
                if (settingsStore.isDndEnabled()) {
                    dndSwitch = 1;
                } else {
                    dndSwitch = 0;
                }
                if (settingsStore.isSedentaryEnabled()) {
                    sedentarySwitch = 1;
                } else {
                    sedentarySwitch = 0;
                }

                themeValue = settingsStore.getSelectedTheme();
                skinColour = settingsStore.getSkinColour();
                brightnessLevel = settingsStore.getBrightnessLevel();
                brightnessTime = settingsStore.getBrightnessTime();
                System.out.println("ble 发出去的是  = 时间 = " + settingsStore.getTimeFormat());
                System.out.println("ble 发出去的是  = 单位 = " + settingsStore.getUnitType());
                System.out.println("ble 发出去的是  = 抬手 = " + raiseWristSwitch);
                System.out.println("ble 发出去的是  = 转腕 = " + turnWristSwitch);
                System.out.println("ble 发出去的是  = 心率 = " + heartSwitch);
                System.out.println("ble 发出去的是  = 免打扰 = " + dndSwitch);
                System.out.println("ble 发出去的是  = 主题 = " + themeValue);
                System.out.println("ble 发出去的是  = 皮肤 = " + skinColour);
                System.out.println("ble 发出去的是  = 亮度等级 = " + brightnessLevel);
                System.out.println("ble 发出去的是  = 亮屏时间 = " + brightnessTime);

                // The first two packets use writeChunksSlow, which has no offline-transfer check
                // and 40 ms gaps; the rest use writeChunks. Each runnable blocks the looper while
                // it writes. The 200 ms spacing fixes the order: display settings, calibration,
                // user info, language, step target, cycle, sleep period.
                getUiHandler(BleService.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("上传离线心电数据 = 写入数据 上传开关数据");
                        writeChunksSlow(BleCommandPacker.buildDisplaySettingPacket(settingsStore.getTimeFormat(),
                                settingsStore.getUnitType(), raiseWristSwitch, turnWristSwitch, heartSwitch, dndSwitch,
                                sedentarySwitch, themeValue, skinColour, brightnessLevel, brightnessTime));
                    }
                }, 2000);

                getUiHandler(BleService.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("上传设备 离线心电数据 = 写入数据 上传校准数据");
                        writeChunksSlow(BleCommandPacker.buildCalibrationPacket(getUserProfile(BleService.this).getCalibrationSystolic(),
                                getUserProfile(BleService.this).getCalibrationHeart()));
                    }
                }, 2200);


                getUiHandler(BleService.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("上传设备 个人信息到BLE");
                        writeChunks(BleCommandPacker.userInfoCommand(1, 24,
                                getUserProfile(BleService.this).getHeight(), getUserProfile(BleService.this).getWeight()));
                    }
                }, 2400);

                getUiHandler(BleService.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int country = AppUtils.getLanguageIndex(BleService.this);
                        System.out.println("上传设备 语言类型到BLE country = " + country);
                        writeChunks(BleCommandPacker.buildCmd1BWithValue(country));
                    }
                }, 2600);

                // Same clamping and rounding as the step-target action in ActionReceiver, with
                // 8000 sent for a blank target.
                getUiHandler(BleService.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String sportTarget;
                        if (getUserProfile(BleService.this).getStepTarget() != null && !getUserProfile(BleService.this).getStepTarget().equals("")) {
                            sportTarget = getUserProfile(BleService.this).getStepTarget();
                            if (Integer.parseInt(sportTarget) < EcgConstants.MIN_STEPS) {
                                sportTarget = String.valueOf(EcgConstants.MIN_STEPS);
                            } else if (Integer.parseInt(sportTarget) > EcgConstants.MAX_STEPS) {
                                sportTarget = String.valueOf(EcgConstants.MAX_STEPS);
                            } else {
                                sportTarget = "" + (Integer.parseInt(sportTarget) / 1000) * 1000;
                            }
                            System.out.println("上传设备 设置目标步数  = " + sportTarget);
                            writeChunks(BleCommandPacker.buildCmd03(Integer.valueOf(sportTarget)));
                        } else {
                            System.out.println("上传设备 设置目标步数  = 8000");
                            writeChunks(BleCommandPacker.buildCmd03(8000));
                        }
                    }
                }, 2800);
                getUiHandler(BleService.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("上传设备 生理周期设置");
                        writeCycleSettings();
                    }
                }, 3000);

                getUiHandler(BleService.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("上传设备 睡眠偏好设置");
                        writeSleepPeriod();
                    }
                }, 3200);
            }
            // Runs for remote drops and for disconnectDevice calls alike, and always broadcasts
            // actionGattDisconnected.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                System.out.println("Ble 测试 = 蓝牙 断开了");
                settingsStore.setDeviceVersionName("(1.1.0)");
                Log.w(logTag, "Disconnected from GATT server.");
                updateConnectionState(stateDisconnected);
                sendLocalBroadcastStatic(BleService.this, actionGattDisconnected);
                String last_mac = settingsStore.getDeviceMac();
                // Both paths close the GATT. Only a saved MAC leads to a new scan, so a device
                // that was never saved is not reconnected.
                if (last_mac == null || last_mac.equals("")) {
                    gatt.close();
                    closeGatt();
                    System.out.println("Ble 测试 重连 mac 为空= ");
                } else {
                    gatt.close();
                    closeGatt();
                    restartScan();
                }
            }
        }

        /**
         * Nothing happens unless discovery succeeded. Services are matched by UUID, then
         * notifications are enabled in stages: ECG at once, UART after 700 ms, PPG after 1200 ms.
         * The Android GATT client accepts one outstanding request at a time and rejects a
         * descriptor write issued while another is pending.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            System.out.println("Ble 初始化");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                boolean temp_ecg = false;
                boolean temp_sys = false;
                boolean temp_ppg = false;
                boolean temp_photo = false;
                for (BluetoothGattService service : getGattServices()) {
                    System.out.println("PPG数据下发 ===== " + service.getUuid());
                    if (service.getUuid().equals(ecgServiceUuid)) {
                        System.out.println("PPG数据下发 = ecg");
                        setEcgService(BleService.this, service);
                        temp_ecg = true;
                    }
                    if (service.getUuid().equals(uartServiceUuid)) {
                        System.out.println("PPG数据下发 = sys");
                        setUartService(BleService.this, service);
                        temp_sys = true;
                    }
                    if (service.getUuid().equals(ppgServiceUuid)) {
                        System.out.println("PPG数据下发 = ppg");
                        setPpgService(BleService.this, service);
                        temp_ppg = true;
                    }
                    //传图片
                    if(service.getUuid().equals(photoServiceUuid)){
                        System.out.println("图片数据 = 发现服务");
                        setPhotoService(BleService.this,service);
                        temp_photo = true;
                    }
                }
                // Uses the gatt passed to this callback, while the UART step below uses the
                // service's stored GATT.
                if (temp_ecg) {
                    ecgCharacteristic = getEcgService(BleService.this).getCharacteristic(ecgCharUuid);
                    enableNotifyStatic(BleService.this, "ecg", gatt, ecgCharacteristic);
                }
                //传图片
                if(temp_photo){
                    // The photo characteristic is only looked up here; writeCharacteristic fetches
                    // it again from the GATT for every write.
                    photoCharacteristic = getPhotoService(BleService.this).getCharacteristic(photoCharUuid);
                }

                if (temp_sys) {
                    uartWriteCharacteristic = getUartService(BleService.this).getCharacteristic(uartWriteUuid);
                    uartNotifyCharacteristic = getUartService(BleService.this).getCharacteristic(uartNotifyUuid);
                    getUiHandler(BleService.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The time sync goes out 200 ms after the UART descriptor write, and
                            // only if that write was accepted. A rejected write leaves the clock
                            // unsynced until writeSyncTime is called again.
                            if (enableNotifyChecked(BleService.this, "sys", getGatt(BleService.this), uartNotifyCharacteristic)) {
                                getUiHandler(BleService.this).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("同步时间 A = BLE 连上");
                                        System.out.println("离线心电数据 = 写入数据 同步时间1111");
                                        writeSyncTime();

                                    }
                                }, 200);
                            }
                        }
                    }, 700);
                }

                // Both branches return, so nothing after the PPG step runs in this callback.
                if (temp_ppg) {
                    getUiHandler(BleService.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ppgCharacteristic = getPpgService(BleService.this).getCharacteristic(ppgCharUuid);
                            enableNotifyStatic(BleService.this, "ppg", gatt, ppgCharacteristic);
                        }
                    }, 1200);
                    return;
                } else {
                    System.out.println("PPG数据下发 没有数据");
                    return;
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            sendCharBroadcastStatic(BleService.this, actionDataAvailable, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Byte 18 is a signed byte, so shifting it right by 7 gives 0 when bit 7 is clear and
            // -1 when it is set: 0x80 gives -1, 0x7F gives 0. Packets shorter than 19 bytes send
            // 1.
            if (characteristic.getUuid().equals(ecgCharUuid)) {
                byte[] data = characteristic.getValue();
                int tuoluo = 1;
                if (data.length >= 19) {
                    tuoluo = data[18] >> 7;
                }
                int[] result_int = BleCommandPacker.parseWordsFromCharacteristic(characteristic);
                broadcastEcgData(result_int, tuoluo);

                // Every ECG notification, live or offline, also passes through parseOffLineEcg.
                // Any packet there without the four-0xAA header is treated as a data page.
                if (!offLineDisabled) {
                    parseOffLineEcg(characteristic);
                }

            } else if (characteristic.getUuid().equals(ppgCharUuid)) {
                // PPG samples are decoded by BleCommandPacker and only broadcast; they take no
                // part in the offline pipeline.
                int[] result_int = BleCommandPacker.parseOffsetSamplesInterp(characteristic);
                broadcastPpgData(result_int);
            } else if (characteristic.getUuid().equals(uartNotifyUuid)) {
                // The raw chunk is broadcast before reassembly. The complete packet is parsed only
                // once assemblePacket reports it ready.
                sendCharBroadcastStatic(BleService.this, actionDataAvailable, characteristic);

                byte[] data = characteristic.getValue();
                LogUtils.info(logTag, "onCharacteristicChanged:" + BleService.bytesToHexStatic(BleService.this, data));

                if (data.length > 0) {
                    assemblePacketStatic(BleService.this, data);
                }

                if (isPacketReady(BleService.this)) {
                    dispatchRcvData(BleService.this, getPacketBuffer(BleService.this));
                }

            }
        }
    }

    /**
     * Static accessors through which GattCallback and the posted runnables reach the service's
     * private fields.
     */
    static BluetoothGattService getPhotoService(BleService service) {
        return service.photoService;
    }

    static void setPhotoService(BleService service, BluetoothGattService photoService) {
        service.photoService = photoService;
    }

    static BluetoothGattService getUartService(BleService service) {
        return service.uartService;
    }

    static BluetoothGattService getEcgService(BleService service) {
        return service.ecgService;
    }

    static BluetoothGattService getPpgService(BleService service) {
        return service.ppgService;
    }

    static void setUartService(BleService service, BluetoothGattService uartService) {
        service.uartService = uartService;
    }

    static void setEcgService(BleService service, BluetoothGattService ecgService) {
        service.ecgService = ecgService;
    }

    static void setPpgService(BleService service, BluetoothGattService ppgService) {
        service.ppgService = ppgService;
    }

    /**
     * vibrateCount is read and written through these helpers by the alertHandler countdown.
     */
    static void setVibrateCount(BleService service, int vibrateCount) {
        service.vibrateCount = vibrateCount;
    }

    static void setMediaPlayer(BleService service, MediaPlayer mediaPlayer) {
        service.mediaPlayer = mediaPlayer;
    }

    static MediaPlayer getMediaPlayer(BleService service) {
        return service.mediaPlayer;
    }

    static int getVibrateCount(BleService service) {
        return service.vibrateCount;
    }

    /**
     * Static entry used by uploadMovementData's success callback, so bad sleep data is posted only
     * after movement data was accepted.
     */
    static void saveBadSleepDataStatic(BleService service) {
        service.saveBadSleepData();
    }

    /**
     * Clears the collected offline recording and the detector state, then reloads calibration from
     * the profile. It runs on every connect and on every offline header, so userProfile and
     * ecgSmoother must already exist, which onCreate ensures.
     */
    void resetOffLineState() {
        ecgSamples = "";
        offLineEcgTime = "";
        heartRate = 0;
        systolic = 0;
        diastolic = 0;
        ecgReport = 0;
        offLinePageSize = 0;
        ecgSmoother.reset();
        HeartBeatDetector.sampleCount = 0;
        sysBaseline = userProfile.getCalibrationHeart();
        diaBaseline = userProfile.getCalibrationSystolic();
        bpOffset = userProfile.getCalibrationDiastolic();
        PeakRateEstimator.resetEstimate();
    }

    /**
     * A header page starts a recording and the watchdog timer. Each later page appends samples,
     * runs them through the filters and the beat detector, and counts down the pages. When exactly
     * five remain, the heart rate and derived pressures are recorded, uploaded and written back to
     * the device.
     */
    void parseOffLineEcg(BluetoothGattCharacteristic characteristic) {

        byte[] data = characteristic.getValue();

        // 四个 0xAA 开头的是离线心电数据包头
        if (((int) (data[0] & 0xFF) == 0xAA) && ((int) (data[1] & 0xFF) == 0xAA) && ((int) (data[2] & 0xFF) == 0xAA) && ((int) (data[3] & 0xFF) == 0xAA)) {
            resetOffLineState();
            // The timestamp packs 32 bits into bytes 4 to 7: 6 for year, 4 month, 5 day, 5 hour, 6
            // minute and 6 second. Byte 7 equal to 0x47 gives second 7 from its low six bits and
            // adds 1 to the minute from its top two bits.
            int year = (data[4] & 0xFC) >> 2;
            int month = ((data[4] & 0x03) << 2) | ((data[5] & 0xC0) >> 6);
            int day = ((data[5] & 0x3E)) >> 1;
            int hour = ((data[5] & 0x01) << 4) | ((data[6] & 0xF0) >> 4);
            int minute = ((data[6] & 0x0F) << 2) | ((data[7] & 0xC0) >> 6);
            int second = ((data[7] & 0x3F));
            String yearString = null;
            String monthString = null;
            String dayString = null;
            String hourString = null;
            String minuteString = null;
            String secondString = null;
            // Years below 10 get the prefix "200" and the rest "20". Every other part is padded to
            // two digits, so month 3 becomes "03".
            if (year >= 10) {
                yearString = "20" + String.valueOf(year);
            } else {
                yearString = "200" + String.valueOf(year);
            }

            monthString = String.valueOf(month);
            if (month < 10) {
                monthString = "0" + monthString;
            }
            dayString = String.valueOf(day);
            if (day < 10) {
                dayString = "0" + dayString;
            }
            hourString = String.valueOf(hour);
            if (hour < 10) {
                hourString = "0" + hourString;
            }
            minuteString = String.valueOf(minute);
            if (minute < 10) {
                minuteString = "0" + minuteString;
            }
            secondString = String.valueOf(second);
            if (second < 10) {
                secondString = "0" + secondString;
            }
            String timeString = yearString + "-" + monthString + "-" + dayString + " " + hourString + ":" + minuteString + ":" + secondString;
            offLineEcgTime = timeString;
            // Page count from bytes 8 and 9 (big-endian) minus one: 0x012C (300) gives 299.
            offLinePageSize = (((data[8] & 0xFF) << 8) | ((data[9] & 0xFF))) - 1;

            System.out.println("离线心电数据 = 是包头 OffLineEcgTime = " + offLineEcgTime + "   OffLineEcgNowPageSize " + offLinePageSize);

            //离线心电数据 计时器开始
            startOffLineTimer();

        } else {

            int[] result_int = BleCommandPacker.parseWordsFromCharacteristic(characteristic);
            for (int i = 0; i < result_int.length; i++) {
                int ecgValue = result_int[i];
                ecgSamples = ecgSamples + String.valueOf(ecgValue) + ",";
                // Each raw value is scaled by a fixed factor, so 1000 becomes about 128.94. It
                // then passes through median, IIR and low-pass FIR stages, and the peak estimator
                // gets ten times the filtered value.
                double mv = ecgValue * 3300.0 / 1.638E06 * 64.0;
                double filtered = (float) HeartBeatDetector.lowPassFir(
                        HeartBeatDetector.iirFilter(HeartBeatDetector.medianFilter(mv)));
                PeakRateEstimator.step(10.0 * filtered);
                ecgSmoother.addSample(filtered);
                HeartBeatDetector.processSample(ecgSmoother, alertHandler);
            }

            // Completion is tested only for equality with 5, so a recording finishes after its
            // header count minus six data pages. A header of 300 finishes after 294 pages.
            offLinePageSize = offLinePageSize - 1;
            if (offLinePageSize == 5) {
                heartRate = HeartBeatDetector.heartRate;
                systolic = StringUtils2.calcSystolic(heartRate, sysBaseline, diaBaseline);
                diastolic = StringUtils2.calcDiastolic(HeartBeatDetector.heartRate, sysBaseline, diaBaseline);
                // Report code 1 for 50 or less and 2 for 100 or more; otherwise it stays at the 0
                // set by resetOffLineState.
                if (heartRate <= 50) {
                    ecgReport = 1;
                } else if (heartRate >= 100) {
                    ecgReport = 2;
                }
                System.out.println("离线心电数据 = 是数据 = 结束了 = 心率 = " + heartRate + "  高压 = " + systolic + "  低压 = " + diastolic + " 报告 = " + ecgReport + "  心电数据长度  = " + ecgSamples.length());

                stopOffLineTimer();

                // HealthSnapshot is updated before the upload, because computeHealthIndexes inside
                // uploadHealthData reads its heart rate.
                HealthSnapshot.record(heartRate, systolic, diastolic, ecgReport);

                // 上传离线心电数据
                uploadHealthData(offLineEcgTime, ecgSamples, heartRate, systolic, diastolic, ecgReport);

                // 把结果传回手环
                writeOffLineBpSettings(heartRate, systolic, diastolic);

            } else {

                // Only pages with more than 10 left clear the watchdog flag. From 10 down, the
                // flag stays set and the next timer tick ends the transfer state.
                if (offLinePageSize > 10) {
                    offLineStopped = false;
                    System.out.println("离线心电数据 = 是数据 还有 = " + offLinePageSize);
                } else {
                    System.out.println("离线心电数据 = 是数据 = 2222222");
                }
            }
        }

    }

    /**
     * Heart rates outside 40 to 280 are skipped before any work. Otherwise the indexes are
     * recomputed and one record is posted. The record is serialized, wrapped in a one-element
     * list, and that list's toString is sent as a string field, so data becomes "[{...}]". Replies
     * are only logged and errors ignored, so nothing retries a failed upload.
     */
    private void uploadHealthData(String ecgTimeString, String ecgRawDataString, int heartRate, int systolic, int diastolic, int ecgReport) {

        JSONObject jsonParams = new JSONObject();

        if (heartRate > 280 || heartRate < 40) {
            return;
        }
        computeHealthIndexes();
        Map<String, String> params = new HashMap<String, String>();
        params.put("c_uid", userId);
        params.put("c_heart", String.valueOf(heartRate));
        params.put("c_systolic", String.valueOf(systolic));
        params.put("c_diastolic", String.valueOf(diastolic));
        params.put("c_ecg_report", String.valueOf(ecgReport));
        params.put("c_ecg_raw_data", ecgRawDataString);
        params.put("c_date", ecgTimeString);
        params.put("c_health_index", String.valueOf(healthIndex));
        params.put("c_fatigue_index", String.valueOf(fatigueIndex));
        params.put("c_body_load", String.valueOf(bodyLoad));
        params.put("c_body_quality", String.valueOf(bodyQuality));
        params.put("c_cardiac_function", String.valueOf(cardiacFunction));
        JSONObject jsonData = new JSONObject(params);

        List<String> array = new ArrayList<String>();
        array.add(jsonData.toString());
        try {
            jsonParams.put("c", "ctl000016");
            jsonParams.put("m", "postHealthData");
            jsonParams.put("data", array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback only logs the result field; "1" is treated as success.
        ServerRequest.send(BleService.this, AppUtils.baseUrl, "BleService", jsonParams, new NetworkCallback(BleService.this, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onSuccess(JSONObject response) {
                String string = response.toString();
                LogUtils.info(logTag, string);
                String resultString = response.optString("result");
                if ("1".equals(resultString)) {
                    System.out.println("离线心电数据 健康 = 后台返回成功！");
                } else {
                    System.out.println("离线心电数据 健康 = 后台返回失败");
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }


    /**
     * Puts profile weight into lowHeartLimit and height into highHeartLimit, falling back to 65
     * and 170 when negative, and age into sportLevel. It then feeds these and HealthSnapshot's
     * heart rate into the StringUtils2 formulas. A zero weight or height skips the formulas and
     * leaves every index at 0.
     */
    void computeHealthIndexes() {

        if (userProfile.getWeight() >= 0) {
            lowHeartLimit = userProfile.getWeight();
        } else {
            lowHeartLimit = 65;
        }
        if (userProfile.getHeight() >= 0) {
            highHeartLimit = userProfile.getHeight();
        } else {
            highHeartLimit = 170;
        }
        sportLevel = userProfile.getAge();

        healthIndex = 0;
        ampAverage = 0;
        fatigueIndex = 0;
        bodyLoad = 0;
        bodyQuality = 0;
        cardiacFunction = 0;

        if (highHeartLimit > 0 && lowHeartLimit > 0) {
            healthIndex = StringUtils2.calcHealthIndex(highHeartLimit, lowHeartLimit, sportLevel, Integer.valueOf(HealthSnapshot.heartRate));
            ampAverage = PeakRateEstimator.getEstimate();
            ArrayList list_data = PeakRateEstimator.changevalue();
            fatigueIndex = StringUtils2.calcFatigueIndex(Integer.valueOf(HealthSnapshot.heartRate));
            bodyLoad = StringUtils2.calcBodyLoad(highHeartLimit, lowHeartLimit, Integer.valueOf(HealthSnapshot.heartRate));
            bodyQuality = StringUtils2.calcBodyQuality(highHeartLimit, lowHeartLimit, Integer.valueOf(HealthSnapshot.heartRate), ampAverage);
            cardiacFunction = StringUtils2.calcCardiacFunction(Integer.valueOf(HealthSnapshot.heartRate), ampAverage);

            System.out.println("指数 峰值 list_data1 = " + list_data);
            System.out.println("指数 峰值 size = " + list_data.size());
            System.out.println("指数 峰值 AmpAvg = " + ampAverage);
            System.out.println("指数 健康 = health_number = " + healthIndex);
            System.out.println("指数 疲劳 fatigue_index = " + fatigueIndex);
            System.out.println("指数 负荷 load_index = " + bodyLoad);
            System.out.println("指数 负荷 body_index = " + bodyQuality);
            System.out.println("指数 负荷 heart_index = " + cardiacFunction);

            // Each index is kept in the profile only within 1 to 100; anything else is stored as
            // 0.
            if (healthIndex > 0 && healthIndex <= 100) {
                userProfile.setHealthIndex(healthIndex);
            } else {
                userProfile.setHealthIndex(0);
            }

            if (fatigueIndex > 0 && fatigueIndex <= 100) {
                userProfile.setFatigueIndex(fatigueIndex);
            } else {
                userProfile.setFatigueIndex(0);
            }

            if (bodyLoad > 0 && bodyLoad <= 100) {
                userProfile.setBodyLoad(bodyLoad);
            } else {
                userProfile.setBodyLoad(0);
            }

            if (bodyQuality > 0 && bodyQuality <= 100) {
                userProfile.setBodyQuality(bodyQuality);
            } else {
                userProfile.setBodyQuality(0);
            }

            if (cardiacFunction > 0 && cardiacFunction <= 100) {
                userProfile.setCardiacFunction(cardiacFunction);
            } else {
                userProfile.setCardiacFunction(0);
            }
        }
    }

    /**
     * Removes any queued tick first, so only one tick is pending. The flag is cleared after the
     * first tick is queued, but the tick runs later on the looper and therefore already sees
     * false.
     */
    public void startOffLineTimer() {

        offLineTimer.removeMessages(1);
        sendLocalBroadcast(actionGattOffLineStart);
        offLineCountdown = 25;
        System.out.println("离线心电数据 = 计时器 START ");
        offLineTimer.sendEmptyMessage(1);
        offLineStopped = false;
    }

    public void setIntListener(IntListener listener) {
        this.intListener = listener;
    }

    /**
     * Sets offLineStopped, so writeChunks works again, and broadcasts the stop. A tick already
     * queued is not removed.
     */
    public void stopOffLineTimer() {
        sendLocalBroadcast(actionGattOffLineStop);
        System.out.println("离线心电数据 = 计时器 STOP ");
        offLineTimer.sendEmptyMessage(0);
        offLineStopped = true;
    }

    /**
     * Goes to the photo characteristic as one write, not through UART chunking, so it is not
     * blocked during offline transfers.
     */
    public void writeOffLineRequest(int date, int count, byte seqOff) {
        writeCharacteristic(BleCommandPacker.buildRawFrame(date, count, seqOff));
    }

    public void setBatteryListener(BatteryListener listener) {
        this.batteryListener = listener;
    }

    public void setBraceletListener(BraceletListener listener) {
        this.braceletListener = listener;
    }

    /**
     * Posts the pending inconsistent sleep record together with device identity. JSON identical to
     * the last accepted upload is not sent, and pendingSleep then stays set. Any reply clears
     * pendingSleep, but the dedupe string is stored only when the result is "1".
     */
    private void saveBadSleepData() {
        if (pendingSleep != null) {
            try {
                JSONObject sleepDataJson = new JSONObject();
                sleepDataJson.put("userId", String.valueOf(pendingSleep.getUid()));
                sleepDataJson.put("deviceMac", String.valueOf(deviceMac));
                sleepDataJson.put("deviceName", String.valueOf(deviceName));
                sleepDataJson.put("deviceModel", String.valueOf(deviceType));
                sleepDataJson.put("deviceVersion", String.valueOf(deviceVersion));
                sleepDataJson.put("sleepDate", String.valueOf(pendingSleep.getDate()));
                sleepDataJson.put("sleepdata", String.valueOf(pendingSleep.getRawData()));
                JSONObject json = new JSONObject();
                json.put("c", "ctl000001");
                json.put("m", "saveBadSleepData");
                json.put("data", sleepDataJson);
                sleepJson = json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The comparison uses the string form, so any changed field, including device version,
            // leads to a new upload.
            if (!sleepJson.toString().equals(settingsStore.getLastBadSleepUpload())) {
                ServerRequest.send(getApplicationContext(), AppUtils.baseUrl, "BleService", sleepJson, new NetworkCallback(getApplicationContext(), NetworkCallback.successListener, NetworkCallback.errorListener) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        String resultString = response.optString("result");
                        if (resultString.equals("1")) {
                            settingsStore.setLastBadSleepUpload(sleepJson.toString());
                        }
                        pendingSleep = null;
                    }

                    @Override
                    public void onError(VolleyError error) {
                        pendingSleep = null;
                    }
                });
            }
        }
    }

    /**
     * The scan lasts one second and its results are ignored. The delayed runnable stops it and
     * connects to the saved MAC. Without an adapter, nothing is scheduled.
     */
    public void startScan() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(scanCallback);
            uiHandler.postDelayed(new Runnable() {
                // Runs on uiHandler's looper, so connectDevice is called there, not on the
                // receiver or binder thread that asked for the scan.
                @Override
                public void run() {
                    bluetoothAdapter.stopLeScan(getScanCallback(BleService.this));
                    BleService.this.connectLastDevice();
                }
            }, 1000);
        }
    }

    public void restartScan() {
        startScan();
    }

    /**
     * Reads the "sex" config string, "0" when absent, and passes it with the profile and settings
     * to the menstrual packet builder. Returns the last chunk's write result.
     */
    public boolean writeCycleSettings() {
        String sexSwitchEn = SharedPrefsHelper.getConfigString(this, "sex", "0");
        System.out.println("生理周期测试 = sex = " + sexSwitchEn);
        System.out.println("写入生理周期");
        boolean result = writeChunks(BleCommandPacker.buildMenstrualPacket(sexSwitchEn,
                userProfile, settingsStore));
        return result;
    }


    public boolean writeSleepPeriod() {
        System.out.println("设置睡眠时间段");
        boolean result = writeChunks(BleCommandPacker.buildCmd39(
                settingsStore));
        return result;
    }


    public boolean writeDndPeriod() {
        System.out.println("免打扰时间段");
        boolean result = writeChunks(BleCommandPacker.buildCmd38(
                settingsStore));
        return result;
    }

    public boolean writeScreenSettings() {
        System.out.println("上传设备 屏保设置");
        boolean result = writeChunks(BleCommandPacker.buildScreensaverPacket(
                settingsStore));
        return result;
    }


    /**
     * If encoding fails, the stack trace is printed and nothing is sent.
     */
    public void writeCallName(String c) {
        try {
            writeChunks(BleCommandPacker.buildIncomingCallPacket(c));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replacing both arrays before sending means the reply to this command is assembled in fresh
     * buffers, not on top of an earlier packet.
     */
    public boolean writeString(String message) {
        packetBuffer = new byte[800];
        packetBackup = new byte[800];
        boolean resultState = writeChunks(BleCommandPacker.buildTimeSync(message));
        return resultState;
    }

    /**
     * Called 200 ms after UART notifications are enabled on each connection, so the device clock
     * is set before other traffic.
     */
    public boolean writeSyncTime() {
        packetBuffer = new byte[800];
        packetBackup = new byte[800];
        boolean resultState = writeChunks(BleCommandPacker.buildCurrentTimeSync());
        return resultState;
    }

    public String getDeviceName() {
        if (connectedDevice != null) {
            return connectedDevice.getName();
        } else {
            return "";
        }
    }

    public void writeDeviceAction() {
        writeChunks(BleCommandPacker.buildCmd0B(0));
    }

    // 开始测量：手环开始上传心电、PPG 和实时心率，writeDeviceAction 停止
    public void sendDefaultCommand() {
        writeChunks(BleCommandPacker.buildCmd0B(1));
    }

    // 恢复出厂设置
    public void sendSyncCommand() {
        writeChunks(BleCommandPacker.buildCmd1B(true));
    }

    // 通知开关改变：通知监听服务在下一条通知时重新读取开关
    public static void onNoticeSwitchChanged() {
        // Clearing the static cache makes the notification listener read the switches again on its
        // next notification.
        MyNotificationsListenerService.noticeSwitches = null;
    }

    public void writeStatusRequest() {
        writeChunks(BleCommandPacker.buildCmd19Alt());
    }

    public void writeStateQuery() {
        writeChunks(BleCommandPacker.buildCmd19Query());
    }

    /**
     * Carries the calibration pair that is also sent 2200 ms after each connect.
     */
    public void writeCalibration(int high, int low) {
        writeChunks(BleCommandPacker.buildCalibrationPacket(high, low));
    }

    /**
     * Builds the text packet once to measure it and again to send it. Returns the built length, or
     * 0 if encoding fails, whether or not the write succeeded or was refused.
     */
    public int writeStringLength(String message) {
        int packetLength = 0;
        try {
            byte[] result = BleCommandPacker.buildTextCmd04(message, settingsStore.getPushType());
            packetLength = result.length;
            writeChunks(BleCommandPacker.buildTextCmd04(message, settingsStore.getPushType()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return packetLength;
    }

    //离线血压
    public void writeBpRecord(HealthReport health) {
        // Null reports are ignored. Integer.valueOf throws on non-numeric heart or pressure
        // strings.
        if(health != null){
            writeChunks(BleCommandPacker.bpCommand(Integer.valueOf(health.getHeart()),
                    Integer.valueOf(health.getSystolic()), Integer.valueOf(health.getDiastolic())));
        }
    }

    /**
     * Sends the result of an offline ECG recording back to the device; refused while
     * offLineStopped is false.
     */
    public void writeOffLineBpSettings(int heartRate, int highPressure, int lowPressure) {
        writeChunks(BleCommandPacker.bpCommand(heartRate, highPressure, lowPressure));
    }

    /**
     * Verbose variant, chosen by handlePhoneCall for specific device type and version pairs.
     */
    public void writeCallNameBle(String c) {
        try {
            writeChunks(BleCommandPacker.buildIncomingCallPacketVerbose(c));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Name-only variant, chosen for device type 6 version 16.
     */
    public void writeCallNameAlt(String c) {
        try {
            writeChunks(BleCommandPacker.buildNamePacket(c));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setSleepListener(SleepListener sleepListener) {
        this.sleepListener = sleepListener;
    }

    /**
     * Resets the static state to disconnected even when there is no GATT, then drops the reference
     * so connectDevice builds a new one.
     */
    public void closeGatt() {
        System.out.println("Ble 调用 close");
        connectionState = 0;
        if (gatt == null) {
            return;
        }
        gatt.close();
        gatt = null;
    }

    /**
     * Only requests a disconnect; closing happens in the callback's disconnected branch.
     */
    public void disconnectDevice() {
        System.out.println("Ble 测试 = 调用disconnect()");
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Any existing GATT is closed first, so each call makes a fresh connection with autoConnect
     * false and the shared gattCallback. Returns true once the request is issued, not when the
     * link is up. Returns false without an adapter, an address or a remote device.
     */
    public boolean connectDevice(String address) {
        System.out.println("Ble 测试 调用 connect()  address = " + address);
        if (gatt != null) {
            System.out.println("Ble 测试 调用 connect() mBluetoothGatt 不等于空，断开");
            gatt.close();
            this.closeGatt();
        }
        if (bluetoothAdapter == null || address == null) {
            System.out.println("Ble 测试 调用 connect() mBluetoothAdapter 等于空，addrss 等于空");
            return false;
        }

        if (gatt != null) {
            boolean flag;
            if (gatt.connect()) {
                System.out.println("Ble 测试 调用 connect() mBluetoothGatt 不是空 已连接 ");
                flag = true;
                connectionState = stateConnecting;
            } else {
                System.out.println("Ble 测试 调用 connect() mBluetoothGatt 不是空 未连接 ");
                flag = false;
            }

            return flag;
        }

        System.out.println("Ble 测试 调用 connect() mBluetoothGatt 等于空 未连接 ");
        // getRemoteDevice throws for a string that is not a valid Bluetooth address.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            System.out.println("Ble 测试 调用 connect() device 等于空");
            return false;
        }

        // gattCallback must already exist; onCreate creates it before the first restartScan.
        gatt = device.connectGatt(this, false, gattCallback);
        System.out.println("Ble 测试 调用 connect() 33333333333333333");
        Log.d(logTag, "Trying to create a new connection.");
        connectionState = stateConnecting;
        return true;
    }

    /**
     * Does nothing unless the profile is logged in and an earlier connection saved a MAC.
     */
    public void connectLastDevice() {
        if (userProfile.isLoggedIn()) {
            System.out.println("Ble 测试 广播接收到蓝牙已经打开 登陆了");
            String last_mac = settingsStore.getDeviceMac();
            if (last_mac == null || last_mac.equals("")) {
                System.out.println("Ble 测试 尝试 mac 为空= ");
            } else {
                System.out.println("Ble 测试 尝试 调用 connect() mac = " + last_mac);
                connectDevice(last_mac);
            }
        } else {
            System.out.println("Ble 测试 广播接收到蓝牙已经打开 没登录");
        }
    }


    /**
     * Package-limited broadcast carrying the sample array and the bit-7 flag computed in
     * onCharacteristicChanged.
     */
    void broadcastEcgData(int[] result_int, int tuoluo) {

        Intent broadcastIntent = new Intent();
        broadcastIntent.setPackage(this.getPackageName());
        broadcastIntent.setAction("TAG_SEND_ECG_ACTION");
        Bundle bundle = new Bundle();
        bundle.putIntArray("ecg_data", result_int);
        bundle.putInt("ecg_tuoluo", tuoluo);
        broadcastIntent.putExtras(bundle);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Carries the unsigned live heart rate from a 0x0B packet.
     */
    void broadcastHeartRate(int heartRate) {

        Intent broadcastIntent = new Intent();
        broadcastIntent.setPackage(this.getPackageName());
        broadcastIntent.setAction("TAG_SEND_HEART_ACTION");
        Bundle bundle = new Bundle();
        bundle.putInt("ecg_heart", heartRate);
        broadcastIntent.putExtras(bundle);
        sendBroadcast(broadcastIntent);
    }


    /**
     * Carries PPG samples as decoded from each notification, one broadcast per notification.
     */
    void broadcastPpgData(int[] result_int) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setPackage(this.getPackageName());
        broadcastIntent.setAction("TAG_SEND_PPG_ACTION");
        Bundle bundle = new Bundle();
        bundle.putIntArray("ppg_data", result_int);
        broadcastIntent.putExtras(bundle);
        sendBroadcast(broadcastIntent);
    }

    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * The reply is the 0x08 device-info packet handled in parseRcvData.
     */
    public boolean requestDeviceInfo() {
        packetBuffer = new byte[800];
        packetBackup = new byte[800];
        boolean resultState = writeChunks(BleCommandPacker.deviceInfoCommand());
        return resultState;
    }

    /**
     * Also triggered automatically 400 ms after a 0x08 reply that reports image support; the reply
     * is a 0x0E packet.
     */
    public boolean requestScreenSaverInfo() {
        System.out.println("获取设备屏保信息");
        packetBuffer = new byte[800];
        packetBackup = new byte[800];
        boolean resultState = writeChunks(BleCommandPacker.screenSaverInfoCommand());
        return resultState;
    }


    // 按20字节分包写入，离线心电同步期间不写
    public boolean writeChunks(byte[] bufferToSend) {
        // During an offline ECG transfer every write is refused with false. A missing UART service
        // or write characteristic is reported through actionNoUart. Chunks go out 80 ms apart on
        // the calling thread, so 45 bytes go as 20, 20 and 5. Only the last chunk's result is
        // returned, and an empty buffer returns false without writing.
        if (!offLineStopped) {
            System.out.println("离线心电数据 = 写入数据 现在不能同步");
            return false;
        } else {
            System.out.println("离线心电数据 = 写入数据 现在可以同步");
        }

        if (gatt == null) {
            return false;
        }
        boolean resultState = false;
        // The service is looked up again on each call, so writes work even before
        // onServicesDiscovered stored its fields.
        BluetoothGattService uartService = gatt.getService(uartServiceUuid);
        if (uartService == null) {
            sendLocalBroadcast(actionNoUart);
            return false;
        }
        BluetoothGattCharacteristic uartWriteCharacteristic = uartService.getCharacteristic(uartWriteUuid);
        if (uartWriteCharacteristic == null) {
            sendLocalBroadcast(actionNoUart);
            return false;
        }
        int dataInsert = 0;
        int bytesToWrite = bufferToSend.length;
        byte[] stateBuffer = null;
        int state = 0;
        while (bytesToWrite > 0) {
            // A remainder under 20 bytes is sent as a shorter final chunk; a multiple of 20 ends
            // on a full chunk.
            if (bytesToWrite < 20) {
                state = 1;
            } else {
                state = 2;
            }
            switch (state) {
                case 1:
                    stateBuffer = new byte[bytesToWrite];
                    for (int i = 0; i < bytesToWrite; i++) {
                        stateBuffer[i] = bufferToSend[i + dataInsert];
                    }
                    uartWriteCharacteristic.setValue(stateBuffer);
                    resultState = gatt.writeCharacteristic(uartWriteCharacteristic);
                    System.out.println("QQ带文字数据 写指令 = state 1  = " + stateBuffer);
                    break;
                case 2:
                    stateBuffer = new byte[20];
                    for (int i = 0; i < 20; i++) {
                        stateBuffer[i] = bufferToSend[i + dataInsert];
                    }
                    uartWriteCharacteristic.setValue(stateBuffer);
                    resultState = gatt.writeCharacteristic(uartWriteCharacteristic);
                    System.out.println("QQ带文字数据 写指令 = state 2 = " + resultState);
                    break;
            }
            // The offset advances 20 after the short chunk as well, which makes bytesToWrite drop
            // to zero or below and ends the loop.
            dataInsert += 20;
            bytesToWrite -= 20;
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return resultState;
    }

    /**
     * Same chunking as writeChunks, but with 40 ms gaps and no offline-transfer check, so it can
     * write during a transfer.
     */
    public boolean writeChunksSlow(byte[] bufferToSend) {
        if (gatt == null) {
            return false;
        }
        boolean resultState = false;
        BluetoothGattService uartService = gatt.getService(uartServiceUuid);
        if (uartService == null) {
            sendLocalBroadcast(actionNoUart);
            return false;
        }
        BluetoothGattCharacteristic uartWriteCharacteristic = uartService.getCharacteristic(uartWriteUuid);
        if (uartWriteCharacteristic == null) {
            sendLocalBroadcast(actionNoUart);
            return false;
        }
        int dataInsert = 0;
        int bytesToWrite = bufferToSend.length;
        byte[] stateBuffer = null;
        int state = 0;
        while (bytesToWrite > 0) {
            if (bytesToWrite < 20) {
                state = 1;
            } else {
                state = 2;
            }
            switch (state) {
                case 1:
                    stateBuffer = new byte[bytesToWrite];
                    for (int i = 0; i < bytesToWrite; i++) {
                        stateBuffer[i] = bufferToSend[i + dataInsert];
                    }
                    uartWriteCharacteristic.setValue(stateBuffer);
                    resultState = gatt.writeCharacteristic(uartWriteCharacteristic);
                    break;
                case 2:
                    stateBuffer = new byte[20];
                    for (int i = 0; i < 20; i++) {
                        stateBuffer[i] = bufferToSend[i + dataInsert];
                    }
                    uartWriteCharacteristic.setValue(stateBuffer);
                    resultState = gatt.writeCharacteristic(uartWriteCharacteristic);
                    break;
            }
            dataInsert += 20;
            bytesToWrite -= 20;
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return resultState;
    }


    /**
     * Thin wrapper over writeCharacteristic for the photo characteristic.
     */
    public boolean writeBytes(byte[] message) {
        boolean writeOk = writeCharacteristic(message);
        return writeOk;
    }

    /**
     * One write to the photo characteristic with no chunking. Returns false when the GATT, the
     * service or the characteristic is missing; otherwise it returns whether the write was
     * accepted.
     */
    public boolean writeCharacteristic(byte[] message) {
        if (gatt == null) {
            return false;
        }
        BluetoothGattService photoService = gatt.getService(photoServiceUuid);
        if (photoService == null) {
            return false;
        }
        BluetoothGattCharacteristic photoCharacteristic = photoService.getCharacteristic(photoCharUuid);
        if (photoCharacteristic == null) {
            return false;
        }
        photoCharacteristic.setValue(message);
        return gatt.writeCharacteristic(photoCharacteristic);
    }


    /**
     * Returns null when there is no GATT.
     */
    public List<BluetoothGattService> getGattServices() {
        if (gatt == null) return null;
        return gatt.getServices();
    }

    /**
     * 85, 88 and 87 are the Android key codes for media play/pause, previous and next; the
     * notification listener service dispatches them.
     */
    public void musicPause() {
        System.out.println("音乐控制 = musicPause");
        MyNotificationsListenerService.sendMediaKey(85);
    }

    public void musicPrevious() {
        System.out.println("音乐控制 = musicPrevious");
        MyNotificationsListenerService.sendMediaKey(88);
    }

    public void musicNext() {
        System.out.println("音乐控制 = musicNext");
        MyNotificationsListenerService.sendMediaKey(87);
    }

    /**
     * Drops records with heart values outside 40 to 280 and records today's readings in
     * HealthSnapshot. The rest go out in one request with empty raw-data fields. Nothing is sent
     * when every record was filtered out. Integer.valueOf throws on non-numeric fields.
     */
    void uploadOffLineBp(List<HealthReport> my_list) {
        if (my_list.size() <= 0) {
            return;
        }
        JSONObject jsonParams = new JSONObject();

        List<String> array = new ArrayList<String>();

        if (my_list.size() > 0) {
            for (int i = 0; i < my_list.size(); i++) {
                HealthReport health = my_list.get(i);
                int pulseRate = Integer.valueOf(health.getHeart());
                int systolic = Integer.valueOf(health.getSystolic());
                int diastolic = Integer.valueOf(health.getDiastolic());
                int ecgReport = Integer.valueOf(health.getEcgReport());
                String time = health.getDate();
                if (pulseRate > 280 || pulseRate < 40) {
                    continue;
                }
                // Only today's readings update HealthSnapshot; older ones are uploaded without
                // touching it.
                boolean today = DateUtils.isToday(time);
                if (today) {
                    HealthSnapshot.record(pulseRate, systolic, diastolic, ecgReport);
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("c_uid", health.getUserId());
                params.put("c_heart", String.valueOf(pulseRate));
                params.put("c_systolic", String.valueOf(systolic));
                params.put("c_diastolic", String.valueOf(diastolic));
                params.put("c_ecg_report", String.valueOf(ecgReport));
                params.put("c_date", time);

                params.put("c_ecg_raw_data", "");
                params.put("c_ppg_raw_data", "");
                JSONObject jsonData = new JSONObject(params);
                array.add(jsonData.toString());

            }
        }

        // Needed because every record may have been skipped by the heart-rate range check.
        if (array.size() == 0) {
            return;
        }

        try {
            jsonParams.put("c", "ctl000016");
            jsonParams.put("m", "postHealthData");
            jsonParams.put("data", array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest.send(BleService.this, AppUtils.baseUrl, "BleService", jsonParams, new NetworkCallback(BleService.this, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onSuccess(JSONObject response) {
                String string = response.toString();
                LogUtils.info(logTag, string);
                String resultString = response.optString("result");
                if ("1".equals(resultString)) {
                    System.out.println("离线血压 健康 = 后台返回成功！");
                } else {
                    System.out.println("离线血压 健康 = 后台返回失败");
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Byte 15 is the record count, and each record is 5 bytes starting at byte 16, the fifth byte
     * being the SpO2 value. Two records use bytes 16 to 20 and 21 to 25. Records are decoded and
     * their dates checked, but only logged.
     */
    void parseOffLineSpo2(byte[] data) {
        int offLineSPO2_TimeTotal = 0;

        offLineSPO2_TimeTotal = data[15] & 0xFF;
        System.out.println("离线血氧  = 个数 = " + offLineSPO2_TimeTotal);

        if (data.length < 16) {
            return;
        }
        if (offLineSPO2_TimeTotal == 0) {
            return;
        }

        for (int offLineSPO2_TimeNumber = 0; offLineSPO2_TimeNumber < offLineSPO2_TimeTotal; offLineSPO2_TimeNumber++) {

            byte[] offLineSPO2_BPTime = new byte[5];
            // Record n starts at byte 16 plus 5n; the packet must hold count times 5 bytes after
            // byte 15.
            for (int i = 0; i < 5; i++) {
                offLineSPO2_BPTime[i] = data[i + 16 + offLineSPO2_TimeNumber * 5];
            }
            String measure_time = HealthReport.decodeTimestamp(offLineSPO2_BPTime);
            int spo2 = offLineSPO2_BPTime[4] & 0xFF;
            if (BleCommandPacker.isNotDefaultDateTime(measure_time)) {
                System.out.println("离线血氧  = i = " + offLineSPO2_TimeNumber + "  measure_time = " + measure_time + "  spo2 = " + spo2);
            } else {
                System.out.println("ble 得到 离线血氧 日期不合法");
            }
        }
    }

    /**
     * The uid is read again for every packet, so records carry the current user.
     * HealthReport.parseRecords decodes the records, and any non-empty result is uploaded.
     */
    void parseOffLineBp(byte[] data) {
        int offLineBP_TimeTotal = 0;
        offLineBP_TimeTotal = data[15] & 0xFF;
        System.out.println("离线血压  = 个数 = " + offLineBP_TimeTotal);
        userId = SharedPrefsHelper.getConfigString(this, "uid", "");
        List<HealthReport> my_list = HealthReport.parseRecords(data, userId);
        if (my_list != null) {
            if (my_list.size() > 0) {
                System.out.println("离线血压 my_list = " + my_list.toString());
                for (int i = 0; i < my_list.size(); i++) {
                    System.out.println("离线血压 my_list" + "  i = " + i + "  health = " + my_list.get(i).toString());
                }
                uploadOffLineBp(my_list);
            }
        }
    }

    /**
     * Records with a default date are dropped. Valid ones are merged, and the merge's return value
     * replaces movementList.
     */
    void parseHeartRate(byte[] Data) {
        System.out.println("ble 得到 心率 解析心率数据= 日期 =  " + BleCommandPacker.parseDateFromPacket(Data));
        userId = SharedPrefsHelper.getConfigString(this, "uid", "");
        BleHeartModel mBleHeartModle = BleHeartModel.parseHeartData(Data, userId);
        if (mBleHeartModle != null && BleCommandPacker.isNotDefaultDate(mBleHeartModle.getDate())) {
            movementList = BleCommandPacker.mergeHeartData(movementList, mBleHeartModle);
            System.out.println("ble 得到 心率 解析心率数据 = mBleSleepModle  = " + mBleHeartModle.toString());
            System.out.println("ble 得到 心率 解析心率数据 lenght = " + movementList.size());
        } else {
            System.out.println("ble 得到 心率 mBleHeartModle = null 或者 日期不合法");
        }
    }

    /**
     * After merging, a record that fails isSleepDataConsistent becomes pendingSleep for
     * saveBadSleepData; a consistent one clears any earlier pending record.
     */
    void parseSleepData(byte[] Data) {
        System.out.println("ble 得到 睡眠 解析睡眠数据 = 日期 =  " + BleCommandPacker.parseDateFromPacket(Data) + "  加1 = " + DateUtils.addOne(BleCommandPacker.parseDateFromPacket(Data)));
        userId = SharedPrefsHelper.getConfigString(this, "uid", "");
        BleSleepModel mBleSleepModle = BleSleepModel.parseSleepData(Data, userId);
        if (mBleSleepModle != null && BleCommandPacker.isNotDefaultDate(mBleSleepModle.getDate())) {
            movementList = BleCommandPacker.mergeSleepData(movementList, mBleSleepModle);
            System.out.println("ble 得到 睡眠 解析睡眠数据 = mBleSleepModle  = " + mBleSleepModle.toString());
            System.out.println("ble 得到 睡眠 解析睡眠数据 lenght = " + movementList.size());
            // Only the last sleep packet of a sync decides pendingSleep, since each packet
            // overwrites or clears it.
            if (isSleepDataConsistent(mBleSleepModle)) {
                pendingSleep = null;
            } else {
                pendingSleep = mBleSleepModle;
                System.out.println("ble 得到 睡眠 解析睡眠数据 无效 = ");
            }
        } else {
            System.out.println("ble 得到 睡眠 mBleSleepModle = null 或者 日期不合法");
        }
    }


    /**
     * Same merge pattern as heart and sleep; the service is passed as context to the motion
     * parser.
     */
    void parseMotionData(byte[] Data) {
        System.out.println("ble 得到 运动 解析运动数据 = 日期 =  " + BleCommandPacker.parseDateFromPacket(Data) + "===================");
        System.out.println("ble 得到 数据测试 = 日期 =  " + BleCommandPacker.parseDateFromPacket(Data) + "===================");
        userId = SharedPrefsHelper.getConfigString(this, "uid", "");
        BleMotionModel mBleMotionModle = BleMotionModel.parseMotionData(Data, userId, BleService.this);
        if (mBleMotionModle != null && BleCommandPacker.isNotDefaultDate(mBleMotionModle.getDate())) {
            movementList = BleCommandPacker.mergeMotionData(movementList, mBleMotionModle);
            System.out.println("ble 得到 运动 解析运动数据 = mBleMotionModle  = " + mBleMotionModle.toString());
            System.out.println("ble 得到 运动 解析运动数据 lenght = " + movementList.size());
        } else {
            System.out.println("ble 得到 运动 mBleMotionModle = null 或者 日期不合法");
        }
    }

    /**
     * With nothing collected, it only broadcasts the update. Otherwise today's entry goes to
     * MovementStore and a non-blank, non-"0" sleep total to SettingsStore before the broadcast, so
     * listeners read fresh values. The full list is posted unless its JSON equals the last
     * accepted upload.
     */
    private void uploadMovementData(ArrayList<MovementData> movementList) {
        if (movementList == null || movementList.size() == 0) {
            //广播活动界面
            sendLocalBroadcast(BleService.actionDataSyncUpdate);
            return;
        }
        MovementData todayMovement = MovementData.getMovementTodayData(movementList);
        if (todayMovement.c_sleep_total_time != null && !todayMovement.c_sleep_total_time.equals("") && !todayMovement.c_sleep_total_time.equals("0")) {
            settingsStore.setSleepTotalTime(DateUtils.getToday(), todayMovement.c_sleep_total_time);
        }
        MovementStore.setMovementData(todayMovement);
        sendLocalBroadcast(BleService.actionDataSyncUpdate);

        JSONArray data = MovementData.getMovementListData(movementList);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("c", "ctl000016");
        params.put("m", "hpin7");
        params.put("data", data);

        movementJson = new JSONObject(params);

        // An unchanged list skips the request and with it the bad-sleep upload chained to success.
        if (movementJson.toString().equals(settingsStore.getLastMovementUpload()))
            return;
        ServerRequest.send(getApplicationContext(), AppUtils.baseUrl, "BleService", movementJson, new NetworkCallback(getApplicationContext(), NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                String resultString = response.optString("result");
                // Only a "1" result stores the dedupe key and then sends any pending bad sleep
                // record, so sleep records follow accepted movement data.
                if (resultString.equals("1")) {
                    settingsStore.setLastMovementUpload(movementJson.toString());
                    saveBadSleepDataStatic(BleService.this);
                }
            }
        });
    }

    /**
     * The parameter holds the formatted version name and hides the static deviceVersion;
     * deviceType is sent as the identifier. A request identical to the last accepted one is not
     * sent again.
     */
    private void saveDeviceInfo(String deviceVersion) {
        System.out.println("08 固件升级8 device.getAddress = " + deviceMac);
        System.out.println("08 固件升级8 device.getName = " + deviceName);
        System.out.println("08 固件升级8 device.getAddress = " + deviceMac);
        try {
            JSONObject deviceJson = new JSONObject();
            userId = SharedPrefsHelper.getConfigString(this, "uid", "");
            deviceJson.put("c_uid", String.valueOf(userId));
            deviceJson.put("c_mac_address", String.valueOf(deviceMac));
            deviceJson.put("c_device_name", String.valueOf(deviceName));
            deviceJson.put("c_identifier", String.valueOf(deviceType));
            deviceJson.put("c_version", String.valueOf(deviceVersion));
            JSONObject json = new JSONObject();
            json.put("c", "ctl000018");
            json.put("m", "saveDevice");
            json.put("data", deviceJson);
            versionJson = json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("ble 得到  上传版本号到后台 = 上一次的 = " + settingsStore.getLastDeviceUpload());
        System.out.println("ble 得到  上传版本号到后台 = 这一次的 = " + versionJson.toString());
        if (versionJson.toString().equals(settingsStore.getLastDeviceUpload()))
            return;
        ServerRequest.send(getApplicationContext(), AppUtils.baseUrl, "BleService", versionJson, new NetworkCallback(getApplicationContext(), NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                String resultString = response.optString("result");
                if ("1".equals(resultString)) {
                    // Reads the JSON through the static accessor; versionJson may have been
                    // rebuilt by a newer 0x08 reply before this response arrives.
                    settingsStore.setLastDeviceUpload(getVersionJson(BleService.this).toString());
                }
            }
        });
    }

    static JSONObject getVersionJson(BleService service) {
        return service.versionJson;
    }

    /**
     * Static accessor used by ActionReceiver and the connect runnables to reach the profile.
     */
    static UserSettings getUserProfile(BleService service) {
        return service.userProfile;
    }

    /**
     * Creates the binder once and returns the same instance to every client.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (this.binder == null) {
            this.binder = new LocalBinder();
        }

        return this.binder;
    }

    /**
     * userProfile and ecgSmoother come first because resetOffLineState needs them. settingsStore
     * must exist before any connection callback reads it, and gattCallback before restartScan,
     * because connectDevice passes it to connectGatt. With Bluetooth already on, any stale link is
     * disconnected and scan-then-connect starts.
     */
    @Override
    public void onCreate() {
        System.out.println("APP通知 蓝牙服务 = onCreate");
        this.userProfile = new UserSettings(this);
        this.ecgSmoother = new DetectorState();

        this.startForegroundNotify();

        // Handler on the creating thread's looper; the find-phone case in parseRcvData drives
        // messages 3 and 2.
        this.alertHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case connectMessage:
                        connectLastDevice();
                        break;
                    case pollMessage:

                        // The poll re-arms itself every second and repeats the foreground call, so
                        // this loop runs for the service's lifetime.
                        getAlertHandler(BleService.this).sendEmptyMessageDelayed(pollMessage, 1000);
                        startForegroundStatic(BleService.this);
                        break;

                    case 2: {
                        // The count is decremented before the check; the value read is the one
                        // tested and vibrated on.
                        int count = getVibrateCount(BleService.this);
                        setVibrateCount(BleService.this, count - 1);

                        if (count > 0) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            vibrator.vibrate(600);
                            getAlertHandler(BleService.this).sendEmptyMessageDelayed(2, 400);
                        }
                    }
                    break;

                    case 3:
                        // Each find-phone request creates a new player for the fail sound,
                        // replacing the previous one in the field.
                        setMediaPlayer(BleService.this, MediaPlayer.create(BleService.this, R.raw.fail));
                        getMediaPlayer(BleService.this).start();
                        break;
                }
            }
        };

        // Starts the one-second poll before Bluetooth setup.
        this.alertHandler.sendEmptyMessageDelayed(pollMessage, 1000);

        this.settingsStore = new SettingsStore(this);
        this.deviceStore = new DeviceStore(this);

        // bluetoothSupported gates the first scan below; the receiver still calls restartScan
        // later when the adapter turns on.
        this.bluetoothSupported = this.initBluetooth();

        this.dbHelper = new UserDao(this);
        this.registerActionReceiver();
        this.gattCallback = new BleService.GattCallback();
        mainHandler = new Handler();


        // When the adapter is off, nothing starts here; the exported receiver begins scanning once
        // it turns on.
        if (this.bluetoothSupported) {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                System.out.println("Ble 测试 = 蓝牙状态 = 关闭");
            }
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                System.out.println("Ble 测试 = 蓝牙状态 = 打开");
                disconnectDevice();
                restartScan();
            }
        }
        this.registerMetadataListener();
    }

    /**
     * Unregisters the phone receiver and both action receivers, then closes the GATT.
     */
    @Override
    public void onDestroy() {
        System.out.println("Ble onDestroy");
        unregisterPhoneReceiver();
        this.unregisterReceiver(actionReceiver);
        this.unregisterReceiver(appActionReceiver);
        this.closeGatt();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * The listener is kept in metadataListener and handed to the notification listener service.
     * Keys 2, 1, 7 and 9 are the platform metadata keys for artist, album, title and duration, as
     * the variable names show. "null" and -1 are returned when a key is absent, and a system
     * compass icon is the default artwork.
     */
    void registerMetadataListener() {
        MyNotificationsListenerService.setClientUpdateListener(metadataListener = new RemoteController.OnClientUpdateListener() {
            @Override
            public void onClientMetadataUpdate(RemoteController.MetadataEditor editor) {
                String artist = editor.getString(2, "null");
                String album = editor.getString(1, "null");
                String title = editor.getString(7, "null");
                Long duration = editor.getLong(9, -1L);
                Bitmap defaultArtwork = BitmapFactory.decodeResource(BleService.this.getResources(),
                        android.R.drawable.ic_menu_compass);
                Bitmap artwork = editor.getBitmap(100, defaultArtwork);
                MusicInfo musicInfo = new MusicInfo(artist, album, title, duration, defaultArtwork, artwork);
                // updateMusic runs before currentMusic is assigned, so it compares against the
                // previous track.
                updateMusic(BleService.this, musicInfo);
                currentMusic = musicInfo;
            }

            @Override
            public void onClientPlaybackStateUpdate(int state) {
                updateMusicState(BleService.this, state);
            }

            @Override
            public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
                updateMusicState(BleService.this, state);
            }

            @Override
            public void onClientChange(boolean clearing) {
            }

            @Override
            public void onClientTransportControlUpdate(int transportControlFlags) {
            }
        });
    }

    /**
     * Returns false when the system has no Bluetooth manager or no adapter; onCreate then skips
     * scanning. A manager from an earlier call is reused.
     */
    public boolean initBluetooth() {
        boolean result;
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager) this.getSystemService(BLUETOOTH_SERVICE);
            if (this.bluetoothManager == null) {
                Log.e("BleService", "Unable to initialize BluetoothManager.");
                result = false;
                return result;
            }
        }

        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        if (this.bluetoothAdapter == null) {
            Log.e("BleService", "Unable to obtain a BluetoothAdapter.");
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Byte 14 is the screensaver width, byte 16 its height, bytes 17 and 18 the width and height
     * of the time area, and byte 19 holds shape flags. Flag combinations other than the three
     * listed leave the screen type unchanged. The settings are written back 400 ms later.
     */
    void parseScreenSaver(byte[] data)
    {
        int isScrennSaver = data[14]&0xFF;
        int height = data[16]&0xFF;
        int rectWidth = data[17]&0xFF;
        int rectHeight = data[18]&0xFF;
        int result_data[] = StringUtils2.toBits(data[19]);

        System.out.println("屏保返回值 = screensaverWidth = "+ isScrennSaver);
        System.out.println("屏保返回值 = screensaverHeight = "+ height);
        System.out.println("屏保返回值 = timeWidth = "+ rectWidth);
        System.out.println("屏保返回值 = timeHeight  = "+ rectHeight);

        settingsStore.setScreenSaverWidth(isScrennSaver);
        settingsStore.setScreenSaverHeight(height);
        settingsStore.setTimeWidth(rectWidth);
        settingsStore.setTimeHeight(rectHeight);


        System.out.println("屏保返回值 = result_data[0]  = "+ result_data[0]);
        System.out.println("屏保返回值 = result_data[1]  = "+ result_data[1]);
        System.out.println("屏保返回值 = result_data[2]  = "+ result_data[2]);

        // Entries 0 to 2 of byte 19: 000 is type 0, 001 type 1, 010 type 2.
        if(result_data[0]==0x00&&result_data[1]==0x00&&result_data[2]==0x00)
        {
            //方形
            System.out.println("屏保返回值 = 屏幕类型  = 方形");
            settingsStore.setScreenType(0);
        }else if(result_data[0]==0x00&&result_data[1]==0x00&&result_data[2]== 0x01)
        {
            //球拍
            System.out.println("屏保返回值 = 屏幕类型  = 球拍1");
            settingsStore.setScreenType(1);
            System.out.println("屏保返回值 = 屏幕类型  = 球拍2");
        }else if(result_data[0]==0x00&&result_data[1]==0x01&&result_data[2]==0x00)
        {
            //圆形
            System.out.println("屏保返回值 = 屏幕类型  = 圆形");
            settingsStore.setScreenType(2);
            // For the round shape the time area is centred: width 240 with an area width of 120
            // gives x 60, and height 240 with an area height of 80 gives y 80.
            int xx1 = (isScrennSaver-rectWidth)/2;
            int yy1 = (height-rectHeight)/2;
            System.out.println("xx2 = "+xx1);
            System.out.println("yy2 = "+yy1);
            settingsStore.setTimeX(xx1);
            settingsStore.setTimeY(yy1);
            settingsStore.setTimeAlignment(0);
        }

        // Sends the screensaver settings, including any centred position stored above, back to the
        // device.
        getUiHandler(BleService.this).postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("上传离线心电数据 = 写入数据 上传开关数据");
                writeScreenSettings();
            }
        }, 400);
    }

    /**
     * Registered only once. Phone-state and outgoing-call broadcasts come back through the
     * listener into handlePhoneCall.
     */
    private void registerPhoneReceiver() {
        if (phoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            phoneReceiver = new PhoneReceiver(new PhoneReceiver.CallStateListener() {
                @Override
                public void onCallStateChanged2(int state, String phoneNumber) {
                    System.out.println("来电广播");
                    handlePhoneCall(state, phoneNumber);
                }
            });
            // Exported because phone-state broadcasts come from the system.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(phoneReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(phoneReceiver, intentFilter);
            }
        }
    }

    private void unregisterPhoneReceiver() {
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
        }
    }

    /**
     * Each state is debounced against its own timestamp and lastEventTime. Ringing sends the
     * contact name, or the number when there is none, if call notices are enabled. Off-hook and
     * idle send the same command and update their timestamps even when the send is skipped.
     */
    void handlePhoneCall(int state, String phoneNumber) {
        String callName = CallUtils.getContactName(this, phoneNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: // 来电
                System.out.println("来电测试 来电 = phoneNumber = " + phoneNumber + "   callName = " + callName);
                if (phoneNumber != null) {
                    // A ring within 2 s of the last handled one is ignored, and lastEventTime
                    // moves only when a ring is handled.
                    boolean isPhoneTest = (System.currentTimeMillis() - lastEventTime > 2000);
                    if (isPhoneTest) {
                        System.out.println("来电测试 = 来电话");
                        if (settingsStore.isCallNoticeEnabled()) {
                            System.out.println("ble 蓝牙服务 来电 ture");
                            System.out.println("ble 蓝牙 = callName = " + callName);
                            System.out.println("ble 蓝牙 = callName = BleService.DeviceType = " + BleService.deviceType);
                            System.out.println("ble 蓝牙 = callName = BleService.DeviceVersion = " + BleService.deviceVersion);
                            // Type 6 version 16 gets buildNamePacket, and types 59, 68, 70, 74 and
                            // 75 at version 24 get the verbose packet. Everything else gets the
                            // default packet, including type -1 before device info arrives.
                            if (BleService.deviceType == 6 && BleService.deviceVersion == 16) {
                                if (TextUtils.isEmpty(callName)) {
                                    writeCallNameAlt(phoneNumber);
                                } else {
                                    writeCallNameAlt(callName);
                                }
                            } else if ((BleService.deviceType == 59 && BleService.deviceVersion == 24) ||
                                    (BleService.deviceType == 68 && BleService.deviceVersion == 24)
                                    || (BleService.deviceType == 70 && BleService.deviceVersion == 24) ||
                                    (BleService.deviceType == 74 && BleService.deviceVersion == 24)
                                    || (BleService.deviceType == 75 && BleService.deviceVersion == 24)) {
                                if (TextUtils.isEmpty(callName)) {
                                    writeCallNameBle(phoneNumber);
                                } else {
                                    writeCallNameBle(callName);
                                }
                            } else {
                                if (TextUtils.isEmpty(callName)) {
                                    writeCallName(phoneNumber);
                                } else {
                                    writeCallName(callName);
                                }
                            }
                        } else {
                            System.out.println("ble 蓝牙服务 来电 false");
                        }
                        lastEventTime = System.currentTimeMillis();
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                System.out.println("来电测试 接电话了 = phoneNumber = " + phoneNumber + "   callName = " + callName);
                if (phoneNumber != null) {
                    // Needs 2 s since the last off-hook and 0.5 s since the last ring, so
                    // answering right after a ring is not reported twice.
                    boolean isPhoneTest2 = ((System.currentTimeMillis() - lastCallTime > 2000) && (System.currentTimeMillis() - lastEventTime > 500));
                    if (isPhoneTest2) {
                        System.out.println("来电测试 = 接电话");
                        writeChunks(BleCommandPacker.buildCmd02());
                    }
                    lastCallTime = System.currentTimeMillis();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                System.out.println("来电测试 挂电话 = phoneNumber = " + phoneNumber + "   callName = " + callName);
                if (phoneNumber != null) {
                    boolean isPhoneTest3 = ((System.currentTimeMillis() - lastHangupTime > 2000) && (System.currentTimeMillis() - lastEventTime > 500));
                    if (isPhoneTest3) {
                        System.out.println("来电测试 = 通话结束");
                        writeChunks(BleCommandPacker.buildCmd02());
                    }
                    lastHangupTime = System.currentTimeMillis();
                }
                break;
        }
    }

    /**
     * Stored JSON uses "*" in place of quotes, so they are restored before parsing. Missing or
     * empty data counts as valid. Otherwise a total of 240 or more with 10 or fewer segments is
     * rejected: total "300" with 8 segments returns false.
     */
    private boolean isSleepDataValid(BleSleepModel mBleSleepModle) {
        if (mBleSleepModle == null || mBleSleepModle.getSleepJsonData() == null || mBleSleepModle.getSleepJsonData().equals("")) {
            return true;
        } else {
            String sleepString = mBleSleepModle.getSleepJsonData();
            sleepString = sleepString.replace("*", "\"");
            SleepData sleepData = JsonUtils.fromJson(sleepString, SleepData.class);
            if (sleepData == null || sleepData.sleepDataItems == null || sleepData.sleepDataItems.size() < 1) {
                return true;
            } else {
                boolean flag = true;
                System.out.println("ble 得到 睡眠 解析睡眠数据222 = sleepDataItems  = " + sleepData.sleepDataItems.size());
                System.out.println("ble 得到 睡眠 解析睡眠数据222 = mBleSleepModle  = " + mBleSleepModle.getSleepTotalTime());

                // Integer.valueOf throws if the total is not a numeric string.
                if (Integer.valueOf(mBleSleepModle.getSleepTotalTime()) >= 240 && sleepData.sleepDataItems.size() <= 10) {
                    flag = false;
                }
                return flag;
            }
        }
    }

    /**
     * Missing data and more than 10 segments always pass. With 10 or fewer, each type "3" segment
     * is measured to the next segment's start, and a gap of 240 minutes or more fails the record:
     * starts at 01:00 and 05:30 give 270 and false.
     */
    private boolean isSleepDataConsistent(BleSleepModel mBleSleepModle) {
        if (mBleSleepModle == null || mBleSleepModle.getSleepJsonData() == null || mBleSleepModle.getSleepJsonData().equals("")) {
            return true;
        } else {
            String sleepString = mBleSleepModle.getSleepJsonData();
            sleepString = sleepString.replace("*", "\"");
            SleepData sleepData = JsonUtils.fromJson(sleepString, SleepData.class);
            if (sleepData == null || sleepData.sleepDataItems == null || sleepData.sleepDataItems.size() < 1) {
                return true;
            } else {
                if (sleepData.sleepDataItems.size() > 10) {
                    return true;
                }
                boolean flag = true;
                // The last segment has no successor and is never measured.
                for (int i = 0; i < sleepData.sleepDataItems.size() - 1; i++) {
                    if (sleepData.sleepDataItems.get(i).sleep_type.equals("3")) {
                        int time_gap = Integer.valueOf(DateUtils.minutesBetween(sleepData.sleepDataItems.get(i).startTime, sleepData.sleepDataItems.get(i + 1).startTime));
                        if (time_gap >= 240) {
                            flag = false;
                        }
                    }
                }
                return flag;
            }
        }
    }


}
