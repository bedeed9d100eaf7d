/*
 * Wraps one private SharedPreferences file in typed getters and setters, one key each, and each
 * getter supplies the default used until its key is written. Every setter stores its single key on
 * its own through apply(), so the value in memory changes at once and the disk write follows in
 * the background. Related values, such as the three calibration readings, are therefore not
 * written as one unit. Age alone is computed rather than stored, from a birthday read out of the
 * separate config preferences through SharedPrefsHelper.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrenia.wearheart.utils.SharedPrefsHelper;

import java.util.Calendar;

/**
 * The user's own settings, kept in the "user_set_share" preferences: body values, the blood
 * pressure calibration, the last HRV scores, goals, the menstrual cycle and the login and consent
 * flags. Several screens and BleService each create their own instance; all of them read and
 * write the same file.
 */
public class UserSettings {

	/**
	 * Kept only so getAge can reach the config preferences; every other value goes through prefs.
	 */
	private Context context;
	private SharedPreferences prefs;

	public UserSettings(Context context) {
		this.context = context;
		// Android returns the same SharedPreferences object for one file name within a process, so
		// a value set through one instance is seen by the others at once.
		prefs = context.getSharedPreferences("user_set_share", Context.MODE_PRIVATE);
	}

	private void putInt(String key, int value) {
		// apply() returns before the disk write and reports no failure, so a caller never learns
		// whether the write reached storage.
		prefs.edit().putInt(key, value).apply();
	}

	private void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	private void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	// 身高(cm)、体重(kg)，0 表示未设置
	public int getHeight() { return prefs.getInt("height", 0); }
	public void setHeight(int height) { putInt("height", height); }
	public int getWeight() { return prefs.getInt("weight", 0); }
	public void setWeight(int weight) { putInt("weight", weight); }

	/**
	 * Age in whole years, from the birthday ("yyyy-M-d") that the profile screens keep in the
	 * "config" preferences; 0 while no birthday is stored.
	 */
	public int getAge() {
		String birthday = SharedPrefsHelper.getConfigString(context, "birthday", "");
		// A missing birthday comes back as "", which splits into one part, so the length check
		// returns 0; a string with too many or too few dashes gives 0 the same way.
		String[] parts = birthday.split("-");
		if (parts.length != 3) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		// The year difference comes first and is one too high while this year's birthday is still
		// ahead. Only the part count is checked, so a part that isn't a number makes parseInt
		// throw.
		int age = now.get(Calendar.YEAR) - Integer.parseInt(parts[0].trim());
		// Month and day are packed as month*100+day so that one int comparison orders two days of
		// the year. Calendar.MONTH counts from 0, hence the +1. For example, today being month 3
		// day 1 gives 301 and a birthday of month 5 day 20 gives 520; 301 < 520, so a year is
		// taken off. On the birthday itself both values are equal and the age stays.
		int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		if (today < Integer.parseInt(parts[1].trim()) * 100 + Integer.parseInt(parts[2].trim())) {
			age--;
		}
		return age;
	}

	public String getMobile() { return prefs.getString("mobile", ""); }
	public void setMobile(String mobile) { putString("mobile", mobile); }

	// 佩戴方式：1 左手，0 右手；为 1 时心电和 PPG 波形翻转绘制
	public int getWearWay() { return prefs.getInt("wear_way", 0); }
	public void setWearWay(int wearWay) { putInt("wear_way", wearWay); }

	// 公制/英制，身高体重始终以公制保存
	public boolean isMetric() { return prefs.getBoolean("metric", true); }
	public void setMetric(boolean metric) { putBoolean("metric", metric); }

	public boolean isLoggedIn() { return prefs.getBoolean("logged_in", false); }
	public void setLoggedIn(boolean loggedIn) { putBoolean("logged_in", loggedIn); }

	// 用户协议与隐私政策是否已同意
	public boolean hasAcceptedAgreement() { return prefs.getBoolean("privacy_confirmed", false); }
	public void setPrivacyConfirmed(boolean confirmed) { putBoolean("privacy_confirmed", confirmed); }

	public boolean isPermissionConfirmed() { return prefs.getBoolean("permission_confirmed", false); }
	public void setPermissionConfirmed(boolean confirmed) { putBoolean("permission_confirmed", confirmed); }

	public void setShareFlag(boolean share) { putBoolean("share_flag", share); }

	public void setLastSyncTime(long time) { prefs.edit().putLong("last_sync_time", time).apply(); }

	// 位置信息（上报使用记录用）
	public String getCity() { return prefs.getString("city", ""); }
	public String getLatitude() { return prefs.getString("latitude", ""); }
	public String getLongitude() { return prefs.getString("longitude", ""); }

	// 血压校准：校准心率、收缩压、舒张压，等级 0..4 为预设值，-1 为自定义
	public int getCalibrationHeart() { return prefs.getInt("calibration_heart", 70); }
	public void setCalibrationHeart(int heart) { putInt("calibration_heart", heart); }
	public int getCalibrationSystolic() { return prefs.getInt("calibration_systolic", 120); }
	public void setCalibrationSystolic(int systolic) { putInt("calibration_systolic", systolic); }
	public int getCalibrationDiastolic() { return prefs.getInt("calibration_diastolic", 70); }
	public void setCalibrationDiastolic(int diastolic) { putInt("calibration_diastolic", diastolic); }
	/**
	 * Defaults to 2, the middle of the preset grades 0..4, just as the three calibration values
	 * fall back to 70, 120 and 70.
	 */
	public int getGrade() { return prefs.getInt("calibration_grade", 2); }
	public void setGrade(int grade) { putInt("calibration_grade", grade); }

	// 校准完成后为 1，之前测量按钮不可用
	public int getPressureState() { return prefs.getInt("calibration_done", 0); }
	public void setCalibrationDone(int done) { putInt("calibration_done", done); }

	// 最近一次 HRV 指数，0 表示没有
	public int getHealthIndex() { return prefs.getInt("health_index", 0); }
	public void setHealthIndex(int index) { putInt("health_index", index); }
	public int getFatigueIndex() { return prefs.getInt("fatigue_index", 0); }
	public void setFatigueIndex(int index) { putInt("fatigue_index", index); }
	public int getBodyLoad() { return prefs.getInt("body_load", 0); }
	public void setBodyLoad(int index) { putInt("body_load", index); }
	public int getBodyQuality() { return prefs.getInt("body_quality", 0); }
	public void setBodyQuality(int index) { putInt("body_quality", index); }
	public int getCardiacFunction() { return prefs.getInt("cardiac_function", 0); }
	public void setCardiacFunction(int index) { putInt("cardiac_function", index); }
	/**
	 * This class has no setter for the key, so 0 comes back unless another editor of the same file
	 * writes it.
	 */
	public int getSettingsValue() { return prefs.getInt("settings_value", 0); }

	// 测量提示框，选择“不再提示”后不再显示
	public boolean shouldShowTip() { return prefs.getBoolean("healthy_prompt", true); }
	public void setHealthyPromptEnabled(boolean enabled) { putBoolean("healthy_prompt", enabled); }

	// 目标步数、目标睡眠(分钟)，"" 表示未设置
	public String getStepTarget() { return prefs.getString("step_target", ""); }
	public void setStepTarget(String steps) { putString("step_target", steps); }
	public String getSleepTarget() { return prefs.getString("sleep_target", ""); }
	public void setSleepTarget(String minutes) { putString("sleep_target", minutes); }

	// 生理周期
	public boolean isFirstCycleSetup() { return prefs.getBoolean("first_cycle_setup", true); }
	public void setFirstCycleSetup(boolean first) { putBoolean("first_cycle_setup", first); }
	// 手环生理期提醒开关；暂停时（如怀孕）不提醒
	public boolean isWomenHealthOn() { return prefs.getBoolean("women_health_on", false); }
	public void setWomenHealthOn(boolean on) { putBoolean("women_health_on", on); }
	public boolean isWomenHealthPaused() { return prefs.getBoolean("women_health_paused", false); }
	public void setWomenHealthPaused(boolean paused) { putBoolean("women_health_paused", paused); }
	// 最近一次经期的第一天 "yyyy-M-d"，"" 表示还没有周期数据
	public String getLastPeriodDate() { return prefs.getString("last_period_date", ""); }
	public void setLastPeriodDate(String date) { putString("last_period_date", date); }
	/**
	 * The 28-day cycle and the 5-day period apply until the user stores other values.
	 */
	public int getCycleLength() { return prefs.getInt("cycle_length", 28); }
	public void setCycleLength(int days) { putInt("cycle_length", days); }
	public int getPeriodLength() { return prefs.getInt("period_length", 5); }
	public void setPeriodLength(int days) { putInt("period_length", days); }

}
