/*
 * Runs the app's entry screen for signing in. From it the user can open password login,
 * registration (phone or email), the user and privacy agreement screens, and a panel of more
 * sign-in options. At creation it reads device details into fields that submitThirdPartyLogin
 * writes into a JSON login request. When the server answers with result "1", saveThirdPartyUser
 * copies the returned profile into SharedPrefsHelper, UserSettings and the local user table. It
 * then opens either profile setup or the home screen and closes every activity tracked by
 * AppManager. Requests are tagged with TAG so onStop can cancel them, and pressing back twice
 * within two seconds exits.
 */
package com.melrenia.wearheart;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.db.UserDao;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.register.EmailRegistActivity;
import com.melrenia.wearheart.register.RegistActivity;
import com.melrenia.wearheart.setting.PrivacyProtocolActivity;
import com.melrenia.wearheart.setting.ProfileInitActivity;
import com.melrenia.wearheart.setting.UserProtocolActivity;
import com.melrenia.wearheart.utils.PermissionUtils;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.utils.AppManager;

import java.util.List;

import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class EasyLoginActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "EasyLoginActivity";

	private LinearLayout moreLoginLayout;
	/**
	 * Set to this activity in onCreate before any helper that needs a Context is called.
	 */
	private Context context;
	private AppManager appManager;
	private UserSettings userConfig;
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows the toast, because the current time minus 0 is far above 2000.
	 */
	private long lastBackPressTime = 0L;
	private UserDao dbHelper;
	private WaitDialog loadingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easy_login);
		context = EasyLoginActivity.this;
		dbHelper = new UserDao(this);
		appManager = AppManager.getInstance();
		// Registering here lets finishAllActivities, called from onKeyDown and saveThirdPartyUser,
		// close this screen together with the others.
		appManager.addActivity(this);
		userConfig = new UserSettings(this);
		loadingDialog = new WaitDialog(this);
		initViews();

		// This must run after context is assigned, since it passes context to AppUtils. The fields
		// it fills are later read by submitThirdPartyLogin.
		initDeviceInfo();

		PermissionUtils.requestPermissions(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key-down is handled here; every other key or action falls through to the
		// default handling.
		if ((keyCode != KeyEvent.KEYCODE_BACK) || (event.getAction() != KeyEvent.ACTION_DOWN)){
			return super.onKeyDown(keyCode, event);
		}

		// Example: a press at 10000 ms shows the toast and records 10000. A press at 11500 gives
		// 1500, which is not over 2000, so all activities close. A press at 12500 instead gives
		// 2500, so the toast shows again and the timer restarts.
		if ((System.currentTimeMillis() - lastBackPressTime) > 2000L){
			Toast.makeText(getApplicationContext(), R.string.out_app, Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		}else{
			appManager.finishAllActivities();
		}

		// Returning true consumes the back press, so the default back handling does not run as
		// well.
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The null check covers getRequestQueue returning null. cancelAll(TAG) drops only the
		// requests sent with this screen's tag.
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}
	}


	private void initViews() {
		// This panel is shown by tv_easy_more and hidden by more_platform_back in onClick.
		moreLoginLayout = (LinearLayout) findViewById(R.id.lin_more_login);

		findViewById(R.id.tv_easy_login).setOnClickListener(this);
		findViewById(R.id.tv_easy_regist).setOnClickListener(this);
		findViewById(R.id.tv_easy_more).setOnClickListener(this);
		findViewById(R.id.more_platform_back).setOnClickListener(this);
		findViewById(R.id.more_platform_wechat).setOnClickListener(this);
		findViewById(R.id.more_platform_qq).setOnClickListener(this);
		findViewById(R.id.more_platform_linkedin).setOnClickListener(this);
		findViewById(R.id.more_platform_twitter).setOnClickListener(this);
		findViewById(R.id.more_platform_facebook).setOnClickListener(this);
		findViewById(R.id.tv_user).setOnClickListener(this);
		findViewById(R.id.tv_privacy).setOnClickListener(this);
	}

	String platformId;

	String imei; //    "c_imei"
	String equipmentType; //    "c_eq_type"
	String equipmentOs; //    "c_eq_os"
	String appVersion; //    "c_app_version"
	String phoneType; //    "c_phone_type"

	String extraInfo;
	String phoneModel;

	String marketChannel; //  "c_market_sources"
	String deviceId;

	/**
	 * Each platform has an id key and a token key. These are passed as key and key_token to
	 * submitThirdPartyLogin, which writes them unquoted as JSON field names.
	 */
	String qqIdKey = "c_platform_only_qq_id";
	String qqSysTokenKey = "c_qq_sys_token";

	String weixinIdKey = "c_platform_only_weixin_id";
	String weixinSysTokenKey = "c_weixin_sys_token";

	String linkedinIdKey = "c_platform_only_linkedin_id";
	String linkedinSysTokenKey = "c_linkedin_sys_token";

	String twitterIdKey = "c_platform_only_twitter_id";
	String twitterSysTokenKey = "c_twitter_sys_token";

	String facebookIdKey = "c_platform_only_facebook_id";
	String facebookSysTokenKey = "c_facebook_sys_token";


	/**
	 * Builds the request as JSON text and parses it with org.json, which accepts the unquoted
	 * field names used here. The platform-supplied values (platform, c_head, value, value_token)
	 * go through JSONObject.quote, which adds quotes and escapes them. The device fields and
	 * c_reg_src are placed raw between quotes. The field t carries the current time in
	 * milliseconds.
	 */
	private void submitThirdPartyLogin(final String platform, String c_head, final String c_reg_src, String key, String value, String key_token, String value_token) {

		String variableStr = "{c:\"ctl000001\",m:\"gLTNB\",t:\"" + System.currentTimeMillis() + "\","
				+"data:{c_name:"+JSONObject.quote(platform)+",c_head:"+JSONObject.quote(c_head)+",c_eq_type:\""+equipmentType+"\",c_eq_os:\""+equipmentOs
				+"\",c_imei:\""+imei+"\",c_app_version:\""+appVersion+"\",c_phone_type:\""+phoneType+"\",c_market_sources:\""+marketChannel
				+"\",c_offer:\"Android\",c_sex:\"\",c_city:\"\",c_province:\"\","
				+"c_ydmb:\"10000\",c_height:\"\",c_weight:\"\",c_birthday:\"\",c_reg_src:\""+c_reg_src+"\","
				+key+":"+JSONObject.quote(value)+","+key_token+":"+JSONObject.quote(value_token)+"}"
				+"}";

		JSONObject requestJson = null;
		try {
			// If the text fails to parse, the stack trace is printed and requestJson stays null.
			requestJson = new JSONObject(variableStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Requests carry TAG so that onStop can cancel them. Both callbacks hide loadingDialog.
		ServerRequest.send(context, AppUtils.baseUrl, TAG, requestJson, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {

			@Override
			public void onError(VolleyError error) {
				loadingDialog.hideWait();
				Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(JSONObject result) {
				// A result of "1" counts as success. In that case the wait dialog is hidden later,
				// inside saveThirdPartyUser. Any other value hides it here and shows the
				// login-failure toast.
				if (result.optString("result").equals("1")) {
					saveThirdPartyUser(result);

				} else {
					loadingDialog.hideWait();
					Toast.makeText(context, R.string.login_defeat, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Scans every installed package and returns true at the first non-system package whose name
	 * equals either of the two listed names. It returns false when there is no match.
	 */
	private boolean isFacebookInstalled(){
		List<PackageInfo> packageInfoList = getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo packageInfo = packageInfoList.get(i);
			// A zero result from AND-ing with FLAG_SYSTEM means the package is not marked as a
			// system app, so preinstalled packages are skipped.
			if (  (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ) {
				String pageName = packageInfo.packageName;
				if (pageName != null && !pageName.equals("")){
					System.out.println("第三方登录需要 = i = " + i + "  page = " + packageInfo.packageName);
					if (packageInfo.packageName.equals("com.facebook.katana") || packageInfo.packageName.equals("com.facebook.orca")){
						return true;

					}
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same scan as isFacebookInstalled, but with one target package name.
	 */
	private boolean isLinkedinInstalled(){
		List<PackageInfo> packageInfoList = getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo packageInfo = packageInfoList.get(i);
			if (  (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ) {
				String pageName = packageInfo.packageName;
				if (pageName != null && !pageName.equals("")){
					System.out.println("第三方登录需要 = i = " + i + "  page = " + packageInfo.packageName);
					if (packageInfo.packageName.equals("com.linkedin.android")){
						return true;

					}
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same scan as isFacebookInstalled, but with one target package name.
	 */
	private boolean isTwitterInstalled(){
		List<PackageInfo> packageInfoList = getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo packageInfo = packageInfoList.get(i);
			if (  (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ) {
				String pageName = packageInfo.packageName;
				if (pageName != null && !pageName.equals("")){
					System.out.println("第三方登录需要 = i = " + i + "  page = " + packageInfo.packageName);
					if (packageInfo.packageName.equals("com.twitter.android")){
						return true;

					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Fills the device fields that submitThirdPartyLogin writes into each request. The imei is
	 * always "". For example, equipmentType becomes Build.BRAND, two spaces, then Build.MODEL.
	 */
	private void initDeviceInfo() {
		imei = "";
		equipmentType = Build.BRAND + "  " + Build.MODEL;
		equipmentOs = Build.VERSION.RELEASE;
		appVersion = AppUtils.getVersionName(context);
		phoneType = Build.BRAND;
		phoneModel = Build.MODEL;
		deviceId = AppUtils.getDeviceId(context);
		extraInfo = "";
		marketChannel = AppUtils.getMetaData(context, "UMENG_CHANNEL");

		// Any value that StringUtils.isEmpty reports as empty is replaced with "". These fields
		// are concatenated into the request text, so this keeps the text consistent.
		if(StringUtils.isEmpty(imei)) {
			imei = "";
		}
		if(StringUtils.isEmpty(equipmentType)) {
			equipmentType = "";
		}
		if(StringUtils.isEmpty(equipmentOs)) {
			equipmentOs = "";
		}
		if(StringUtils.isEmpty(appVersion)) {
			appVersion = "";
		}
		if(StringUtils.isEmpty(marketChannel)){
			marketChannel = "";
		}
	}

	/**
	 * Each profile field starts as "" and is replaced only when the "data" object holds a non-null
	 * value for it. isNull is true both for a missing key and for JSON null, and optString would
	 * turn JSON null into the text "null".
	 */
	private void saveThirdPartyUser(JSONObject result) {
		String uid = "";
		String username = "";
		String birthday = "";
		String height = "";
		String weight = "";
		String sex = "";
		String mobile = "";
		String calory_target = "";
		String nickname = "";
		String registTime = "";
		String bloodPressureLevel = "";
		String heartTest = "";
		String bloodLow = "";
		String bloodHigh = "";
		String wearWay = "";

		if (!result.optJSONObject("data").isNull("c_uid")) {
			uid = result.optJSONObject("data").optString("c_uid");
		}
		if (!result.optJSONObject("data").isNull("c_name")) {
			username = result.optJSONObject("data").optString("c_name");
		}
		if (!result.optJSONObject("data").isNull("c_birthday")) {
			birthday = result.optJSONObject("data").optString("c_birthday");
		}
		if (!result.optJSONObject("data").isNull("c_height")) {
			height = result.optJSONObject("data").optString("c_height");
		}
		if (!result.optJSONObject("data").isNull("c_weight")) {
			weight = result.optJSONObject("data").optString("c_weight");
		}
		if (!result.optJSONObject("data").isNull("c_sex")) {
			sex = result.optJSONObject("data").optString("c_sex");
		}
		if(!result.optJSONObject("data").isNull("c_mobile")) {
			mobile = result.optJSONObject("data").optString("c_mobile");
		}
		if (!result.optJSONObject("data").isNull("calory_target")) {
			calory_target = result.optJSONObject("data").optString("calory_target");
		}

		if (!result.optJSONObject("data").isNull("c_nick")) {
			nickname = result.optJSONObject("data").optString("c_nick");
		}
		if (!result.optJSONObject("data").isNull("c_crt_tm")) {
			registTime = result.optJSONObject("data").optString("c_crt_tm");
		}
		//血压等级
		if (!result.optJSONObject("data").isNull("c_blood_pressure_level")) {
			bloodPressureLevel = result.optJSONObject("data").optString("c_blood_pressure_level");
		}

		if (!result.optJSONObject("data").isNull("c_calibration_heart")) {
			heartTest = result.optJSONObject("data").optString("c_calibration_heart");
		}
		if (!result.optJSONObject("data").isNull("c_calibration_diastolic")) {
			bloodLow = result.optJSONObject("data").optString("c_calibration_diastolic");
		}
		if (!result.optJSONObject("data").isNull("c_calibration_systolic")) {
			bloodHigh = result.optJSONObject("data").optString("c_calibration_systolic");
		}

		if (!result.optJSONObject("data").isNull("c_wear_way")) {
			wearWay = result.optJSONObject("data").optString("c_wear_way");
		}

		System.out.println("第三方登录   uid = " + uid);
		System.out.println("第三方登录   username = " + username);
		System.out.println("第三方登录   birthday = " + birthday);
		System.out.println("第三方登录   height = " + height);
		System.out.println("第三方登录   weight = " + weight);
		System.out.println("第三方登录   sex = " + sex);
		System.out.println("第三方登录   mobile = " + mobile);
		System.out.println("第三方登录   calory_target = " + calory_target);
		System.out.println("第三方登录   nickname = " + nickname);
		System.out.println("第三方登录   registTime = " + registTime);

		// A wear way of "0" maps to 0. Any other value, including "" when the field was absent,
		// maps to 1.
		if (wearWay.equals("0")) {
			userConfig.setWearWay(0);
		} else {
			userConfig.setWearWay(1);
		}

		// Height is stored only when it is non-empty and not "0". Integer.valueOf throws
		// NumberFormatException on text that is not an integer.
		if (height != null && !height.equals("") && !height.equals("0")) {
			userConfig.setHeight((Integer.valueOf(height)));
		}

		if (weight != null && !weight.equals("") && !weight.equals("0")) {
			// the weight may carry a "kg" suffix or decimals
			String weightValue = weight.toLowerCase().split("kg")[0].trim();
			userConfig.setWeight((int) Float.parseFloat(weightValue));
		}


		// This second normalization produces the text saved to preferences and the database. For
		// example, "70kg" becomes "70" and "72.5" becomes "72".
		if(!TextUtils.isEmpty(weight)) {
			if(weight.toLowerCase().contains("kg")) {
				weight = weight.split("kg")[0];
			} else {
				weight = (int) Float.parseFloat(weight) + "";
			}
		}
		String year = "";
		// Example: "1990-05-12" gives year "1990" and is kept as it is. "1990.05.12" gives year
		// "1990" and is rewritten as "1990-05-12". A dotted date needs at least three parts, or
		// indexing the split array throws.
		if(!TextUtils.isEmpty(birthday)) {
			if(birthday.contains("-")){
				year = birthday.split("-")[0];
			} else { //以---- .来分隔年月日
				year = birthday.split("\\.")[0];
				birthday = birthday.split("\\.")[0] + "-" + birthday.split("\\.")[1] + "-" + birthday.split("\\.")[2];
			}
		}

		SharedPrefsHelper.putConfigString(context, "registTime", registTime);
		SharedPrefsHelper.putConfigString(context, "uid", uid);
		SharedPrefsHelper.putConfigString(context, "username", username);
		SharedPrefsHelper.putConfigString(context, "birthday", birthday);    //SharedPreferences
		SharedPrefsHelper.putConfigString(context, "height", height);
		SharedPrefsHelper.putConfigString(context, "weight", weight);
		SharedPrefsHelper.putConfigString(context, "sex", sex);
		userConfig.setMobile(mobile);
		SharedPrefsHelper.putConfigString(context, "mobile", mobile);
		SharedPrefsHelper.putConfigString(context, "calory_target", calory_target);
		SharedPrefsHelper.putConfigString(context, "nickname", nickname);
		SharedPrefsHelper.putConfigString(context, "year", year);

		loadingDialog.hideWait();
		// This replaces any stored password with "".
		SharedPrefsHelper.putConfigString(context, "password", "");

		// Reads the uid of the first row returned by findUserFields. The row is updated only when
		// that uid is "-1". Mobile is written under "number" and the calorie target under
		// "target".
		String userId = (String) dbHelper.findUserFields("uid").get(0);
		if (userId.equals("-1")) {
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("height", height);
			values.put("weight", weight);
			values.put("sex", sex);
			values.put("birthday", birthday);
			values.put("nickname", nickname);
			values.put("number", mobile);
			values.put("target", calory_target);
			dbHelper.updateUserByUid(userId, values);
		}

		System.out.println("第三方登录 = height = " + height);
		// An empty height or "10" sends the user to ProfileInitActivity with intent_type "1" and
		// the username. Otherwise the user is marked logged in and HomeActivity opens. In both
		// branches the next screen starts before finishAllActivities clears the stack.
		if (height == null || height.equals("") || height.equals("10")) {
			Intent intentDetail = new Intent(EasyLoginActivity.this, ProfileInitActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("intent_type", "1");
			bundle.putString("intent_name", username);
			intentDetail.putExtras(bundle);
			startActivity(intentDetail);
			appManager.finishAllActivities();
		} else {
			Toast.makeText(context, R.string.login_ok, Toast.LENGTH_SHORT).show();
			userConfig.setLoggedIn(true);
			startActivity(new Intent(EasyLoginActivity.this, HomeActivity.class));
			appManager.finishAllActivities();
		}

		System.out.println("第三方登录   结束 = ");
	}
	
	@Override
	public void onClick(View view) {
		// One Intent is shared by all cases; only the cases that set a class start an activity.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.tv_easy_login:// 登录
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
				break;

			case R.id.tv_easy_regist:// 注册
				// The registration screen depends on AppUtils.isChineseMainland: phone when it
				// returns true, email otherwise.
				if(AppUtils.isChineseMainland(context)) {
					intent.setClass(context, RegistActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(context, EmailRegistActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.tv_easy_more:// 更多登录方式
				// GONE, used by the back button below, also removes the panel's space from the
				// layout, unlike INVISIBLE.
				moreLoginLayout.setVisibility(View.VISIBLE);
				break;

			case R.id.more_platform_back:// 返回
				moreLoginLayout.setVisibility(View.GONE);
				break;

			case R.id.more_platform_sina:// 新浪
				System.out.println("第三方登录  新浪");
				break;

			case R.id.tv_user:
				intent.setClass(context, UserProtocolActivity.class);
				startActivity(intent);
				break;

			case R.id.tv_privacy:
				intent.setClass(context, PrivacyProtocolActivity.class);
				startActivity(intent);
				break;
			
			default:
				break;
		}
	}
}
