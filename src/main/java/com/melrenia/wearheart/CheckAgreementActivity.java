/*
 * Runs the first-launch agreement screen. The two links open the agreement screens. Agreeing
 * records the confirmation in UserSettings, then continues to the home screen or the login screen
 * depending on the stored login flag. Cancelling closes every activity AppManager tracks.
 */
package com.melrenia.wearheart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.setting.PrivacyProtocolActivity;
import com.melrenia.wearheart.setting.UserProtocolActivity;
import com.melrenia.wearheart.utils.AppManager;

import settings.UserSettings;

/**
 * 首次启动：用户协议与隐私政策确认
 */
public class CheckAgreementActivity extends BaseActivity implements View.OnClickListener {

	private UserSettings settings;
	private AppManager appManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_agreement);
		settings = new UserSettings(this);
		appManager = AppManager.getInstance();
		// Registering with AppManager here lets both finishActivity and finishAllActivities reach
		// this screen later.
		appManager.addActivity(this);

		findViewById(R.id.tv_user).setOnClickListener(this);
		findViewById(R.id.tv_privacy).setOnClickListener(this);
		findViewById(R.id.btn_agree).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_user:
				startActivity(new Intent(this, UserProtocolActivity.class));
				break;

			case R.id.tv_privacy:
				startActivity(new Intent(this, PrivacyProtocolActivity.class));
				break;

			case R.id.btn_agree:// 同意，继续启动流程
				// The confirmation is written before either screen is started, and this screen is
				// finished only after the start call.
				settings.setPrivacyConfirmed(true);
				if (settings.isLoggedIn()) {
					startActivity(new Intent(this, HomeActivity.class));
				} else {
					startActivity(new Intent(this, EasyLoginActivity.class));
				}
				appManager.finishActivity(this);
				break;

			case R.id.cancel:// 不同意，退出应用
				appManager.finishAllActivities();
				break;

			default:
				break;
		}
	}
}
