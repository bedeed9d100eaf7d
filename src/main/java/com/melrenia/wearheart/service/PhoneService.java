/*
 * Runs a service that, once started, listens for phone-state broadcasts through a receiver built
 * with a reference back to this service, and prints incoming-call numbers. The receiver is
 * registered when the service starts and unregistered in onDestroy. onBind returns null, so
 * clients cannot bind to it.
 */
package com.melrenia.wearheart.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneService extends Service {

	BroadcastReceiver phoneStateReceiver = new PhoneStateReceiver(this);

	@Override
	public IBinder onBind(Intent intent)
	{
		System.out.println("on bind");
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		System.out.println("app service = 电话监听服务启动了on create");
		Log.i("FUCK", "电话服务启动了");
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	public static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		System.out.println("on start");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PHONE_STATE);
		// The highest possible priority makes this receiver one of the first to get ordered
		// broadcasts.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(phoneStateReceiver, filter);

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(phoneStateReceiver);
	}

	public void handleCallState(Context mContext, Intent intent)
	{
		String incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// The call state comes from TelephonyManager, not the intent, and only ringing is handled;
		// other states do nothing.
		switch (telManager.getCallState())
		{

			case TelephonyManager.CALL_STATE_RINGING:
				// A null extra means the broadcast carried no caller number.
				if (incoming_number != null)
				{
					System.out.println("app service = 铃声响了！！" + incoming_number);
				}
				else
				{
					System.out.println("app service = 铃声不响了！！" + incoming_number);
				}
				break;
		}
	}

}
