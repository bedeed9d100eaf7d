/*
 * Lets the user pick an alarm time and the weekdays it repeats on, then hands the choice back to
 * the calling screen as an activity result. initView reads an optional existing alarm from the
 * launching intent, presets the time picker and the day boxes, and wires up the listeners. The day
 * boxes keep two records in step: a bitmask with one bit per day, and a "0"/"1" string flag per
 * day plus a never flag. onClick joins the flags into an eight-character string and returns it
 * with the bitmask, using result code 300 for a new alarm and 400 when an existing time was passed
 * in.
 */
package com.melrenia.wearheart.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.LogUtils;

public class AddAlarmClockActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TimePicker timePicker; // 时间选择器

	private CheckBox mondayCheckBox;
	private CheckBox tuesdayCheckBox;
	private CheckBox wednesdayCheckBox;
	private CheckBox thursdayCheckBox;
	private CheckBox fridayCheckBox;
	private CheckBox saturdayCheckBox;
	private CheckBox sundayCheckBox;
	private CheckBox neverCheckBox;

	/**
	 * Empty when the screen was opened without a "clock_time" extra; onClick uses that emptiness
	 * to choose between the new-alarm result and the edit result.
	 */
	private String clockTime = "";
	private String position = "";
	/**
	 * Eight characters: index 0 is the never box and indexes 1 to 7 are Monday through Sunday,
	 * each '1' or '0'.
	 */
	private String weekDay = "";

	/**
	 * Per-day flags that onClick joins into weekDay; each one changes together with the matching
	 * bit of repeatFlags.
	 */
	private String mondayFlag = "0";
	private String tuesdayFlag = "0";
	private String wednesdayFlag = "0";
	private String thursdayFlag = "0";
	private String fridayFlag = "0";
	private String saturdayFlag = "0";
	private String sundayFlag = "0";
	/**
	 * Starts at "1" because no day is selected until initView or the user checks one.
	 */
	private String neverFlag = "1";

	private String clockId = "";
	/**
	 * Bitmask of repeat days: Monday 0x01, Tuesday 0x02, Wednesday 0x04, Thursday 0x08, Friday
	 * 0x10, Saturday 0x20, Sunday 0x40. Zero means no day is chosen.
	 */
	private int repeatFlags = 0;

	/**
	 * Held as two-digit text whenever it is set from the picker, so the returned time reads like
	 * "07:05".
	 */
	private String hour, minute; // 存放时间选择的小时和分钟

	private Button okButton; // 确定按钮
	private AppManager activityStack;
	private Context context;
	private String repeatText;
	private TextView titleView;
	private ImageView headerImage;

	private void initView() {
		context = AddAlarmClockActivity.this;

		activityStack = AppManager.getInstance(); // 获取堆栈实例
		// Registering here lets the AppManager stack close this screen later through
		// finishActivity.
		activityStack.addActivity(this); // 将此活动添加到堆栈里

		okButton = (Button) findViewById(R.id.bton_addclock_ok);
		timePicker = (TimePicker) findViewById(R.id.timepicker);

		clockTime = (getIntent().hasExtra("clock_time")) ? getIntent()
				.getStringExtra("clock_time") : "";
		position = (getIntent().hasExtra("position")) ? getIntent()
				.getStringExtra("position") : "";
		// Missing extras fall back to "" or "0". A weekDay of "0" is not eight characters long, so
		// the day boxes below stay untouched.
		clockId = (getIntent().hasExtra("colock_id")) ? getIntent()
				.getStringExtra("colock_id") : "0";
		repeatText = (getIntent().hasExtra("repeat")) ? getIntent()
				.getStringExtra("repeat") : "0";
		weekDay = (getIntent().hasExtra("week_day")) ? getIntent()
				.getStringExtra("week_day") : "0";

		LogUtils.log("妈的比------------", clockTime + "==" + position);
		System.out.println("闹钟问题 测试001 = isTime = " + clockTime
				+ "   isPositon = " + position + "  isRepeat = " + repeatText
				+ "  weekDay = " + weekDay + "   clockId = " + clockId);
		timePicker.setIs24HourView(true); // 时间设置的24小时制
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS); // 禁止子控件获取焦点
		if (TextUtils.isEmpty(clockTime)) {
			// Prefixing "0" and then keeping the last two characters pads single digits: hour 7
			// gives "07", and hour 14 gives "014", which becomes "14".
			hour = "0" + timePicker.getCurrentHour(); // 获取当前的小时
			hour = hour.substring(hour.length() - 2, hour.length());
			minute = "0" + timePicker.getCurrentMinute(); // 获取当前的分钟
			minute = minute.substring(minute.length() - 2, minute.length());
		} else {
			// An existing time is expected as "hour:minute". The text parts are kept as given, and
			// Integer.parseInt throws on any part that is not a number.
			hour = clockTime.split(":")[0];
			minute = clockTime.split(":")[1];
			timePicker.setCurrentHour(Integer.parseInt(clockTime.split(":")[0]));
			timePicker.setCurrentMinute(Integer.parseInt(clockTime.split(":")[1]));
		}

		// Keeps hour and minute in step with the picker using the same pad-and-trim rule. The
		// minute parameter shadows the field, which is why the field is written as
		// AddAlarmClockActivity.this.minute.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
			                          int minute) {
				hour = "0" + hourOfDay;
				AddAlarmClockActivity.this.minute = "0" + minute;
				hour = hour.substring(hour.length() - 2, hour.length());
				AddAlarmClockActivity.this.minute = AddAlarmClockActivity.this.minute
						.substring(
								AddAlarmClockActivity.this.minute.length() - 2,
								AddAlarmClockActivity.this.minute.length());
			}
		});
		neverCheckBox = (CheckBox) findViewById(R.id.clock_never);
		mondayCheckBox = (CheckBox) findViewById(R.id.clock_monday);
		tuesdayCheckBox = (CheckBox) findViewById(R.id.clock_tuesday);
		wednesdayCheckBox = (CheckBox) findViewById(R.id.clock_wednesday);
		thursdayCheckBox = (CheckBox) findViewById(R.id.clock_thursday);
		fridayCheckBox = (CheckBox) findViewById(R.id.clock_friday);
		saturdayCheckBox = (CheckBox) findViewById(R.id.clock_saturday);
		sundayCheckBox = (CheckBox) findViewById(R.id.clock_sunday);
		// The listener is attached before the day boxes are preset below, so each setChecked call
		// there also runs onCheckedChanged.
		neverCheckBox.setOnCheckedChangeListener(this);
		mondayCheckBox.setOnCheckedChangeListener(this);
		tuesdayCheckBox.setOnCheckedChangeListener(this);
		wednesdayCheckBox.setOnCheckedChangeListener(this);
		thursdayCheckBox.setOnCheckedChangeListener(this);
		fridayCheckBox.setOnCheckedChangeListener(this);
		saturdayCheckBox.setOnCheckedChangeListener(this);
		sundayCheckBox.setOnCheckedChangeListener(this);

		okButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.add_clock));
		findViewById(R.id.public_head_back).setOnClickListener(this);

		// When the never position holds '1', no day box is touched and repeatFlags stays 0.
		// Otherwise each day character sets or clears its box, bit and flag; for "01010000",
		// Monday and Wednesday are checked and repeatFlags becomes 0x05.
		if (weekDay.length() == 8) {
			if (weekDay.charAt(0) == '1') {
				System.out.println("测试001 - 0");
			} else {
				if (weekDay.charAt(1) == '1') {
					mondayCheckBox.setChecked(true);
					repeatFlags |= 0x01;
					mondayFlag = "1";
					System.out.println("测试001 - 1 - 1");
				} else {
					mondayCheckBox.setChecked(false);
					System.out.println("测试001 - 1 - 0");
					// Each clear mask is the byte 0xFF with that day's bit removed, so only that
					// day's bit changes.
					repeatFlags &= 0xFE;
					mondayFlag = "0";
				}

				if (weekDay.charAt(2) == '1') {
					tuesdayCheckBox.setChecked(true);
					repeatFlags |= 0x02;
					tuesdayFlag = "1";
					System.out.println("测试001 - 2 - 1");
				} else {
					System.out.println("测试001 - 2 - 0");
					tuesdayCheckBox.setChecked(false);
					repeatFlags &= 0xFD;
					tuesdayFlag = "0";
				}

				if (weekDay.charAt(3) == '1') {
					wednesdayCheckBox.setChecked(true);
					repeatFlags |= 0x04;
					wednesdayFlag = "1";
					System.out.println("测试001 - 3 - 1");
				} else {
					wednesdayCheckBox.setChecked(false);
					repeatFlags &= 0xFB;
					wednesdayFlag = "0";
					System.out.println("测试001 - 3 - 0");
				}

				if (weekDay.charAt(4) == '1') {
					thursdayCheckBox.setChecked(true);
					repeatFlags |= 0x08;
					thursdayFlag = "1";
					System.out.println("测试001 - 4 - 1");
				} else {
					thursdayCheckBox.setChecked(false);
					repeatFlags &= 0xF7;
					thursdayFlag = "0";
					System.out.println("测试001 - 4 - 0");
				}

				if (weekDay.charAt(5) == '1') {
					repeatFlags |= 0x10;
					fridayFlag = "1";
					fridayCheckBox.setChecked(true);
					System.out.println("测试001 - 5 - 1");
				} else {
					fridayCheckBox.setChecked(false);
					repeatFlags &= 0xEF;
					fridayFlag = "0";
					System.out.println("测试001 - 5 - 0");
				}

				if (weekDay.charAt(6) == '1') {
					saturdayCheckBox.setChecked(true);
					repeatFlags |= 0x20;
					saturdayFlag = "1";
					System.out.println("测试001 - 6 - 1");
				} else {
					saturdayCheckBox.setChecked(false);
					repeatFlags &= 0xDF;
					saturdayFlag = "0";
					System.out.println("测试001 - 6 - 0");
				}

				if (weekDay.charAt(7) == '1') {
					sundayCheckBox.setChecked(true);
					repeatFlags |= 0x40;
					sundayFlag = "1";
					System.out.println("测试001 - 7 - 1");
				} else {
					sundayCheckBox.setChecked(false);
					repeatFlags &= 0xBF;
					sundayFlag = "0";
					System.out.println("测试001 - 7 - 0");
				}

			}

		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The never box is set from all seven day boxes before the clicked box is handled: checked
		// when no day box is checked, unchecked otherwise. Calling setChecked on another box runs
		// this method again through the same listener whenever that box's state changes.
		if (!mondayCheckBox.isChecked() && !tuesdayCheckBox.isChecked()
				&& !wednesdayCheckBox.isChecked()
				&& !thursdayCheckBox.isChecked() && !fridayCheckBox.isChecked()
				&& !saturdayCheckBox.isChecked() && !sundayCheckBox.isChecked()) {
			neverCheckBox.setChecked(true);
		} else {
			neverCheckBox.setChecked(false);
		}
		switch (buttonView.getId()) {
			case R.id.clock_never:
				// Checking never unchecks every day box. Each day box that changes runs this
				// method again and clears its own bit and flag, so repeatFlags drops to 0.
				if (isChecked) {
					neverFlag = "1";
					mondayCheckBox.setChecked(false);
					tuesdayCheckBox.setChecked(false);
					wednesdayCheckBox.setChecked(false);
					thursdayCheckBox.setChecked(false);
					fridayCheckBox.setChecked(false);
					saturdayCheckBox.setChecked(false);
					sundayCheckBox.setChecked(false);
				} else {
					neverFlag = "0";
				}
				break;
			case R.id.clock_monday:
				if (isChecked) {
					repeatFlags |= 0x01;
					mondayFlag = "1";
				} else {
					repeatFlags &= 0xFE;
					mondayFlag = "0";
				}
				break;
			case R.id.clock_tuesday:
				if (isChecked) {
					repeatFlags |= 0x02;
					tuesdayFlag = "1";
				} else {
					repeatFlags &= 0xFD;
					tuesdayFlag = "0";
				}
				break;
			case R.id.clock_wednesday:
				if (isChecked) {
					repeatFlags |= 0x04;
					wednesdayFlag = "1";
				} else {
					repeatFlags &= 0xFB;
					wednesdayFlag = "0";
				}
				break;
			case R.id.clock_thursday:
				if (isChecked) {
					repeatFlags |= 0x08;
					thursdayFlag = "1";
				} else {
					repeatFlags &= 0xF7;
					thursdayFlag = "0";
				}
				break;
			case R.id.clock_friday:
				if (isChecked) {
					repeatFlags |= 0x10;
					fridayFlag = "1";
				} else {
					repeatFlags &= 0xEF;
					fridayFlag = "0";
				}
				break;
			case R.id.clock_saturday:
				if (isChecked) {
					repeatFlags |= 0x20;
					saturdayFlag = "1";
				} else {
					repeatFlags &= 0xDF;
					saturdayFlag = "0";
				}
				break;
			case R.id.clock_sunday:
				if (isChecked) {
					repeatFlags |= 0x40;
					sundayFlag = "1";
				} else {
					repeatFlags &= 0xBF;
					sundayFlag = "0";
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bton_addclock_ok: // 确定按钮监听函数
				// The order matches what initView reads: never first, then Monday to Sunday. With
				// only Tuesday and Sunday chosen this gives "00100001" alongside repeatFlags 0x42,
				// which is 66.
				weekDay = neverFlag + mondayFlag + tuesdayFlag + wednesdayFlag
						+ thursdayFlag + fridayFlag + saturdayFlag + sundayFlag;
				System.out.println("测试001 设置闹钟 mRepeat1 = " + repeatFlags);
				System.out.println("测试001 设置闹钟 weekDay = " + weekDay);
				// With no day chosen, the toast is shown, the screen stays open and no result is
				// set.
				if (repeatFlags == 0) {
					Toast.makeText(this,
							getString(R.string.add_alarm_error),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A new alarm returns code 300 with time, repeat and weekDay. An edited one
				// returns 400 and also sends back the position and clock id it was opened with.
				if (TextUtils.isEmpty(clockTime)) {
					Intent intent = new Intent();
					intent.setClass(context, AlarmClockActivity.class);
					intent.putExtra("time", hour + ":" + minute);
					intent.putExtra("repeat", repeatFlags);
					intent.putExtra("weekDay", weekDay);
					// setResult has to run before finishing, because the result reaches the caller
					// when this activity ends.
					setResult(300, intent);
					activityStack.finishActivity(this);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, AlarmClockActivity.class);
					intent.putExtra("time", hour + ":" + minute);
					intent.putExtra("repeat", repeatFlags);
					intent.putExtra("position", position);
					intent.putExtra("clock_id", clockId);
					intent.putExtra("weekDay", weekDay);
					setResult(400, intent);
					activityStack.finishActivity(this);
				}
				break;
			case R.id.public_head_back:
				// Back leaves without calling setResult, so the caller gets no result data.
				activityStack.finishActivity(this);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout has to be set before initView, since every findViewById there looks up views
		// in it.
		setContentView(R.layout.activity_add_alarm_clock);
		initView();

	}

}
