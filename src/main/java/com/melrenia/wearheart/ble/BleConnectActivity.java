/*
 * Shows a list of nearby supported Bluetooth LE devices and hands the one the user taps back to
 * the app through a broadcast. checkAndScan needs location and Bluetooth permission and location
 * services to be on before scanDevices starts a scan that stops itself after SCAN_PERIOD. Each
 * scan result is moved to the UI thread and, while scanning is set, sent to messageHandler. The
 * handler keeps only named devices that StringUtils2.isSupportedDevice accepts, adds them to the
 * adapter and re-sorts the list by RSSI. Tapping a row stops the scan, broadcasts the device and
 * finishes the activity 300 ms later.
 */
package com.melrenia.wearheart.ble;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.adapter.DeviceListAdapter;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.setting.BleConnectProblemActivity;
import com.melrenia.wearheart.utils.PermissionUtils;
import com.melrenia.wearheart.utils.StringUtils2;

public class BleConnectActivity extends BaseActivity implements View.OnClickListener {

	// 5秒后停止查找搜索.
	private static final long SCAN_PERIOD = 5000;
	/**
	 * Set by showScanningState and cleared by showIdleState; scan results that reach the UI thread
	 * while it is false are dropped.
	 */
	private boolean scanning = false;
	private ListView deviceList;
	private DeviceListAdapter adapter;
	private Context context;
	private Handler messageHandler;
	/**
	 * Runs the scheduled stop of each scan; its queue is emptied in onDestroy.
	 */
	private Handler delayHandler;

	private ProgressBar progressBar;
	private TextView statusText;
	private LinearLayout scanLayout;

	/** 定位权限请求码，同时用作发现设备的消息 */
	private final int permissionRequestCode = 101;
	/** 关闭页面 */
	private final int finishWhat = 102;
	/** 请求打开蓝牙 */
	private final int enableRequestCode = 103;

	/**
	 * Scan service
	 */
	public BluetoothAdapter bluetoothAdapter = null;

	/**
	 * Function   :Check whether the GPS or network location provider is enabled.
	 */
	public static final boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gpsProvider || networkProvider;
	}


	/**
	 * Scan Bluetooth devices
	 * @param enable  Open or close
	 */
	@SuppressLint("NewApi")
	private void scanDevices(final boolean enable) {
		// With false, the method only returns the UI to idle and stops the LE scan; nothing is
		// queued.
		if (enable) {
			// Enable Bluetooth
			if (!bluetoothAdapter.isEnabled()) {
				bluetoothAdapter.enable();
			}
			// enable() returns before the radio is on: the system's request then waits for it, and
			// the scan starts in onActivityResult.
			if (!bluetoothAdapter.isEnabled()) {
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), enableRequestCode);
				return;
			}
			// Delay to stop scanning
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showIdleState();
					bluetoothAdapter.stopLeScan(scanCallback);
				}
			}, SCAN_PERIOD);

			// Change the UI state
			showScanningState();
			// Start scanning
			bluetoothAdapter.startLeScan(scanCallback);


		} else {
			// scanning is cleared first, so results that are already queued on the UI thread are
			// ignored.
			showIdleState();
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}
	/**
	 * Show dialog to open GPS
	 */
	private void showGpsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_prompt)).setMessage(getString(R.string.open_gps));
		builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// No result is awaited from the settings screen.
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent); // 打开系统设置界面
			}
		});
		builder.setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	@SuppressLint("HandlerLeak")
	void initMessageHandler() {
		// Built with no Looper argument, the handler binds to the thread that calls
		// initMessageHandler, which is the main thread from onCreate.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case permissionRequestCode:
						System.out.println("搜索到设备...........");
						// 搜索到设备.
						android.bluetooth.BluetoothDevice bluetoothDevice = (android.bluetooth.BluetoothDevice) msg.obj;
						// arg1 carries the RSSI that sendDeviceFound stored.
						int extra = msg.arg1;

						// 设备名称.
						String name = bluetoothDevice.getName();


						// Support is decided by name alone, so devices that report no name never
						// reach the list.
						if (name != null && name.length() > 0) {

							{
								if (name.length() > 0 && StringUtils2.isSupportedDevice(name)) {
									// 创建一个类装载.
									BleDeviceInfo deviceInfo = new BleDeviceInfo();
									deviceInfo.setDevice(bluetoothDevice);
									deviceInfo.setRssi(extra);
									// 放到集合中去.
									adapter.addDevice(deviceInfo);
									// The adapter is re-sorted after every insert, and only then
									// told to redraw.
									adapter.sortByRssi();
									adapter.notifyDataSetChanged();
								}
							}
						}
						break;
					case finishWhat:
						finish();
						break;
					default:
						break;
				}

				super.handleMessage(msg);
			}
		};
	}
	/**
	 * Initial list view
	 */
	void initDeviceList() {
		adapter = new DeviceListAdapter(this);
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
				// Stops the scan before leaving, so no more results are added to a list that is
				// about to close.
				scanDevices(false);
				BleDeviceInfo deviceInfo = adapter.getDevice(index);
				// 广播选中的设备，然后关闭界面

				Intent intent = new Intent();
				// With the package set, only receivers in this app get the selected device.
				intent.setPackage(getPackageName());
				intent.setAction("TAG_RESULT_BLE_DEVICE_ACTION");
				intent.putExtra("device", deviceInfo.getDevice());
				sendBroadcast(intent);


				// Finishing is delayed 300 ms and sent as a finishWhat message; onDestroy clears
				// any message still pending.
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = finishWhat;
						messageHandler.sendMessage(message);
					}
				}, 300);
			}
		});
	}

	/**
	 * Initial views
	 */
	void initViews() {
		((TextView)findViewById(R.id.public_head_title)).setText(getString(R.string.ble_select));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		deviceList = (ListView) findViewById(R.id.bleconnect_device_list);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		findViewById(R.id.public_tishi).setVisibility(View.VISIBLE);
		findViewById(R.id.public_tishi).setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.pro_scanf_device_state);
		statusText = (TextView) findViewById(R.id.text_scanf_device_state);
		scanLayout = (LinearLayout) findViewById(R.id.lin_scanf_device_state);
		// The scan-state row doubles as the button that starts a new scan.
		scanLayout.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			// 在主线程中执行.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (scanning) {
						sendDeviceFound(device, rssi);
					}
				}
			});
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.public_head_back:
				finish();
				break;
			case R.id.lin_scanf_device_state:
				// The row is disabled while a scan runs, so this can only start a scan from the
				// idle state.
				checkAndScan();
				break;
			case R.id.public_tishi:
				startActivity(new Intent(this,BleConnectProblemActivity.class));
				break;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bleconnect);
		context = this;


		// 延迟停止使用.
		delayHandler = new Handler();
		// Initial handler object.
		initMessageHandler();

		// Initial views.
		initViews();

		// Initial listview.
		initDeviceList();
		// 开启蓝牙.
		if (!bluetoothAdapter.isEnabled()) {
			// The adapter is turned on here without a prompt; if it is still off when checkAndScan
			// reaches scanDevices, the system enable request is shown instead.
			bluetoothAdapter.enable();
		}
		checkAndScan();
	}

	@Override
	protected void onDestroy() {
		// 停止扫描, 恢复未扫描状态
		scanDevices(false);
		if (delayHandler != null) {
			// Passing null removes every pending runnable and message, including the scheduled
			// scan stop and the delayed finish, so none run after destroy.
			delayHandler.removeCallbacksAndMessages(null);
		}
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted enable request starts a scan again; if it is declined, the screen stays
		// idle.
		if (requestCode == enableRequestCode && resultCode == RESULT_OK) {
			checkAndScan();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case permissionRequestCode: {
				// An empty grantResults array counts as a denial and leads to the dialog that
				// opens the app's settings.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					System.out.println("获取定位权限 回调允许");
					// 获取权限成功后  开启定位
					checkAndScan();
				} else {
					System.out.println("获取定位权限 回调拒绝");
					showPermissionDialog(getString(R.string.setting_dialog_location));
				}
				return;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	void checkAndScan() {
		// Without both permissions the method only logs; no permission request is made from here.
		if (PermissionUtils.hasLocationPermission(this) && PermissionUtils.hasBluetoothPermission(this)) {
			// 检测手机GPS是否打开
			if (StringUtils2.isLocationEnabled(this)) {
				// 开始扫描.
				scanDevices(true);
			} else {
				// 弹出 打开GPS 提示框
				showGpsDialog();
			}
		} else {
			System.out.println("获取定位权限 未授权");
		}
	}

	void sendDeviceFound(BluetoothDevice device, int rssi) {
		Message message = new Message();
		message.what = permissionRequestCode;
		message.obj = device;
		message.arg1 = rssi;
		messageHandler.sendMessage(message);
	}

	/**
	 * Function   ：Authority dialog
	 * @param tip
	 */
	void showPermissionDialog(String tip) {
		// context is this activity, assigned in onCreate before any dialog can be shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.dialog_prompt)).setMessage(tip);
		builder.setPositiveButton(getString(R.string.setting_dialog_setting), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 跳转到应用程序详情界面
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// A package URI for this app makes the settings screen open on the app's own
				// details page.
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(intent);
			}
		});
		builder.setNegativeButton(getString(R.string.setting_dialog_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 *  Changed the state of scanning
	 */
	void showScanningState() {
		// The list is emptied at the start of each scan, so it only shows devices seen during that
		// scan.
		adapter.clear();
		scanning = true;

		progressBar.setVisibility(View.VISIBLE);
		// The row is disabled and dimmed to alpha 0.2 while scanning, so a second scan cannot be
		// started on top of a running one.
		scanLayout.setEnabled(false);
		statusText.setText(getString(R.string.scanfing));
		scanLayout.setAlpha(0.2f);
	}
	/**
	 *  Changed the state of not scanning
	 */
	void showIdleState() {
		scanning = false;

		progressBar.setVisibility(View.GONE);
		scanLayout.setEnabled(true);
		statusText.setText(getString(R.string.scanf_device));
		scanLayout.setAlpha(1f);
	}


}
