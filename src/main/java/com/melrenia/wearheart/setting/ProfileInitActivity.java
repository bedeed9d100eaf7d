/*
 * Collects a new user's profile (nickname, sex, birthday, height, weight and a blood-pressure
 * level) through bottom-sheet dialogs, uploads it to the server and opens the home screen. All
 * dialogs share the single `dialog` field, and the `onClick` handler routes both the row taps that
 * open a dialog and the OK/Cancel taps that close it. Height and weight are kept in centimetres
 * and kilograms in the string fields; imperial units only change what the views and pickers show.
 * On a successful upload the values are written to shared preferences and `UserSettings`, then
 * `HomeActivity` replaces this screen.
 */
package com.melrenia.wearheart.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.ui.wheelview.WheelView;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils2;
import com.melrenia.wearheart.view.PickerView;

import java.util.ArrayList;
import java.util.List;

import settings.SettingsStore;
import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInitActivity extends BaseActivity implements OnClickListener {
	protected static final String TAG = "ProfileInitActivity";
	// 请求消息的JSON
	private JSONObject requestJson;
	/**
	 * Key for the entry type; `loadIntentExtras` reads the same literal text rather than this
	 * constant.
	 */
	public static final String EXTRA_TYPE = "intent_type";

	/**
	 * Key for a preset nickname; `loadIntentExtras` reads the same literal text rather than this
	 * constant.
	 */
	public static final String EXTRA_NAME = "intent_name";
	/**
	 * Entry type from the launching intent; it stays "0" unless the extra is present and
	 * non-empty, and only "1" sets the logged-in flag after upload.
	 */
	private String type = "0";

	private LinearLayout headLayout, backLayout;
	private TextView titleView;

	/**
	 * Birthday parts from the date dialog; `month` is one-based (1-12), unlike the zero-based
	 * month that `DatePicker` uses.
	 */
	private int year, month, day;
	private WindowManager windowManager;
	private Display display;

	/**
	 * Only one dialog is tracked at a time; each show method overwrites this field, and every
	 * OK/Cancel branch dismisses or cancels whatever it holds.
	 */
	private Dialog dialog;
	private UserSettings settings;
	private SettingsStore preferenceStore;

	private TextView imperialUnitView;
	private TextView metricUnitView;

	/**
	 * `sex` is "0" for boy and "1" for girl. It stays null until the sex dialog opens, which sets
	 * a default.
	 */
	private String sex;
	private String nickName;
	/**
	 * Height in whole centimetres and weight in kilograms, as text, whichever unit is on screen;
	 * both stay null until their dialogs are opened.
	 */
	private String height;
	private String weight;
	private String uid;
	/**
	 * Blood-pressure level index 0-4 into `parStateLabels`; "2" is the preset and matches the
	 * fallback in `findParIndex`.
	 */
	private String parState = "2";

	private String birthday;
	private AppManager userManager;
	private Context context;

	private TextView nameView;
	private TextView parView;
	private TextView birthdayView;
	private TextView heightView;
	private TextView weightView;
	private TextView sexView;
	private EditText nickNameEdit;
	private TextView nickCancelView, nickOkView;

	TextView sexCancelView;
	TextView sexOkView;

	TextView parCancelView;
	TextView parOkView;
	WheelView parWheel;

	/**
	 * Order matters: a label's position is the level sent to the server and mapped to calibration
	 * values in `submitProfile`.
	 */
	int[] parStateLabels = new int[] { R.string.user_par_state0, R.string.user_par_state1, R.string.user_par_state2,
			R.string.user_par_state3, R.string.user_par_state4 };

	/**
	 * Turns a displayed label back into its index by comparing it with each resolved string. For
	 * example, text equal to `getString(R.string.user_par_state3)` gives "3", and text that
	 * matches nothing gives "2".
	 */
	private String findParIndex(int[] labels, String name) {

		String index = "2";

		for (int i = 0; i < labels.length; ++i) {
			if (name.equals(getString(labels[i]))) {
				index = String.valueOf(i);
				break;
			}
		}

		return index;
	}

	/**
	 * Applies optional extras; null or empty values keep the defaults. It writes into `nameView`,
	 * so it must run after `bindViews`.
	 */
	private void loadIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if ((extras != null) && (extras.getString("intent_type") != null)
				&& (!extras.getString("intent_type").equals(""))) {
			type = extras.getString("intent_type");
		}
		if ((extras != null) && (extras.getString("intent_name") != null)
				&& (!extras.getString("intent_name").equals(""))) {
			nickName = extras.getString("intent_name");
			System.out.println("第三方登录 = UserName = " + nickName);
			nameView.setText(nickName);
		}
	}

	/**
	 * Looks up the header, value and unit views and wires their clicks. Both `loadIntentExtras`
	 * and `setUnitMode` write into views found here, so this must run first.
	 */
	private void bindViews() {
		parView = (TextView) findViewById(R.id.tv_profile_init_par);
		birthdayView = (TextView) findViewById(R.id.tv_profile_init_birthday);
		heightView = (TextView) findViewById(R.id.tv_profile_init_height);
		weightView = (TextView) findViewById(R.id.tv_profile_init_weight);
		sexView = (TextView) findViewById(R.id.tv_profile_init_sex);
		nameView = (TextView) findViewById(R.id.tv_profile_int_name);
		backLayout = (LinearLayout) findViewById(R.id.public_head_back);
		backLayout.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.personal_settings));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		findViewById(R.id.rl_profile_int_name).setOnClickListener(this);
		findViewById(R.id.button_complete).setOnClickListener(this);
		metricUnitView = (TextView) findViewById(R.id.text_unit_gongzhi);
		imperialUnitView = (TextView) findViewById(R.id.text_unit_yingzhi);
		metricUnitView.setOnClickListener(this);
		imperialUnitView.setOnClickListener(this);
	}

	/**
	 * Saves the unit choice in both `UserSettings` and `SettingsStore` (1 metric, 0 imperial) and
	 * repaints the toggle. It then redraws the height and weight labels that already have values,
	 * converting from the stored cm and kg when imperial is chosen.
	 */
	void setUnitMode(boolean metric) {
		settings.setMetric(metric);
		if (metric) {// 设置为公制SP标记为1
			preferenceStore.setUnitType(1);
			updateUnitSwitch(this.metricUnitView, this.imperialUnitView, 1);
			if (!TextUtils.isEmpty(height)) {
				heightView.setText(height + getString(R.string.centimeter));
			}
			if (!TextUtils.isEmpty(weight)) {
				weightView.setText(weight + getString(R.string.kg));
			}
		} else {// 设置为英制SP标记为0
			preferenceStore.setUnitType(0);
			updateUnitSwitch(this.metricUnitView, this.imperialUnitView, 0);
			if (!TextUtils.isEmpty(height)) {

				// Only the label is converted; the `height` field stays in centimetres.
				heightView.setText(StringUtils2.cmToInches(height) + getString(R.string.unit_in));
			}
			if (!TextUtils.isEmpty(weight)) {
				weightView.setText(StringUtils2.kgToLb(weight) + getString(R.string.unit_lb));
			}
		}
	}

	/**
	 * With `size` 1 the left (metric) segment gets the "on" background; any other value turns the
	 * right segment on. The "off" text colour is set on the highlighted side.
	 */
	void updateUnitSwitch(TextView vLeft, TextView vRight, int size) {
		if (size == 1) {
			vLeft.setBackgroundResource(R.drawable.my_unit_left_on);
			vLeft.setTextColor(getResources().getColor(R.color.my_unit_color_off));
			vRight.setBackgroundResource(R.drawable.my_unit_right_off);
			vRight.setTextColor(getResources().getColor(R.color.my_unit_color_on));
		} else {
			vLeft.setBackgroundResource(R.drawable.my_unit_left_off);
			vLeft.setTextColor(getResources().getColor(R.color.my_unit_color_on));
			vRight.setBackgroundResource(R.drawable.my_unit_right_on);
			vRight.setTextColor(getResources().getColor(R.color.my_unit_color_off));
		}
	}

	// 初始并设置日期控件
	private void showBirthdayDialog() {

		// Every opening starts from this fixed date, so the current selection is reset to
		// 1993-10-7 (no zero padding, since the parts are parsed to ints) until the user changes
		// the picker.
		String birthdayString = "1993-10-07";
		View view = getLayoutInflater().inflate(R.layout.dialog_birthday, null);
		dialog = new Dialog(context, R.style.shareStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		// Moves the window down by the display height so the sheet opens at the bottom. The
		// attributes take effect only when `onWindowAttributesChanged(lp)` runs below.
		lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
		lp.width = LayoutParams.MATCH_PARENT; // 宽度
		lp.height = LayoutParams.WRAP_CONTENT; // 高度

		TextView cancelView = (TextView) view.findViewById(R.id.tv_birthday_cancel);
		TextView okView = (TextView) view.findViewById(R.id.tv_birthday_ok);
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.dp_birthday);
		DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int yearValue, int monthOfYear, int dayOfMonth) {
				year = yearValue;
				// `DatePicker` reports months from 0, so October arrives as 9 and is stored as 10.
				month = monthOfYear + 1;
				day = dayOfMonth;
				birthday = year + "-" + month + "-" + day;
			}
		};

		if (!TextUtils.isEmpty(birthdayString)) {
			if (birthdayString.contains("-")) {
				year = Integer.parseInt(birthdayString.split("-")[0]);
				month = Integer.parseInt(birthdayString.split("-")[1]);
				day = Integer.parseInt(birthdayString.split("-")[2]);
				birthday = year + "-" + month + "-" + day;
				// Converts back to the picker's zero-based month: 10 becomes 9.
				datePicker.init(year, month - 1, day, dateChangedListener);
			} else {
				year = Integer.parseInt(birthdayString.split(".")[0]);
				month = Integer.parseInt(birthdayString.split(".")[1]);
				day = Integer.parseInt(birthdayString.split(".")[2]);
				birthday = year + "-" + month + "-" + day;
				datePicker.init(year, month - 1, day, dateChangedListener);
			}
		} else {
			birthday = DateUtils.getToday();
		}

		cancelView.setOnClickListener(this);
		okView.setOnClickListener(this);
		// Pushes the edited position and size into the dialog window just before it is shown.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Fills a picker with whole values in the current unit and preselects the stored height, or
	 * falls back to 170 cm. Scrolling writes back into `height` as centimetres, and `tv_height_ok`
	 * then updates the label.
	 */
	private void showHeightDialog() {
		System.out.println("公制问题111 = " + settings.isMetric());

		View view = getLayoutInflater().inflate(R.layout.dialog_height, null);
		dialog = new Dialog(context, R.style.shareStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = this.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		final TextView cancelView = (TextView) view.findViewById(R.id.tv_height_cancel);
		final TextView okView = (TextView) view.findViewById(R.id.tv_height_ok);
		final PickerView pickerView = (PickerView) view.findViewById(R.id.pv_height);
		final TextView unitView = (TextView) view.findViewById(R.id.tv_height_unit_dialog);
		List<String> data = new ArrayList<String>();
		cancelView.setOnClickListener(this);
		okView.setOnClickListener(this);
		if (settings.isMetric()) {// 公制
			int dataSize = 70;
			unitView.setText(getString(R.string.centimeter));
			// Metric range is 70-250, 181 entries, so an entry's index equals its value minus 70.
			for (int i = dataSize; i < 251; i++) {
				data.add("" + i);
			}
			if (!TextUtils.isEmpty(height) && Integer.valueOf(height) > 70
					&& Integer.valueOf(height) < 250) {
				// A stored "170" selects index 170 - 70 = 100. The bounds are strict, so 70 and
				// 250 fall to the default branch.
				pickerView.setData(data, (int) Float.parseFloat(height) - dataSize);

			} else {
				// The default value and index 100 agree: index 100 holds "170".
				height = "170";
				pickerView.setData(data, 100);
				System.out.println("个人信息 身高 = heightValue = " + height);
			}
			pickerView.setOnSelectListener(new PickerView.OnSelectListener() {
				@Override
				public void onSelect(String text) {
					height = text;
				}
			});

		} else {// 英制
			int dataSize = 28;
			unitView.setText(getString(R.string.unit_in));
			// Imperial range is 28-100 inches (73 entries), and the index again equals the value
			// minus `dataSize`.
			for (int i = dataSize; i < 101; i++) {
				data.add("" + i);
			}
			if (!TextUtils.isEmpty(height) && StringUtils2.cmToInches(height) >= dataSize
					&& StringUtils2.cmToInches(height) <= 100) {
				pickerView.setData(data, StringUtils2.cmToInches(height) - dataSize);
			} else {
				// The fallback stores 170 cm but preselects index 40, which holds "68".
				height = "170";
				pickerView.setData(data, 40);
				System.out.println("个人信息 身高 = heightValue = " + height);

			}
			pickerView.setOnSelectListener(new PickerView.OnSelectListener() {

				@Override
				public void onSelect(String text) {
					// The picked inch text is turned back into centimetres, so `height` never
					// holds inches.
					height = StringUtils2.inchesTextToCm(text);
					System.out.println("公制问题 = " + height);
				}
			});
		}

		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Same flow as the height dialog for weight: metric shows 20-250 kg, imperial shows 44-552 lb,
	 * and each selection is written back into `weight` as kilograms.
	 */
	private void showWeightDialog() {
		System.out.println("公制问题222 = " + settings.isMetric());
		View view = getLayoutInflater().inflate(R.layout.dialog_weight, null);
		dialog = new Dialog(context, R.style.shareStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
		lp.width = LayoutParams.MATCH_PARENT; // 宽度
		lp.height = LayoutParams.WRAP_CONTENT; // 高度
		final TextView cancelView = (TextView) view.findViewById(R.id.tv_weight_cancel);
		final TextView okView = (TextView) view.findViewById(R.id.tv_weight_ok);
		final PickerView pickerView = (PickerView) view.findViewById(R.id.pv_weight);
		final TextView unitView = (TextView) view.findViewById(R.id.tv_weigh_unit_dialog);

		cancelView.setOnClickListener(this);
		okView.setOnClickListener(this);
		List<String> data = new ArrayList<String>();

		if (settings.isMetric()) {// 公制
			int dataSize = 20;
			unitView.setText(getString(R.string.kg));
			for (int i = dataSize; i < 251; i++) {
				data.add("" + i);
			}
			if (!TextUtils.isEmpty(weight) && Integer.valueOf(weight) >= dataSize
					&& Integer.valueOf(weight) <= 250) {
				// Index equals kilograms minus 20; a stored "65" selects index 45, the same entry
				// the fallback uses.
				pickerView.setData(data, (int) Float.parseFloat(weight) - dataSize);
			} else {
				pickerView.setData(data, 45);
				weight = "65";
			}
			pickerView.setOnSelectListener(new PickerView.OnSelectListener() {

				@Override
				public void onSelect(String text) {
					weight = text;
				}
			});
		} else {// 英制
			int dataSize = 44;
			unitView.setText(getString(R.string.unit_lb));
			for (int i = dataSize; i < 553; i++) {
				data.add("" + i);
			}
			System.out.println("公制 weightValue2= " + weight);
			if (!TextUtils.isEmpty(weight) && StringUtils2.kgToLb(weight) >= dataSize
					&& StringUtils2.kgToLb(weight) <= 552) {
				pickerView.setData(data, StringUtils2.kgToLb(weight) - dataSize);
			} else {
				// The fallback stores 65 kg and preselects index 99, which holds "143" lb.
				pickerView.setData(data, 99);
				weight = "65";
			}
			pickerView.setOnSelectListener(new PickerView.OnSelectListener() {

				@Override
				public void onSelect(String text) {
					// In imperial mode each scroll also writes the converted weight straight into
					// `UserSettings`, before any OK tap or upload.
					settings.setWeight(StringUtils2.lbToKg(Integer.valueOf(text)));
					weight = StringUtils2.lbTextToKgText(text);
					System.out.println("公制问题 = " + weight);
				}
			});
		}
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Shows two icons acting as a toggle. Each tap sets `sex` at once, so Cancel does not undo a
	 * tap; OK only copies the value to the label.
	 */
	private void showSexDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_sex, null);
		dialog = new Dialog(context, R.style.shareStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = this.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		sexCancelView = (TextView) view.findViewById(R.id.tv_sex_cancel);
		sexOkView = (TextView) view.findViewById(R.id.tv_sex_ok);
		final ImageView boyIcon = (ImageView) view.findViewById(R.id.iv_boy_dialog);
		final ImageView girlIcon = (ImageView) view.findViewById(R.id.iv_girl_dialog);
		if (TextUtils.isEmpty(sex)) {// 性别为空时默认为女
			boyIcon.setBackgroundResource(R.drawable.my_icon_sex_nan_off);
			girlIcon.setBackgroundResource(R.drawable.my_icon_sex_nv_on);
			// Picks girl when no sex has been chosen yet, so confirming without tapping yields
			// "1".
			sex = "1";
		} else {
			if (sex.equals("0")) {
				boyIcon.setBackgroundResource(R.drawable.my_icon_sex_nan_on);
				girlIcon.setBackgroundResource(R.drawable.my_icon_sex_nv_off);
				sex = "0";
			} else if (sex.equals("1")) {
				boyIcon.setBackgroundResource(R.drawable.my_icon_sex_nan_off);
				girlIcon.setBackgroundResource(R.drawable.my_icon_sex_nv_on);
				sex = "1";
			}
		}

		boyIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boyIcon.setBackgroundResource(R.drawable.my_icon_sex_nan_on);
				girlIcon.setBackgroundResource(R.drawable.my_icon_sex_nv_off);
				sex = "0";
			}
		});

		girlIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boyIcon.setBackgroundResource(R.drawable.my_icon_sex_nan_off);
				girlIcon.setBackgroundResource(R.drawable.my_icon_sex_nv_on);
				sex = "1";
			}
		});

		sexCancelView.setOnClickListener(this);
		sexOkView.setOnClickListener(this);

		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Opens an edit box prefilled with the current nickname. The bottom-position window attributes
	 * are not applied to this dialog.
	 */
	private void showNicknameDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_nickname, null);
		dialog = new Dialog(context, R.style.shareStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = this.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		nickCancelView = (TextView) view.findViewById(R.id.tv_nick_name_cancel);
		nickOkView = (TextView) view.findViewById(R.id.tv_nick_name_ok);
		nickCancelView.setOnClickListener(this);
		nickOkView.setOnClickListener(this);
		nickNameEdit = (EditText) view.findViewById(R.id.et_nick_name);
		nickNameEdit.setText(nickName);
		dialog.show();
	}

	/**
	 * Fills the wheel with the five level labels in array order; `tv_par_ok` reads the centre item
	 * back through `findParIndex`.
	 */
	private void showParDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_par, null);
		dialog = new Dialog(context, R.style.shareStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = this.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		parCancelView = (TextView) view.findViewById(R.id.tv_par_cancel);
		parOkView = (TextView) view.findViewById(R.id.tv_par_ok);
		parCancelView.setOnClickListener(this);
		parOkView.setOnClickListener(this);
		parWheel = (WheelView) view.findViewById(R.id.wheel);
		for (int i = 0; i < parStateLabels.length; ++i) {
			parWheel.addItem(getString(parStateLabels[i]));
		}
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_profile_int_name:
			showNicknameDialog();
			break;
		case R.id.tv_nick_name_cancel:
			dialog.dismiss();
			break;
		case R.id.tv_nick_name_ok:
			// A blank or whitespace-only name shows a toast and keeps the dialog open; otherwise
			// the trimmed text is stored.
			if (TextUtils.isEmpty(nickNameEdit.getText().toString().trim())) {
				Toast.makeText(context, R.string.nick_name_not_bull, Toast.LENGTH_SHORT).show();
			} else {
				nickName = nickNameEdit.getText().toString().trim();
				nameView.setText(nickName);
				dialog.dismiss();
			}
			System.out.println("输出001 = nickName = " + nickName);
			break;
		case R.id.rl_profile_init_sex:
			showSexDialog();
			break;
		case R.id.tv_sex_ok:
			// Any value other than "0" shows as girl.
			if (sex.equals("0")) {
				sexView.setText(R.string.boy);
			} else {
				sexView.setText(R.string.girl);
			}
			dialog.cancel();
			System.out.println("输出001 = sexID = " + sex);
			break;
		case R.id.tv_sex_cancel:
			dialog.cancel();
			break;
		case R.id.rl_profile_init_weight:
			showWeightDialog();
			break;
		case R.id.rl_profile_init_height:
			showHeightDialog();
			break;
		case R.id.rl_profile_init_birthday:
			showBirthdayDialog();
			break;
		// 选择公制英制
		case R.id.text_unit_gongzhi:
			setUnitMode(true);
			break;
		case R.id.text_unit_yingzhi:
			setUnitMode(false);
			break;
		case R.id.public_head_back:
			userManager.finishActivity(this);
			break;
		case R.id.tv_par_ok:
			// Stores the index string, not the label; unmatched text falls back to "2".
			parState = findParIndex(parStateLabels, (String) parWheel.getCenterItem());
			parView.setText((String) parWheel.getCenterItem());
			System.out.println("输出001 = par_state = " + parState);
			dialog.dismiss();
			break;
		case R.id.tv_par_cancel:
			dialog.dismiss();
			break;
		case R.id.rl_profile_par:
			showParDialog();
			break;
		case R.id.tv_weight_ok:
			if (settings.isMetric()) {// 公制

				weightView.setText(weight + getString(R.string.kg));

			} else {// 英制
				// The label is converted from the stored kilograms for display only.
				weightView.setText(StringUtils2.kgToLb(weight) + getString(R.string.unit_lb));
			}
			System.out.println("输出001 = weightValue = " + weight);
			dialog.cancel();
			break;
		case R.id.tv_weight_cancel:
			dialog.cancel();
			break;
		case R.id.tv_height_ok:
			if (settings.isMetric()) {// 公制
				heightView.setText(height + getString(R.string.centimeter));

			} else {// 英制
				heightView.setText(StringUtils2.cmToInches(height) + getString(R.string.unit_in));
			}
			dialog.cancel();
			System.out.println("输出001 = heightValue = " + height);
			break;
		case R.id.tv_height_cancel:
			dialog.cancel();
			break;
		case R.id.tv_birthday_ok:
			// An invalid date keeps the dialog open with a toast; a valid one is shown as stored,
			// without zero padding.
			if (DateUtils.isValidDate(birthday)) {
				birthdayView.setText(birthday);
				dialog.cancel();
			} else {
				Toast.makeText(this, getString(R.string.birthday_error), Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.tv_birthday_cancel:
			dialog.cancel();
			break;
		case R.id.public_complete:
			System.out.println("输出001 = birthdayValue = " + birthday);
			System.out.println("输出001 = heightValue = " + height);
			System.out.println("输出001 = weightValue = " + weight);
			System.out.println("输出001 = nickName = " + nickName);
			System.out.println("输出001 = par_state = " + parState);
			System.out.println("输出001 = sexID = " + sex);
			// All six values must be non-empty before upload. Birthday, height, weight and sex get
			// values only once their dialogs are opened, and the nickname needs the dialog or the
			// intent extra; `uid` is not checked here.
			if (!TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(height)
					&& !TextUtils.isEmpty(weight) && !TextUtils.isEmpty(nickName)
					&& !TextUtils.isEmpty(parState) && !TextUtils.isEmpty(sex)) {
				submitProfile(uid, nickName, height, weight, birthday, sex, parState);
			} else {
				Toast.makeText(this, getString(R.string.user_par_erroe1), Toast.LENGTH_SHORT).show();
			}

			break;
		// Same check and upload as the `public_complete` branch above.
		case R.id.button_complete:
			System.out.println("输出001 = birthdayValue = " + birthday);
			System.out.println("输出001 = heightValue = " + height);
			System.out.println("输出001 = weightValue = " + weight);
			System.out.println("输出001 = nickName = " + nickName);
			System.out.println("输出001 = par_state = " + parState);
			System.out.println("输出001 = sexID = " + sex);
			if (!TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(height)
					&& !TextUtils.isEmpty(weight) && !TextUtils.isEmpty(nickName)
					&& !TextUtils.isEmpty(parState) && !TextUtils.isEmpty(sex)) {
				submitProfile(uid, nickName, height, weight, birthday, sex, parState);
			} else {
				Toast.makeText(this, getString(R.string.user_par_erroe1), Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_init);
		context = this;
		settings = new UserSettings(this);
		preferenceStore = new SettingsStore(this);
		userManager = AppManager.getInstance();
		userManager.addActivity(this);
		uid = SharedPrefsHelper.getConfigString(context, "uid", "");
		bindViews();
		loadIntentExtras();
		findViewById(R.id.rl_profile_par).setOnClickListener(this);
		findViewById(R.id.rl_profile_init_height).setOnClickListener(this);
		findViewById(R.id.rl_profile_init_weight).setOnClickListener(this);
		findViewById(R.id.rl_profile_init_birthday).setOnClickListener(this);
		findViewById(R.id.rl_profile_init_sex).setOnClickListener(this);
		// Paints the unit toggle from the saved setting; height and weight are still empty here,
		// so no value labels change.
		setUnitMode(settings.isMetric());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 取消网络请求
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}

	}

	/**
	 * Maps the level to calibration pressures, builds the update message and sends it; the success
	 * callback persists the profile and moves to the home screen.
	 */
	private void submitProfile(String uid, String username, String height, String weight, String birthday, String sex,
			String pressureStatus) {
		String systolic = "";
		String diastolic = "";

		// Levels 0-4 map to 90/55, 100/65, 120/70, 140/80 and 160/90 and are saved to settings at
		// once; any other value leaves both strings empty and the settings untouched.
		if (pressureStatus.equals("0")) {
			systolic = String.valueOf(90);
			diastolic = String.valueOf(55);
			settings.setCalibrationSystolic(90);
			settings.setCalibrationDiastolic(55);
			settings.setGrade(0);
		} else if (pressureStatus.equals("1")) {
			systolic = String.valueOf(100);
			diastolic = String.valueOf(65);
			settings.setCalibrationSystolic(100);
			settings.setCalibrationDiastolic(65);
			settings.setGrade(1);
		} else if (pressureStatus.equals("2")) {
			systolic = String.valueOf(120);
			diastolic = String.valueOf(70);
			settings.setCalibrationSystolic(120);
			settings.setCalibrationDiastolic(70);
			settings.setGrade(2);
		} else if (pressureStatus.equals("3")) {
			systolic = String.valueOf(140);
			diastolic = String.valueOf(80);
			settings.setCalibrationSystolic(140);
			settings.setCalibrationDiastolic(80);
			settings.setGrade(3);
		} else if (pressureStatus.equals("4")) {
			systolic = String.valueOf(160);
			diastolic = String.valueOf(90);
			settings.setCalibrationSystolic(160);
			settings.setCalibrationDiastolic(90);
			settings.setGrade(4);
		}
		// 转义昵称中的引号等字符，避免破坏JSON结构
		String quotedName = JSONObject.quote(username);
		// `quote` wraps the escaped text in double quotes; dropping the first and last characters
		// leaves just the escaped body, e.g. a"b becomes a\"b, ready to be placed between the
		// quotes already in `jsonText`.
		String escapedName = quotedName.substring(1, quotedName.length() - 1);
		// 请求消息的JSON
		String jsonText = "{c:\"" + "ctl000001" + "\",m:\"uU\",data:{c_uid:\"" + uid + "\",c_name:\"" + escapedName
				+ "\",c_height:\"" + height + "\",c_weight:\"" + weight + "\",c_birthday:\"" + birthday
				+ "\",c_sex:\"" + sex + "\",c_blood_pressure_level:\"" + pressureStatus + "\",c_calibration_heart:\"\""
				+ ",c_calibration_systolic:\"" + systolic + "\",c_calibration_diastolic:\"" + diastolic + "\"}}";
		// `org.json` accepts the unquoted keys in `jsonText`. If parsing fails, only the stack
		// trace is printed and `requestJson` keeps its earlier value (null on the first call), but
		// the request is still sent.
		try {
			requestJson = new JSONObject(jsonText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both the raw text and the parsed object are handed to `ServerRequest.send`; the callback
		// methods below run when the response or error arrives.
		ServerRequest.send(this, AppUtils.baseUrl, jsonText, requestJson, new NetworkCallback(this,
				NetworkCallback.successListener, NetworkCallback.errorListener) {

			@Override
			public void onError(VolleyError error) {
				Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(JSONObject response) {
				// Only a "result" of "1" counts as success; any other answer shows a failure toast
				// and keeps the user on this screen.
				if ("1".equals(response.optString("result"))) {
					SharedPrefsHelper.putConfigString(context, "username", username);
					SharedPrefsHelper.putConfigString(context, "birthday", birthday);
					SharedPrefsHelper.putConfigString(context, "height", height);
					SharedPrefsHelper.putConfigString(context, "weight", weight);
					SharedPrefsHelper.putConfigString(context, "sex", sex);

					// Values that are empty or "0" are still written to shared preferences above,
					// but not to `UserSettings`.
					if (null != height && !height.equals("") && !height.equals("0")) {
						settings.setHeight(Integer.valueOf(height));
					}
					if (null != weight && !weight.equals("") && !weight.equals("0")) {
						settings.setWeight(Integer.valueOf(weight));
					}

					// Levels 0, 1, 3 and 4 repeat the values set before sending; level 2 and any
					// other number get 120/70.
					if (Integer.valueOf(pressureStatus) == 0) {
						settings.setCalibrationSystolic(90);
						settings.setCalibrationDiastolic(55);
					} else if (Integer.valueOf(pressureStatus) == 1) {
						settings.setCalibrationSystolic(100);
						settings.setCalibrationDiastolic(65);
					} else if (Integer.valueOf(pressureStatus) == 3) {
						settings.setCalibrationSystolic(140);
						settings.setCalibrationDiastolic(80);
					} else if (Integer.valueOf(pressureStatus) == 4) {
						settings.setCalibrationSystolic(160);
						settings.setCalibrationDiastolic(90);
					} else {
						settings.setCalibrationSystolic(120);
						settings.setCalibrationDiastolic(70);
					}

					// Only an entry started with intent_type "1" (a new account or a password
					// login) marks the user as logged in; the default type "0" still opens the
					// home screen without setting the flag.
					if (type.equals("1")) {
						settings.setLoggedIn(true);
					}
					// Opens the home screen before finishing this one, then shows the success
					// toast using the saved `context`.
					startActivity(new Intent(ProfileInitActivity.this, HomeActivity.class));
					finish();
					Toast.makeText(context, R.string.info_entry_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
}
