/*
 * Lets the user pick one meeting date and time and sends it to the watch over Bluetooth. onCreate
 * loads the values from the "ntf_usp" prefs into fields and labels, and binds BleService. The date
 * and time pickers change only the fields and labels. save stores all five values, then packs them
 * with buildCmd17 and writes the bytes only if the service is bound and the link reports
 * connected.
 */
package com.melrenia.wearheart.reminde;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.utils.BatteryPrefs;
import com.melrenia.wearheart.utils.StringUtils2;

public class MeetingActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private TextView dateView,timeView;
	// year is kept as an offset from 2000
	private int year,month,day,hour,minute;
	
	private BatteryPrefs prefs = null;
	private BleService service;
	public static final String YEAR_KEY = "year";
	public static final String MONTH_KEY = "mon";
	public static final String DAY_KEY = "day";
	public static final String HOUR_KEY = "hour";
	public static final String MINUTE_KEY = "min";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metting);
		bindBleService();
		// The views must be looked up before the labels are filled below.
		initViews();
		prefs = new BatteryPrefs(getApplicationContext(),"ntf_usp");
		
		year = prefs.getInt(YEAR_KEY, 17);
		month = prefs.getInt(MONTH_KEY, 3);
		// Month is stored 1-based, from 1 to 12, unlike the 0-based month the date picker uses.
		day = prefs.getInt(DAY_KEY, 8);
		hour = prefs.getInt(HOUR_KEY, 12);
		minute = prefs.getInt(MINUTE_KEY, 0);
		
		dateView.setText((year+2000) + "-" + StringUtils2.padTwo(month) + "-" + StringUtils2.padTwo(day));
		timeView.setText(StringUtils2.padTwo(hour)+":"+StringUtils2.padTwo(minute));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// Until this runs, service is null and save shows the no-connection toast.
			MeetingActivity.this.service = ((BleService.LocalBinder)service).getService();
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
		switch(v.getId()) {
			case R.id.metting_relat_date:
				showDatePicker();
				break;
			case R.id.metting_relat_time:
				showTimePicker();
				break;
			case R.id.metting_save:
				save();
				break;
			case R.id.public_head_back:
				finish();
				break;
		}
	}

	void doNothing() {
	}

	void save() {
		// All values are stored before the connection check, so they persist even when nothing is
		// sent and the screen stays open.
		prefs.putInt(YEAR_KEY, year);
		prefs.putInt(MONTH_KEY, month);
		prefs.putInt(DAY_KEY, day);
		prefs.putInt(HOUR_KEY, hour);
		prefs.putInt(MINUTE_KEY, minute);
		
		System.out.println("会议1 = "+(year+2000)+" - "+month+" - "+day);
		System.out.println("会议2 = "+hour+" - "+minute);
		if (service != null && BleService.getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
			// The values just stored are read back from prefs. The last argument is the int under
			// "meeting", default 0, which this screen never changes.
			byte cmd[] = BleCommandPacker.buildCmd17(prefs.getInt(YEAR_KEY, 17),prefs.getInt(MONTH_KEY, 04),prefs.getInt(DAY_KEY, 8),
					prefs.getInt(HOUR_KEY, 12),prefs.getInt(MINUTE_KEY, 0),prefs.getInt("meeting",0));
			service.writeChunks(cmd);

			Toast.makeText(this, getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
			// The screen closes only after a send.
			finish();

		} else {
			Toast.makeText(this, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
		}
	}

	void initViews() {
		dateView=(TextView)findViewById(R.id.metting_date);
		timeView=(TextView)findViewById(R.id.metting_time);

		titleView=(TextView)findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.metting_title));

		findViewById(R.id.metting_save).setOnClickListener(this);
		findViewById(R.id.metting_relat_date).setOnClickListener(this);
		findViewById(R.id.metting_relat_time).setOnClickListener(this);
		findViewById(R.id.public_head_back).setOnClickListener(this);
	}

	void showDatePicker() {
		// The picker takes a full year and a 0-based month, so both are converted each way. For
		// example, y 2031 and m 0 become year 31 and month 1, and the picker reopens at 2031 and
		// month index 0.
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int y, int m, int d) {
				year = y - 2000;
				month = m+1;
				day = d;
				dateView.setText(year+2000 + "-" + StringUtils2.padTwo(month) + "-" + StringUtils2.padTwo(day));
			}
		}, year+2000, month-1, day);
		dialog.setTitle(null);
		dialog.show();
	}
	
	void showTimePicker(){
		// Opens at the current time in 24-hour mode, so h is from 0 to 23. Dismissing leaves the
		// fields unchanged.
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker arg0, int h, int m) {
				hour = h;
				minute = m;
				timeView.setText(StringUtils2.padTwo(hour)+":"+StringUtils2.padTwo(minute));
			}
		}, hour, minute, true).show();
	}

}
