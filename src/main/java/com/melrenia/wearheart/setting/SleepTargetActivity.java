/*
 * Lets the user pick a nightly sleep target as hours (1–9) and minutes (0–59) on two pickers. The
 * choice is turned into total minutes, saved in UserSettings and shared preferences, and posted to
 * the server. Starting values come from intent extras. The pickers' selections are copied into
 * hourView and minView, and those text views are what the save paths read. When the server replies
 * "1", the chosen hour and minute are returned as result extras and the activity finishes through
 * AppManager, which it registers with in onCreate.
 */
package com.melrenia.wearheart.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.view.PickerView;
import com.melrenia.wearheart.view.PickerViewTwo;

import java.util.ArrayList;
import java.util.List;

import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepTargetActivity extends BaseActivity implements View.OnClickListener{
	protected static final String TAG = "SleepTargetActivity";
	private Context context;
	private UserSettings sleepManager;
	private TextView titleView;
	private LinearLayout saveButton;//保存
	private AppManager navigator;

	private TextView hourView,minView;
	private PickerView hourPicker;
	private PickerViewTwo minPicker;
	/**
	 * Hour and minute received from the caller. The save-button path compares them with the
	 * displayed values to tell whether anything changed.
	 */
	private String targetHour,targetMin;

	private String savedHour;//保存的小时
	private String savedMin;//保存的分钟

	private String uid;
	private String sleepTargetMinutes;
	private JSONObject requestJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_target);
		context = this;
		sleepManager = new UserSettings(context);
		uid = SharedPrefsHelper.getConfigString(context, "uid", "");
		navigator = AppManager.getInstance();
		navigator.addActivity(this);
		savedHour = SharedPrefsHelper.getConfigString(context,
				"sleepTime_hour", "");
		savedMin = SharedPrefsHelper.getConfigString(context,
				"sleepTime_min", "");
		initViews();
		initData();
	}
	private void initViews() {

		hourView = (TextView) findViewById(R.id.tv_sleep_target_hour);
		minView = (TextView) findViewById(R.id.tv_sleep_target_min);
		// 设置字体
		hourView.setTypeface(FontUtils.getTypeface(context));
		minView.setTypeface(FontUtils.getTypeface(context));

		hourPicker = (PickerView) findViewById(R.id.pv_target_sleep_hour);
		minPicker = (PickerViewTwo) findViewById(R.id.pv_target_sleep_min);
		titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.sleep_target));
		saveButton = (LinearLayout) findViewById(R.id.public_save);
		saveButton.setOnClickListener(this);
		findViewById(R.id.public_head_back).setOnClickListener(this);
		findViewById(R.id.bton_sleep_target_ok).setOnClickListener(this);

	}
	/**
	 * Turns the intent extras into picker positions. An hour of "" or "0" becomes 7 h 0 min. Any
	 * hour of 10 or more is clamped to 9, because the hour list only holds 1 to 9.
	 */
	private void initData() {
		targetHour = getIntent().getStringExtra("target_sleep_hour");
		targetMin = getIntent().getStringExtra("target_sleep_min");
       if(targetHour.equals("")||targetHour.equals("0")){
       	targetHour = "7";
       	targetMin = "0";
	   }
	   if(Integer.valueOf(targetHour)>=10){
		   targetHour = "9";
	   }
		// An hour's list position is the hour minus 1, so "7" sits at index 6. A minute's position
		// equals the minute, because listMin starts at 0.
		List<String> listHour = new ArrayList<String>();
		for (int i = 1; i < 10; i++) {
			listHour.add(i+"");
		}
		List<String> listMin = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			listMin.add(i+"");
		}
		// The fallback shows 8 h 0 min; index 7 in listHour is "8".
		if (TextUtils.isEmpty(targetHour) || TextUtils.isEmpty(targetMin)) {//默认8小时
			hourView.setText("8");
			minView.setText("0");
			hourPicker.setData(listHour,7);
			minPicker.setItems(listMin,0);
		} else {//已设置目标时长
			hourView.setText(targetHour);
			minView.setText(targetMin);
			int hourIndex = Integer.parseInt(targetHour)-1;
			int minIndex = Integer.parseInt(targetMin);
			hourPicker.setData(listHour,hourIndex);
			minPicker.setItems(listMin,minIndex);
		}
			//设置监听 选择小时
			hourPicker.setOnSelectListener(new PickerView.OnSelectListener() {
				@Override
				public void onSelect(String text) {
					hourView.setText(text);
				}
			});
			//选择分钟;
			minPicker.setOnSelectListener(new PickerViewTwo.OnSelectListener() {
				@Override
				public void onItemSelected(String text) {
					minView.setText(text);
				}
			});


		if (!TextUtils.isEmpty(savedHour)){

			if (!TextUtils.isEmpty(savedMin)) {
			};
		}
	}

	/**
	 * 设置睡眠目标时间
	 * @param uid 用户id
	 * @param sleepTargetTime  目标 分钟
	 */
	private void uploadSleepTarget(final String uid, final String sleepTargetTime) {
		// The request body is built by string concatenation with unquoted keys, then parsed by
		// org.json, whose parser accepts unquoted keys.
		String jsonData = "{c:\"ctl000001\",m:\"uU\",data:{c_uid:\"" + uid
				+ "\",c_sleep_target:\"" + sleepTargetTime + "\"}}";
		// The local target is written before the request is sent, so it keeps the new value even
		// if the upload fails. An empty value stores 480 minutes, which is 8 h.
		if(sleepTargetTime==null||sleepTargetTime.equals("")){
			sleepManager.setSleepTarget("480");
		}else {
			//更新手机内部的sp数据
			sleepManager.setSleepTarget(sleepTargetTime);
		}

		try {
			requestJson = new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//请求网络操作 更新
		ServerRequest.send(
				context,
				AppUtils.baseUrl,
				TAG, requestJson,
				new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {

					@Override
					public void onSuccess(JSONObject result) {

						// Only a "result" field equal to "1" counts as success; any other value or
						// a missing field shows the failure toast.
						if ("1".equals(result.optString("result"))) {
							Toast.makeText(context, R.string.change_ok,
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.putExtra("target_sleep_hour", hourView.getText().toString());//时
							intent.putExtra("target_sleep_min", minView.getText().toString());//分
							// -1 is the value of Activity.RESULT_OK.
							setResult(-1, intent);
							navigator.finishActivity(SleepTargetActivity.this);
						} else {
							Toast.makeText(context, R.string.change_defeat,
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onError(VolleyError error) {
						Toast.makeText(context, R.string.change_defeat,
								Toast.LENGTH_SHORT).show();
					}

				});



	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_head_back:
			navigator.finishActivity(this);
			break;
			case R.id.bton_sleep_target_ok:
				// Total minutes is hour*60 + minute; 7 h 30 min gives "450".
				sleepTargetMinutes = ""+(Integer.parseInt(hourView.getText().toString())*60+Integer.parseInt(minView.getText().toString()));
				SharedPrefsHelper.putConfigString(context, "todaySleepTarget", ""+sleepTargetMinutes);

				uploadSleepTarget(uid, sleepTargetMinutes);
				break;
			case R.id.public_save:
				// Uploads only when the hour or the minute differs from the values passed in. The
				// activity then finishes at once, without waiting for the server's reply.
				if(!targetHour.equals(hourView.getText().toString())||!targetMin.equals(minView.getText().toString())){
					sleepTargetMinutes = ""+(Integer.parseInt(hourView.getText().toString())*60+Integer.parseInt(minView.getText().toString()));
					//上传数据到网络
					uploadSleepTarget(uid,sleepTargetMinutes);
             Intent intent = new Intent();
             intent.putExtra("target_sleep_hour", hourView.getText().toString());//时
             intent.putExtra("target_sleep_min", minView.getText().toString());//分
               SharedPrefsHelper.putConfigString(context, "todaySleepTarget", ""+sleepTargetMinutes);
             setResult(-1, intent);
        }
				navigator.finishActivity(this);
				break;


		default:
			break;
		}

	}
}
