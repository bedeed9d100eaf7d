/*
 * Lets the user set a medicine reminder window, with a start time, an end time and a repeat period
 * of 4, 6, 8 or 12 hours, and sends it to the watch over Bluetooth. onCreate loads the values from
 * the "ntf_usp" prefs into fields and labels, and binds BleService; the service field is filled in
 * only once the binding completes. The time pickers and the period dialog change only the fields
 * and labels, and nothing is stored until save runs. save writes all five values to prefs and
 * then, only if the service is bound and the link reports connected, packs them with buildCmd15
 * and writes the bytes.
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

public class DurgNoticeActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;

	private TextView cycleView,startTimeView, endTimeView;
	/**
	 * Working copies of the settings. The pickers and the dialog edit these, and save copies them
	 * to prefs. The 24-hour pickers give hours from 0 to 23.
	 */
	private int startHour,startMinute,endHour,endMinute,cycleHours;
	private BatteryPrefs prefs = null;
	private BleService service;

	public static final String PERIOD_KEY = "medical_period";
	public static final String MEDICAL_START_HOUR_KEY = "medical_starth";
	public static final String MEDICAL_START_MINUTE_KEY = "medical_startm";
	public static final String MEDICAL_END_HOUR_KEY = "medical_endh";
	public static final String MEDICAL_END_MINUTE_KEY = "medical_endm";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_durg);
		initViews();
		bindBleService();

		// Prefs are opened after initViews, so the labels exist when filled below. On a first
		// launch the fallbacks give 08:00 to 20:00 every 4 hours.
		prefs = new BatteryPrefs(getApplicationContext(),"ntf_usp");
		startHour = prefs.getInt(MEDICAL_START_HOUR_KEY,8);
		startMinute = prefs.getInt(MEDICAL_START_MINUTE_KEY, 0);
		endHour = prefs.getInt(MEDICAL_END_HOUR_KEY, 20);
		endMinute = prefs.getInt(MEDICAL_END_MINUTE_KEY, 0);
		cycleHours = prefs.getInt(PERIOD_KEY, 4);

		System.out.println("测试001 medicine_cycle_time"+cycleHours);
		// Periods under 4 are raised to 4, the smallest option. Other values pass through
		// unchanged, so a stored 5 stays 5, and the dialog then highlights its first row.
		if (cycleHours<4){
			cycleHours = 4;
		}
		// The label uses the raised field, so a stored 2 shows as 4 hours, and a later save stores
		// 4.
		cycleView.setText(cycleHours + getString(R.string.hour));
		startTimeView.setText(StringUtils2.padTwo(prefs.getInt(MEDICAL_START_HOUR_KEY, 8)) + ":"
				+ StringUtils2.padTwo(prefs.getInt(MEDICAL_START_MINUTE_KEY, 0)));
		endTimeView.setText(StringUtils2.padTwo(prefs.getInt(MEDICAL_END_HOUR_KEY, 20)) + ":"
				+ StringUtils2.padTwo(prefs.getInt(MEDICAL_END_MINUTE_KEY, 0)));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// Until this runs, service is null and save shows the no-connection toast.
			DurgNoticeActivity.this.service = ((BleService.LocalBinder) service).getService();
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
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.medicine_relat_cycle :
				showCycleDialog();
				break;
			case R.id.medicine_relatstart_time :
				showStartTimePicker();
				break;
			case R.id.medicine_relat_end_time :
				showEndTimePicker();
				break;
			case R.id.medicine_save :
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
		System.out.println("测试002 medicine_cycle_time"+cycleHours);
		// All values are stored before the connection check, so they persist even when nothing is
		// sent and the screen stays open.
		prefs.putInt(PERIOD_KEY, cycleHours);
		prefs.putInt(MEDICAL_START_HOUR_KEY, startHour);
		prefs.putInt(MEDICAL_START_MINUTE_KEY, startMinute);
		prefs.putInt(MEDICAL_END_HOUR_KEY, endHour);
		prefs.putInt(MEDICAL_END_MINUTE_KEY, endMinute);
		if (service != null && BleService.getConnectionState() == BluetoothGatt.STATE_CONNECTED) {

			// The values just stored are read back from prefs. The last argument is the int under
			// "medical", default 0, which this screen never changes.
			byte cmd[] = BleCommandPacker.buildCmd15(prefs.getInt(MEDICAL_START_HOUR_KEY, 8),
					prefs.getInt(MEDICAL_START_MINUTE_KEY, 0), prefs.getInt(MEDICAL_END_HOUR_KEY, 20),
					prefs.getInt(MEDICAL_END_MINUTE_KEY, 0), prefs.getInt(PERIOD_KEY, 1),prefs.getInt("medical",0));
			service.writeChunks(cmd);

			Toast.makeText(this, getString(R.string.save_ok), Toast.LENGTH_SHORT).show();

			// The screen closes only after a send. On the other path it stays open with a toast.
			finish();

		} else {
			Toast.makeText(this, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
		}
	}

	void initViews() {
		cycleView = (TextView) findViewById(R.id.medicine_cycle);
		startTimeView = (TextView) findViewById(R.id.medicine_start_time);
		endTimeView = (TextView) findViewById(R.id.medicine_end_time);

		findViewById(R.id.medicine_save).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.medicine_title));

		findViewById(R.id.medicine_relat_cycle).setOnClickListener(this);
		findViewById(R.id.medicine_relatstart_time).setOnClickListener(this);
		findViewById(R.id.medicine_relat_end_time).setOnClickListener(this);
		findViewById(R.id.public_head_back).setOnClickListener(this);
	}

	void showStartTimePicker() {
		// Opens at the current start time in 24-hour mode. Confirming updates the field and the
		// label, and dismissing leaves both unchanged.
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
		String hours[] = new String[]{4+ getString(R.string.hour),6 + getString(R.string.hour),8 + getString(R.string.hour),12+ getString(R.string.hour)};
		// map the stored period in hours to the option index
		int check = 0;
		// Snapshot taken before any row is tapped, since taps write cycleHours at once.
		final int previousHours = cycleHours;
		switch (cycleHours) {
			case 4 :
				check = 0;
				break;
			case 6 :
				check = 1;
				break;
			case 8 :
				check = 2;
				break;
			case 12 :
				check = 3;
				break;
		}
		// Row indexes map back as 0 to 4, 1 to 6, 2 to 8 and 3 to 12 hours, the reverse of the
		// switch above. Tapping the third row, for example, sets cycleHours to 8.
		builder.setSingleChoiceItems(hours, check, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A choice changes cycleHours straight away, and the cancel button or the back key
				// restores the earlier period. Only the label waits for the positive button.
				switch (which) {
					case 0 :
						cycleHours = 4;
						break;
					case 1 :
						cycleHours = 6;
						break;
					case 2 :
						cycleHours = 8;
						break;
					case 3 :
						cycleHours = 12;
						break;
				}
			}
		});
		builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the field as last set by a tap, or the unchanged value if no row was
				// tapped.
				cycleView.setText(cycleHours + getString(R.string.hour));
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
