/*
 * Shows the skin colour options from ProfileActivity.skinColourIds in a single-choice list,
 * highlights the stored choice, and on a tap saves the new position and broadcasts the change to
 * receivers in the app's own package. onCreate must create the SettingsStore, the views and the
 * adapter before loadColours runs, because loadColours reads from both the store and the adapter.
 */
package com.melrenia.wearheart.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.adapter.SkinColourAdapter;
import com.melrenia.wearheart.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import settings.SettingsStore;

public class SkinColourActivity extends BaseActivity implements View.OnClickListener {

	private final String tag = "DeviceThemeActivity";
	private Context context;
	private ListView colourList;
	private SkinColourAdapter colourAdapter;
	private SettingsStore skinManager;



	/**
	 * Copies the id array into a list in the same order, so list position i matches
	 * skinColourIds[i]. The stored skin colour is then used directly as the position to highlight.
	 */
	private void loadColours() {
		int length = ProfileActivity.skinColourIds.length;
		List<Integer> colours = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			colours.add(ProfileActivity.skinColourIds[i]);
		}
		colourAdapter.setColours(colours);

		colourAdapter.selectPosition(skinManager.getSkinColour());
		colourAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_colour);
		context = this;
		skinManager = new SettingsStore(context);
		initViews();
		initList();
		loadColours();
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.skin_colour_title));

		findViewById(R.id.public_head_back).setOnClickListener(this);

		colourList = (ListView) findViewById(R.id.skin_colour_list);
	}

	/**
	 * A colour can be chosen in two ways: through the adapter's own listener or through a ListView
	 * item click. Both highlight the row, save the index and send the broadcast, in that order.
	 */
	void initList() {
		colourAdapter = new SkinColourAdapter(this);
		colourAdapter
				.setListener(new SkinColourAdapter.OnColourSelectListener() {

					@Override
					public void onColourSelected(int colour) {
						colourAdapter.selectPosition(colour);
						colourAdapter.notifyDataSetChanged();
						skinManager.setSkinColour(colour);
						sendSkinColourBroadcast();
					}
				});

		colourList.setAdapter(colourAdapter);
		colourList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		colourList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				System.out.println("点击 列表 arg2 = "+arg2);
				// arg2 is the clicked row position and is saved as the colour index; tapping the
				// third row stores 2.
				colourAdapter.selectPosition(arg2);
				colourAdapter.notifyDataSetChanged();
				skinManager.setSkinColour(arg2);
				sendSkinColourBroadcast();
			}
		});

	}

	/**
	 * setPackage limits delivery to receivers inside this app's package.
	 */
	void sendSkinColourBroadcast() {
		Intent i = new Intent();
		i.setPackage(getPackageName());
		i.setAction("com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_SKIN_COLOUR");
		sendBroadcast(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.public_head_back:
			finish();
			break;

		default:
			break;
		}

	}

}
