/*
 * An activity that calls finish inside onCreate, so it closes as soon as it is created.
 */
package com.melrenia.wearheart.ble;

import android.os.Bundle;

import com.melrenia.wearheart.base.BaseActivity;

public class NotificationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isTaskRoot();
		finish();
	}

}
