/*
 * A minimal screen that keeps BaseActivity's behaviour and only shows the activity_main layout on
 * creation.
 */
package com.melrenia.wearheart;

import android.os.Bundle;

import com.melrenia.wearheart.base.BaseActivity;

public class OldBaseActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
