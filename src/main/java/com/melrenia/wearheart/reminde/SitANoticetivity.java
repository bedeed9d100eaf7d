/*
 * Lets the user set a long-sitting reminder window and a repeat period of 1 to 4 hours, then sends
 * it to the watch over Bluetooth. The period is held, stored and sent as the option index from 0
 * to 3 rather than as hours, and each label adds 1 to it. onCreate loads the fields from the
 * "ntf_usp" prefs and binds BleService. The pickers and the dialog edit only the fields and
 * labels. save stores all five values and, when the service is bound and connected, packs them
 * with buildCmd07 and writes the bytes.
 */
package com.melrenia.wearheart.reminde;

import android.app.AlertDialog;
import android.app.Service;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothGatt;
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

public class SitANoticetivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private TextView cycleView, startTimeView, endTimeView;
	/**
	 * Working copies of the window edges. The 24-hour pickers give hours from 0 to 23, and save
	 * copies these to prefs.
	 */
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	// option index of the period; shown as index + 1 hours
	private int cycleHours;
	private BleService service;
	private BatteryPrefs prefs = null;

	public static final String PERIOD_KEY = "sit_period";
	public static final String START_HOUR_KEY = "sit_starth";
	public static final String START_MINUTE_KEY = "sit_startm";
	public static final String END_HOUR_KEY = "sit_endh";
	public static final String END_MINUTE_KEY = "sit_endm";

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sit);
		// The views are looked up first, because the labels are filled at the end of this method.
		initViews();
		bindBleService();

		prefs = new BatteryPrefs(getApplicationContext(), "ntf_usp");

		// On a first launch the fallbacks give a window of 08:00 to 20:00.
		startHour = prefs.getInt(START_HOUR_KEY, 8);
		startMinute = prefs.getInt(START_MINUTE_KEY, 0);
		endHour = prefs.getInt(END_HOUR_KEY, 20);
		endMinute = prefs.getInt(END_MINUTE_KEY, 00);
		// The stored period is the option index from 0 to 3, not hours. The default 1 means 2
		// hours, the period the notice switch sends before one is saved here.
		cycleHours = prefs.getInt(PERIOD_KEY, 1);

		// The labels read prefs again with the same fallbacks as the fields, so they match the
		// fields.
		startTimeView.setText(StringUtils2.padTwo(prefs.getInt(START_HOUR_KEY, 8)) + ":"
				+ StringUtils2.padTwo(prefs.getInt(START_MINUTE_KEY, 00)));
		endTimeView.setText(StringUtils2.padTwo(prefs.getInt(END_HOUR_KEY, 20)) + ":"
				+ StringUtils2.padTwo(prefs.getInt(END_MINUTE_KEY, 00)));

		// The label adds 1 to show hours, so index 1 shows "2". Its fallback of 1 matches the
		// field's fallback, so on a first launch both show 2 hours.
		cycleView.setText((prefs.getInt(PERIOD_KEY, 1) + 1) + getString(R.string.hour));
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// Until this runs, service is null and save shows the no-connection toast.
			SitANoticetivity.this.service = ((BleService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			service = null;
		}
	};

	private void bindBleService() {
		Intent intent = new Intent(this, BleService.class);
		bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.long_sit_relat_cycle :
				showCycleDialog();
				break;
			case R.id.long_sit_relat_start_time :
				showStartTimePicker();
				break;
			case R.id.long_sit_relat_end_time :
				showEndTimePicker();
				break;
			case R.id.long_sit_save :
				save();
				break;
			case R.id.public_head_back :
				finish();
				break;
		}
	}

	void doNothing() {
	}

	void save() {
		// All values are stored before the connection check, so they persist even when nothing is
		// sent and the screen stays open.
		prefs.putInt(PERIOD_KEY, cycleHours);
		prefs.putInt(START_HOUR_KEY, startHour);
		prefs.putInt(START_MINUTE_KEY, startMinute);
		prefs.putInt(END_HOUR_KEY, endHour);
		prefs.putInt(END_MINUTE_KEY, endMinute);

		if (service != null && BleService.getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
			// The stored index is sent, not hours, so a 2-hour period goes out as 1. The last
			// argument is the int under "long_sit", default 0, which this screen never changes.
			byte[] cmd = BleCommandPacker.buildCmd07(prefs.getInt(START_HOUR_KEY, 8),
					prefs.getInt(START_MINUTE_KEY, 0), prefs.getInt(END_HOUR_KEY, 20),
					prefs.getInt(END_MINUTE_KEY, 0), prefs.getInt(PERIOD_KEY, 1),prefs.getInt("long_sit",0));
			service.writeChunks(cmd);

			Toast.makeText(this, getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
			// The screen closes only after a send. On the other path it stays open with a toast.
			finish();

		} else {
			Toast.makeText(this, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
		}
	}

	void initViews() {
		cycleView = (TextView) findViewById(R.id.long_sit_cycle);
		startTimeView = (TextView) findViewById(R.id.long_sit_start_time);
		endTimeView = (TextView) findViewById(R.id.long_sit_end_time);

		titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.long_sit_title));

		findViewById(R.id.long_sit_save).setOnClickListener(this);
		findViewById(R.id.long_sit_relat_cycle).setOnClickListener(this);
		findViewById(R.id.long_sit_relat_start_time).setOnClickListener(this);
		findViewById(R.id.long_sit_relat_end_time).setOnClickListener(this);
		findViewById(R.id.public_head_back).setOnClickListener(this);
	}

	void showStartTimePicker() {
		// Opens at the current start time in 24-hour mode. Dismissing leaves the field and the
		// label unchanged.
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker arg0, int hour, int min) {
				startHour = hour;
				startMinute = min;
				startTimeView.setText(StringUtils2.padTwo(hour) + ":" + StringUtils2.padTwo(min));
			}
		}, startHour, startMinute, true).show();
	}

	void showEndTimePicker() {
		// Same pattern as the start picker, for the end of the window.
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker arg0, int hour, int min) {
				endHour = hour;
				endMinute = min;
				endTimeView.setText(StringUtils2.padTwo(hour) + ":" + StringUtils2.padTwo(min));
			}
		}, endHour, endMinute, true).show();
	}

	void showCycleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(getString(R.string.dialog_cycle));
		// Row i reads i + 1 hours, the same rule the cycle label uses.
		String hours[] = new String[]{1 + getString(R.string.hour), 2+ getString(R.string.hour),
				3+ getString(R.string.hour), 4 + getString(R.string.hour)};
		// Snapshot taken before any row is tapped, since taps write cycleHours at once.
		final int previousHours = cycleHours;
		// The stored index is used as the checked row directly, so no mapping is needed. Tapping
		// the last row, for example, sets cycleHours to 3, and confirming shows 4 hours.
		builder.setSingleChoiceItems(hours, cycleHours, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index is kept when tapped; the cancel button or the back key restores the
				// earlier period. Only the label update waits for the positive button.
				cycleHours = which;
			}
		});
		builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses the index as last tapped, or the unchanged one if no row was tapped.
				cycleView.setText((cycleHours + 1) + getString(R.string.hour));
			}
		});
		builder.setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cycleHours = previousHours;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cycleHours = previousHours;
			}
		});
		builder.show();
	}

}
