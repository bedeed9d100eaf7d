/*
 * Runs the firmware update of a BLE wearable through the Nordic DFU library. A tap on the download
 * button asks the server whether a newer firmware exists, and if so downloads a zip into the
 * firmware folder. A local success broadcast then loads that zip and checks its extension. The
 * code then sends a command through the bound BleService and scans for a device whose address
 * matches the stored MAC in its first five octets. The found device and the zip are handed to
 * DfuService. Progress arrives through a listener that is registered only between onResume and
 * onPause, and success or error ends the activity. The fields device, filePath, fileValid,
 * scanning and autoUpdate carry state from one step to the next, and an upload starts only when
 * fileValid is true and device is set.
 */
package com.melrenia.wearheart.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.update.FirmwareDownloader;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.EcgConstants;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import java.io.File;

import settings.SettingsStore;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click handler for every button, its own loader callback for picked-file
 * cursors and a DfuManager state listener.
 */
public class BleDfuActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, DfuManager.DfuStateListener {
    /**
     * startDfuUpload writes these four preference keys just before it starts the service, and
     * initViews reads them back to refill the labels when the activity is recreated while
     * DfuService is still running.
     */
    private static final String PREF_DEVICE_NAME_KEY = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_DEVICE_NAME";
    private static final String PREF_FILE_TYPE_KEY = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_TYPE";
    private static final String PREF_FILE_SIZE_KEY = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_SIZE";
    private static final String PREF_FILE_NAME_KEY = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_NAME";
    /**
     * Tag given to the screen wake lock that onResume creates.
     */
    private static final String WAKE_LOCK_TAG = "DfuActivity";
    private static final String EXTRA_DEVICE = "device";
    private static final String EXTRA_FILE_TYPE = "file_type";
    private static final String EXTRA_FILE_TYPE_TMP = "file_type_tmp";
    private static final String EXTRA_FILE_PATH = "file_path";
    private static final String EXTRA_FILE_STREAM = "file_stream";
    private static final String EXTRA_INIT_FILE_PATH = "init_file_path";
    private static final String EXTRA_INIT_FILE_STREAM = "init_file_stream";
    private static final String EXTRA_STATUS = "status";
    private static final String EXTRA_URI = "uri";
    /**
     * Zip is the only file type this code ever assigns itself; any other value reaches the hex/bin
     * branch only by being restored from a saved bundle.
     */
    private static final int FILE_TYPE_ZIP = 0;
    private static final int FILE_PICK_REQUEST = 2;
    /**
     * After 20 000 ms a posted runnable clears the scanning flag and stops the LE scan, even if no
     * matching device was found.
     */
    private static final long SCAN_TIMEOUT_MS = 20_000;
    private BluetoothDevice device;
    private Uri fileUri;

    private String filePath;
    private Uri initFileUri;
    private String initFilePath;
    /**
     * Saved and restored with the instance state and set to the zip type when the firmware is
     * loaded from the firmware folder, but nothing else reads it.
     */
    private int fileTypeTmp;
    private int fileType;
    /**
     * Gate for startDfuUpload; it is set by the extension check in updateFileInfo2, forced to true
     * when a running DFU service is detected, and cleared on every reset or failed cursor load.
     */
    private boolean fileValid;

    private String newVersion;
    private String downloadUrl;
    private String userId;
    private TextView titleText, deviceNameText, fileNameText, fileTypeText, fileSizeText,
            statusText, progressText, uploadingText, updateTitleText, updateMessageText;
    private Button downloadButton, fileHandleButton, oneUpdateButton, updateCancelButton, updateOkButton;
    private ProgressBar fileProgressBar;
    private LinearLayout dialogBackground;
    private Display display;
    private Dialog updateDialog;
    /**
     * A new lock is created on every onResume and released in onPause if still held, so the screen
     * stays bright only while the activity is in front.
     */
    PowerManager.WakeLock wakeLock = null;
    private ProgressDialog downloadDialog;
    FirmwareDownloader updater;
    /**
     * Constructed with the activity, so it posts to the main looper; it delays the scan by 500 ms
     * after the DFU command is sent.
     */
    private Handler delayHandler = new Handler();
    private String contentEn, contentZh, forceUpdate;
    private Handler downloadHandler, deviceHandler, scanHandler;
    private JSONObject requestJson;
    private BleService bleService;

    /**
     * When true, finding the matching device immediately shows its info and starts the upload; the
     * plain scan button sets it to false so the device is only remembered.
     */
    boolean autoUpdate = false;

    /**
     * Holds the MAC of the paired device; deviceHandler compares scan results against it.
     */
    private SettingsStore addressHelper;

    @SuppressLint("NewApi")
    public BluetoothAdapter bluetoothAdapter = null;

    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // The scanning flag is checked again on the UI thread, so results that were queued
            // after stopScanning are dropped.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        notifyDeviceFound(device);
                    }
                }
            });
        }
    };
    /**
     * downloadHandler is built in the constructor, so it binds to the main looper. A message with
     * what 2 from initUpdaterInBackground starts the download on the UI thread, and other codes
     * are ignored.
     */
    public BleDfuActivity() {
        downloadHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case downloadMsgWhat:
                        downloadFirmwareIfMounted();
                        break;
                    default:
                        break;
                }
            }
        };
    }
    /**
     * A compile-time constant, so it can serve as a case label in the constructor's switch even
     * though it is declared after that code; it equals the literal 2 sent by
     * initUpdaterInBackground.
     */
    public final int downloadMsgWhat = 2;

    /**
     * Shared between the scan callback, deviceHandler and the timeout runnable; only startScanning
     * and stopScanning change it.
     */
    private boolean scanning = false;
    /**
     * Asks the system to turn Bluetooth on; request code 0 has no matching result handling in this
     * activity.
     */
    private void requestEnableBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 0);
    }

    /**
     * Message code that notifyDeviceFound uses and deviceHandler accepts.
     */
    public static final int MSG_DEVICE_FOUND = 101;
    /**
     * Created from bindViews during onCreate, so the handler runs on the main thread and exists
     * before any scan can start.
     */
    void initDeviceHandler() {
        deviceHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Messages are ignored once scanning has stopped, so a late result cannot replace
                // the device that was already chosen.
                if (msg.what == MSG_DEVICE_FOUND && scanning) {
                    BluetoothDevice sn = (BluetoothDevice)msg.obj;
                    // The first 14 characters of a colon-separated address cover five octets, so
                    // the last octet is left out of the match. For example, stored
                    // "AA:BB:CC:DD:EE:F0" and scanned "AA:BB:CC:DD:EE:F1" both become
                    // "AA:BB:CC:DD:EE" and match. Both addresses must be at least 14 characters
                    // long.
                    String old_mac = addressHelper.getDeviceMac().substring(0, 14);
                    String now_mac = sn.getAddress().substring(0, 14);
                    if (old_mac.equals(now_mac)) {
                        System.out.println("DFU 找到了old_mac = " + old_mac + "  now_mac = " + now_mac);
                        device = sn;
                        // The scan stops at the first match, so later advertisements from the same
                        // address are not processed again.
                        scanForDevices(false);
                        // In manual scan mode the device is only stored here; the upload then
                        // waits for the start button.
                        if (autoUpdate) {
                            showDeviceInfo();
                            startDfuUpload();
                        }
                    } else {
                        System.out.println("DFU 没找到old_mac = " + old_mac + "  now_mac = " + now_mac);
                    }
                }
                // The base handler is called for every message, matched or not.
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Only clears the flag; the actual LE scan is stopped by its callers.
     */
    void stopScanning() {
        scanning = false;
    }

    void startScanning() {
        scanning = true;
        System.out.println("DFU  = 开始扫描=");
    }
    /**
     * The binding only stores the service reference and logs the current link state; bleService is
     * nulled again when the service disconnects, so code that writes commands needs the binding
     * from onResume to be live.
     */
    private final ServiceConnection bleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
            // When the service has no Bluetooth adapter, the method returns without checking the
            // connection state, but bleService stays assigned.
            if (bleService.bluetoothAdapter != null) {
                // 2 = connected
                if (BleService.getConnectionState() == 2) {
                    System.out.println("DFU 脸上了");
                } else {
                    System.out.println("DFU 断开了");
                }
            } else {
                return;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };

    /**
     * Reacts only to the firmware-file success action. It loads the zip from the firmware folder,
     * which in turn triggers the device command and the scan.
     */
    private BroadcastReceiver successReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "TAG_UPDATE_DEVICE_FILE_STATE_SUCCESS":
                    System.out.println("DFU 收到下载固件成功！");
                    // The file is read from its fixed path in the firmware folder, so the
                    // broadcast carries no data of its own.
                    loadFirmwareFromSdCard();
                    break;
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives for the whole
     * activity. Both branches register it as not exported, so only this app can deliver the
     * action.
     */
    private void registerSuccessReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TAG_UPDATE_DEVICE_FILE_STATE_SUCCESS");
        // From API 33 on, the framework call that takes the exported flag is used directly; older
        // levels go through ContextCompat, which handles the flag for them.
        if (Build.VERSION.SDK_INT >= 33) {
            intentFilter.setPriority(1000);
            registerReceiver(successReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            intentFilter.setPriority(1000);
            ContextCompat.registerReceiver(this, successReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Receives progress from DfuService while registered (onResume to onPause). Phases without a
     * measurable percentage switch the bar to indeterminate, and onProgressChanged switches it
     * back.
     */
    private final DfuProgressListener dfuListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            // The connecting, starting, mode-switching, disconnecting and validating phases all
            // report no percentage, so each one shows an indeterminate bar.
            fileProgressBar.setIndeterminate(true);
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            fileProgressBar.setIndeterminate(true);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            fileProgressBar.setIndeterminate(true);
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            // The percentage is passed straight to the bar, so the bar is expected to have its
            // default maximum of 100. For example, 42 fills 42 % of the bar and is shown in the
            // uploading text.
            fileProgressBar.setIndeterminate(false);
            fileProgressBar.setProgress(percent);
            progressText.setText(getString(R.string.dfu_uploading_percentage, percent));
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            fileProgressBar.setIndeterminate(true);
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            // Completion and abort handling wait 200 ms on a new main-thread handler before
            // finishing or resetting and before cancelling the service notification.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onUpgradeSucceeded();
                    final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(283);
                }
            }, 200);
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            // After the delay, onAborted resets the file fields but keeps the activity open.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAborted();
                    final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(283);
                }
            }, 200);
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            // An error finishes the activity at once through onUploadFailed; only the notification
            // cancel is delayed.
            onUploadFailed(message);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(283);
                }
            }, 200);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            fileProgressBar.setIndeterminate(true);
        }
    };
    /**
     * Must run after setContentView. It caches the file-info labels and progress views that the
     * DFU callbacks and resets update.
     */
    private void initViews() {
        deviceNameText = (TextView) findViewById(R.id.device_name);
        fileNameText = (TextView) findViewById(R.id.file_name);
        fileTypeText = (TextView) findViewById(R.id.file_type);
        fileSizeText = (TextView) findViewById(R.id.file_size);
        statusText = (TextView) findViewById(R.id.file_status);
        progressText = (TextView) findViewById(R.id.textviewProgress);
        uploadingText = (TextView) findViewById(R.id.textviewUploading);
        fileProgressBar = (ProgressBar) findViewById(R.id.progressbar_file);

        // while the DFU service is running, restore the saved file info
        final boolean serviceRunning = isDfuServiceRunning();
        // If DFU is still running after the activity was recreated, the labels are refilled from
        // the values startDfuUpload saved, and the progress views are shown so the listener can
        // update them.
        if (serviceRunning) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            deviceNameText.setText(preferences.getString(PREF_DEVICE_NAME_KEY, ""));
            fileNameText.setText(preferences.getString(PREF_FILE_NAME_KEY, ""));
            fileTypeText.setText(preferences.getString(PREF_FILE_TYPE_KEY, ""));
            fileSizeText.setText(preferences.getString(PREF_FILE_SIZE_KEY, ""));
            statusText.setText(R.string.dfu_file_status_ok);
            // Marking the file valid here lets onCreate keep it true, because the restore there
            // combines the saved flag with this one.
            fileValid = true;
            setProgressVisible();
        }
    }
    /**
     * FirmwareDownloader is constructed off the main thread. The handler message then moves the
     * download start back onto the UI thread, because the download shows a dialog. Any exception
     * in construction is only printed, and then no download starts.
     */
    private void initUpdaterInBackground() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    updater = new FirmwareDownloader(BleDfuActivity.this);
                    // The literal 2 equals downloadMsgWhat, which is the only code downloadHandler
                    // acts on.
                    downloadHandler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Hides the progress views and clears all file selection fields and labels. Passing true also
     * forgets the device, which success does and failure or abort do not.
     */
    private void resetFileSelection(final boolean selectDevice) {
        fileProgressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        uploadingText.setVisibility(View.INVISIBLE);

        // Clearing the device means startDfuUpload returns early until a new scan finds it.
        if (selectDevice) {
            device = null;
            deviceNameText.setText("");
        }
        fileNameText.setText(null);
        fileTypeText.setText(null);
        fileSizeText.setText(null);
        statusText.setText(R.string.dfu_file_status_no_file);
        filePath = null;
        fileUri = null;
        initFilePath = null;
        initFileUri = null;
        fileValid = false;
    }
    /**
     * Asks the server whether a newer firmware exists for this device type and version. Every
     * outcome except "update needed" shows a toast and finishes the activity.
     */
    private void checkFirmwareUpdate(int type, int version) {
        // The button is disabled and hidden first, so a second tap cannot start a second request
        // while this one is pending.
        downloadButton.setEnabled(false);
        downloadButton.setVisibility(View.GONE);
        // Keys are left unquoted, which org.json parses leniently. For example, uid "u1", version
        // 3 and type 2 give data:{c_uid:"u1",c_upgrade_version:"3",c_model:"2"}. If parsing
        // throws, requestJson keeps its previous value.
        final String brc = "{" + "c:\"ctl000001\",m:\"getCheckedFirmwareVersion\",data:{" + "c_uid:\"" + userId + "\",c_upgrade_version:\"" +
                version + "\",c_model:\"" + type + "\"}" + "}";
        try {
            requestJson = new JSONObject(brc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through Volley, so both callbacks below run on the main thread and may show toasts
        // and finish directly.
        ServerRequest.send(BleDfuActivity.this, AppUtils.baseUrl, "DfuActivity", requestJson, new NetworkCallback(this,
                NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtils.log("请求服务器版本结果---------------", response.toString());
                // An update is considered only when result is "1" and isupdate is "yes". The
                // download URL, the changelog texts and force_update are stored for the download
                // and for the dialog.
                if ("1".equals(response.optString("result"))) {
                    System.out.println("DFU 测试结果001 = result" + response);
                    newVersion = response.optString("firmware_new_version");
                    // optString returns an empty string for a missing key, so a missing isupdate
                    // takes the "already new" branch without a null check.
                    if (response.optString("isupdate").equals("yes")) {
                        downloadUrl = response.optString("firmware_download");
                        contentEn = response.optString("update_content_en");
                        contentZh = response.optString("update_content_zh_cn");
                        forceUpdate = response.optString("force_update");
                        System.out.println("DFU 测试结果001 = version = " + newVersion);
                        System.out.println("DFU 测试结果001 = downloadAddress = " + downloadUrl);
                        System.out.println("固件升级 08 手环管理 = version = " + newVersion);
                        // Downloads only when the device reported a type and version of at least 1
                        // and the server version is strictly higher. For example, device version 5
                        // with server "6" downloads, while server "5" shows the already-new toast
                        // and finishes. Integer.valueOf throws if the server version is not
                        // numeric.
                        if (BleService.deviceType >= 1 && BleService.deviceVersion >= 1 && Integer.valueOf(newVersion) >= 1 && Integer.valueOf(newVersion) > BleService.deviceVersion) {
                            System.out.println("固件升级 08 手环管理 需要升级 ");
                            initUpdaterInBackground();
                        } else {
                            System.out.println("固件升级 08 手环管理 不需要升级 ");
                            Toast.makeText(BleDfuActivity.this, getString(R.string.already_new), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(BleDfuActivity.this, getString(R.string.already_new), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(BleDfuActivity.this, getString(R.string.already_new), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(BleDfuActivity.this, getString(R.string.net_worse_try_again), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
    /**
     * True only when a default adapter exists and Bluetooth is switched on.
     */
    private boolean isBluetoothEnabled() {
        final BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Ends the activity with a toast on hardware without Bluetooth LE. The code after it in
     * onCreate still runs, because finish does not return early.
     */
    private void checkBleSupport() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showToast(R.string.dfu_no_ble);
            finish();
        }
    }
    /**
     * Decides whether an upload is in progress by looking for DfuService among the running
     * services. This drives both the state restore in initViews and the start/abort toggle in
     * startDfuUpload.
     */
    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }
    /**
     * Clears the file and device, returns RESULT_OK to the caller and closes the activity.
     */
    private void onUpgradeSucceeded() {
        resetFileSelection(true);
        showToast(R.string.dfu_success);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Starts or stops the legacy LE scan and keeps the scanning flag in step. Passing true also
     * schedules the 20-second stop, and passing false stops everything at once.
     */
    private void scanForDevices(final boolean enable) {
        if (enable) {
            // The adapter is switched on directly if it is off; enable() returns before the radio
            // is up, so the scan that follows can fail to start.
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
            // Each call that starts a scan posts its own timeout, and none of them is cancelled,
            // so an earlier timeout also stops any scan started within its 20 seconds.
            scanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("DFU  = 停止扫描=");
                    stopScanning();
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }, SCAN_TIMEOUT_MS);
            System.out.println("DFU  = 开始扫描=");
            startScanning();
            // The flag is set before the scan starts, so the first callback already passes the
            // scanning check.
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            System.out.println("DFU  = 停止扫描=");
            stopScanning();
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * Keeps the found device but clears the file, shows the library's error message and closes the
     * activity.
     */
    private void onUploadFailed(String message) {
        resetFileSelection(false);
        showToast("Upload failed: " + message);
        finish();
    }
    /**
     * Shows the bar and texts and clears the old percentage, ready for the first listener
     * callback.
     */
    private void setProgressVisible() {
        fileProgressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(null);
        uploadingText.setVisibility(View.VISIBLE);
    }

    private void showToast(final int messageResId) {
        Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
    }
    private void showToast(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps the found device in a MSG_DEVICE_FOUND message, so the MAC comparison runs in
     * deviceHandler.
     */
    void notifyDeviceFound(BluetoothDevice device) {
        Message message = new Message();
        message.what = MSG_DEVICE_FOUND;
        message.obj = device;
        deviceHandler.sendMessage(message);
    }

    /**
     * Part of the DfuManager state listener. It shows an indeterminate bar and blanks the
     * percentage text.
     */
    @Override
    public void showIndeterminateProgress() {
        fileProgressBar.setIndeterminate(true);
        progressText.setText(null);
    }
    /**
     * Binds only while no service reference is held; called on every onResume, so a lost binding
     * is restored when the activity returns to the front.
     */
    void bindBleService() {
        if (bleService == null) {
            Intent bindIntent = new Intent(this, BleService.class);
            bindService(bindIntent, bleConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Setup order matters here: the title feature must be requested before setContentView, and the
     * views and handlers must exist before any saved state or receiver callback touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.activity_ble_dfu);
        // The legacy default adapter is used by every scan start and stop.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        addressHelper = new SettingsStore(this);
        userId = SharedPrefsHelper.getConfigString(this, "uid", "");
        registerSuccessReceiver();
        bindViews();
        initViews();
        // Runs after the views are bound, so if this finishes the activity, the remaining setup
        // still runs without failing on missing views.
        checkBleSupport();
        if (!isBluetoothEnabled()) {
            requestEnableBluetooth();
        }
        fileType = FILE_TYPE_ZIP;
        // Restores the selection saved by onSaveInstanceState, including the found device, so a
        // rotation does not force a new scan.
        if (savedInstanceState != null) {
            fileType = savedInstanceState.getInt(EXTRA_FILE_TYPE);
            fileTypeTmp = savedInstanceState.getInt(EXTRA_FILE_TYPE_TMP);
            filePath = savedInstanceState.getString(EXTRA_FILE_PATH);
            fileUri = savedInstanceState.getParcelable(EXTRA_FILE_STREAM);
            initFilePath = savedInstanceState.getString(EXTRA_INIT_FILE_PATH);
            initFileUri = savedInstanceState.getParcelable(EXTRA_INIT_FILE_STREAM);
            device = savedInstanceState.getParcelable(EXTRA_DEVICE);
            // OR keeps a true value set by initViews when a running DFU service was found, even if
            // the saved flag is false.
            fileValid = fileValid || savedInstanceState.getBoolean(EXTRA_STATUS);
            System.out.println("DFU 升级 = 回复？savedInstanceState = mFileType = " + fileType);
        }
        // The firmware folder is created up front, because both the zip download and
        // loadFirmwareFromSdCard use paths inside it.
        final File mFile = new File(EcgConstants.FIRMWARE_DIR);
        if (!mFile.exists()) { // 如果目录不存在
            mFile.mkdirs();// 创建文件夹
        }
    }
    /**
     * Shows the found device's name, or a placeholder when the device reports none; does nothing
     * before a device has been found. It also stores the default adapter in the public
     * defaultAdapter field.
     */
    void showDeviceInfo() {
        defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (device == null) {
            return;
        }
        final String deviceName = device.getName();
        deviceNameText.setText(deviceName == null ? getString(R.string.dfu_not_available) : deviceName);
        System.out.println("DFU 升级 001 address = " + device.getAddress() + "  name = " + device.getName());
    }

    /**
     * Always selects the zip named "ww.zip" in the firmware folder. File.length() returns 0 for a
     * missing file, so the validity check that follows depends on the name alone.
     */
    void loadFirmwareFromSdCard() {
        fileType = FILE_TYPE_ZIP;
        fileTypeTmp = FILE_TYPE_ZIP;
        String fileName = "ww.zip";
        String filePathA = EcgConstants.FIRMWARE_DIR + "/" + fileName;
        System.out.println("DFU 加载固件 SDCARD\u3000= " + filePathA);
        File f = new File(filePathA);
        filePath = filePathA;
        updateFileInfo2(f.getName(), f.length(), fileType);
    }
    /**
     * Downloads only when external storage reports MEDIA_MOUNTED; otherwise a toast is shown and
     * the flow stops here.
     */
    void downloadFirmwareIfMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            startDownload(downloadUrl);
        } else {
            Toast.makeText(BleDfuActivity.this, R.string.sd_card, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds a non-cancelable horizontal progress dialog starting at 0 and passes it to the
     * downloader. The file is saved under the same "ww.zip" name that loadFirmwareFromSdCard
     * reads. updater must already exist, which initUpdaterInBackground ensures before it posts the
     * message.
     */
    void startDownload(String url) {
        downloadDialog = new ProgressDialog(this, 3);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_updatadialog));//设置进度条的形状
        downloadDialog.setTitle(getString(R.string.download_title));
        downloadDialog.setMessage(getString(R.string.loading0));
        downloadDialog.setCancelable(false);
        downloadDialog.setProgress(0);
        downloadDialog.show();
        // downloadHandler is passed along as well, and among the message codes it could receive,
        // only 2 is acted on.
        updater.download(url, downloadDialog, downloadHandler, "ww.zip");
    }
    public BluetoothAdapter defaultAdapter = null;
    /**
     * Wires every button to onClick. It also creates scanHandler and deviceHandler, so they exist
     * before any scan can be started.
     */
    void bindViews() {
        downloadButton = (Button)findViewById(R.id.down_dfu_zip);
        downloadButton.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.firmware_update));
        findViewById(R.id.public_head_back).setOnClickListener(this);
        findViewById(R.id.input_dfu_mode).setOnClickListener(this);
        findViewById(R.id.scanf_dfu_device).setOnClickListener(this);
        findViewById(R.id.load_dfu_ble_device).setOnClickListener(this);
        findViewById(R.id.start_dfu_update).setOnClickListener(this);
        oneUpdateButton = (Button)findViewById(R.id.one_update_device);
        oneUpdateButton.setOnClickListener(this);
        fileHandleButton = (Button)findViewById(R.id.one_update_device_file_headle);
        fileHandleButton.setOnClickListener(this);
        findViewById(R.id.loading_dfu_zip).setOnClickListener(this);
        scanHandler = new Handler();
        initDeviceHandler();
    }

    /**
     * Each button either sends the DFU command, starts a scan in automatic or manual mode, loads
     * the local zip, or starts the upload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.down_dfu_zip:
                checkFirmwareUpdate(BleService.deviceType, BleService.deviceVersion);
                break;
            case R.id.load_dfu_ble_device:
                showDeviceInfo();
                break;
            case R.id.public_head_back:
                finish();
                break;
            // Needs a live link (state 2) to send command 0C; it then scans with autoUpdate, so
            // the matching device is uploaded to as soon as it is found. When the link is down,
            // nothing happens besides a log line.
            case R.id.one_update_device:
                if (BleService.getConnectionState() == 2) {
                    bleService.writeChunks(BleCommandPacker.buildCmd0C());
                    System.out.println("DFU 脸上了111");
                    autoUpdate = true;
                    scanForDevices(true);
                } else {
                    System.out.println("DFU 断开了111");
                }
                break;
            // Same automatic scan without sending the command first, for a device that is already
            // advertising under the matching address.
            case R.id.one_update_device_file_headle:
                autoUpdate = true;
                scanForDevices(true);
                break;
            // Only sends command 0C over the live link; no scan is started.
            case R.id.input_dfu_mode:
                if (BleService.getConnectionState() == 2) {
                    bleService.writeChunks(BleCommandPacker.buildCmd0C());
                    System.out.println("DFU 脸上了222");
                } else {
                    System.out.println("DFU 断开了222");
                }
                break;
            // A manual scan only remembers the matching device; the upload waits for the start
            // button.
            case R.id.scanf_dfu_device:
                autoUpdate = false;
                scanForDevices(true);
                break;
            // Loading the zip also sends command 0C and starts an automatic scan 500 ms later,
            // through updateFileInfo2.
            case R.id.loading_dfu_zip:
                loadFirmwareFromSdCard();
                break;
            case R.id.start_dfu_update:
                startDfuUpload();
                break;
        }
    }

    /**
     * Clears the file selection but keeps the device and leaves the activity open after an aborted
     * transfer.
     */
    public void onAborted() {
        resetFileSelection(false);
        showToast(R.string.dfu_aborted);
    }
    /**
     * Reads the display name, size and path of the first row of a content cursor. A null or empty
     * cursor clears the selection and marks the file as invalid.
     */
    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        if (data != null && data.moveToNext()) {
            final String fileName = data.getString(data.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
            final int size = data.getInt(data.getColumnIndex(MediaStore.MediaColumns.SIZE));
            final int dataIndex = data.getColumnIndex(MediaStore.MediaColumns.DATA);
            // Cursors without a DATA column give index -1. In that case, or when the path is
            // empty, the previously set filePath is kept.
            String filePath = dataIndex != -1 ? data.getString(dataIndex) : null;
            if (!TextUtils.isEmpty(filePath))
                this.filePath = filePath;
            System.out.println("DFU 升级 = updateFileInfo()222");
            updateFileInfo2(fileName, size, fileType);
        } else {
            fileNameText.setText(null);
            fileTypeText.setText(null);
            fileSizeText.setText(null);
            filePath = null;
            fileUri = null;
            statusText.setText(R.string.dfu_file_status_error);
            fileValid = false;
        }
    }

    /**
     * args must carry the content URI under EXTRA_URI; a null bundle throws.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Uri uri = args.getParcelable(EXTRA_URI);
        return new CursorLoader(this, uri, null, null, null, null);
    }
    /**
     * Unbinds only when a service reference is held, because a disconnect nulls bleService.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(successReceiver);
        if(bleService != null) {
            unbindService(bleConnection);
        }
    }
    /**
     * Returning false for back skips the base activity's back handling, so the hardware back key
     * does not close this screen through this path; the header back button still does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Clears the file fields when the loader's cursor goes away, matching the empty-cursor branch
     * of onLoadFinished.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        fileNameText.setText(null);
        fileTypeText.setText(null);
        fileSizeText.setText(null);
        filePath = null;
        fileUri = null;
        fileValid = false;
    }

    /**
     * Releasing the wake lock and unregistering the progress listener here pairs with onResume.
     * While paused, DFU events are not shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuListener);
    }

    /**
     * Every resume acquires a fresh bright-screen wake lock, rebinds BleService if needed and
     * subscribes to DFU progress.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen on briefly after the release in onPause instead of
        // dimming at once.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, WAKE_LOCK_TAG);
        wakeLock.acquire();
        bindBleService();
        DfuServiceListenerHelper.registerProgressListener(this, dfuListener);
    }
    /**
     * Saves the file selection, device and validity so onCreate can restore them after recreation.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("DFU 升级 = 保存onSaveInstanceState");
        outState.putInt(EXTRA_FILE_TYPE, fileType);
        outState.putInt(EXTRA_FILE_TYPE_TMP, fileTypeTmp);
        outState.putString(EXTRA_FILE_PATH, filePath);
        outState.putParcelable(EXTRA_FILE_STREAM, fileUri);
        outState.putString(EXTRA_INIT_FILE_PATH, initFilePath);
        outState.putParcelable(EXTRA_INIT_FILE_STREAM, initFileUri);
        outState.putParcelable(EXTRA_DEVICE, device);
        outState.putBoolean(EXTRA_STATUS, fileValid);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    // shows the selected file and checks its extension; a valid file starts the device scan
    private void updateFileInfo2(final String fileName, final long fileSize, final int fileType) {
        // The size label uses the raw byte count, and a missing file shows 0.
        fileNameText.setText(fileName);
        fileSizeText.setText(getString(R.string.dfu_file_size_text, fileSize));
        String regex = fileType == FILE_TYPE_ZIP ? "(?i)ZIP" : "(?i)HEX|BIN"; // (?i) = ignore case
        // getFileExtensionFromUrl returns an empty string when the name has no extension, and an
        // empty string fails both patterns. For example, "ww.zip" gives "zip", which is valid for
        // the zip type, while "fw.hex" under the zip type is invalid.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        fileValid = fileExtension.matches(regex);
        statusText.setText(fileValid ? R.string.dfu_file_status_ok : R.string.dfu_file_status_invalid);
        oneUpdateButton.setEnabled(fileValid);
        // For hex or bin files the user is also asked whether to pick an init packet; "no" clears
        // any earlier init file, and "yes" opens a file picker.
        if (fileValid && fileType != 0) { // not a ZIP
            // Ask the user for the Init packet file
            new AlertDialog.Builder(this).setTitle(R.string.dfu_file_init_title).setMessage(R.string.dfu_file_init_message)
                    .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            initFilePath = null;
                            initFileUri = null;
                        }
                    }).setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("application/octet-stream");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, FILE_PICK_REQUEST);
                        }
                    }).show();
        }
        // A valid file immediately sends command 0C through bleService, so the service must
        // already be bound.
        if (fileValid) {
            bleService.writeChunks(BleCommandPacker.buildCmd0C());
            // The scan starts 500 ms after the command, with autoUpdate set, so the found device
            // gets the upload without another tap.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("DFU 脸上了111");
                    autoUpdate = true;
                    scanForDevices(true);
                }
            }, 500);
        }
    }
    /**
     * Takes a View so it fits the click-handler signature; it only calls startDfuUpload.
     */
    public void onUploadClicked(final View view) {
        startDfuUpload();
    }

    //  开始更新升级固件 ww.zip
    void startDfuUpload() {
        // The same call both starts and aborts: while DfuService is running it aborts and returns
        // without starting anything.
        if (isDfuServiceRunning()) {
            //upload running, and this action now should call abort
            abortDfuService();
            return;
        }
        // Invalid files are refused with a long toast; a missing device is refused silently.
        if (!fileValid) {
            Toast.makeText(this, R.string.dfu_file_status_invalid_message, Toast.LENGTH_LONG).show();
            return;
        }
        if (device == null) {
            return;
        }
        // save current state in shared preferences
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The labels are saved before the service starts, so initViews can restore them if the
        // activity is recreated during the upload.
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_DEVICE_NAME_KEY, device.getName());
        editor.putString(PREF_FILE_NAME_KEY, fileNameText.getText().toString());
        editor.putString(PREF_FILE_TYPE_KEY, fileTypeText.getText().toString());
        editor.putString(PREF_FILE_SIZE_KEY, fileSizeText.getText().toString());
        editor.apply();
        // Progress views are shown now, so the listener's first callbacks have visible views to
        // update.
        setProgressVisible();
        final boolean keepBond = false;
        final boolean forceDfu = false;
        // Packet receipt notifications are enabled only below Android M (API 23).
        final boolean enablePRNs = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        final boolean mbrSettingChangeable = true;
        // read PRNs value
        final String prnValue = String.valueOf(12);
        // "12" always parses, so the fallback only repeats the same value; it sets how many
        // packets are sent between notifications.
        int numberOfPackets;
        try {
            numberOfPackets = Integer.parseInt(prnValue);
        } catch (final NumberFormatException e) {
            numberOfPackets = 12;     // 接收数据包
        }
        // The bond is not kept, DFU is not forced, and the buttonless service in secure DFU is
        // allowed.
        final DfuServiceInitiator starter = new DfuServiceInitiator(device.getAddress()).setDeviceName(device.getName())
                .setKeepBond(keepBond).setForceDfu(forceDfu).setPacketsReceiptNotificationsEnabled(enablePRNs).setPacketsReceiptNotificationsValue(numberOfPackets)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(mbrSettingChangeable);
        // For zips only filePath is passed; the path built here is not given to the initiator.
        if (fileType == FILE_TYPE_ZIP) {
            String fileName = "ww.zip";
            String filePathA = Environment.getExternalStorageDirectory() + "/BleHeart/"+ fileName;
            File file = new File(filePathA);
            // A null URI with a file path makes the library read the zip from disk, so filePath
            // must point at an existing file.
            starter.setZip(null, filePath);
            System.out.println("DFU 升级 = mFileStreamUri1 " + fileUri);
            System.out.println("DFU 升级 = mFilePath1 " + filePath);
        } else {
            // Hex and bin uploads pass both URI and path for the firmware and for the optional
            // init file.
            starter.setBinOrHex(fileType, fileUri, filePath).setInitFile(initFileUri, initFilePath);
        }
        // Starting the initiator launches DfuService. From then on isDfuServiceRunning is true,
        // and a second call to startDfuUpload aborts.
        starter.start(this, DfuService.class);
    }
    /**
     * Posts the DFU library's local broadcast carrying action code 2 and then stops the DfuManager
     * singleton.
     */
    private void abortDfuService() {
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
        final Intent abortAction = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
        abortAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", 2);
        broadcaster.sendBroadcast(abortAction);
        DfuManager.getInstance().stop();
    }
    /**
     * Handles the two buttons of the update dialog. OK starts the download when storage is
     * mounted, and cancel either closes the activity or only the dialog, depending on
     * force_update.
     */
    class UpdateDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The dialog is dismissed before the download dialog is shown, so the two do not
                // overlap.
                case R.id.btn_updata_ok:
                    updateDialog.dismiss();
                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                        startDownload(downloadUrl);
                    } else {
                        Toast.makeText(BleDfuActivity.this, R.string.sd_card, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // With force_update "1", declining closes the whole activity; any other value only
                // dismisses the dialog.
                case R.id.btn_update_cancle:
                    if ("1".equals(forceUpdate)) {
                        finish();
                    } else {
                        updateDialog.dismiss();
                    }
                    break;
                // Any other view id closes the activity.
                default:
                    finish();
                    break;
            }
        }
    }
    /**
     * Builds the custom update dialog: version title, changelog text for the device locale, and
     * yes/no buttons. It cannot be dismissed by touching outside.
     */
    private void showUpdateDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View updataLayout = inflater.inflate(R.layout.update_dialog, null);
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = manager.getDefaultDisplay();
        dialogBackground = (LinearLayout) updataLayout.findViewById(R.id.update_dialog_bg);
        updateTitleText = (TextView) updataLayout.findViewById(R.id.tv_update_title);
        updateMessageText = (TextView) updataLayout.findViewById(R.id.tv_updata_msg);
        updateCancelButton = (Button) updataLayout.findViewById(R.id.btn_update_cancle);
        updateOkButton = (Button) updataLayout.findViewById(R.id.btn_updata_ok);
        updateDialog = new Dialog(this, R.style.AlertDialogStyle);
        updateDialog.setContentView(updataLayout);
        updateDialog.setCanceledOnTouchOutside(false);
        // The width is 85 % of the display width, truncated to an int. For example, a 1080-pixel
        // display gives 918 pixels.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogBackground.setLayoutParams(param);
        updateTitleText.setText(getString(R.string.version_title) + newVersion);
        // The Simplified Chinese changelog is shown on mainland Chinese locales, and the English
        // one everywhere else.
        if (AppUtils.isChineseMainland(this)) {
            updateMessageText.setText(contentZh);
        } else {
            updateMessageText.setText(contentEn);
        }
        updateCancelButton.setText(R.string.dialog_no);
        updateOkButton.setText(R.string.dialog_yes);
        UpdateDialogClickListener updateDialogClickListener = new UpdateDialogClickListener();
        updateCancelButton.setOnClickListener(updateDialogClickListener);
        updateOkButton.setOnClickListener(updateDialogClickListener);
        updateDialog.show();
        // The back key follows the same force_update rule as the cancel button; returning false
        // still lets the dialog's own key handling run.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if ("1".equals(forceUpdate)) {
                        finish();
                    } else {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
    }
}
