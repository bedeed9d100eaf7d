/*
 * Passes phone call-state changes on to an optional CallStateListener. Every broadcast except a
 * new outgoing call registers the shared PhoneStateListener with TelephonyManager for call-state
 * events. From then on the system reports changes to that listener, which forwards the state and
 * number to the callback when one was given. With the no-argument constructor the callback stays
 * null, so changes reach only the base listener.
 */
package com.melrenia.wearheart.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneReceiver extends BroadcastReceiver {

	/** 定义一个接口回调 */
	public interface CallStateListener {
		void onCallStateChanged2(int phoneState, String number);
	}

	/** 以什么方式将要监听的数据传进来 */
	private CallStateListener callback;

	PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int phoneState, String number) {
			super.onCallStateChanged(phoneState, number);
			if (PhoneReceiver.this.callback != null) {
				PhoneReceiver.this.callback.onCallStateChanged2(phoneState, number);
			}
		}
	};

	public PhoneReceiver() {
		super();
	}

	/** 构造函数 */
	public PhoneReceiver(CallStateListener callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Outgoing-call broadcasts return here without registering anything.
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction()))
			return;

		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}
}
