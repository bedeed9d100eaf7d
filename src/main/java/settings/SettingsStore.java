/*
 * Wraps one private SharedPreferences file with a getter and a setter per key. Every setter goes
 * through putInt, putBoolean or putString, each of which opens its own editor and applies one key.
 * A key that was never written returns a fixed default, mostly 0, false or the empty string. The
 * exceptions are unit_type and sport_mode_protocol at 1 and the sleep window at 22:00 to 08:00.
 * Many getter and setter names differ for the same key, so the key string ties a pair together.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Bracelet and app settings, kept in the "ble_device_share" preferences: what the bound bracelet
 * reports about itself (written by BleService when it connects and answers), the switches and
 * values the app sends to the bracelet, and the app's own bookkeeping of the last uploads.
 */
public class SettingsStore {

	/**
	 * Every SettingsStore in a process opens the same named file, so a value set through one
	 * instance is seen by the others.
	 */
	private SharedPreferences prefs;

	public SettingsStore(Context context) {
		prefs = context.getSharedPreferences("ble_device_share", Context.MODE_PRIVATE);
	}

	private void putInt(String key, int value) {
		// apply saves in the background and reports no failure. The new value is visible to
		// getters at once.
		prefs.edit().putInt(key, value).apply();
	}

	private void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	private void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	// 绑定的手环
	public String getDeviceMac() { return prefs.getString("device_mac", ""); }
	/**
	 * getDeviceMac returns the empty string until this setter has stored an address.
	 */
	public void setDeviceMac(String mac) { putString("device_mac", mac); }
	public String getDeviceName() { return prefs.getString("device_name", ""); }
	public void setDeviceName(String name) { putString("device_name", name); }
	public String getDeviceVersionName() { return prefs.getString("device_version_name", ""); }
	public void setDeviceVersionName(String name) { putString("device_version_name", name); }
	/**
	 * getVersionNumber reads the device_version key that setDeviceVersion writes, and defaults to
	 * 0.
	 */
	public int getVersionNumber() { return prefs.getInt("device_version", 0); }
	public void setDeviceVersion(int version) { putInt("device_version", version); }
	public int getDeviceType() { return prefs.getInt("device_type", 0); }
	public void setDeviceType(int type) { putInt("device_type", type); }

	// 手环功能：ECG/PPG 频率 0=125/25Hz，1=250Hz/其他
	public int getEcgRateFlag() { return prefs.getInt("ecg_frequency", 0); }
	/**
	 * Both rate flags read 0 until the bracelet reports them, which is the first of the two rate
	 * choices.
	 */
	public void setEcgFrequency(int frequency) { putInt("ecg_frequency", frequency); }
	public int getPpgRateFlag() { return prefs.getInt("ppg_frequency", 0); }
	public void setPpgFrequency(int frequency) { putInt("ppg_frequency", frequency); }
	// 1 = 支持
	public int getEcgFlag() { return prefs.getInt("ecg_support", 0); }
	/**
	 * getEcgFlag reads this key. Only 1 counts as supported, so the default 0 reads as
	 * unsupported.
	 */
	public void setEcgSupport(int support) { putInt("ecg_support", support); }
	public int getPpgSupport() { return prefs.getInt("ppg_support", 0); }
	public void setPpgSupport(int support) { putInt("ppg_support", support); }
	// 0 = 支持血压，1 = 不支持（此时隐藏血压和校准）
	public int getBpFlag() { return prefs.getInt("blood_pressure_flag", 0); }
	/**
	 * The sense is inverted here: the default 0 means blood pressure is supported, so it shows
	 * until 1 is stored.
	 */
	public void setBloodPressureFlag(int flag) { putInt("blood_pressure_flag", flag); }
	// 1 = 连续心率，0 = 整点心率
	public int getHeartRateMode() { return prefs.getInt("heart_rate_mode", 0); }
	/**
	 * Defaults to 0, the hourly heart rate mode.
	 */
	public void setHeartRateMode(int mode) { putInt("heart_rate_mode", mode); }
	/**
	 * getFlagBit reads the wechat_sport key that setWechatSportSupported writes, and is false
	 * until set.
	 */
	public boolean getFlagBit() { return prefs.getBoolean("wechat_sport", false); }
	public void setWechatSportSupported(boolean supported) { putBoolean("wechat_sport", supported); }
	// 计步算法 0 = 算法一，1 = 算法二
	public int getStepAlgorithm() { return prefs.getInt("step_algorithm", 0); }
	public void setStepAlgorithm(int algorithm) { putInt("step_algorithm", algorithm); }
	// 推送类型 0 = 消息长度 100，1 = 长度 200
	public int getPushType() { return prefs.getInt("push_type", 0); }
	/**
	 * Defaults to 0, the 100-length push messages, until type 1 is stored.
	 */
	public void setPushType(int type) { putInt("push_type", type); }
	// APP 通知类型 0..3，每一类在前一类的基础上增加可推送的应用
	public int getNotifyType() { return prefs.getInt("app_notification_types", 0); }
	/**
	 * Read back through getNotifyType, and 0 until set.
	 */
	public void setAppNotificationTypes(int types) { putInt("app_notification_types", types); }
	// 屏保：传图片、字库(Flash)、屏保个数(主题数)、屏幕设置(亮度和亮屏时间)
	public int getScreenSaverFlag() { return prefs.getInt("photo_support", 0); }
	/**
	 * photo_support is read by getScreenSaverFlag and flash_available by getScreenSaverFontFlag.
	 */
	public void setPhotoSupport(int support) { putInt("photo_support", support); }
	public int getScreenSaverFontFlag() { return prefs.getInt("flash_available", 0); }
	public void setFlashAvailable(int available) { putInt("flash_available", available); }
	/**
	 * getThemeCount reads the screen_saver_count key written by setScreenSaverCount, and is 0
	 * until reported.
	 */
	public int getThemeCount() { return prefs.getInt("screen_saver_count", 0); }
	public void setScreenSaverCount(int count) { putInt("screen_saver_count", count); }
	/**
	 * The boolean capabilities below all default to false, so a feature never reported counts as
	 * missing.
	 */
	public boolean supportsScreenBrightnessTime() { return prefs.getBoolean("screen_setting", false); }
	public void setScreenSettingSupported(boolean supported) { putBoolean("screen_setting", supported); }
	public boolean isWeatherSupported() { return prefs.getBoolean("weather", false); }
	public void setWeatherSupported(boolean supported) { putBoolean("weather", supported); }
	public boolean isVerticalScan() { return prefs.getBoolean("vertical_scan", false); }
	public void setVerticalScan(boolean vertical) { putBoolean("vertical_scan", vertical); }
	public boolean isCycleSupported() { return prefs.getBoolean("cycle_support", false); }
	public void setCycleSupported(boolean supported) { putBoolean("cycle_support", supported); }
	// 运动模式（离线运动数据）与其协议 1..3
	public boolean supportsOfflineData() { return prefs.getBoolean("sport_mode", false); }
	/**
	 * supportsOfflineData reads this flag. The protocol key defaults to 1, not 0, so the first
	 * protocol applies until another is stored.
	 */
	public void setSportModeSupported(boolean supported) { putBoolean("sport_mode", supported); }
	public int getOfflineDataType() { return prefs.getInt("sport_mode_protocol", 1); }
	public void setSportModeProtocol(int protocol) { putInt("sport_mode_protocol", protocol); }
	public boolean supportsSleepPeriod() { return prefs.getBoolean("sleep_preference", false); }
	public void setSleepPreferenceSupported(boolean supported) { putBoolean("sleep_preference", supported); }
	public boolean supportsDndPeriod() { return prefs.getBoolean("dnd_support", false); }
	public void setDndSupported(boolean supported) { putBoolean("dnd_support", supported); }
	public boolean supportsHeartInterval() { return prefs.getBoolean("heart_interval", false); }
	public void setHeartIntervalSupported(boolean supported) { putBoolean("heart_interval", supported); }
	public boolean supportsPpgCalibration() { return prefs.getBoolean("ppg_calibration", false); }
	public void setPpgCalibrationSupported(boolean supported) { putBoolean("ppg_calibration", supported); }
	public boolean supportsTargetDistance() { return prefs.getBoolean("target_distance", false); }
	/**
	 * supportsTargetDistance and supportsCalorie read these keys, and supportsCalorie reads
	 * target_calories.
	 */
	public void setTargetDistanceSupported(boolean supported) { putBoolean("target_distance", supported); }
	public boolean supportsCalorie() { return prefs.getBoolean("target_calories", false); }
	public void setTargetCaloriesSupported(boolean supported) { putBoolean("target_calories", supported); }
	public boolean supportsTempUnit() { return prefs.getBoolean("temperature_unit", false); }
	public void setTemperatureUnitSupported(boolean supported) { putBoolean("temperature_unit", supported); }
	/**
	 * isAlarmDndEnabled reads the same alarm_dnd key that setAlarmDndSupported writes.
	 */
	public boolean isAlarmDndEnabled() { return prefs.getBoolean("alarm_dnd", false); }
	public void setAlarmDndSupported(boolean supported) { putBoolean("alarm_dnd", supported); }
	public void setExtraFeatureSupported(boolean supported) { putBoolean("extra_feature", supported); }

	// 屏幕与屏保时间区域（手环上报），屏幕类型 0 方形，1 球拍，2 圆形
	public int getScreenWidth() { return prefs.getInt("screen_width", 0); }
	/**
	 * These setters carry screen saver names but write screen_width and screen_height, which
	 * getScreenWidth and getScreenHeight read.
	 */
	public void setScreenSaverWidth(int width) { putInt("screen_width", width); }
	public int getScreenHeight() { return prefs.getInt("screen_height", 0); }
	public void setScreenSaverHeight(int height) { putInt("screen_height", height); }
	public int getTimeWidth() { return prefs.getInt("time_width", 0); }
	public void setTimeWidth(int width) { putInt("time_width", width); }
	public int getTimeHeight() { return prefs.getInt("time_height", 0); }
	public void setTimeHeight(int height) { putInt("time_height", height); }
	/**
	 * Defaults to 0, the square screen.
	 */
	public int getScreenType() { return prefs.getInt("screen_type", 0); }
	public void setScreenType(int type) { putInt("screen_type", type); }
	/**
	 * getScreensaverX and getScreensaverY read the time_x and time_y keys written by setTimeX and
	 * setTimeY.
	 */
	public int getScreensaverX() { return prefs.getInt("time_x", 0); }
	public void setTimeX(int x) { putInt("time_x", x); }
	public int getScreensaverY() { return prefs.getInt("time_y", 0); }
	public void setTimeY(int y) { putInt("time_y", y); }
	public void setTimeAlignment(int alignment) { putInt("time_alignment", alignment); }

	// 屏保设置
	public String getScreensaverImagePath() { return prefs.getString("screensaver_image", ""); }
	/**
	 * Until their keys hold values, these getters return the empty path, 0 or false.
	 */
	public int getScreensaverColor() { return prefs.getInt("screensaver_color", 0); }
	public int getScreensaverShowTime() { return prefs.getInt("screensaver_show_time", 0); }
	public int getScreensaverShowDate() { return prefs.getInt("screensaver_show_date", 0); }
	public boolean isScreensaverShown() { return prefs.getBoolean("screensaver_shown", false); }

	// 发给手环的设置
	public int getSelectedTheme() { return prefs.getInt("theme", 0); }
	/**
	 * The theme index is stored as given, with no check against getThemeCount.
	 */
	public void setSelectedTheme(int theme) { putInt("theme", theme); }
	public int getSkinColour() { return prefs.getInt("skin_colour", 0); }
	public void setSkinColour(int colour) { putInt("skin_colour", colour); }
	/**
	 * The brightness, time format and wrist and alert switches have getters only, so they read 0
	 * or false until their keys are set.
	 */
	public int getBrightnessLevel() { return prefs.getInt("brightness_level", 0); }
	public int getBrightnessTime() { return prefs.getInt("brightness_time", 0); }
	public int getTimeFormat() { return prefs.getInt("time_format", 0); }
	public boolean isRaiseWristEnabled() { return prefs.getBoolean("raise_wrist", false); }
	public boolean isTurnWristEnabled() { return prefs.getBoolean("turn_wrist", false); }
	public boolean isHeartSwitchEnabled() { return prefs.getBoolean("heart_switch", false); }
	public boolean isDndEnabled() { return prefs.getBoolean("dnd", false); }
	public boolean isSedentaryEnabled() { return prefs.getBoolean("sedentary", false); }

	// 单位 1 = 公制，0 = 英制
	public int getUnitType() { return prefs.getInt("unit_type", 1); }
	/**
	 * Unlike most keys, the unit defaults to 1, metric.
	 */
	public void setUnitType(int type) { putInt("unit_type", type); }

	// 睡眠时间段
	public int getSleepStartHour() { return prefs.getInt("sleep_start_hour", 22); }
	/**
	 * The default window runs from 22:00 to 08:00. Hour and minute are separate keys, each applied
	 * on its own, so set both before reading the window back.
	 */
	public void setSleepStartHour(int hour) { putInt("sleep_start_hour", hour); }
	public int getSleepStartMinute() { return prefs.getInt("sleep_start_minute", 0); }
	public void setSleepStartMinute(int minute) { putInt("sleep_start_minute", minute); }
	public int getSleepEndHour() { return prefs.getInt("sleep_end_hour", 8); }
	public void setSleepEndHour(int hour) { putInt("sleep_end_hour", hour); }
	public int getSleepEndMinute() { return prefs.getInt("sleep_end_minute", 0); }
	public void setSleepEndMinute(int minute) { putInt("sleep_end_minute", minute); }

	// 生理周期各阶段天数：经期、安全期一、易孕期、安全期二，依次相接，合计为一个周期
	public int getCyclePeriod() { return prefs.getInt("cycle_period", 0); }
	/**
	 * No total is stored. A caller adds the four getters, which gives 0 until any of them is set.
	 */
	public void setCyclePeriod(int days) { putInt("cycle_period", days); }
	public int getCycleOne() { return prefs.getInt("cycle_one", 0); }
	public void setCycleOne(int days) { putInt("cycle_one", days); }
	public int getCycleDanger() { return prefs.getInt("cycle_danger", 0); }
	public void setCycleDanger(int days) { putInt("cycle_danger", days); }
	public int getCycleTwo() { return prefs.getInt("cycle_two", 0); }
	public void setCycleTwo(int days) { putInt("cycle_two", days); }

	// 手环消息提醒开关
	public boolean isCallNoticeEnabled() { return prefs.getBoolean("notice_call", false); }
	/**
	 * Every notification switch defaults to false, so each reads as off until its own setter has
	 * run.
	 */
	public void setCallNoticeEnabled(boolean on) { putBoolean("notice_call", on); }
	public boolean isQqNoticeEnabled() { return prefs.getBoolean("notice_qq", false); }
	public void setQqNoticeEnabled(boolean on) { putBoolean("notice_qq", on); }
	public boolean isWechatNoticeEnabled() { return prefs.getBoolean("notice_wechat", false); }
	public void setWechatNoticeEnabled(boolean on) { putBoolean("notice_wechat", on); }
	public boolean isSmsNoticeEnabled() { return prefs.getBoolean("notice_sms", false); }
	public void setSmsNoticeEnabled(boolean on) { putBoolean("notice_sms", on); }
	public boolean isSkypeNoticeEnabled() { return prefs.getBoolean("notice_skype", false); }
	public void setSkypeNoticeEnabled(boolean on) { putBoolean("notice_skype", on); }
	public boolean isWhatsappNoticeEnabled() { return prefs.getBoolean("notice_whatsapp", false); }
	public void setWhatsappNoticeEnabled(boolean on) { putBoolean("notice_whatsapp", on); }
	public boolean isFacebookNoticeEnabled() { return prefs.getBoolean("notice_facebook", false); }
	public void setFacebookNoticeEnabled(boolean on) { putBoolean("notice_facebook", on); }
	public boolean isLinkedinNoticeEnabled() { return prefs.getBoolean("notice_linkedin", false); }
	public void setLinkedinNoticeEnabled(boolean on) { putBoolean("notice_linkedin", on); }
	public boolean isTwitterNoticeEnabled() { return prefs.getBoolean("notice_twitter", false); }
	public void setTwitterNoticeEnabled(boolean on) { putBoolean("notice_twitter", on); }
	public boolean isViberNoticeEnabled() { return prefs.getBoolean("notice_viber", false); }
	public void setViberNoticeEnabled(boolean on) { putBoolean("notice_viber", on); }
	public boolean isLineNoticeEnabled() { return prefs.getBoolean("notice_line", false); }
	public void setLineNoticeEnabled(boolean on) { putBoolean("notice_line", on); }
	public boolean isGmailNoticeEnabled() { return prefs.getBoolean("notice_gmail", false); }
	public void setGmailNoticeEnabled(boolean on) { putBoolean("notice_gmail", on); }
	public boolean isOutlookNoticeEnabled() { return prefs.getBoolean("notice_outlook", false); }
	public void setOutlookNoticeEnabled(boolean on) { putBoolean("notice_outlook", on); }
	public boolean isInstagramNoticeEnabled() { return prefs.getBoolean("notice_instagram", false); }
	public void setInstagramNoticeEnabled(boolean on) { putBoolean("notice_instagram", on); }
	public boolean isSnapchatNoticeEnabled() { return prefs.getBoolean("notice_snapchat", false); }
	public void setSnapchatNoticeEnabled(boolean on) { putBoolean("notice_snapchat", on); }
	public boolean isIosMailNoticeEnabled() { return prefs.getBoolean("notice_ios_mail", false); }
	public void setIosMailNoticeEnabled(boolean on) { putBoolean("notice_ios_mail", on); }
	public boolean isZaloNoticeEnabled() { return prefs.getBoolean("notice_zalo", false); }
	public void setZaloNoticeEnabled(boolean on) { putBoolean("notice_zalo", on); }
	/**
	 * Each app has its own notice_ key, so adding an app means a new key with its own getter and
	 * setter.
	 */
	public boolean isTelegramNoticeEnabled() { return prefs.getBoolean("notice_telegram", false); }
	public void setTelegramNoticeEnabled(boolean on) { putBoolean("notice_telegram", on); }
	public boolean isYoutubeNoticeEnabled() { return prefs.getBoolean("notice_youtube", false); }
	public void setYoutubeNoticeEnabled(boolean on) { putBoolean("notice_youtube", on); }
	public boolean isKakaoTalkNoticeEnabled() { return prefs.getBoolean("notice_kakao_talk", false); }
	public void setKakaoTalkNoticeEnabled(boolean on) { putBoolean("notice_kakao_talk", on); }
	public boolean isVkNoticeEnabled() { return prefs.getBoolean("notice_vk", false); }
	public void setVkNoticeEnabled(boolean on) { putBoolean("notice_vk", on); }
	public boolean isOkNoticeEnabled() { return prefs.getBoolean("notice_ok", false); }
	public void setOkNoticeEnabled(boolean on) { putBoolean("notice_ok", on); }
	public boolean isIcqNoticeEnabled() { return prefs.getBoolean("notice_icq", false); }
	public void setIcqNoticeEnabled(boolean on) { putBoolean("notice_icq", on); }

	// 上一次上传的内容（JSON 文本），相同则不再上传
	public String getLastAppInfo() { return prefs.getString("last_app_info", ""); }
	/**
	 * Each of the four keys keeps one JSON text, stored and returned unchanged, and starts empty.
	 */
	public void setLastAppInfo(String json) { putString("last_app_info", json); }
	public String getLastMovementUpload() { return prefs.getString("last_movement_upload", ""); }
	public void setLastMovementUpload(String json) { putString("last_movement_upload", json); }
	public String getLastBadSleepUpload() { return prefs.getString("last_bad_sleep_upload", ""); }
	public void setLastBadSleepUpload(String json) { putString("last_bad_sleep_upload", json); }
	public String getLastDeviceUpload() { return prefs.getString("last_device_upload", ""); }
	public void setLastDeviceUpload(String json) { putString("last_device_upload", json); }

	// 上次提示新版本的时间
	public String getLastVersionCheck() { return prefs.getString("last_prompt_time", ""); }
	/**
	 * getLastVersionCheck reads this value back as the caller's text, with no parsing.
	 */
	public void setLastPromptTime(String time) { putString("last_prompt_time", time); }

	public void setTodaySteps(int steps) { putInt("today_steps", steps); }

	// 手环上报的当天睡眠总时长，保存为 "日期;分钟"
	public String getSyncCache() { return prefs.getString("sleep_total_time", ""); }
	/**
	 * For a date d and minutes "435" the stored text is d;435, and getSyncCache returns it joined.
	 * A null argument is stored as the text null, and a semicolon inside either part would shift a
	 * split on ";".
	 */
	public void setSleepTotalTime(String date, String minutes) { putString("sleep_total_time", date + ";" + minutes); }

}
