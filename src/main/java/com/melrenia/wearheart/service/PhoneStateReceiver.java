/*
 * Forwards every broadcast it receives, with its context and intent, to the PhoneService given to
 * the constructor, which does all the call-state handling.
 */
package com.melrenia.wearheart.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PhoneService 注册的来电状态广播接收器，交给 PhoneService 处理
 */
public class PhoneStateReceiver extends BroadcastReceiver {

	private PhoneService service;

	public PhoneStateReceiver(PhoneService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.handleCallState(context, intent);
	}
}
