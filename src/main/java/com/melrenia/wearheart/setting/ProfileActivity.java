/*
 * Shows and edits the user's profile: nickname, birthday, height, weight, sex, wear side, skin
 * colour and three calibration values, plus unit switching, logout and links to the password and
 * account screens. onCreate reads stored values into fields, bindViews wires the rows, and
 * refreshDisplay with updateLabels fills the labels. Each edit opens a bottom-sheet Dialog kept in
 * the single `dialog` field; picker and icon listeners only change a pending field, and the OK
 * handler, either the dialog's own listener or the shared onClick switch, commits it to
 * UserSettings, SharedPrefsHelper or the server. Height and weight fields always hold centimetres
 * and kilograms, and imperial pickers convert on the way in and out. A bound BleService receives
 * cycle settings after a sex change and is disconnected on logout.
 */
package com.melrenia.wearheart.setting;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.EasyLoginActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.cycle.CycleInitActivity;
import com.melrenia.wearheart.db.HomeDetailDao;
import com.melrenia.wearheart.dialog.AlertDialogBuilder;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.service.ChatService;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils2;
import com.melrenia.wearheart.view.PickerView;
import com.melrenia.wearheart.view.PickerView.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

import m1.DeviceStore;
import settings.SettingsStore;
import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity implements OnClickListener {
    private WindowManager windowManager;
    private Display display;
    private Button exitButton;

    /**
     * Calibration heart value, replaced by UserSettings in refreshDisplay; the heart dialog uses
     * it both as the value it saves and to find the picker row (value minus 40).
     */
    int heartRate = 70;
    /**
     * Value saved through setCalibrationSystolic; its picker row is this value minus 80, so the
     * default 120 selects row 40.
     */
    private int par1Value = 120;
    /**
     * Value saved through setCalibrationDiastolic; its picker row is this value minus 40, so the
     * default 70 selects row 30.
     */
    private int par2Value = 70;
    /**
     * Read once from prefs in onCreate and sent as c_uid in every upload request.
     */
    private String uid;
    /**
     * Pending sex choice from the sex dialog, "0" for the boy icon and "1" for the girl icon;
     * saveSex writes it to prefs and the server.
     */
    private String sexCode;
    /**
     * Pending birthday as year-month-day built from ints, so it has no zero padding, for example
     * "1990-5-7".
     */
    private String birthdayValue;

    private TextView heartText;
    private TextView par1Text;
    private TextView par2Text;
    private TextView nickCancelText;
    private TextView nickOkText;
    private TextView znUnitText;
    private TextView enUnitText;
    private EditText nickEdit;
    private TextView nameText;
    private TextView wearWayText;
    private TextView skinColourView;
    private TextView sexText;
    private TextView weightText;
    private TextView birthdayTextView;
    private TextView heightText;

    private String birthdayText;
    /**
     * Only one dialog reference exists; every show method replaces it, and the cancel and OK cases
     * in onClick act on whichever dialog was opened last.
     */
    private Dialog dialog;
    private Context context;
    private DeviceStore healthDataManager;
    private String nickname;
    private JSONObject sexRequest;
    private JSONObject birthdayRequest;
    private JSONObject weightRequest;
    private JSONObject heightRequest;
    private AppManager appManager;
    /**
     * Null until onServiceConnected runs and again after disconnect; every use checks for null
     * first.
     */
    private BleService bleService;
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private String sexValue;
    /**
     * Weight in kilograms as text, from prefs "weight"; imperial screens convert it to pounds only
     * for display.
     */
    private String weightValue;
    /**
     * Height in centimetres as text, from prefs "height"; imperial screens convert it to inches
     * only for display.
     */
    private String heightValue;
    private TextView titleText;
    private Intent cycleIntent;
    private LinearLayout passwordContainer;
    private String newNickname;
    private UserSettings profileSettings;
    /**
     * Wear side code: 1 shows the left label and any other value shows the right label.
     */
    private int wearWay;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;
    protected static final String TAG = "ProfileActivity";

    /**
     * Background colours indexed by cycleManager.getSkinColour(); there are six entries, so the
     * stored index must be 0 to 5 or the lookup throws ArrayIndexOutOfBoundsException.
     */
    static public int[] skinColourIds = {
        R.color.skin_colur0,
        R.color.skin_colur1,
        R.color.skin_colur2,
        R.color.skin_colur3,
        R.color.skin_colur4,
        R.color.skin_colur5
    };
    private SettingsStore cycleManager;

    /**
     * Copies the three calibration values from UserSettings into the fields and labels, so the
     * dialogs start from the saved values, then shows or hides the password row and refreshes the
     * remaining labels.
     */
    private void refreshDisplay() {
        heartRate = profileSettings.getCalibrationHeart();
        par1Value = profileSettings.getCalibrationSystolic();
        par2Value = profileSettings.getCalibrationDiastolic();
        heartText.setText(String.valueOf(heartRate));
        par1Text.setText(String.valueOf(par1Value));
        par2Text.setText(String.valueOf(par2Value));
        String password = SharedPrefsHelper.getConfigString(context, "password", "");
        // Only a mask or an empty string is logged; the password text itself is never printed.
        System.out.println("个人信息 password = " + (password.equals("") ? "" : "******"));
        // An empty stored password hides the password-change row entirely; any stored password
        // shows it.
        if (password.equals("")) {
            passwordContainer.setVisibility(View.GONE);
        } else {
            passwordContainer.setVisibility(View.VISIBLE);
        }
        updateLabels();
    }

    /**
     * Finds the label views and points every row and the header back button at this activity's
     * onClick; it must run before refreshDisplay, which writes to these fields.
     */
    private void bindViews() {
        birthdayTextView = findViewById(R.id.tv_profile_birthday);
        heightText = findViewById(R.id.tv_profile_height);
        weightText = findViewById(R.id.tv_profile_weight);
        sexText = findViewById(R.id.tv_profile_sex);
        nameText = findViewById(R.id.tv_profile_name);
        wearWayText = findViewById(R.id.tv_profile_wear_way);
        skinColourView = findViewById(R.id.tv_profile_skin_colour);

        findViewById(R.id.rl_profile_wear_way).setOnClickListener(this);
        findViewById(R.id.rl_profile_skin_colour).setOnClickListener(this);
        findViewById(R.id.rl_profile_name).setOnClickListener(this);
        findViewById(R.id.rl_profile_height).setOnClickListener(this);
        findViewById(R.id.rl_profile_weight).setOnClickListener(this);
        findViewById(R.id.rl_profile_birthday).setOnClickListener(this);
        findViewById(R.id.rl_profile_sex).setOnClickListener(this);
        findViewById(R.id.rl_profile_modefy_pas).setOnClickListener(this);
        findViewById(R.id.rl_cancel_account).setOnClickListener(this);

        exitButton = findViewById(R.id.bt_profile_exit);
        znUnitText = findViewById(R.id.bton_profile_zn_unit);
        enUnitText = findViewById(R.id.bton_profile_en_unit);
        passwordContainer = findViewById(R.id.ll_en_gone);

        titleText = findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.personal_settings));
        findViewById(R.id.public_head_back).setOnClickListener(this);

        heartText = findViewById(R.id.tv_calibration_heart);
        par1Text = findViewById(R.id.tv_calibration_par1);
        par2Text = findViewById(R.id.tv_calibration_par2);

        findViewById(R.id.rl_calibration_heart).setOnClickListener(this);
        findViewById(R.id.rl_calibration_par1).setOnClickListener(this);
        findViewById(R.id.rl_calibration_par2).setOnClickListener(this);
    }

    /**
     * Fills birthday, height, weight, sex, name and wear side labels from prefs and fields;
     * onCreate later calls setUnitSystem, which rewrites height and weight in the chosen units.
     */
    private void updateLabels() {
        // The stored birthday is shown as saved, with either dashes or dots, and an empty value
        // leaves the layout's default text.
        if (!TextUtils.isEmpty(SharedPrefsHelper.getConfigString(context, "birthday", ""))) {
            birthdayTextView.setText(SharedPrefsHelper.getConfigString(context, "birthday", ""));
        }

        if (!TextUtils.isEmpty(SharedPrefsHelper.getConfigString(context, "height", ""))) {
            heightText.setText(heightValue + getString(R.string.centimeter));
        }

        if (!TextUtils.isEmpty(weightValue)) {
            // Strips a unit suffix in any case and writes the result back to the field, so "65KG"
            // becomes "65" and later Integer.valueOf calls on weightValue see only the number.
            if (weightValue.toLowerCase().contains("kg")) {
                weightValue = weightValue.toLowerCase().split("kg")[0];
            }
            weightText.setText(weightValue + getString(R.string.kg));
        }

        // Stored "0" shows boy and "1" shows girl; any other value, including empty, leaves the
        // label as it was.
        if (SharedPrefsHelper.getConfigString(context, "sex", "").equals("0")) {
            sexText.setText(R.string.boy);
        } else if (SharedPrefsHelper.getConfigString(context, "sex", "").equals("1")) {
            sexText.setText(R.string.girl);
        }

        nameText.setText(nickname);

        // Reloaded from UserSettings each time, so the label follows the value only after
        // uploadWearWay's success callback stored it.
        wearWay = profileSettings.getWearWay();
        if (wearWay == 1) {
            wearWayText.setText(getString(R.string.wear_way_left));
        } else {
            wearWayText.setText(getString(R.string.wear_way_right));
        }
    }

    /**
     * Opens a date picker seeded from the stored birthday; date changes only update birthYear,
     * birthMonth, birthDay and birthdayValue, and the OK button is handled by onClick, which
     * validates and uploads birthdayValue.
     */
    private void showBirthdayDialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_birthday, null);
        dialog = new Dialog(this.context, R.style.shareStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // Setting y to the full display height, together with full width, places the sheet at the
        // bottom of the screen.
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView cancel = layout.findViewById(R.id.tv_birthday_cancel);
        TextView ok = layout.findViewById(R.id.tv_birthday_ok);
        DatePicker datePicker = layout.findViewById(R.id.dp_birthday);

        // The stored birthday is parsed in one of two forms, dashed or dotted; each needs three
        // numeric parts, otherwise split indexing throws ArrayIndexOutOfBoundsException or
        // parseInt throws NumberFormatException.
        birthdayText = SharedPrefsHelper.getConfigString(context, "birthday", "");
        if (!TextUtils.isEmpty(birthdayText)) {
            if (birthdayText.contains("-")) {
                // For "1990-05-07" the parts are 1990, 5 and 7, and birthdayValue becomes
                // "1990-5-7".
                birthYear = Integer.parseInt(birthdayText.split("-")[0]);
                birthMonth = Integer.parseInt(birthdayText.split("-")[1]);
                birthDay = Integer.parseInt(birthdayText.split("-")[2]);
                birthdayValue = birthYear + "-" + birthMonth + "-" + birthDay;
                // DatePicker months are zero-based, so the stored month is lowered by one here and
                // raised by one again in the listener.
                datePicker.init(birthYear, birthMonth - 1, birthDay, new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        birthYear = year;
                        birthMonth = monthOfYear + 1;
                        birthDay = dayOfMonth;
                        birthdayValue = birthYear + "-" + birthMonth + "-" + birthDay;
                    }
                });
            } else {
                // The dot is escaped because String.split takes a regular expression, where a bare
                // dot matches every character.
                birthYear = Integer.parseInt(birthdayText.split("\\.")[0]);
                birthMonth = Integer.parseInt(birthdayText.split("\\.")[1]);
                birthDay = Integer.parseInt(birthdayText.split("\\.")[2]);
                birthdayValue = birthYear + "-" + birthMonth + "-" + birthDay;
                datePicker.init(birthYear, birthMonth - 1, birthDay, new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        birthYear = year;
                        birthMonth = monthOfYear + 1;
                        birthDay = dayOfMonth;
                        birthdayValue = birthYear + "-" + birthMonth + "-" + birthDay;
                    }
                });
            }
        } else {
            // With no stored birthday the pending value starts as today's date, and the picker
            // keeps its own current date until the user changes it.
            birthdayValue = DateUtils.getToday();
            datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    birthYear = year;
                    birthMonth = monthOfYear + 1;
                    birthDay = dayOfMonth;
                    birthdayValue = birthYear + "-" + birthMonth + "-" + birthDay;
                }
            });
        }

        // Both buttons go through the shared onClick switch by their ids tv_birthday_cancel and
        // tv_birthday_ok.
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        // Applies the bottom-sheet size and position set on params above before the dialog is
        // shown.
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens a picker for the calibration heart value; scrolling updates heartRate at once, and OK
     * shows it and stores it with setCalibrationHeart.
     */
    private void showHeartDialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_heart, null);
        dialog = new Dialog(this.context, R.style.shareStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView cancel = layout.findViewById(R.id.tv_heart_cancel);
        TextView ok = layout.findViewById(R.id.tv_heart_ok);
        PickerView pickerView = layout.findViewById(R.id.pv_heart);
        List<String> data = new ArrayList<>();

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                heartText.setText(String.valueOf(heartRate));
                profileSettings.setCalibrationHeart(heartRate);
            }
        });

        // Offers 40 to 199 inclusive, so the row index is the value minus 40; for example 70
        // selects row 30.
        for (int i = 40; i < 200; i++) {
            data.add(i + "");
        }

        pickerView.setData(data, heartRate - 40);
        pickerView.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Picker rows are all numeric strings built above, so Integer.valueOf always
                // parses them.
                heartRate = Integer.valueOf(text);
                System.out.println("设置心率 = " + text);
            }
        });

        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens a height picker in centimetres or inches according to isMetric; whichever unit is
     * shown, heightValue stays in centimetres, and the OK case in onClick saves and uploads it.
     */
    private void showHeightDialog() {
        System.out.println("公制问题 身高 = 类型 " + profileSettings.isMetric());
        View layout = getLayoutInflater().inflate(R.layout.dialog_height, null);
        dialog = new Dialog(this.context, R.style.shareStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView cancel = layout.findViewById(R.id.tv_height_cancel);
        TextView ok = layout.findViewById(R.id.tv_height_ok);
        PickerView pickerView = layout.findViewById(R.id.pv_height);
        TextView heightUnit = layout.findViewById(R.id.tv_height_unit_dialog);
        List<String> data = new ArrayList<>();

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        if (profileSettings.isMetric()) {
            heightUnit.setText(getString(R.string.centimeter));
            // Metric rows run from 70 to 250 cm, 181 entries, so the row is the height minus 70;
            // for example 175 selects row 105.
            for (int i = 70; i < 251; i++) {
                data.add(i + "");
            }

            // An empty or out-of-range height resets the pending value to "170", and row 100 is
            // the row that shows 170.
            if (TextUtils.isEmpty(heightValue) || Integer.valueOf(heightValue) < 70 || Integer.valueOf(heightValue) > 250) {
                heightValue = "170";
                pickerView.setData(data, 100);
                System.out.println("公制问题 公制 身高 = heightValue = " + heightValue);
            } else {
                // Float parsing followed by an int cast drops any fraction before the row is
                // computed.
                pickerView.setData(data, (int) Float.parseFloat(heightValue) - 70);
            }

            pickerView.setOnSelectListener(new OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    heightValue = text;
                }
            });
        } else {
            heightUnit.setText(getString(R.string.unit_in));
            // Imperial rows run from 28 to 100 inches, so the row is the inch value minus 28; the
            // fallback row 40 shows 68.
            for (int i = 28; i < 101; i++) {
                data.add(i + "");
            }

            if (TextUtils.isEmpty(heightValue) || StringUtils2.cmToInches(heightValue) < 28 || StringUtils2.cmToInches(heightValue) > 100) {
                heightValue = "170";
                pickerView.setData(data, 40);
                System.out.println("公制问题 英制 身高 = heightValue = " + heightValue);
            } else {
                pickerView.setData(data, StringUtils2.cmToInches(heightValue) - 28);
            }

            pickerView.setOnSelectListener(new OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    // The chosen inch text is converted back to centimetres, keeping heightValue
                    // in the same unit the metric path and the upload use.
                    heightValue = StringUtils2.inchesTextToCm(text);
                    System.out.println("公制问题 text = " + text);
                    System.out.println("公制问题 value = " + heightValue);
                }
            });
        }

        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens a text editor for the nickname; the OK and cancel ids are handled in onClick, where
     * empty or unchanged names are rejected.
     */
    private void showNicknameDialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_nickname, null);
        dialog = new Dialog(this.context, R.style.shareStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        nickCancelText = layout.findViewById(R.id.tv_nick_name_cancel);
        nickOkText = layout.findViewById(R.id.tv_nick_name_ok);
        nickCancelText.setOnClickListener(this);
        nickOkText.setOnClickListener(this);

        nickEdit = layout.findViewById(R.id.et_nick_name);

        // The label text wins over the stored nickname when it is not blank, so the editor shows
        // the name most recently shown on screen.
        if (!nameText.getText().toString().trim().equals("")) {
            nickname = nameText.getText().toString().trim();
        }

        nickEdit.setText(nickname);
        // Puts the cursor after the last character so typing appends to the existing name.
        nickEdit.setSelection(nickEdit.getText().length());

        dialog.show();
    }

    /**
     * Opens a picker for the value saved with setCalibrationSystolic; scrolling updates par1Value,
     * and OK shows and stores it.
     */
    private void showPar1Dialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_par1, null);
        dialog = new Dialog(this.context, R.style.shareStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView cancel = layout.findViewById(R.id.tv_par1_cancel);
        TextView ok = layout.findViewById(R.id.tv_par1_ok);
        PickerView pickerView = layout.findViewById(R.id.pv_par1);
        List<String> data = new ArrayList<>();

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                par1Text.setText(String.valueOf(par1Value));
                profileSettings.setCalibrationSystolic(par1Value);
            }
        });

        // Offers 80 to 219 inclusive, so the row is par1Value minus 80; for example 120 selects
        // row 40.
        for (int i = 80; i < 220; i++) {
            data.add(i + "");
        }

        pickerView.setData(data, par1Value - 80);
        pickerView.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onSelect(String text) {
                par1Value = Integer.valueOf(text);
            }
        });

        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens a picker for the value saved with setCalibrationDiastolic; scrolling updates
     * par2Value, and OK shows and stores it.
     */
    private void showPar2Dialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_par2, null);
        dialog = new Dialog(this.context, R.style.shareStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView cancel = layout.findViewById(R.id.tv_par2_cancel);
        TextView ok = layout.findViewById(R.id.tv_par2_ok);
        PickerView pickerView = layout.findViewById(R.id.pv_par2);
        List<String> data = new ArrayList<>();

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                par2Text.setText(String.valueOf(par2Value));
                profileSettings.setCalibrationDiastolic(par2Value);
            }
        });

        // Offers 40 to 139 inclusive, so the row is par2Value minus 40; for example 70 selects row
        // 30.
        for (int i = 40; i < 140; i++) {
            data.add(i + "");
        }

        pickerView.setData(data, par2Value - 40);
        pickerView.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onSelect(String text) {
                par2Value = Integer.valueOf(text);
            }
        });

        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens a two-icon sex chooser preset from prefs; icon taps only toggle the highlight and
     * sexCode, and onClick's tv_sex_ok case decides whether to save directly or ask about the
     * cycle first.
     */
    private void showSexDialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_sex, null);
        dialog = new Dialog(this.context, R.style.shareStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView cancel = layout.findViewById(R.id.tv_sex_cancel);
        TextView ok = layout.findViewById(R.id.tv_sex_ok);
        final ImageView boyIcon = layout.findViewById(R.id.iv_boy_dialog);
        final ImageView girlIcon = layout.findViewById(R.id.iv_girl_dialog);

        // An empty stored sex preselects the girl icon with code "1"; a stored value other than
        // "0" or "1" leaves the icons at their layout defaults and sexCode as it was.
        sexValue = SharedPrefsHelper.getConfigString(context, "sex", "");
        if (TextUtils.isEmpty(sexValue)) {
            boyIcon.setBackgroundResource(R.drawable.my_icon_sex_nan_off);
            girlIcon.setBackgroundResource(R.drawable.my_icon_sex_nv_on);
            sexCode = "1";
        } else if (sexValue.equals("0")) {
            boyIcon.setBackgroundResource(R.drawable.my_icon_sex_nan_on);
            girlIcon.setBackgroundResource(R.drawable.my_icon_sex_nv_off);
            sexCode = "0";
        } else if (sexValue.equals("1")) {
            boyIcon.setBackgroundResource(R.drawable.my_icon_sex_nan_off);
            girlIcon.setBackgroundResource(R.drawable.my_icon_sex_nv_on);
            sexCode = "1";
        }

        boyIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boyIcon.setBackgroundResource(R.drawable.my_icon_sex_nan_on);
                girlIcon.setBackgroundResource(R.drawable.my_icon_sex_nv_off);
                sexCode = "0";
            }
        });

        girlIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boyIcon.setBackgroundResource(R.drawable.my_icon_sex_nan_off);
                girlIcon.setBackgroundResource(R.drawable.my_icon_sex_nv_on);
                sexCode = "1";
            }
        });

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens a left-or-right chooser; taps only change wearWay and the highlight, and onClick's OK
     * case updates the label and uploads, with UserSettings written only on server success.
     */
    private void showWearWayDialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_wear_way, null);
        dialog = new Dialog(this.context, R.style.shareStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView cancel = layout.findViewById(R.id.tv_wear_way_cancel);
        TextView ok = layout.findViewById(R.id.tv_wear_way_ok);
        final TextView leftWay = layout.findViewById(R.id.iv_wear_way_left);
        final TextView rightWay = layout.findViewById(R.id.iv_wear_way_right);

        // Reloading from UserSettings discards any choice left in wearWay by an earlier dialog
        // that was cancelled.
        wearWay = profileSettings.getWearWay();
        if (wearWay == 1) {
            leftWay.setBackgroundResource(R.drawable.circle_wear_way_on);
            rightWay.setBackgroundResource(R.drawable.circle_wear_way_off);
        } else {
            leftWay.setBackgroundResource(R.drawable.circle_wear_way_off);
            rightWay.setBackgroundResource(R.drawable.circle_wear_way_on);
        }

        leftWay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftWay.setBackgroundResource(R.drawable.circle_wear_way_on);
                rightWay.setBackgroundResource(R.drawable.circle_wear_way_off);
                wearWay = 1;
            }
        });

        rightWay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftWay.setBackgroundResource(R.drawable.circle_wear_way_off);
                rightWay.setBackgroundResource(R.drawable.circle_wear_way_on);
                wearWay = 0;
            }
        });

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens a weight picker in kilograms or pounds according to isMetric; weightValue stays in
     * kilograms, and the OK case in onClick saves and uploads it.
     */
    private void showWeightDialog() {
        System.out.println("公制问题 体重 类型 = " + profileSettings.isMetric());
        View layout = getLayoutInflater().inflate(R.layout.dialog_weight, null);
        dialog = new Dialog(this.context, R.style.shareStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView cancel = layout.findViewById(R.id.tv_weight_cancel);
        TextView ok = layout.findViewById(R.id.tv_weight_ok);
        PickerView pickerView = layout.findViewById(R.id.pv_weight);
        TextView weightUnit = layout.findViewById(R.id.tv_weigh_unit_dialog);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        List<String> data = new ArrayList<>();

        if (profileSettings.isMetric()) {
            weightUnit.setText(getString(R.string.kg));
            // Metric rows run from 20 to 250 kg, so the row is the weight minus 20, and the
            // fallback row 45 is the row that shows 65.
            for (int i = 20; i < 251; i++) {
                data.add(i + "");
            }
            if (TextUtils.isEmpty(weightValue) || Integer.valueOf(weightValue) < 20 || Integer.valueOf(weightValue) > 250) {
                pickerView.setData(data, 45);
                weightValue = "65";
            } else {
                pickerView.setData(data, (int) Float.parseFloat(weightValue) - 20);
            }

            pickerView.setOnSelectListener(new OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    weightValue = text;
                }
            });
        } else {
            weightUnit.setText(getString(R.string.unit_lb));
            // Imperial rows run from 44 to 552 lb, so the row is the pound value minus 44, and the
            // fallback row 99 shows 143.
            for (int i = 44; i < 553; i++) {
                data.add(i + "");
            }
            System.out.println("公制问题 体重 公制 weightValue2= " + weightValue);
            if (TextUtils.isEmpty(weightValue) || StringUtils2.kgToLb(weightValue) < 44 || StringUtils2.kgToLb(weightValue) > 552) {
                pickerView.setData(data, 99);
                weightValue = "65";
            } else {
                pickerView.setData(data, StringUtils2.kgToLb(weightValue) - 44);
            }

            pickerView.setOnSelectListener(new OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    // In pounds mode each scroll stores the converted kilograms in UserSettings
                    // right away and keeps weightValue as kilogram text for the OK case and the
                    // upload.
                    profileSettings.setWeight(StringUtils2.lbToKg(Integer.valueOf(text)));
                    weightValue = StringUtils2.lbTextToKgText(text);
                    System.out.println("公制问题 体重  text = " + text);
                    System.out.println("公制问题 体重  weightValue = " + weightValue);
                    System.out.println("公制问题 体重  text222 = " + StringUtils2.lbToKg(Integer.valueOf(text)));
                }
            });
        }

        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Receives the local BleService binder; the cast requires the service to return
     * BleService.LocalBinder from onBind.
     */
    private final ServiceConnection bleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    /**
     * Creates the stores and reads uid, nickname, weight and height from prefs before bindViews
     * and refreshDisplay, because updateLabels reads those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bengxin_data);

        context = this;
        healthDataManager = new DeviceStore((this));
        profileSettings = new UserSettings((this));
        cycleManager = new SettingsStore((this));

        appManager = AppManager.getInstance();
        appManager.addActivity(this);

        uid = SharedPrefsHelper.getConfigString(context, "uid", "");
        nickname = SharedPrefsHelper.getConfigString(context, "username", "");
        weightValue = SharedPrefsHelper.getConfigString(context, "weight", "");
        heightValue = SharedPrefsHelper.getConfigString(context, "height", "");

        bindViews();
        refreshDisplay();
        exitButton.setOnClickListener(this);
        enUnitText.setOnClickListener(this);
        znUnitText.setOnClickListener(this);
        znUnitText.setClickable(false);
        // Calling setUnitSystem with the stored flag writes the same flag back and sets each unit
        // button's colour, background and clickability to match.
        setUnitSystem(profileSettings.isMetric());
    }

    @Override
    public void onDestroy() {
        // bleService is non-null only after a successful connection, so unbinding is skipped when
        // no connection was made.
        if (bleService != null) unbindService(bleConnection);
        super.onDestroy();
    }

    /**
     * Binds only while no service is held, so later onResume calls after connecting do not bind
     * again.
     */
    private void bindBleService() {
        if (bleService == null) {
            bindService(new Intent(context, BleService.class), bleConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindBleService();
        // Runs on every resume so a colour picked in SkinColourActivity shows when the user comes
        // back.
        applySkinColour();
    }

    @Override
    protected void onStop() {
        // Cancels queued network requests tagged with this activity's TAG when the screen leaves
        // view.
        super.onStop();
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }

    /**
     * One switch handles both the profile rows, which open dialogs or activities, and the buttons
     * inside those dialogs, which close or commit the last-opened dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                appManager.finishActivity(this);
                break;
            case R.id.rl_profile_name: // 编辑昵称
                showNicknameDialog();
                break;

            case R.id.tv_nick_name_cancel: // 取消修改昵称
                dialog.dismiss();
                break;

            case R.id.tv_nick_name_ok: // 保存修改
                // Leading and trailing spaces are removed before the empty and unchanged checks.
                newNickname = nickEdit.getText().toString().trim();

                if (TextUtils.isEmpty(newNickname)) {
                    Toast.makeText(context, R.string.nick_name_not_bull, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A name equal to the current one is rejected with a toast and the dialog stays
                // open.
                if (nickname.equals(newNickname)) {
                    Toast.makeText(context, R.string.nick_not_same, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The new name is handed to AppUtils.updateUserName together with the dialog and
                // the name label.
                AppUtils.updateUserName(context, newNickname, dialog, nameText);
                break;

            case R.id.rl_profile_birthday: // 编辑生日
                showBirthdayDialog();
                break;

            case R.id.tv_birthday_cancel: // 取消
                dialog.cancel();
                break;

            case R.id.tv_birthday_ok: // 确定
                // An invalid date keeps the dialog open with an error toast; a valid one is shown
                // at once, but prefs get it only when uploadBirthday's server call succeeds.
                if (DateUtils.isValidDate(birthdayValue)) {
                    birthdayTextView.setText(birthdayValue);
                    dialog.cancel();
                    uploadBirthday(uid, birthdayValue);
                } else {
                    Toast.makeText(this, getString(R.string.birthday_error), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_profile_height: // 编辑身高
                showHeightDialog();
                break;

            case R.id.tv_height_cancel: // 取消
                dialog.cancel();
                break;

            case R.id.tv_height_ok: // 确定
                // The label shows the pending height in the active unit, converting centimetres to
                // inches for imperial.
                if (profileSettings.isMetric()) {
                    heightText.setText(heightValue + getString(R.string.centimeter));
                } else {
                    heightText.setText(StringUtils2.cmToInches(heightValue) + getString(R.string.unit_in));
                }

                // Null, empty or "0" heights skip the local save and the broadcast, but the upload
                // below is still sent.
                if (heightValue != null && !heightValue.equals("") && !heightValue.equals("0")) {
                    profileSettings.setHeight(Integer.valueOf(heightValue));
                    broadcastUserInfo();
                }
                dialog.cancel();
                uploadHeight(uid, heightValue);
                break;

            case R.id.rl_profile_weight: // 编辑体重
                showWeightDialog();
                break;

            case R.id.tv_weight_cancel: // 取消
                dialog.cancel();
                break;

            case R.id.tv_weight_ok: // 确定
                // The label shows the pending weight in the active unit, converting kilograms to
                // pounds for imperial.
                if (profileSettings.isMetric()) {
                    weightText.setText(weightValue + getString(R.string.kg));
                } else {
                    weightText.setText(StringUtils2.kgToLb(weightValue) + getString(R.string.unit_lb));
                }

                // Null, empty or "0" weights skip the local save and the broadcast, but the upload
                // below is still sent.
                if (weightValue != null && !weightValue.equals("") && !weightValue.equals("0")) {
                    profileSettings.setWeight(Integer.valueOf(weightValue));
                    broadcastUserInfo();
                }
                dialog.cancel();
                uploadWeight(uid, weightValue);
                break;

            case R.id.rl_profile_sex: // 编辑性别
                showSexDialog();
                break;

            case R.id.tv_sex_cancel: // 取消
                dialog.cancel();
                break;

            case R.id.tv_sex_ok: // 确定
                // Without cycle support the choice is saved directly. With support and no cycle
                // set up yet, choosing girl saves and then offers cycle setup, and boy just saves.
                // With a cycle already set up, girl saves, while boy closes the dialog and saves
                // only if promptCycleStart is confirmed.
                if (cycleManager.isCycleSupported()) {
                    if (profileSettings.isFirstCycleSetup()) {
                        System.out.println("生理周期性别设置 = 没设置过");
                        // 之前没设置过生理期
                        if (sexCode.equals("1")) {
                            System.out.println("生理周期性别设置 = 切换成=女");
                            saveSex();
                            promptCycleSetup();
                        } else {
                            System.out.println("生理周期性别设置 = 切换成=男");
                            saveSex();
                        }
                    } else {
                        System.out.println("生理周期性别设置 = 设置过的");
                        // 之前设置过生理期
                        if (sexCode.equals("1")) {
                            System.out.println("生理周期性别设置 = 切换成=女");
                            saveSex();
                        } else {
                            System.out.println("生理周期性别设置 = 切换成=男");
                            dialog.cancel();
                            promptCycleStart();
                        }
                    }
                } else {
                    saveSex();
                }
                break;

            case R.id.rl_profile_modefy_pas:
                startActivity(new Intent(context, UpdatePasswordActivity.class));
                break;
            case R.id.rl_cancel_account: // 注销账号
                startActivity(new Intent(context, WriteOffActivity.class));
                break;

            case R.id.rl_profile_wear_way: // 佩戴方式
                showWearWayDialog();
                break;

            case R.id.tv_wear_way_cancel: // 取消
                dialog.cancel();
                break;

            case R.id.tv_wear_way_ok: // 确定
                // The label follows the pending wearWay immediately, before the server has
                // answered.
                if (wearWay == 1) {
                    wearWayText.setText(getString(R.string.wear_way_left));
                } else {
                    wearWayText.setText(getString(R.string.wear_way_right));
                }
                dialog.cancel();
                uploadWearWay(uid, wearWay);
                break;

            case R.id.rl_profile_skin_colour: // 皮肤
                startActivity(new Intent(context, SkinColourActivity.class));
                break;

            case R.id.rl_calibration_heart: // 校准心率
                showHeartDialog();
                break;

            case R.id.rl_calibration_par1: // 校准PAR1
                showPar1Dialog();
                break;

            case R.id.rl_calibration_par2: // 校准PAR2
                showPar2Dialog();
                break;

            case R.id.bt_profile_exit:
                showExitDialog();
                break;

            case R.id.bton_profile_en_unit: // 切换英制
                // Switching units also rewrites the height and weight labels in the new unit.
                setUnitSystem(false);
                break;

            case R.id.bton_profile_zn_unit: // 切换公制
                setUnitSystem(true);
                break;
        }
    }

    /**
     * Asks for confirmation, then ends the session: clears the login flag and config prefs,
     * removes today's home detail rows, disconnects the band, stops ChatService, and opens the
     * login screen while closing every activity.
     */
    void showExitDialog() {
        new AlertDialogBuilder(context).create()
            .setMessage(R.string.exite_account)
            .setPositiveButton(R.string.dialog_yes, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    profileSettings.setLoggedIn(false);
                    SharedPrefsHelper.clearConfigPrefs(context);
                    // This write must follow clearConfigPrefs, which would otherwise erase the
                    // "guide" value.
                    SharedPrefsHelper.putConfigString(context, "guide", "0");

                    HomeDetailDao homeDetailDao = new HomeDetailDao(context);
                    List<?> homeDetailModels = new ArrayList<>();
                    homeDetailModels = homeDetailDao.getHomeDetailByDate(DateUtils.getToday());
                    // Today's home detail rows are deleted only when the query finds at least one.
                    if (homeDetailModels.size() > 0) {
                        homeDetailDao.deleteHomeDetail(DateUtils.getToday());
                    }

                    if (bleService != null) {
                        bleService.disconnectDevice();
                    }
                    // The chat connection belongs to the user who logs out.
                    stopService(new Intent(context, ChatService.class));

                    startActivity(new Intent(context, EasyLoginActivity.class));
                    appManager.finishAllActivities();
                }
            })
            .setNegativeButton(R.string.dialog_no, new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            })
            .show();
    }

    /**
     * Stores the unit choice in both UserSettings and the cycle store (1 for metric, 0 for
     * imperial), highlights the selected segment and makes only the other one clickable, then
     * redraws height and weight.
     */
    void setUnitSystem(boolean metric) {
        System.out.println("公制问题 33333 = ");
        profileSettings.setMetric(metric);
        cycleManager.setUnitType(metric ? 1 : 0);

        if (metric == true) {
            znUnitText.setTextColor(Color.WHITE);
            enUnitText.setTextColor(Color.parseColor("#3d3d3d"));
            znUnitText.setBackgroundResource(R.drawable.segmented_unit_left_selected);
            enUnitText.setBackgroundResource(R.drawable.segmented_unit_right_normal);
            znUnitText.setClickable(false);
            enUnitText.setClickable(true);

            System.out.println("个人信息设置 = heightValue = " + heightValue);
            System.out.println("个人信息设置 = heightUnit_en = " + getString(R.string.centimeter));
            // Height and weight are held in centimetres and kilograms, so metric labels use them
            // as they are and the imperial branch converts them.
            if (!TextUtils.isEmpty(heightValue)) {
                heightText.setText(heightValue + getString(R.string.centimeter));
            }

            if (!TextUtils.isEmpty(weightValue)) {
                weightText.setText(weightValue + getString(R.string.kg));
            }
        } else {
            znUnitText.setTextColor(Color.parseColor("#3d3d3d"));
            enUnitText.setTextColor(Color.WHITE);
            znUnitText.setBackgroundResource(R.drawable.segmented_unit_left_normal);
            enUnitText.setBackgroundResource(R.drawable.segmented_unit_right_selected);
            znUnitText.setClickable(true);
            enUnitText.setClickable(false);

            System.out.println("个人信息设置 = heightValue = " + heightValue);
            System.out.println("个人信息设置 = heightUnit_en = " + getString(R.string.unit_in));
            if (!TextUtils.isEmpty(heightValue)) {
                // For example heightValue "170" is shown as the inch value cmToInches returns,
                // followed by the inch unit text.
                heightText.setText(StringUtils2.cmToInches(heightValue) + getString(R.string.unit_in));
            }

            if (!TextUtils.isEmpty(weightValue)) {
                weightText.setText(StringUtils2.kgToLb(weightValue) + getString(R.string.unit_lb));
            }
        }
    }

    /**
     * The stored skin colour index picks an entry of skinColourIds.
     */
    void applySkinColour() {
        skinColourView.setBackgroundResource(skinColourIds[cycleManager.getSkinColour()]);
    }

    /*
     * 提醒设置生理周期
     */
    void promptCycleSetup() {
        // Sex has already been saved before this prompt; yes opens CycleInitActivity with the
        // CYCLE_INIT_TAG_C type and closes this screen, and no leaves things as they are.
        new AlertDialogBuilder(context).create()
            .setMessage(R.string.cycle_init_tip4)
            .setPositiveButton(R.string.dialog_yes, new OnClickListener() {
                public void onClick(View v) {
                    cycleIntent = new Intent(ProfileActivity.this, CycleInitActivity.class);
                    cycleIntent.putExtra("CYCLE_INIT_TAG_TYPE", "CYCLE_INIT_TAG_C");
                    startActivity(cycleIntent);
                    appManager.finishActivity(ProfileActivity.this);
                }
            })
            .setNegativeButton(R.string.dialog_no, new OnClickListener() {
                public void onClick(View v) {
                }
            })
            .show();
    }

    /**
     * Reached only from the boy branch of the sex OK case, so sexCode is "0" here; yes resets the
     * cycle data to first-setup state with no last period, a 28-day cycle and 5-day period, then
     * saves sex, while no keeps the old sex.
     */
    void promptCycleStart() {
        new AlertDialogBuilder(context).create()
            .setMessage(R.string.cycle_init_tip3)
            .setPositiveButton(R.string.dialog_yes, new OnClickListener() {
                public void onClick(View v) {
                    if (sexCode.equals("0")) {
                        profileSettings.setFirstCycleSetup(true);
                        profileSettings.setLastPeriodDate("");
                        profileSettings.setCycleLength(28);
                        profileSettings.setPeriodLength(5);
                    }
                    saveSex();
                }
            })
            .setNegativeButton(R.string.dialog_no, new OnClickListener() {
                public void onClick(View v) {
                }
            })
            .show();
    }

    /**
     * Updates the label, closes the dialog, and writes the code to prefs before uploading, so the
     * local value changes even if the server call fails.
     */
    void saveSex() {
        if (sexCode.equals("0")) {
            sexText.setText(R.string.boy);
        } else {
            sexText.setText(R.string.girl);
        }

        dialog.cancel();
        SharedPrefsHelper.putConfigString(context, "sex", sexCode);
        uploadSex(uid, sexCode);
        // Sends the cycle settings to the band through the bound service when it is connected;
        // otherwise no write is attempted.
        if (bleService != null) bleService.writeCycleSettings();
    }

    /**
     * Broadcasts that user info changed; setPackage limits delivery to receivers inside this app.
     */
    void broadcastUserInfo() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_USER_INFO");
        sendBroadcast(intent);
    }

    /**
     * 停止反馈
     */
    public void stopFeedback(int notificationType) {
        // Type 1 cancels vibration and type 2 stops media playback; either returns early when its
        // object is null, and any other type does nothing.
        switch (notificationType) {
            case 1:
                if (vibrator == null) return;
                vibrator.cancel();
                break;
            case 2:
                if (mediaPlayer == null) return;
                mediaPlayer.stop();
                break;
        }
    }


    /**
     * Builds the update body as text with unquoted keys, which org.json's lenient parser accepts,
     * and sends both the text and the parsed object; a "result" of "1" counts as success, and a
     * missing result reads as "" and counts as failure.
     */
    private void uploadSex(final String uid, final String sexId) {
        String registUrl = AppUtils.baseUrl;
        StringBuilder sb = new StringBuilder();
        sb.append("{c:\"ctl000001\",m:\"uU\",data:{");
        sb.append("c_uid:\"");
        sb.append(uid);
        sb.append("\",");
        sb.append("c_sex:\"");
        sb.append(sexId);
        sb.append("\"}}");
        String requestInfo = sb.toString();
        try {
            sexRequest = new JSONObject(requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest.send(
                context,
                registUrl, requestInfo, sexRequest,

                new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {


                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // The sex was already written to prefs in saveSex, so success only shows a
                        // toast.
                        if ("1".equals(response.optString("result"))) {
                            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
                            System.out.println("生理周期 = sexID " + sexId);
                        } else {
                            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the birthday with c_birthday; prefs are written only on a "1" result, so after a
     * failed upload the label shows a date that prefs do not hold.
     */
    private void uploadBirthday(final String uid, final String birthday) {
        String registUrl = AppUtils.baseUrl;
        StringBuilder sb = new StringBuilder();
        sb.append("{c:\"ctl000001\",m:\"uU\",data:{");
        sb.append("c_uid:\"");
        sb.append(uid);
        sb.append("\",");
        sb.append("c_birthday:\"");
        sb.append(birthday);
        sb.append("\"}}");
        String requestInfo = sb.toString();
        try {
            birthdayRequest = new JSONObject(requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest.send(
                context,
                registUrl, requestInfo, birthdayRequest,

                new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {


                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response.optString("result").equals("1")) {
                            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
                            SharedPrefsHelper.putConfigString(context, "birthday", birthday);
                        } else {
                            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the kilogram weight with c_weight; prefs "weight" are written only when the server
     * answers with result "1".
     */
    private void uploadWeight(final String uid, final String weight) {
        String registUrl = AppUtils.baseUrl;
        StringBuilder sb = new StringBuilder();
        sb.append("{c:\"ctl000001\",m:\"uU\",data:{");
        sb.append("c_uid:\"");
        sb.append(uid);
        sb.append("\",");
        sb.append("c_weight:\"");
        sb.append(weight);
        sb.append("\"}}");
        String requestInfo = sb.toString();
        try {
            weightRequest = new JSONObject(requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest.send(
                context,
                registUrl, requestInfo, weightRequest,

                new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {


                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if ("1".equals(response.optString("result"))) {
                            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
                            SharedPrefsHelper.putConfigString(context, "weight", weight);
                        } else {
                            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the centimetre height with c_height; prefs "height" are written only when the server
     * answers with result "1".
     */
    private void uploadHeight(final String uid, final String height) {
        String registUrl = AppUtils.baseUrl;
        StringBuilder sb = new StringBuilder();
        sb.append("{c:\"ctl000001\",m:\"uU\",data:{");
        sb.append("c_uid:\"");
        sb.append(uid);
        sb.append("\",");
        sb.append("c_height:\"");
        sb.append(height);
        sb.append("\"}}");
        String requestInfo = sb.toString();
        try {
            heightRequest = new JSONObject(requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest.send(
                context,
                registUrl, requestInfo, heightRequest,

                new NetworkCallback(context,
                        NetworkCallback.successListener,
                        NetworkCallback.errorListener) {


                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if ("1".equals(response.optString("result"))) {
                            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
                            SharedPrefsHelper.putConfigString(context, "height", height);
                        } else {
                            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Sends the wear side code as a string with c_wear_way; UserSettings gets the new code only
     * after a "1" result, so a failure leaves the stored side unchanged while the label already
     * shows the new one.
     */
    private void uploadWearWay(final String uid, final int wearWay) {
        String registUrl = AppUtils.baseUrl;
        StringBuilder sb = new StringBuilder();
        sb.append("{c:\"ctl000001\",m:\"uU\",data:{");
        sb.append("c_uid:\"");
        sb.append(uid);
        sb.append("\",");
        sb.append("c_wear_way:\"");
        sb.append(String.valueOf(wearWay));
        sb.append("\"}}");
        String requestInfo = sb.toString();
        try {
            sexRequest = new JSONObject(requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest.send(
                context, registUrl, requestInfo, sexRequest,
                new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if ("1".equals(response.optString("result"))) {
                            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
                            profileSettings.setWearWay(wearWay);
                        } else {
                            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
