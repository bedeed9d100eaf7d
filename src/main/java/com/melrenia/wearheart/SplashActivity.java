/*
 * Launch screen that shows a splash layout, re-enables the notification listener component,
 * collects device details and, after a two-second delay, routes to the agreement, home or
 * easy-login screen. Routing decisions come from UserSettings and are carried out through Handler
 * messages, so every screen change runs on the main thread. The not-logged-in path also fetches
 * the public IP on a worker thread and then uploads the device details. autoLogin posts a login
 * request, retries on failure, stores the returned profile in preferences and UserSettings, and
 * picks the home or profile-setup screen. Requests are tagged "SplashActivity" so that onStop can
 * cancel them together.
 */
package com.melrenia.wearheart;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.setting.ProfileInitActivity;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动Activity
 */
public class SplashActivity extends BaseActivity {
	public final static String TAG = "SplashActivity";
	// 重连次数
	private int retryCount = 3;
	private boolean loginDone = false;
	private LinearLayout splashLayout;
	private Context context;

	private UserSettings settings;
	private AppManager navigationManager;
	private String uid;
	private String username;
	private String birthday;
	private String height;
	private String weight;
	private String sex;
	private String mobile;
	private String caloryTarget;
	private String nickname;
	private String createTime;
	private String password;
	private String bloodLevel;
	private String calibrationHeart;
	private String calibrationDiastolic;
	private String calibrationSystolic;
	/**
	 * initDeviceInfo always sets this to the empty string, so both requests send an empty c_imei.
	 */
	String imei;
	String deviceType;
	String osVersion;
	String internetType;
	String appVersion;
	String simType;
	/**
	 * Written by getIP on the worker thread before message 2 is posted, so uploadDeviceInfo reads
	 * it only after the fetch has finished or failed; on any failure it is "".
	 */
	String ip;
	String channel;
	String phoneType;
	String model;

	/**
	 * Built freshly on every autoLogin call, so a retry carries a new timestamp t.
	 */
	private JSONObject loginRequest;
	private JSONObject uploadRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		// Must exist before routeOnLaunch, which reads the agreement and login flags from it.
		settings = new UserSettings(this);

		System.out.println("通知 开始了");
		toggleNotificationListener();

		// Assigned before initDeviceInfo and routeOnLaunch because both use context for version,
		// network and metadata lookups and for building intents.
		context = this;
		navigationManager = AppManager.getInstance();
		// Registering with AppManager lets the handler and the login callback close this screen
		// through finishActivity or finishAllActivities.
		navigationManager.addActivity(this);
		initDeviceInfo();
		routeOnLaunch();
	}
	
	/**
	 * 自动登陆
	 */
	private void autoLogin() {
		loginDone = false;
		// retryCount starts at 3 and drops before each send, and the callbacks retry only while it
		// is above zero. That allows three sends in total: counts 2, 1 and 0, and the third
		// failure stops the chain.
		retryCount--;

		System.out.println("英文进入 = DEVICE_ID 111 = " + imei);

		// 封装要发送到服务器的 Json 对象
		String reqStr = "{c:\"" + "ctl000001" + "\",m:\"" + "autoLogin"
				+ "\",t:\"" + System.currentTimeMillis() + "\",data:{"

				+ "c_phone_type" + ":" + "\"" + phoneType + "\""
				+ "," + "c_eq_type" + ":" + "\"" + deviceType
				+ "\"" + "," + "c_eq_os" + ":" + "\"" + osVersion
				+ "\"" + "," + "c_imei" + ":" + "\"" + imei
				+ "\"" + "," + "c_app_version" + ":" + "\""
				+ appVersion + "\"" + "," + "c_market_sources"
				+ ":" + "\"" + channel + "\"" + "," + "c_offer"
				+ ":" + "\"" + "Android" + "\"" + "," + "c_sex"
				+ ":" + "\"" + "" + "\"" + "," + "c_city" + ":"
				+ "\"" + "" + "\"" + "," + "c_province" + ":"
				+ "\"" + "" + "\"" + "," + "c_reg_src" + ":"
				+ "\"" + "" + "\"" + "," + "c_ydmb" + ":" + "\""
				+ "" + "\"" + "," + "c_height" + ":" + "\"" + ""
				+ "\"" + "," + "c_weight" + ":" + "\"" + ""
				+ "\"" + "," + "c_birthday" + ":" + "\"" + ""
				+ "\"" + "}}";
		// org.json accepts the unquoted keys c, m, t and data in the hand-built string, so it
		// parses as a normal object.
		try {
			loginRequest = new JSONObject(reqStr);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("英文自动登录 = " + loginRequest.toString());

		// The "SplashActivity" tag ties this request to the cancelAll in onStop.
		ServerRequest.send(context, AppUtils.baseUrl,"SplashActivity",
				loginRequest, new NetworkCallback(context,
						NetworkCallback.successListener,
						NetworkCallback.errorListener) {
					// Network failures use the same bounded retry as a non-"1" result below.
					@Override
					public void onError(VolleyError error) {
						loginDone = true;

						if (retryCount > 0) {
							autoLogin();
						}
						System.out.println("英文自动登录error = " + error.toString());
						LogUtils.log(TAG, "error");
					}

					@Override
					public void onSuccess(JSONObject result) {
						// 响应中含有密码，只输出结果码
						System.out.println("英文自动登录 = result = " + result.optString("result"));
						LogUtils.log(TAG, result.optString("result"));
						String resultValue = result
								.optString("result");
						// 当返回结果为1时，登录成功
						if ("1".equals(resultValue)) {
							// getString throws when a key is missing, so the first absent field
							// jumps to the catch. Later fields keep their earlier values (null on
							// a first success) and the UserSettings updates are skipped, but the
							// preference writes after the catch still run.
							try {
								uid = result.getJSONObject(
										"data").getString(
										"c_uid");
								username = result.getJSONObject(
										"data").getString(
										"c_name");
								birthday = result.getJSONObject(
										"data").getString("c_birthday");
								height = result.getJSONObject(
										"data").getString(
										"c_height");
								weight = result.getJSONObject(
										"data").getString(
										"c_weight");
								sex = result.getJSONObject(
										"data").getString(
										"c_sex");
								mobile = result.getJSONObject(
										"data").getString("c_mobile");
								caloryTarget = result.getJSONObject(
										"data").getString("c_ydmb");
								nickname = result.getJSONObject(
										"data").getString("c_nick");
								createTime = result.getJSONObject(
										"data").getString("c_crt_tm");

								password = result.getJSONObject(
										"data").getString(
										"c_password");
								bloodLevel = result.getJSONObject(
										"data").getString("c_blood_pressure_level");
								calibrationHeart = result.getJSONObject(
										"data").getString("c_calibration_heart");
								calibrationDiastolic = result.getJSONObject(
										"data").getString("c_calibration_diastolic");
								calibrationSystolic = result.getJSONObject(
										"data").getString("c_calibration_systolic");
								System.out.println("登陆返回 = blood_level = " + bloodLevel);
								System.out.println("登陆返回 = calibration_heart = " + calibrationHeart);
								System.out.println("登陆返回 = calibration_systolic = " + calibrationSystolic);
								System.out.println("登陆返回 = calibration_diastolic = " + calibrationDiastolic);


								//佩戴方式
								if (result.optJSONObject("data").
										optString("c_wear_way")!=null){
									// optString returns "" rather than null for a missing key, so
									// the outer check always passes. "0" gives wear way 0, and any
									// other value, including a missing one, gives 1.
									if (result.optJSONObject("data").
											optString("c_wear_way").equals("0")){
										settings.setWearWay(0);
									}else {
										settings.setWearWay(1);
									}
								}

								// Height and weight are stored only when they are present and
								// non-zero, so an empty or "0" reply leaves the earlier
								// UserSettings values in place.
								if (height!=null&&!height.equals("")&&!height.equals("0")){
									settings.setHeight(Integer.valueOf(height));
								}
								if (weight!=null&&!weight.equals("")&&!weight.equals("0")){
									settings.setWeight(Integer.valueOf(weight));
								}

								// Empty calibration values fall back to 70 for heart and diastolic
								// and 120 for systolic. For example, a reply with
								// c_calibration_systolic "" stores 120.
								if (calibrationHeart!=null&&!calibrationHeart.equals("")){
									settings.setCalibrationHeart(Integer.valueOf(calibrationHeart));
								}else {
									settings.setCalibrationHeart(70);
								}
								if (calibrationSystolic!=null&&!calibrationSystolic.equals("")){
									settings.setCalibrationSystolic(Integer.valueOf(calibrationSystolic));
								}else {
									settings.setCalibrationSystolic(120);
								}
								if (calibrationDiastolic!=null&&!calibrationDiastolic.equals("")){
									settings.setCalibrationDiastolic(Integer.valueOf(calibrationDiastolic));
								}else {
									settings.setCalibrationDiastolic(70);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							// 保存UID
							SharedPrefsHelper.putConfigString(context,
									"uid", uid);
							// 用户名
							SharedPrefsHelper.putConfigString(context,
									"username", username);
							// 出生日期
							SharedPrefsHelper.putConfigString(context,
									"birthday", birthday);
							// 身高
							SharedPrefsHelper.putConfigString(context,
									"height", height);
							// 体重
							SharedPrefsHelper.putConfigString(context,
									"weight", weight);
							// 性别
							SharedPrefsHelper.putConfigString(context,
									"sex", sex);
							// mobile
							SharedPrefsHelper.putConfigString(context,
									"mobile", mobile);
							// caloryTarget
							SharedPrefsHelper.putConfigString(context,
									"calory_target", caloryTarget);
							// nickname
							SharedPrefsHelper.putConfigString(context,
									"nickname", nickname);
							// createTime
							SharedPrefsHelper.putConfigString(context,
									"registTime", createTime);

							// password
							SharedPrefsHelper.putConfigString(context,
									"password", password);

							// 登录成功，跳转主页

							if (height != null && !height.equals("")&& !height.equals("10")) {
								// 跳转到Home页面
								startActivity(new Intent(SplashActivity.this,
										HomeActivity.class));
								// This branch runs when the height string is non-empty and not
								// "10"; every tracked activity is closed after the home screen is
								// started.
								navigationManager.finishAllActivities();
							} else{
								// Reached when the height is null, empty or "10"; opens profile
								// setup with intent_type "0" and an empty intent_name.
								Intent intent = new Intent(SplashActivity.this,
										ProfileInitActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("intent_type", "0");
								bundle.putString("intent_name", "");
								intent.putExtras(bundle);
								startActivity(intent);
							navigationManager.finishAllActivities();
							}
						} else {
							// Any result other than "1" counts as a failed attempt and consumes
							// one retry, just like a network error.
							loginDone = true;

							if (retryCount > 0) {
								autoLogin();
							}
						}
					}
				});
	}

	/**
	 * 获取公网IP
	 */
	Runnable ipFetchTask = new Runnable() {
		// Runs off the main thread because getIP blocks on the HTTP call; message 2 then moves the
		// upload back onto the handler's thread.
		public void run() {
			getIP();
			// 获取IP完毕，继续初始化
			handler.sendEmptyMessage(2);
		}
	};

	/**
	 * 获取公网IP
	 */
	private void getIP() {
		// Takes the response text after the first "=" as a JSON object and reads its "cip" field.
		// A non-200 status, an empty body, a body without "=", invalid JSON or a missing "cip" all
		// leave ip as "".
		HttpURLConnection conn = null;
		try {
			URL requestURL = new URL(AppUtils.baseUrl + "cityjson?ie=utf-8");
			conn = (HttpURLConnection) requestURL.openConnection();
			conn.setUseCaches(false);
			// Only a 200 status reads the body; any other code is treated as no IP.
			if (conn.getResponseCode() == 200) {

				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				StringBuilder strBuilder = new StringBuilder();
				String line = null;
				while ((line = br.readLine()) != null) {
					strBuilder.append(line + "\n");
				}
				if (StringUtils.isEmpty(strBuilder.toString())) {
					ip = "";
					LogUtils.log("获取IP接口为------------", "empty");
					return;
				}
				JSONObject jOnj = new JSONObject(
						strBuilder.toString().split("=")[1]);
				LogUtils.log("获取IP接口为------------", jOnj.getString("cip"));
				ip = jOnj.getString("cip");
			} else {
				ip = "";
				Log.e("提示", "网络连接异常，无法获取IP地址！");
			}
		} catch (Exception e) {
			ip = "";
			Log.e("提示", "获取IP地址时出现异常，异常信息是：" + e.toString());
		}
	}



	/**
	 * 根据当前运行环境判断跳转页面
	 */
	private void routeOnLaunch() {
		// The agreement check comes first, so a user who has not accepted it is sent to the
		// agreement screen whatever the login state.
		if (!settings.hasAcceptedAgreement()) {
			handler.sendEmptyMessageDelayed(5, 2000);
			return;
		}
		
		System.out.println("英文自动登录 检查状态= checkLogin = " + settings.isLoggedIn());
		// 已登录则进入主页，否则进入登录页面
		if (settings.isLoggedIn()) {
			// Every branch waits 2000 ms, which keeps the splash layout visible for about two
			// seconds before the handler switches screens.
			handler.sendEmptyMessageDelayed(3, 2000);

		} else {
			// The IP fetch and the upload it triggers run in parallel with the delayed message 1,
			// so the upload may still be pending when the splash closes and onStop cancels it.
			new Thread(ipFetchTask).start();// 子线程获取IP
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	/**
	 * 跳转登陆页面
	 */
	private void goToLogin() {
		SharedPrefsHelper.getConfigString(context,
				"uid", "");
		
		startActivity(new Intent(context, LoginActivity.class));
	}

	/**
	 * UI事件处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The handler is created while the activity is being constructed on the main thread, so
		// each case below runs on the UI thread even when the message comes from the IP thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 跳转到登录页面
			case 1:
				// Case 1 is the not-logged-in route: open the easy-login screen and close only
				// this activity.
				startActivity(new Intent(context, EasyLoginActivity.class));
				navigationManager.finishActivity(SplashActivity.this);
				break;
			case 2:
				uploadDeviceInfo();
				break;
			// 跳转到主页
			case 3:
				startActivity(new Intent(context, HomeActivity.class));
				// The logged-in flag is written again here even though routeOnLaunch only posts
				// message 3 when it is already true.
				settings.setLoggedIn(true);
				navigationManager.finishActivity(SplashActivity.this);
				break;
			case 4:
				autoLogin();
				break;
			case 5:
				// Case 5 opens the agreement screen when routeOnLaunch finds the agreement not yet
				// accepted.
				startActivity(new Intent(context, CheckAgreementActivity.class));
				navigationManager.finishActivity(SplashActivity.this);
				break;
			}
		};
	};

	/**
	 * 获取手机信息
	 */
	private void initDeviceInfo() {
		imei = "";
		String phoneBrand = Build.BRAND;
		// This local shadows the phoneType field. The field receives the brand and model receives
		// the model, while deviceType joins them with two spaces, for example brand "A" and model
		// "B" give "A  B".
		String phoneType = Build.MODEL;
		deviceType = phoneBrand + "  " + phoneType;
		osVersion = Build.VERSION.RELEASE;
		appVersion = AppUtils.getVersionName(context);
		this.phoneType = phoneBrand;
		this.model = phoneType;
		internetType = AppUtils.getNetworkType(context);
		simType = "";
		channel = AppUtils.getMetaData(context,
				"UMENG_CHANNEL");
		// 非空校验
		if (StringUtils.isEmpty(imei)) {
			imei = "";
		}
		if (StringUtils.isEmpty(deviceType)) {
			deviceType = "";
		}
		if (StringUtils.isEmpty(osVersion)) {
			osVersion = "";
		}
		if (StringUtils.isEmpty(appVersion)) {
			appVersion = "";
		}
		if (StringUtils.isEmpty(channel)) {
			channel = "";
		}
	}
	
	
	/**
	 * 监听通知
	 */

	private void toggleNotificationListener() {
		// Setting the default state and then enabled changes the component's state on every
		// launch, even when it was already enabled. DONT_KILL_APP keeps the running process alive
		// through both changes.
		PackageManager pm = getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName(this,
				MyNotificationsListenerService.class),
				PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
				PackageManager.DONT_KILL_APP);

		pm.setComponentEnabledSetting(new ComponentName(this,
				MyNotificationsListenerService.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}
	


	/**
	 * 上传手机基本信息
	 */
	private void uploadDeviceInfo() {
		// Sends the same device fields as autoLogin plus internet type, SIM type and IP. Method
		// "upd" only records device details, and the reply is just logged.
		String reqStr = "{c:\"" + "ctl000001" + "\",m:\"" + "upd"
				+ "\",t:\"" + System.currentTimeMillis() + "\",data:{"
				+ "c_phone_type" + ":" + "\"" + phoneType + "\""
				+ "," + "c_eq_type" + ":" + "\"" + deviceType
				+ "\"" + "," + "c_eq_os" + ":" + "\"" + osVersion
				+ "\"" + "," + "c_internet_type" + ":" + "\""
				+ internetType + "\"" + "," + "c_imei" + ":"
				+ "\"" + imei + "\"" + "," + "c_app_version"
				+ ":" + "\"" + appVersion + "\"" + ","
				+ "c_sim_type" + ":" + "\"" + simType + "\""
				+ "," + "c_ip" + ":" + "\"" + ip + "\"" + ","
				+ "c_market_sources" + ":" + "\"" + channel
				+ "\"" + "}}";
		try {
			uploadRequest = new JSONObject(reqStr);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("上传设备信息 123 = " + uploadRequest.toString());
		LogUtils.log("上传的数据为--------------", phoneType + ":" + deviceType + ":"
				+ osVersion + ":" + internetType + ":" + imei + ":"
				+ appVersion + ":" + simType + ":" + ip + ":" + channel);
		LogUtils.log("手机的imei为-------------", imei);
		// Failures here are logged and never retried, unlike the login request.
		ServerRequest.send(context, AppUtils.baseUrl,"SplashActivity",
				uploadRequest, new NetworkCallback(context,
						NetworkCallback.successListener,
						NetworkCallback.errorListener) {
					@Override
					public void onError(VolleyError error) {
						LogUtils.log(TAG, "error");
					}

					@Override
					public void onSuccess(JSONObject result) {
						LogUtils.log(TAG, result.toString());
						String resultValue = result
								.optString("result");
						if ("1".equals(resultValue)) {
							LogUtils.log(TAG, "success");
						} else {
							LogUtils.log(TAG, "failed");
						}
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels every request tagged "SplashActivity", including a pending login or upload, once
		// the screen stops; the null check covers a queue that was never created.
		if (BaseApplication.getRequestQueue() != null)
			BaseApplication.getRequestQueue().cancelAll("SplashActivity");
	}
}
