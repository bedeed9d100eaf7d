/*
 * Lists the device's themes and stores the chosen index in SettingsStore. onCreate runs initViews,
 * setupAdapter and loadThemes in that order, because each step uses what the one before it
 * created: first the list view, then the adapter. A pick, whether from the adapter's own listener
 * or from a list row click, marks that row, stores the index and sends a broadcast that only this
 * app's package receives.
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
import com.melrenia.wearheart.adapter.DeviceThemeAdapter;
import com.melrenia.wearheart.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import settings.SettingsStore;

public class DeviceThemeActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "DeviceThemeActivity";
    private ListView themeList;
    private DeviceThemeAdapter themeAdapter;
    private SettingsStore deviceSettings;
    private Context context;

    int selectedTheme;


    /**
     * Labels index 0 with the default-theme string and every later index with the device-theme
     * string plus its number. For example, a count of 3 gives the default label, then the label
     * with 1, then the label with 2.
     */
    private void loadThemes(){
        int themeCount = deviceSettings.getThemeCount();
        sendThemeBroadcast();

        // fall back to the default theme when the stored selection is out of range
        int selected = deviceSettings.getSelectedTheme();
        int count = deviceSettings.getThemeCount();
        // A stored index equal to or above the count, such as 3 when the count is 3, is reset to 0
        // so the highlighted row is always in range.
        if (selected >= count) {
            deviceSettings.setSelectedTheme(0);
        }

        // With fewer than two themes the method returns before filling the adapter, so the list
        // stays empty.
        if (themeCount < 2) {
            return;
        }

        List<String> themes = new ArrayList<>();

        for (int i = 0; i < themeCount; i++) {
            if (i == 0) {
                themes.add(getString(R.string.defult_theme));
            } else {
                themes.add(getString(R.string.device_theme) + String.valueOf(i));
            }

        }

        themeAdapter.setThemes(themes);
        // Reads the setting again rather than reusing the earlier value, so any reset made above
        // is applied.
        themeAdapter.selectPosition(deviceSettings.getSelectedTheme());
        themeAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        TextView pagetitle = (TextView) findViewById(R.id.public_head_title);
        pagetitle.setText(getString(R.string.device_theme_title));

        findViewById(R.id.public_head_back).setOnClickListener(this);
        themeList = (ListView) findViewById(R.id.device_theme_list);
    }

    void setupAdapter(){
        themeAdapter = new DeviceThemeAdapter(context);
        themeAdapter.setListener(new DeviceThemeAdapter.OnThemeSelectedListener() {
            @Override
            public void onThemeSelected(int position) {
                themeAdapter.selectPosition(position);
                themeAdapter.notifyDataSetChanged();

                deviceSettings.setSelectedTheme(position);
                sendThemeBroadcast();
            }
        });

        themeList.setAdapter(themeAdapter);
        // Single choice mode, so at most one row is checked at a time.
        themeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                themeAdapter.selectPosition(position);
                themeAdapter.notifyDataSetChanged();

                deviceSettings.setSelectedTheme(position);

                sendThemeBroadcast();
            }
        });
    }

    /**
     * The intent carries no extras, so the chosen index itself is not sent with it. Setting the
     * package limits delivery to receivers in this app.
     */
    void sendThemeBroadcast(){
        Intent sendIntent = new Intent();
        sendIntent.setPackage(getPackageName());
        sendIntent.setAction("com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_DEVICE_THEME");
        sendBroadcast(sendIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_theme);
        context = this;
        deviceSettings = new SettingsStore(context);


        initViews();
        setupAdapter();
        loadThemes();
    }
}
