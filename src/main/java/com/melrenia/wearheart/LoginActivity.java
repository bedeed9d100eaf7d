/*
 * Handles login with a phone number or email address and a password. onCreate collects device
 * details into string fields, and login later embeds them in a JSON request built as text. The
 * request goes through ServerRequest tagged with TAG, so onStop can cancel it on the shared Volley
 * queue. A reply whose result is "1" goes to saveUser. saveUser copies profile and calibration
 * values into UserSettings and SharedPrefsHelper, then opens the home screen or the profile setup
 * screen and closes every tracked activity.
 */
package com.melrenia.wearheart;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.forget.ForgetPswActivity;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.register.EmailRegistActivity;
import com.melrenia.wearheart.register.RegistActivity;
import com.melrenia.wearheart.setting.ProfileInitActivity;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;

import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录（手机号或邮箱）
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tags every request sent from this screen; onStop cancels by the same constant, so a pending
	 * login is dropped once the screen stops.
	 */
	public static final String TAG = "LoginActivity";

	private Context context;
	private AppManager appManager;
	private UserSettings settings;
	private WaitDialog loadingDialog;

	private EditText accountEdit;
	private EditText passwordEdit;
	private CheckBox showPasswordBox;

	/**
	 * Filled once by initDeviceInfo and written between literal quotes in the login request. Each
	 * empty value becomes "", so concatenation inserts nothing rather than the text null.
	 */
	String deviceType;
	String osVersion;
	String appVersion;
	String phoneType;
	String channel;

	/**
	 * Replaced on each login attempt by parsing the request text built in login.
	 */
	private JSONObject loginRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		loadingDialog = new WaitDialog(this);
		appManager = AppManager.getInstance();
		appManager.addActivity(this);
		settings = new UserSettings(this);
		// Runs after context is assigned, because it passes context to AppUtils for the version
		// name and channel metadata.
		initDeviceInfo();
		initViews();
	}

	private void initViews() {
		accountEdit = (EditText) findViewById(R.id.activity_login_et_username);
		passwordEdit = (EditText) findViewById(R.id.activity_login_et_password);
		showPasswordBox = (CheckBox) findViewById(R.id.cb_login_checkbox);
		findViewById(R.id.iv_login_back).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.tv_login_regist).setOnClickListener(this);
		findViewById(R.id.rl_forget_paswd).setOnClickListener(this);
		accountEdit.setHint(getString(R.string.input_email_phone));
		// Each toggle resets the whole input type: the checked branch makes the text visible, and
		// the unchecked branch restores masked text-password input.
		showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 选中时显示密码
				if (isChecked) {
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	/**
	 * 获取手机信息
	 */
	private void initDeviceInfo() {
		// Brand and model are joined by two spaces; for example, brand "X" and model "Y1" give "X
		// Y1".
		deviceType = Build.BRAND + "  " + Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		appVersion = AppUtils.getVersionName(context);
		phoneType = Build.BRAND;
		channel = AppUtils.getMetaData(context, "UMENG_CHANNEL");
		if (StringUtils.isEmpty(deviceType)) {
			deviceType = "";
		}
		if (StringUtils.isEmpty(osVersion)) {
			osVersion = "";
		}
		if (StringUtils.isEmpty(appVersion)) {
			appVersion = "";
		}
		if (StringUtils.isEmpty(phoneType)) {
			phoneType = "";
		}
		if (StringUtils.isEmpty(channel)) {
			channel = "";
		}
	}

	@Override
	public void onClick(View view) {
		// One Intent is created per click, but only the register and forgot-password branches give
		// it a target class.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.iv_login_back:
				appManager.finishActivity(this);
				break;

			case R.id.tv_login:// 登录
				// Both fields are trimmed first, so input made only of spaces counts as empty in
				// validateAndLogin.
				validateAndLogin(accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
				break;

			case R.id.tv_login_regist:// 注册
				// Registration goes to the phone registration screen when
				// AppUtils.isChineseMainland returns true, and to email registration otherwise.
				if (AppUtils.isChineseMainland(context)) {
					intent.setClass(context, RegistActivity.class);
				} else {
					intent.setClass(context, EmailRegistActivity.class);
				}
				startActivity(intent);
				break;

			case R.id.rl_forget_paswd:// 忘记密码
				intent.setClass(context, ForgetPswActivity.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	/**
	 * Checks the account first and then the password; the first empty one gets a toast and nothing
	 * is sent. Only with both present is the waiting dialog shown, and the callbacks in login hide
	 * it again.
	 */
	void validateAndLogin(String account, String password) {
		if (TextUtils.isEmpty(account)) {
			AppUtils.showCenterToastRes(context, R.string.input_email_phone);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			AppUtils.showCenterToastRes(context, R.string.input_your_pas);
			return;
		}
		loadingDialog.showPrompt(getString(R.string.loading0));
		login(account, password);
	}

	/**
	 * 密码登录：邮箱账号发 c_mail，其余发 c_mobile
	 */
	private void login(String account, String password) {
		String accountKey = StringUtils.isEmail(account) ? "c_mail" : "c_mobile";
		// Account and password go through JSONObject.quote, which adds the surrounding quotes and
		// escapes characters such as a double quote. The timestamp and device fields sit between
		// literal quotes. Keys are unquoted, which the org.json parser accepts. c_imei is always
		// sent empty.
		String reqStr = "{c:\"ctl000001\",m:\"login\",t:\"" + System.currentTimeMillis() + "\",data:{"
				+ accountKey + ":" + JSONObject.quote(account) + ","
				+ "c_password:" + JSONObject.quote(password) + ","
				+ "c_phone_type:\"" + phoneType + "\","
				+ "c_eq_type:\"" + deviceType + "\","
				+ "c_eq_os:\"" + osVersion + "\","
				+ "c_imei:\"\","
				+ "c_app_version:\"" + appVersion + "\","
				+ "c_market_sources:\"" + channel + "\","
				+ "c_offer:\"Android\"}}";
		try {
			loginRequest = new JSONObject(reqStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServerRequest.send(context, AppUtils.baseUrl, TAG, loginRequest, new NetworkCallback(context,
				NetworkCallback.successListener, NetworkCallback.errorListener) {
			@Override
			public void onError(VolleyError error) {
				loadingDialog.hideWait();
				Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(JSONObject result) {
				loadingDialog.hideWait();
				// 当返回结果为1时，登录成功
				if ("1".equals(result.optString("result"))) {
					saveUser(result);
				} else if (result.optString("msg").contains("密码")) {
					AppUtils.showCenterToastRes(context, R.string.account_number_or_password_is_wrong);
				} else {
					AppUtils.showCenterToastRes(context, R.string.login_defeat);
				}
			}
		});
	}

	/**
	 * 保存登录返回的用户信息（与 SplashActivity 自动登录相同），然后跳转
	 */
	private void saveUser(JSONObject result) {
		String uid = null;
		String username = null;
		String birthday = null;
		String height = null;
		String weight = null;
		String sex = null;
		String mobile = null;
		String caloryTarget = null;
		String nickname = null;
		String createTime = null;
		String password = null;
		try {
			// Every field is read with getString, so a missing key throws at that point. The
			// settings updates that follow in this block are then skipped, and variables not yet
			// read stay null.
			JSONObject data = result.getJSONObject("data");
			uid = data.getString("c_uid");
			username = data.getString("c_name");
			birthday = data.getString("c_birthday");
			height = data.getString("c_height");
			weight = data.getString("c_weight");
			sex = data.getString("c_sex");
			mobile = data.getString("c_mobile");
			caloryTarget = data.getString("c_ydmb");
			nickname = data.getString("c_nick");
			createTime = data.getString("c_crt_tm");
			password = data.getString("c_password");
			String calibrationHeart = data.getString("c_calibration_heart");
			String calibrationDiastolic = data.getString("c_calibration_diastolic");
			String calibrationSystolic = data.getString("c_calibration_systolic");

			//佩戴方式
			if (data.optString("c_wear_way").equals("0")) {
				settings.setWearWay(0);
			} else {
				settings.setWearWay(1);
			}
			// Height and weight go to settings only when they are present and not "0"; otherwise
			// the earlier setting is left as it was.
			if (height != null && !height.equals("") && !height.equals("0")) {
				settings.setHeight(Integer.valueOf(height));
			}
			if (weight != null && !weight.equals("") && !weight.equals("0")) {
				settings.setWeight(Integer.valueOf(weight));
			}
			// Empty calibration values fall back to 70 for heart rate, 120 for systolic and 70 for
			// diastolic.
			if (calibrationHeart != null && !calibrationHeart.equals("")) {
				settings.setCalibrationHeart(Integer.valueOf(calibrationHeart));
			} else {
				settings.setCalibrationHeart(70);
			}
			if (calibrationSystolic != null && !calibrationSystolic.equals("")) {
				settings.setCalibrationSystolic(Integer.valueOf(calibrationSystolic));
			} else {
				settings.setCalibrationSystolic(120);
			}
			if (calibrationDiastolic != null && !calibrationDiastolic.equals("")) {
				settings.setCalibrationDiastolic(Integer.valueOf(calibrationDiastolic));
			} else {
				settings.setCalibrationDiastolic(70);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// These writes sit outside the try block, so they run even when parsing stopped early,
		// storing whatever was read, or null.
		SharedPrefsHelper.putConfigString(context, "uid", uid);
		SharedPrefsHelper.putConfigString(context, "username", username);
		SharedPrefsHelper.putConfigString(context, "birthday", birthday);
		SharedPrefsHelper.putConfigString(context, "height", height);
		SharedPrefsHelper.putConfigString(context, "weight", weight);
		SharedPrefsHelper.putConfigString(context, "sex", sex);
		SharedPrefsHelper.putConfigString(context, "mobile", mobile);
		SharedPrefsHelper.putConfigString(context, "calory_target", caloryTarget);
		SharedPrefsHelper.putConfigString(context, "nickname", nickname);
		SharedPrefsHelper.putConfigString(context, "registTime", createTime);
		SharedPrefsHelper.putConfigString(context, "password", password);

		// 身高未填写时先完善资料，否则进入主页
		if (height != null && !height.equals("") && !height.equals("10")) {
			Toast.makeText(context, R.string.login_ok, Toast.LENGTH_SHORT).show();
			settings.setLoggedIn(true);
			startActivity(new Intent(LoginActivity.this, HomeActivity.class));
			// startActivity comes first, so the next screen is launched before this and every
			// other tracked activity is finished.
			appManager.finishAllActivities();
		} else {
			Intent intent = new Intent(LoginActivity.this, ProfileInitActivity.class);
			Bundle bundle = new Bundle();
			// ProfileInitActivity receives intent_type "1" and an empty intent_name in its extras.
			bundle.putString("intent_type", "1");
			bundle.putString("intent_name", "");
			intent.putExtras(bundle);
			startActivity(intent);
			appManager.finishAllActivities();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The queue is null until BaseApplication.onCreate has run, hence the check. Cancelling by
		// TAG stops Volley from delivering the login callbacks to a stopped screen.
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}
	}
}
