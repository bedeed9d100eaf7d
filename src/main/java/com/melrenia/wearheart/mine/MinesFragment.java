/*
 * Builds the "mine" screen: the user's avatar, name and ID, daily step and sleep targets, the
 * bracelet connection and battery state, and links to other settings pages. On resume it binds
 * BleService, shows the targets cached in UserSettings and asks the server for fresh user info
 * that replaces them. Two receivers and a main-thread Handler turn Bluetooth events into UI
 * updates: picking a device connects it, and GATT service discovery marks it bound. Changing the
 * avatar goes camera or gallery, then a UCrop square crop, a local PNG save and a Base64 upload.
 * Receivers registered in createView are released in onDestroy.
 */
package com.melrenia.wearheart.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.mycamera.CameraActivity;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;
import com.yalantis.ucrop.UCrop;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.LazyViewFragment;
import com.melrenia.wearheart.ble.BleConnectActivity;
import com.melrenia.wearheart.cycle.CycleActivity;
import com.melrenia.wearheart.cycle.CycleInitActivity;
import com.melrenia.wearheart.db.UserDao;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.setting.AboutActivity;
import com.melrenia.wearheart.setting.CommonProblemActivity;
import com.melrenia.wearheart.setting.FeedBackActivity;
import com.melrenia.wearheart.setting.ProfileActivity;
import com.melrenia.wearheart.setting.SleepTargetActivity;
import com.melrenia.wearheart.setting.TargetStepActivity;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.ByteUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.EcgConstants;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.ImageUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.PermissionUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import settings.SettingsStore;
import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: createView finds the views and registers both receivers, initViews
 * attaches the remaining listeners and the first BLE state, onResume binds the service and
 * refreshes data, and onDestroy undoes the registrations and the binding.
 */
public class MinesFragment extends LazyViewFragment implements View.OnClickListener {
    protected static final String TAG = "MinesFragment";
    /**
     * Has the same value as CHOOSE_FROM_GALLERY, so a pick launched with this code on older
     * Android is handled by the CHOOSE_FROM_GALLERY branch of onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    private Context context;
    /**
     * Read from the "uid" preference in createView and again in saveHeadBitmap; it is spliced into
     * both server request bodies and into the saved avatar file name.
     */
    private String userId;
    private String userName;
    private ImageView headImage;                //头像
    private TextView nameText;                    //名字
    private TextView userIdText;                //用户ID
    private RelativeLayout braceletManageLayout;//手环管理
    private RelativeLayout profileLayout;        //编辑资料
    /**
     * Used only on bind success, to write the connected MAC into this user's database row.
     */
    private UserDao dbHelper;
    private RelativeLayout targetStepsLayout;    //设置目标布局
    private RelativeLayout targetSleepLayout;    //设置目标布局
    private TextView stepTargetText;            //目标步数
    private TextView sleepHourText;                //目标睡眠-时
    private TextView sleepMinText;                //目标睡眠-分
    /**
     * Set only when a camera photo resolves to a real file path, before that file is handed to the
     * cropper.
     */
    private File headFile;                        //头像文件
    private File imageFile;                        //sd卡头像文件
    private Bitmap headBitmap;                    //头像bitmap
    private String headUrl;                        //头像URL
    /**
     * Holds the camera's output entry from takePhoto, but startUCrop overwrites it with the crop's
     * output entry, so after a crop it no longer points at the photo.
     */
    private Uri cameraImageUri;                    //拍摄照片的URI
    /**
     * Reused for every avatar upload; if parsing the built body fails, the previous body stays
     * here and is sent.
     */
    private JSONObject requestBody;
    /**
     * Body of the user-info request; like requestBody, it keeps its previous value when a new body
     * fails to parse.
     */
    JSONObject userInfoJson;
    /**
     * Created on each avatar tap by showPhotoDialog; the three dialog buttons dismiss it through
     * onClick, and bind success cancels it if it is still showing.
     */
    private Dialog photoChooseDialog;
    /**
     * Starts as a file URI set in createView and is replaced by the MediaStore entry that
     * startSystemCrop creates; the result branch for request code 5 reads it.
     */
    private Uri tempImageUri;
    /**
     * Registered through LocalBroadcastManager, so it only sees broadcasts sent within this app's
     * process.
     */
    private GattStateReceiver gattReceiver;
    /**
     * Shown when a device is chosen for connection and hidden again by both the scan and
     * bind-success messages.
     */
    private WaitDialog loadingDialog;
    /**
     * Address of the device passed in the device-picked broadcast; bind success writes it to the
     * database and to the bracelet store.
     */
    private String connectedMac;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; every path that
     * talks to the bracelet checks it first.
     */
    private BleService bleService;
    /**
     * Message codes understood only by the handler below; MSG_EXTRA reaches a case that does
     * nothing.
     */
    public static final int MSG_SCAN_DEVICE = 0x10000001;
    public static final int MSG_BIND_SUCCESS = 0x10000003;
    public static final int MSG_EXTRA = 0x10000004;
    private RelativeLayout cycleLayout;            //生理周期布局
    private View cycleDivider;
    /**
     * Filled from the server response by applyUserInfo together with stepMax and distance.
     */
    private String stepSum;
    private String stepMax;
    private TextView titleText;
    private ImageView bleIcon;//主页蓝牙的状态
    private TextView bleStatusText;//主页蓝牙状态文字
    RelativeLayout bleConnectLayout; //主页蓝牙布局
    private ImageView batteryIcon;//主页电池图标
    private TextView braceletNameText;//主页手环名称

    /**
     * Kept as a string so it can be shown directly and passed as an extra to TargetStepActivity;
     * null until the first server response arrives.
     */
    private String stepTarget;//目标步数
    private String sleepTarget;//目标睡眠
    private String distance;
    /**
     * Despite the name, it persists the step and sleep targets as well as the cycle setup state;
     * onResume reads it to show the targets before the network replies.
     */
    private UserSettings cycleDataStore;

    /**
     * Persists the bound device's MAC and name and whether it supports cycle tracking.
     */
    SettingsStore braceletStore;

    /**
     * Bound to the main looper, so work posted from broadcast callbacks or with a delay still
     * touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // MSG_SCAN_DEVICE forgets the stored device and disconnects before opening the scan
            // screen; MSG_BIND_SUCCESS records the new device after its GATT services are
            // discovered.
            switch (msg.what) {
                case MSG_SCAN_DEVICE:
                    if (loadingDialog != null) {
                        loadingDialog.hideWait();
                    }
                    // The stored MAC and name are cleared and the UI set to disconnected before
                    // the disconnect call, so the screen shows no device even before any
                    // disconnect broadcast arrives; without a bound service none of this runs, but
                    // the scan screen still opens.
                    if (bleService != null) {
                        braceletStore.setDeviceMac("");
                        braceletStore.setDeviceName("");
                        updateBleState(0);
                        bleService.disconnectDevice();
                    }
                    Intent intent = new Intent(getActivity(), BleConnectActivity.class);
                    startActivity(intent);
                    break;
                case MSG_BIND_SUCCESS:
                    //数据库保存mac地址
                    if (loadingDialog != null) {
                        loadingDialog.hideWait();
                    }
                    // The MAC goes into the database row even when it is null or empty; only the
                    // bracelet store write below is guarded.
                    ContentValues values = new ContentValues();
                    values.put("bracelet_mac", connectedMac);
                    dbHelper.updateUserByUid(userId, values);
                    if(photoChooseDialog != null) {
                        if (photoChooseDialog.isShowing()) {
                            photoChooseDialog.cancel();
                        }
                    }
                    if (loadingDialog != null) {
                        loadingDialog.hideWait();
                    }
                    // State 2 is the connected state, so the device name and battery icon become
                    // visible; the name comes from braceletStore, not from connectedMac.
                    updateBleState(2);
                    LogUtils.info(TAG, "绑定成功");
                    if (connectedMac != null){
                        if (!connectedMac.equals("")){
                            braceletStore.setDeviceMac(connectedMac);
                        }
                    }
                    break;
                case MSG_EXTRA:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only 2 shows the connected look; any other value, for example the 0 passed on disconnect,
     * shows the "add bracelet" icon and hides the battery icon and device name.
     */
    private void updateBleState(int connectionState) {
        if (2 == connectionState) {
            bleIcon.setBackgroundResource(R.drawable.icon_mines_success);
            bleStatusText.setText(getString(R.string.already_connect_bracelet));
            batteryIcon.setVisibility(View.VISIBLE); // 显示电池图标
            braceletNameText.setVisibility(View.VISIBLE); // 显示手环名称
            braceletNameText.setText(braceletStore.getDeviceName()); // 获取手环名称
            // The battery level is read from a cached preference, so the icon shows the last
            // reported value, not a live reading.
            updateBatteryIcon();
        } else {
            bleIcon.setBackgroundResource(R.drawable.icon_mines_add);
            bleStatusText.setText(getString(R.string.connect_bracelet));
            batteryIcon.setVisibility(View.GONE); // 隐藏电池图标
            braceletNameText.setVisibility(View.GONE); // 隐藏手环名称
        }
    }

    /**
     * Consumes the key-down of the Back key by returning true, so no other handler sees that
     * event; all other keys fall through with false.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                System.out.println("测试01111111222222");
                return true;
            }
            return false;
        }
    };
    /**
     * The body is built by string concatenation with unquoted keys, which org.json accepts; a
     * userId that breaks the literal makes parsing throw, and the exception is only printed.
     */
    private void requestUserInfo(String userId) {
        String content = "{c:\"ctl000016\",m:\"getMyInfo\",data:{c_uid:\"" + userId + "\"}}";
        try {
            userInfoJson = new JSONObject(content);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Sent with TAG, so onStop can cancel it; only a result of "1" updates the screen, and
        // network errors are silently ignored.
        ServerRequest.send(activity, AppUtils.baseUrl, TAG, userInfoJson, new NetworkCallback(activity, NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onSuccess(JSONObject response) {
                if ("1".equals(response.optString("result"))) {
                    applyUserInfo(response);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });

    }

    /**
     * Listens for a picked device and for the cycle-support answer; the priority only affects
     * ordered broadcasts.
     */
    private void registerBleReceiver() {
        // 注册广播
        IntentFilter intent = new IntentFilter();
        intent.addAction("TAG_RESULT_BLE_DEVICE_ACTION"); // 接收广播
        intent.addAction("TAG_SEND_USER_CYCLE_IS_SUPPORT"); // 接收是否支持生理周期广播
        intent.setPriority(1000);

        // On Android 13 and later the platform overload takes the not-exported flag directly;
        // earlier versions go through ContextCompat, which applies the same flag. Either way,
        // onDestroy must unregister it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(bleReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(context, bleReceiver, intent, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * These five actions are matched by GattStateReceiver; the filter is used only with
     * LocalBroadcastManager in createView.
     */
    private IntentFilter createGattFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melrenia.myapp.ACTION_GATT_CONNECTED");
        filter.addAction("com.melrenia.myapp.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.melrenia.myapp.ACTION_DATA_AVAILABLE");
        filter.addAction("com.melrenia.myapp.UPDATE_BATTERY_INFO");
        return filter;
    }

    /**
     * Disconnection resets the UI to state 0, service discovery posts MSG_BIND_SUCCESS after 10 ms
     * so the bind work runs through the handler, and a battery update redraws the icon; the
     * connected and data-available actions match but do nothing.
     */
    class GattStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The getAction value is compared with the literal first in each check, so a null
            // action matches nothing instead of throwing.
            String action = intent.getAction();

            if ("com.melrenia.myapp.ACTION_GATT_CONNECTED".equals(action)) {

            } else if ("com.melrenia.myapp.ACTION_GATT_DISCONNECTED".equals(action)) {
                updateBleState(0);
            } else if ("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                handler.sendEmptyMessageDelayed(MSG_BIND_SUCCESS, 10);
            } else if ("com.melrenia.myapp.ACTION_DATA_AVAILABLE".equals(action)) {

            } else if ("com.melrenia.myapp.UPDATE_BATTERY_INFO".equals(action)) {
                updateBatteryIcon();
            }
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast to BleService.LocalBinder only works when the service runs in this process
            // and returns that binder type.
            BleService.LocalBinder localBinder = (BleService.LocalBinder) iBinder;
            bleService = localBinder.getService();
            LogUtils.info(TAG, "onServiceConnected mService= " + bleService);
            // An absent adapter is only logged; bleService stays set, so later checks of
            // bluetoothAdapter are what stop Bluetooth actions on such devices.
            if (bleService.bluetoothAdapter == null) {
                LogUtils.error(TAG, "Unable to initialize Bluetooth");
            } else {
                // The connection state returned here is discarded; the screen's BLE state is
                // refreshed in onResume and initViews instead.
                BleService.getConnectionState();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the field lets bindBleService bind again on the next onResume.
            bleService = null;
        }
    };

    /**
     * These six flags start as "0" and are overwritten by applyUserInfo only if every earlier
     * field in that response parsed.
     */
    private String mobileState = "0"; //手机
    private String weixinState = "0";
    private String weiboState = "0";
    private String qqState = "0";
    private String facebookState = "0";
    private String twitterState = "0";

    /**
     * Reads the nested data.data object of the user-info response, normalises and stores the step
     * target, stores the sleep target, and loads the avatar.
     */
    private void applyUserInfo(JSONObject response) {

        // All reads share one try block, so the first missing key or unparsable distance stops the
        // rest; for example, a missing "c_head" leaves headUrl and the six state flags with their
        // previous values.
        try {
            stepMax = response.optJSONObject("data").optJSONObject("data").getString("c_step_max");
            distance = response.optJSONObject("data").optJSONObject("data").getString("c_distance_sum");
            // The distance is reformatted with two decimal places through AppUtils.formatFloat.
            distance = AppUtils.formatFloat(2, Float.parseFloat(distance)); // 距离
            stepSum = response.optJSONObject("data").optJSONObject("data").getString("c_step_sum");
            stepTarget = response.optJSONObject("data").optJSONObject("data").getString("c_ydmb"); //目标步数
            sleepTarget = response.optJSONObject("data").optJSONObject("data").getString("c_sleep_target"); //目标睡眠
            headUrl = response.optJSONObject("data").optJSONObject("data").getString("c_head"); // 头像
            mobileState = response.optJSONObject("data").optJSONObject("data").getString("c_mobile_state"); // 可视消息通知
            weixinState = response.optJSONObject("data").optJSONObject("data").getString("c_weixin_state");
            weiboState = response.optJSONObject("data").optJSONObject("data").getString("c_weibo_state");
            qqState = response.optJSONObject("data").optJSONObject("data").getString("c_qq_state");
            facebookState = response.optJSONObject("data").optJSONObject("data").getString("c_facebook_state");
            twitterState = response.optJSONObject("data").optJSONObject("data").getString("c_twitter_state");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //目标步数判断
        if (TextUtils.isEmpty(stepTarget)) {
            //目标步数为空，使用默认值
            stepTarget = String.valueOf(EcgConstants.DEFAULT_STEPS);
        } else {
            // A non-empty target is parsed as an integer outside the try block, so a non-numeric
            // value throws NumberFormatException here. Values below MIN_STEPS or above MAX_STEPS
            // are clamped, and others are rounded down to whole thousands, so 9876 becomes 9876 /
            // 1000 * 1000 = 9 * 1000 = 9000.
            if (Integer.parseInt(stepTarget) < EcgConstants.MIN_STEPS) {
                //步数小于最小值，使用最小值
                stepTarget = String.valueOf(EcgConstants.MIN_STEPS);
            } else if (Integer.parseInt(stepTarget) > EcgConstants.MAX_STEPS) {
                //步数大于最大值，使用最大值
                stepTarget = String.valueOf(EcgConstants.MAX_STEPS);
            } else {
                //数据类型转换，将例如9876的步数，转为9000直接进行存储
                stepTarget = Integer.parseInt(stepTarget) / 1000 * 1000 + "";
            }
        }
        // The normalised value is saved before it is shown, so onResume and TargetStepActivity see
        // the same number the screen displays.
        cycleDataStore.setStepTarget(stepTarget); //存储步数数据
        stepTargetText.setText(stepTarget); // 设置目标步数

        //睡眠数据处理
        System.out.println("我的睡眠数据 = "+sleepTarget);
        // The sleep target is stored as the server sent it, in minutes; when it is null or empty
        // the stored default is 480 minutes.
        if (sleepTarget != null && !sleepTarget.equals("")) {
            cycleDataStore.setSleepTarget(sleepTarget);//直接存储服务端存储的数据值
        } else {
            //服务器目标睡眠没有，默认设置为480分钟睡眠数据，即8小时睡眠时长。
            cycleDataStore.setSleepTarget("480");
        }
        // The hour and minute fields are derived from the sleepTarget field through DateUtils, not
        // from the value just stored.
        sleepHourText.setText(DateUtils.formatHours(sleepTarget));
        sleepMinText.setText(DateUtils.formatMinutes(sleepTarget));

        // An empty URL shows the bundled default head; otherwise the URL is saved to preferences
        // and Glide loads it into the view asynchronously.
        if (TextUtils.isEmpty(headUrl)) {
            headImage.setImageResource(R.drawable.icon_mine_default_head);
        } else {
            SharedPrefsHelper.putConfigString(context, "headUrl", headUrl);
            BitmapUtils bmUtils = new BitmapUtils(context);
            Glide.with(context).load(headUrl).into(headImage);
            SharedPrefsHelper.putConfigString(context, "headUrl", headUrl);
        }

    }

    //更新电池图标
    private void updateBatteryIcon() {
        // With no cached level the full icon is shown. Otherwise the level picks a bucket: 80
        // gives the 75 icon, 24 the 0 icon, and 90 or more the 100 icon. A negative level matches
        // no branch and leaves the icon unchanged, and a non-numeric string makes Integer.valueOf
        // throw.
        String batteryText = SharedPrefsHelper.getConfigString(context, "battery", "");

        if (batteryText != null && !batteryText.equals("")) {
            int battery = Integer.valueOf(batteryText);
            if (battery >= 90) {
                batteryIcon.setBackgroundResource(R.drawable.electricity_100);
            } else if (battery >= 75 && battery < 90) {
                batteryIcon.setBackgroundResource(R.drawable.electricity_75);
            } else if (battery >= 50 && battery < 75) {
                batteryIcon.setBackgroundResource(R.drawable.electricity_50);
            } else if (battery >= 25 && battery < 50) {
                batteryIcon.setBackgroundResource(R.drawable.electricity_25);
            } else if (battery >= 0 && battery < 25) {
                batteryIcon.setBackgroundResource(R.drawable.electricity_0);
            }
        } else {
            batteryIcon.setBackgroundResource(R.drawable.electricity_100);
        }
    }

    /**
     * Asks the content resolver for the file-system DATA column of a media URI. It returns "" when
     * the query yields no cursor, and also when there is no row or column, because the resulting
     * exception is caught before the cursor is closed.
     */
    private String getImagePath(Uri uri) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA};
        Cursor cursor = requireActivity().getContentResolver().query(uri, projection, null, null, null);
        String path = "";
        if (cursor == null) {
            return "";
        }
        cursor.moveToFirst();
        try {
            int data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return path;
    }

    /**
     * A device-picked broadcast starts a connection whose success arrives later as the
     * services-discovered broadcast handled by GattStateReceiver; the cycle-support broadcast only
     * refreshes the cycle row.
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on a String calls hashCode on it, so this relies on every delivered intent
            // having an action.
            String action = intent.getAction();
            switch (action) {
                case "TAG_RESULT_BLE_DEVICE_ACTION":
                    // The prompt stays up until MSG_SCAN_DEVICE or MSG_BIND_SUCCESS hides it;
                    // nothing here hides it if the connection never completes.
                    loadingDialog.showPrompt(getString(R.string.loading3));
                    System.out.println("测试蓝牙 = 我的 正在连...");
                    BluetoothDevice device = intent.getParcelableExtra("device");
                    connectedMac = device.getAddress();
                    System.out.println("测试蓝牙 = 我的 调用 connect55555");
                    bleService.connectDevice(connectedMac);
                    break;
                case "TAG_SEND_USER_CYCLE_IS_SUPPORT":
                    System.out.println("测试蓝牙 = 收到是否支持");
                    updateCycleVisibility();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unbinding is skipped when the service never connected; removing all handler messages
        // keeps a pending MSG_BIND_SUCCESS from touching views after the fragment is gone, and
        // both receivers registered in createView are released here.
        System.out.println("测试蓝牙 = 我的 我的界面摧毁");
        if (bleService != null) {
            activity.unbindService(serviceConnection);
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(gattReceiver);
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(bleReceiver);
        super.onDestroy();
    }

    /**
     * Writes the avatar as storageDir + "/head" + userId + ".png", so userId "42" gives
     * ".../head42.png", the same path uploadHeadImage reads afterwards.
     */
    private void saveHeadBitmap(Bitmap bitmap) {
        //保存头像到SD卡中
        userId = SharedPrefsHelper.getConfigString(context, "uid", "");
        //判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        // When external storage is not mounted only a toast appears and no file is written, so the
        // upload that follows reads whatever is already at that path.
        if (sdCardExist) {
            FileOutputStream fos = null;
            File file = new File(EcgConstants.getStorageDir(getActivity()));
            if (!file.exists()) {
                file.mkdirs();
            }
            String sdHeadPath = EcgConstants.getStorageDir(getActivity()) + "/head" + userId + ".png";
            try {
                fos = new FileOutputStream(sdHeadPath);
                // PNG is lossless, so Android ignores the quality argument of 50 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(context, R.string.sd_card, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a full-width sheet pinned to the bottom of the screen whose photograph, albums and
     * cancel buttons are routed to this fragment's onClick.
     */
    private void showPhotoDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.photo_choose_dialog, null);
        photoChooseDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        photoChooseDialog.setContentView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = photoChooseDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Setting y to the display height pushes the window to the bottom edge; the attributes are
        // applied before show so the first frame already uses them.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        Button photoGraphBtn = (Button) view.findViewById(R.id.photograph);
        Button chooseFromAlbumsBtn = (Button) view.findViewById(R.id.albums);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel);
        photoGraphBtn.setOnClickListener(this);
        chooseFromAlbumsBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // 设置好参数之后再show
        photoChooseDialog.onWindowAttributesChanged(wl);
        photoChooseDialog.setCanceledOnTouchOutside(true);
        photoChooseDialog.show();
    }

    /**
     * Binding happens only while no service is held, so calling this on every onResume does not
     * stack bindings; BIND_AUTO_CREATE starts the service if it is not running.
     */
    private void bindBleService() {
        if (bleService == null) {
            Intent intent = new Intent(activity, BleService.class);
            activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE); // 绑定服务
        }
    }

    /**
     * Crops any source URI to a 1:1 square of at most 140 by 140 pixels. The output is a new
     * MediaStore entry named head.png, which also replaces cameraImageUri; UCrop reports back to
     * this fragment under UCrop.REQUEST_CROP.
     */
    private void startUCrop(Uri uri) throws FileNotFoundException {
        ContentValues contentValues = new ContentValues(2);

        File file = new File(EcgConstants.getStorageDir(getActivity()), "/head.png");
        String fileName = EcgConstants.getStorageDir(getActivity()) + "/head.png";
        // Before Android N the entry gets an explicit DATA path; from N on only DISPLAY_NAME is
        // set, and it receives the full path string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            contentValues.put(MediaStore.Images.Media.DATA, file.getPath());
        } else {
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        }
        cameraImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        UCrop.of(uri, cameraImageUri).withAspectRatio(1f, 1f).withMaxResultSize(140, 140).start(getActivity(), this);
        return;
    }

    /**
     * Launches the platform crop action for a 1:1, 140 by 140 JPEG. Its output goes to a new
     * MediaStore entry kept in tempImageUri, and the result returns under request code 5, where
     * the same save-and-upload path as UCrop runs.
     */
    private void startSystemCrop(Uri tempUri) throws FileNotFoundException {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(tempUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); //X方向上的比例
        intent.putExtra("aspectY", 1); //Y方向上的比例
        intent.putExtra("outputX", 140); //裁剪区的宽
        intent.putExtra("outputY", 140);
        intent.putExtra("return-data", false); //是否返回数据
        ContentValues contentValues = new ContentValues(2);
        File file1 = new File(EcgConstants.getStorageDir(getActivity()), "/temp.jpg");
        String fileName = EcgConstants.getStorageDir(getActivity()) + "/temp.jpg";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            contentValues.put(MediaStore.Images.Media.DATA, file1.getPath());
        } else {
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        }
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        tempImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri); // 图片的绝对路径
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 对目标应用临时授权该Uri所代表的文件
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 图片格式
        startActivityForResult(intent, 5);
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment reaches the STARTED state; an accepted pick goes straight to startUCrop.
     */
    private final ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    try {
                        startUCrop(result.getData().getData());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
    );

    /**
     * Reads the saved avatar file, passes the bytes through ByteUtils.prepareForUpload,
     * Base64-encodes them and embeds them in the request body with a png extension.
     */
    private void uploadHeadImage(String fileName) {
        byte[] data = null;
        try {
            data = ImageUtils.readFileBytes(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        data = ByteUtils.prepareForUpload(data);
        // Base64.DEFAULT inserts line breaks into long output, and those characters end up inside
        // the JSON string literal built below.
        String encodedData = new String(Base64.encode(data, Base64.DEFAULT));

        String content = "{c:\"ctl000001\",m:\"uH\",data:{c_uid:\"" + userId + "\",file_ext:\"png\",file_bytes:\"" + encodedData + "\"}}";
        try {
            requestBody = new JSONObject(content);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        ServerRequest.send(context, AppUtils.baseUrl, TAG, requestBody, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
            // This field shadows the fragment's headUrl, so a successful upload updates only the
            // "headUrl" preference, not the fragment field.
            private String headUrl;

            @Override
            public void onError(VolleyError arg0) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
            }

            // Only a result of "1" counts as success; any other result shows the failure toast,
            // and a missing data object leaves head_url null before it is saved.
            @Override
            public void onSuccess(JSONObject response) {
                if ("1".equals(response.optString("result"))) {
                    Toast.makeText(context, R.string.set_head_ok, Toast.LENGTH_SHORT).show();
                    try {
                        headUrl = response.getJSONObject("data").optString("head_url");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    SharedPrefsHelper.putConfigString(context, "headUrl", headUrl);
                } else {
                    Toast.makeText(context, R.string.set_head_defeat, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Request codes for the gallery and camera results; the gallery code equals
     * REQUEST_PICK_IMAGE.
     */
    private static final int CHOOSE_FROM_GALLERY = 1;
    private static final int TAKE_PHOTO = 2;

    /**
     * Asks the camera app to write its photo into a new MediaStore entry named head.png;
     * onActivityResult later resolves that entry to a file path for cropping.
     */
    void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 拍照
        ContentValues contentValues = new ContentValues(2);
        File file = new File(EcgConstants.getStorageDir(getActivity()), "/head.png");
        String fileName = EcgConstants.getStorageDir(getActivity()) + "/head.png";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            contentValues.put(MediaStore.Images.Media.DATA, file.getPath());
        } else {
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        }
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        cameraImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        // When the MediaStore insert returns null, a plain file URI for the same head.png path is
        // used instead; getRealPathFromUri handles that scheme in the result branch.
        if (cameraImageUri == null) {
            cameraImageUri = Uri.fromFile(file); //不传递完整Uri的话，可能接收用的Activity无法打开文件
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, TAKE_PHOTO); // 启动相机程序
    }

    /**
     * Builds the view tree, the stores and dialogs, and registers both receivers. This is the only
     * place they are registered, paired with the unregistering in onDestroy.
     */
    @Override
    public View createView() {
        rootView = View.inflate(activity, R.layout.fragment_mines, null);
        context = getActivity();
        cycleDataStore = new UserSettings(context);
        braceletStore = new SettingsStore(context);
        userId = SharedPrefsHelper.getConfigString(context, "uid", "");
        // Default for tempImageUri until startSystemCrop replaces it with a MediaStore entry.
        tempImageUri = Uri.parse("file:///sdcard/temp.jpg");
        headImage = (ImageView) rootView.findViewById(R.id.ci_mines_head);//头像
        nameText = (TextView) rootView.findViewById(R.id.tv_add_friend_title_name);//名字TextView
        userIdText = (TextView) rootView.findViewById(R.id.tv_user_id);//uid
        braceletManageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mines_bracelet_manage);//手环管理
        profileLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mines_editor_profile);//编辑资料
        dbHelper = new UserDao(context);
        loadingDialog = new WaitDialog(context);

        gattReceiver = new GattStateReceiver();
        // Registered before any BLE action can start, so a services-discovered broadcast is not
        // missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(gattReceiver, createGattFilter());

        targetStepsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mines_target_steps);//设置目标布局
        targetSleepLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mines_target_sleep);//设置目标布局
        stepTargetText = (TextView) rootView.findViewById(R.id.tv_mines_target_step);//目标步数
        sleepHourText = (TextView) rootView.findViewById(R.id.tv_mines_target_sleep_hour);//目标睡眠_时
        sleepMinText = (TextView) rootView.findViewById(R.id.tv_mines_target_sleep_min);//目标睡眠_分
        stepTargetText.setTypeface(FontUtils.getTypeface(context));
        sleepHourText.setTypeface(FontUtils.getTypeface(context));
        sleepMinText.setTypeface(FontUtils.getTypeface(context));

        rootView.findViewById(R.id.rl_mines_photo).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mines_find_device).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mines_common_problem).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mines_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mines_about).setOnClickListener(this);

        cycleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mines_editor_cycle);//生理周期布局
        cycleLayout.setOnClickListener(this);
        cycleDivider = (View) rootView.findViewById(R.id.view_mines_cycle);//分割线

        registerBleReceiver();//注册蓝牙广播

        titleText = (TextView) rootView.findViewById(R.id.public_main_head_title);
        titleText.setText(getString(R.string.title_mine));//设置主页标题
        bleIcon = (ImageView) rootView.findViewById(R.id.img_mines_connect_ble); // 蓝牙状态图标
        bleStatusText = (TextView) rootView.findViewById(R.id.tv_mines_connect_ble);// 蓝牙连接状态
        bleConnectLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mines_connect_ble); // 蓝牙连接布局
        bleConnectLayout.setOnClickListener(this);

        batteryIcon = (ImageView) rootView.findViewById(R.id.iv_bracelet_power); // 设备电池图标
        braceletNameText = (TextView) rootView.findViewById(R.id.tv_bracelet_name); // 设备名称
        userIdText = (TextView) rootView.findViewById(R.id.tv_user_id); //用户ID
        return rootView;
    }
    /**
     * Shows the current connection state once the views exist and attaches listeners not set in
     * createView.
     */
    @Override
    public void initViews() {
        updateBleState(BleService.getConnectionState());
        headImage.setOnClickListener(this);
        braceletManageLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        targetStepsLayout.setOnClickListener(this);
        targetSleepLayout.setOnClickListener(this);
    }
    /**
     * Routes each result by request code. Gallery and camera results go to UCrop, and crop results
     * save, show and upload the avatar. Code 4 is the answer to the enable-Bluetooth request. The
     * super call comes after the switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHOOSE_FROM_GALLERY:
                System.out.println("回调 裁剪图片");
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        startUCrop(data.getData());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case TAKE_PHOTO:
                System.out.println("回调 拍摄照片");
                if (resultCode == Activity.RESULT_OK) {
                    // The MediaStore DATA column is tried first; when it yields "",
                    // getRealPathFromUri is used, which also handles the file-URI fallback from
                    // takePhoto.
                    String picturePath = getImagePath(cameraImageUri);
                    if (!picturePath.isEmpty()) {
                        try {
                            headFile = new File(picturePath);
                            Uri uri = Uri.fromFile(headFile);
                            startUCrop(uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String picturePath1 = getRealPathFromUri(cameraImageUri);
                        File file1 = new File(picturePath1);
                        try {
                            startUCrop(Uri.fromFile(file1));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case UCrop.REQUEST_CROP:
                // A cancelled crop or an output that resolves to no file path ends here without
                // touching the avatar.
                if (resultCode != Activity.RESULT_OK || getImagePath(UCrop.getOutput(data)).isEmpty())
                    break;
                File file = new File(getImagePath(UCrop.getOutput(data)));
                // The crop result is decoded from its file and re-saved as head<userId>.png,
                // because uploadHeadImage reads that exact path.
                headBitmap = ImageUtils.decodeBitmapFromUri(context, Uri.fromFile(file)); // 通过Uri强制转换的File
                saveHeadBitmap(headBitmap);
                headImage.setImageBitmap(headBitmap);
                uploadHeadImage(EcgConstants.getStorageDir(getActivity()) + "/head" + userId + ".png");
                break;
            case 5:
                if (resultCode != Activity.RESULT_OK || tempImageUri == null || getImagePath(tempImageUri).isEmpty())
                    break;
                File file2 = new File(getImagePath(tempImageUri));
                headBitmap = ImageUtils.decodeBitmapFromUri(context, Uri.fromFile(file2)); // 通过Uri强制转换的File
                saveHeadBitmap(headBitmap);
                headImage.setImageBitmap(headBitmap);
                uploadHeadImage(EcgConstants.getStorageDir(getActivity()) + "/head" + userId + ".png");
                break;
            case 4:
                // If the user turned Bluetooth on, the same scan message used by the connect
                // button is posted; a refusal only logs.
                if (bleService != null && bleService.bluetoothAdapter != null) {
                    if (bleService.bluetoothAdapter.isEnabled()) {
                        handler.sendEmptyMessageDelayed(MSG_SCAN_DEVICE, 0l);
                        System.out.println("Ble 测试 请求打开蓝牙 回调 = 蓝牙状态 打开了");
                    } else {
                        System.out.println("Ble 测试 请求打开蓝牙 回调 = 蓝牙状态 没打开");
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data); //处理Uri
    }

    //判断按钮是否连续
    long lastClickTime = 0;

    /**
     * Debounces taps with a 500 ms window. The first call always passes, and lastClickTime moves
     * only on an accepted tap: taps at 1000, 1300 and 1600 ms give true, false, true, because 1600
     * - 1000 = 600 > 500.
     */
    boolean isClickAllowed() {
        if (lastClickTime == 0) {
            lastClickTime = new Date().getTime();
            return true;
        }

        long currentTime = new Date().getTime();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            System.out.println("离线血压 == 111");
            return true;
        }
        System.out.println("离线血压 == 222");
        return false;
    }

    //更新生理周期显示
    void updateCycleVisibility() {
        // The cycle row shows only when the "sex" preference is "1" and the bracelet store says
        // the device supports cycles; any other sex value, including the default "0", hides it.
        String sex = SharedPrefsHelper.getConfigString(context, "sex", "0"); // 获取性别：默认为0表示男
        System.out.println("生理周期测试 = sex = " + sex);
        if (sex.equals("1")) { // 表示女
            if (braceletStore.isCycleSupported()) {
                cycleLayout.setVisibility(View.VISIBLE);
                cycleDivider.setVisibility(View.VISIBLE);
            } else {
                cycleLayout.setVisibility(View.GONE);
                cycleDivider.setVisibility(View.GONE);
            }
        } else { // 表示男
            cycleLayout.setVisibility(View.GONE);
            cycleDivider.setVisibility(View.GONE);
        }
        // Every call, both from onResume and from the cycle-support broadcast, also pushes the
        // cycle settings to the bracelet when the service is bound.
        if (bleService != null) {
            bleService.writeCycleSettings();
        }
    }

    /**
     * A null URI gives null; a URI without a scheme or with the file scheme gives its path; a
     * content URI gives the DATA column of its first row, or null if that is missing; any other
     * scheme also gives null.
     */
    public String getRealPathFromUri(Uri contentUri) {
        if (null == contentUri) return null;
        String result = null;
        String scheme = contentUri.getScheme();
        if (scheme == null) {
            result = contentUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            result = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getActivity().getContentResolver().query(contentUri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        result = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 显示手动开启权限弹窗
     */
    void showPermissionDialog(String method) {
        // Only points the user to this app's system details page, where permissions can be changed
        // by hand; no runtime permission request is made, and the negative button just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.dialog_prompt))
                .setMessage(method)
                .setPositiveButton(getString(R.string.setting_dialog_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 从设置页面手动打开权限
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.setting_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Single listener for the screen rows and the photo dialog's buttons, dispatched by view id.
     */
    @Override
    public void onClick(View v) {//点击监听
        switch (v.getId()) {
            // Acts only with a bound service and adapter and when the state is not 2, so tapping
            // while connected does nothing; with Bluetooth on it posts the scan message, otherwise
            // it asks to enable Bluetooth under request code 4.
            case R.id.rl_mines_connect_ble://点击蓝牙图标
                if (bleService != null && bleService.bluetoothAdapter != null) {
                    if (BleService.getConnectionState() != 2) {
                        if (bleService != null && bleService.bluetoothAdapter != null) {
                            if (bleService.bluetoothAdapter.isEnabled()) {
                                System.out.println("Ble 测试 我的 测试蓝牙 = 蓝牙状态 打开了");
                                System.out.println("Ble 测试 我的 测试蓝牙 = 发送扫描设备");
                                handler.sendEmptyMessageDelayed(MSG_SCAN_DEVICE, 0l);
                            } else {
                                System.out.println("Ble 测试 我的 测试蓝牙 = 蓝牙状态 请求打开蓝牙");
                                Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                                startActivityForResult(intent, 4);
                            }
                        }
                    }
                }
                break;
            case R.id.rl_mines_find_device://寻找手环
                // Requires a connected bracelet, then sends the command built by
                // BleCommandPacker.buildCmd18, at most once per 500 ms window.
                if (bleService == null || BleService.getConnectionState() != 2) {
                    Toast.makeText(context, getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (isClickAllowed()) {
                    bleService.writeChunks(BleCommandPacker.buildCmd18());
                }
                break;
            case R.id.ci_mines_head://点击用户头像
                showPhotoDialog();
                break;
            case R.id.photograph://点击拍照
                photoChooseDialog.dismiss();
                // A missing storage permission only opens the settings prompt; the camera
                // permission alone decides whether takePhoto runs, so both prompts can appear in a
                // row.
                if (PermissionUtils.hasStoragePermission(getActivity())) {
                    System.out.println("SD卡权限 已获取");
                } else {
                    showPermissionDialog(getString(R.string.setting_dialog_storage));
                }
                if (PermissionUtils.hasCameraPermission(getActivity())) {
                    System.out.println("拍照权限 已获取");
                    takePhoto();
                } else {
                    System.out.println("拍照权限 未获取");
                    showPermissionDialog(getString(R.string.setting_dialog_call_camera));
                }
                break;
            case R.id.albums://点击照片
                photoChooseDialog.dismiss();
                // The dialog is dismissed before the picker opens, so the launcher result returns
                // with no dialog left over.
                pickImageFromAlbum();
                break;
            case R.id.cancel://点击取消
                photoChooseDialog.dismiss();
                break;
            case R.id.rl_mines_about://关于我们
                startActivity(new Intent(activity, AboutActivity.class));
                break;
            case R.id.rl_mines_common_problem://常见问题
                startActivity(new Intent(activity, CommonProblemActivity.class));
                break;
            case R.id.rl_mines_feedback://意见反馈
                startActivity(new Intent(activity, FeedBackActivity.class));
                break;
            case R.id.rl_mines_bracelet_manage://手环管理
                Intent intent3 = new Intent(context, BraceletManagersActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_mines_photo://远程拍照
                // As with the photograph button, only the camera permission gates the action; it
                // also needs a connected bracelet, and the command from buildCmd30 is sent before
                // CameraActivity opens.
                if (PermissionUtils.hasStoragePermission(getActivity())) {
                    System.out.println("SD卡权限 已获取");
                } else {
                    System.out.println("SD卡权限 未获取");
                    showPermissionDialog(getString(R.string.setting_dialog_storage));
                }
                if (PermissionUtils.hasCameraPermission(getActivity())) {
                    System.out.println("拍照权限 已获取");
                    if (bleService != null && BleService.getConnectionState() == 2) {
                        bleService.writeChunks(BleCommandPacker.buildCmd30()); // 打开拍照
                        startActivity(new Intent(activity, CameraActivity.class));
                    } else {
                        Toast.makeText(context, getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    System.out.println("拍照权限 未获取");
                    showPermissionDialog(getString(R.string.setting_dialog_call_camera));
                }
                break;
            case R.id.rl_mines_editor_profile://编辑资料
                Intent intent8 = new Intent(activity, ProfileActivity.class);
                startActivity(intent8);
                break;
            case R.id.rl_mines_target_steps://弹出目标步数
                Intent intent6 = new Intent(activity, TargetStepActivity.class);
                // Passes the field loaded from the server, so it is null if no user-info response
                // has arrived yet.
                intent6.putExtra("target_steps", stepTarget);
                startActivity(intent6);//跳转到目标步数页面
                break;
            case R.id.rl_mines_target_sleep://弹出目标睡眠
                // With no stored sleep target the screen opens with 7 hours and 0 minutes;
                // otherwise both parts are derived from the stored minutes through DateUtils.
                String sleepHourString = "7";
                String sleepMinString = "0";
                if (cycleDataStore.getSleepTarget() != null && !cycleDataStore.getSleepTarget().equals("")) {
                    sleepHourString = DateUtils.formatHours(cycleDataStore.getSleepTarget());
                    sleepMinString = DateUtils.formatMinutes(cycleDataStore.getSleepTarget());
                }
                Intent intent7 = new Intent(activity, SleepTargetActivity.class);
                intent7.putExtra("target_sleep_hour", sleepHourString);
                intent7.putExtra("target_sleep_min", sleepMinString);
                startActivity(intent7);
                break;
            case R.id.rl_mines_editor_cycle:// 生理周期布局
                // A first-time setup flag or an empty last-period date sends the user to
                // CycleInitActivity with TAG_A; only an initialised cycle opens CycleActivity with
                // TAG_B.
                if (cycleDataStore.isFirstCycleSetup()) {
                    Intent intent01 = new Intent(activity, CycleInitActivity.class);
                    intent01.putExtra("CYCLE_INIT_TAG_TYPE", "CYCLE_INIT_TAG_A");
                    startActivity(intent01);
                } else {
                    //没有周期数据时，提示初始化设置
                    if (cycleDataStore.getLastPeriodDate().equals("")) {
                        Intent intent01 = new Intent(activity, CycleInitActivity.class);
                        intent01.putExtra("CYCLE_INIT_TAG_TYPE", "CYCLE_INIT_TAG_A");
                        startActivity(intent01);
                        break;
                    }
                    Intent intent2 = new Intent(activity, CycleActivity.class);
                    intent2.putExtra("CYCLE_INIT_TAG_TYPE", "CYCLE_INIT_TAG_B");
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Codes 103 and 102 are only logged; a grant does not resume the blocked action, so the user
     * has to tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 103:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("拍照权限 回调允许");
                } else {
                    System.out.println("拍照权限 回调拒绝");
                }
                break;
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("SD卡权限 回调允许");
                } else {
                    System.out.println("SD卡权限 回调拒绝");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Each resume rebinds the service if needed, shows cached targets at once, refreshes the BLE
     * state, name and ID, fires a new user-info request that may overwrite the targets, and
     * re-evaluates the cycle row.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume");
        bindBleService();

        if (cycleDataStore.getStepTarget() != null && !cycleDataStore.getStepTarget().equals("")) {
            stepTargetText.setText(cycleDataStore.getStepTarget());
        }
        if (cycleDataStore.getSleepTarget() != null && !cycleDataStore.getSleepTarget().equals("")) {
            sleepHourText.setText(DateUtils.formatHours(cycleDataStore.getSleepTarget()));
            sleepMinText.setText(DateUtils.formatMinutes(cycleDataStore.getSleepTarget()));
        }
        // 显示状态
        updateBleState(BleService.getConnectionState());
        // The name comes from the "username" preference, and the ID shown is the userId read in
        // createView, formatted by StringUtils2.
        nameText.setText(SharedPrefsHelper.getConfigString(context, "username", ""));
        userIdText.setText(StringUtils2.formatUserId(userId));
        requestUserInfo(userId);
        // 非女性隐藏生理周期布局
        updateCycleVisibility();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 取消所有标记为TAG的Request
        if (BaseApplication.getRequestQueue() != null) {
            // Both requestUserInfo and uploadHeadImage pass TAG to ServerRequest.send, so this
            // cancels pending requests sent under that tag when the screen stops.
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }

    void pickImageFromAlbum() {
        // 如果是安卓13以上，就打开安卓自己的相册（不需要存储权限）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the system photo picker needs no storage permission, and its
            // result goes through pickImageLauncher to startUCrop.
            Intent pickVisualMediaRequest = new Intent(MediaStore.ACTION_PICK_IMAGES);
            pickVisualMediaRequest.setType("image/*");
            pickImageLauncher.launch(pickVisualMediaRequest);
            return;
        }
        // On older versions the pick starts only if storage permission is already held; without it
        // the tap does nothing and no prompt is shown.
        if (PermissionUtils.hasStoragePermission(getActivity())) {
            // 获取到权限，做相应处理
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            // Uses REQUEST_PICK_IMAGE, which equals CHOOSE_FROM_GALLERY, so onActivityResult
            // forwards the chosen image to startUCrop.
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }
}
