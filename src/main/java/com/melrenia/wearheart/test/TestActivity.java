/*
 * Screen for driving a connected BLE wearable by hand. Buttons, list dialogs and pickers build
 * packets through BleCommandPacker and write them to a bound BleService; for most app-notification
 * types the packet is broadcast inside the app instead. The date, time and second views hold the
 * clock that syncDeviceTime sends. The preset methods change those views first, then write a
 * reminder or alarm packet, then sync the clock. Weather fields kept in the activity are edited by
 * dialogs, and each edit resends a weather packet; onCreate must create the settings objects
 * before initViews, onResume binds the service and onDestroy unbinds it.
 */
package com.melrenia.wearheart.test;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.bean.AlarmClockItem;
import com.melrenia.wearheart.bean.WeatherBean;
import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import settings.SettingsStore;
import settings.UserSettings;

/**
 * Implements View.OnClickListener so one switch in onClick serves every view registered with this.
 * The per-value setter buttons in initViews get their own anonymous listeners instead.
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate. Used for the no-connection toast and as the owner of the
     * factory-reset dialog.
     */
    private Context context;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. Guarded actions check it
     * through isBleConnected; the setter listeners in initViews and refreshWeather(false) write
     * through it directly.
     */
    private BleService bleService;
    /**
     * Per-user settings. Here it is only used to clear the share flag when the device-info
     * dialog's negative button is pressed.
     */
    private UserSettings deviceConfig;
    /**
     * Capability store for the connected device. It is read for weather support, push type, notify
     * type, the blood-pressure flag and the whole device-info report, and it is created in
     * onCreate before initViews reads it.
     */
    SettingsStore deviceCapability;
    private TextView dateView, timeView, secondView;

    private EditText targetEdit, stepEdit, distanceEdit, calorieEdit, heartEdit, sbpEdit, dbpEdit, sleepTimeEdit, themeEdit;

    private TextView weatherInfoView;

    private EditText notifyEdit;

    /**
     * The array index is the weather type code. showWeatherTypeDialog stores the chosen index and
     * refreshWeather reads weatherTypes[Integer.valueOf(weatherType)], so the order must match
     * codes 0 to 13 and weatherType must stay inside that range.
     */
    String[] weatherTypes = {"0-晴天", "1-多云", "2-太阳/云", "3-太阳/云/雨", "4-雷阵雨", "5-小雨", "6-中雨", "7-大雨", "8-小雪", "9-中雪", "10-大雪", "11-未知", "12-未同步", "13-其他"};

    /**
     * Weather values are kept as strings, in the form both the text view and WeatherBean take.
     * weatherDate is yyyyMMdd and is replaced with the current date in initViews; the temperatures
     * come from showTempDialog and weatherType from showWeatherTypeDialog.
     */
    String weatherDate = "20180505";
    String lowTemp = "0";
    String currentTemp = "0";
    String highTemp = "0";
    String weatherType = "0";


    /**
     * The binder is cast to BleService.LocalBinder, which only works when the service returns that
     * binder type from the same process. The reference arrives asynchronously, some time after
     * bindService returns.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference lets bindBleService bind again on the next onResume, since it
            // only binds while bleService is null.
            bleService = null;
        }
    };

    /**
     * Looks up views and wires listeners. It must run after setContentView, because findViewById
     * needs the inflated layout, and after deviceCapability is created, because the weather branch
     * below reads it.
     */
    void initViews() {
        notifyEdit = (EditText) findViewById(R.id.edit_notiface);
        findViewById(R.id.button_notiface).setOnClickListener(this);
        findViewById(R.id.button_device_sync).setOnClickListener(this);
        findViewById(R.id.button_lan).setOnClickListener(this);
        findViewById(R.id.button_device_info).setOnClickListener(this);

        findViewById(R.id.button_device_clock).setOnClickListener(this);
        findViewById(R.id.button_device_sit).setOnClickListener(this);
        findViewById(R.id.button_device_water).setOnClickListener(this);
        findViewById(R.id.button_device_chiyao).setOnClickListener(this);
        findViewById(R.id.button_device_huiyi).setOnClickListener(this);
        findViewById(R.id.button_device_am).setOnClickListener(this);
        findViewById(R.id.button_device_pm).setOnClickListener(this);
        findViewById(R.id.button_device_month).setOnClickListener(this);
        findViewById(R.id.button_device_week).setOnClickListener(this);
        findViewById(R.id.button_device_gong).setOnClickListener(this);
        findViewById(R.id.button_device_ying).setOnClickListener(this);
        findViewById(R.id.button_device_find).setOnClickListener(this);
        findViewById(R.id.button_device_yao).setOnClickListener(this);
        findViewById(R.id.button_device_start).setOnClickListener(this);
        findViewById(R.id.button_device_stop).setOnClickListener(this);
        findViewById(R.id.button_device_dot_open).setOnClickListener(this);
        findViewById(R.id.button_device_dot_close).setOnClickListener(this);
        findViewById(R.id.button_device_up_open).setOnClickListener(this);
        findViewById(R.id.button_device_up_cloase).setOnClickListener(this);
        findViewById(R.id.button_device_set_time1).setOnClickListener(this);
        findViewById(R.id.button_device_set_time2).setOnClickListener(this);
        findViewById(R.id.button_device_time_1).setOnClickListener(this);
        findViewById(R.id.button_device_time_2).setOnClickListener(this);
        findViewById(R.id.button_device_set_reset).setOnClickListener(this);

        // These three views form the clock that syncDeviceTime sends. The date must stay yyyyMMdd
        // and the time HHmm, because showDatePicker and showTimePicker parse them by fixed
        // substrings.
        dateView = (TextView) findViewById(R.id.textView1);
        timeView = (TextView) findViewById(R.id.textView2);
        secondView = (TextView) findViewById(R.id.textView3);
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        secondView.setOnClickListener(this);
        dateView.setText(DateUtils.getCurrentDate());
        timeView.setText(DateUtils.getCurrentTime());
        secondView.setText(DateUtils.getCurrentSecond());
        findViewById(R.id.button_weather_date).setOnClickListener(this);
        findViewById(R.id.button_weather_low_temp).setOnClickListener(this);
        findViewById(R.id.button_weather_now_temp).setOnClickListener(this);
        findViewById(R.id.button_weather_height_temp).setOnClickListener(this);
        findViewById(R.id.button_weather_type).setOnClickListener(this);
        weatherInfoView = (TextView) findViewById(R.id.text_weather_info);
        // Replaces the field's default, so the weather date picker opens on today and the first
        // weather packet carries today's date.
        weatherDate = DateUtils.getCurrentDate();
        targetEdit = (EditText) findViewById(R.id.edit_text_target);
        stepEdit = (EditText) findViewById(R.id.edit_text_set_step);
        distanceEdit = (EditText) findViewById(R.id.edit_text_set_distance);
        calorieEdit = (EditText) findViewById(R.id.edit_text_set_calorie);
        calorieEdit = (EditText) findViewById(R.id.edit_text_set_calorie);
        heartEdit = (EditText) findViewById(R.id.edit_text_set_heart);
        sbpEdit = (EditText) findViewById(R.id.edit_text_set_sbp);
        dbpEdit = (EditText) findViewById(R.id.edit_text_set_dbp);
        sleepTimeEdit = (EditText) findViewById(R.id.edit_text_set_sleep_time);
        //MAC
        mac1View = (TextView) findViewById(R.id.tv_text_set_mac1);
        mac2View = (TextView) findViewById(R.id.tv_text_set_mac2);
        mac3View = (TextView) findViewById(R.id.tv_text_set_mac3);
        mac4View = (TextView) findViewById(R.id.tv_text_set_mac4);
        // Each macDataN view holds the decimal value (0 to 15) of the hex digit shown in the
        // matching macN view. showHexDialog fills both, and the set-MAC listener parses only the
        // data views.
        macData1View = (TextView) findViewById(R.id.tv_text_set_mac_data_1);
        macData2View = (TextView) findViewById(R.id.tv_text_set_mac_data_2);
        macData3View = (TextView) findViewById(R.id.tv_text_set_mac_data_3);
        macData4View = (TextView) findViewById(R.id.tv_text_set_mac_data_4);
        themeEdit = (EditText) findViewById(R.id.edit_text_set_thmem);

        // When weather is unsupported, the weather buttons are disabled so none of the weather
        // dialogs can send. Otherwise refreshWeather(true) only fills the text view and writes
        // nothing, which matters because the service is not bound yet during onCreate.
        if (!deviceCapability.isWeatherSupported()) {
            weatherInfoView.setText("天气不支持");
            findViewById(R.id.button_weather_date).setEnabled(false);
            findViewById(R.id.button_weather_low_temp).setEnabled(false);
            findViewById(R.id.button_weather_now_temp).setEnabled(false);
            findViewById(R.id.button_weather_height_temp).setEnabled(false);
            findViewById(R.id.button_weather_type).setEnabled(false);
        } else {
            refreshWeather(true);
            findViewById(R.id.button_weather_date).setEnabled(true);
            findViewById(R.id.button_weather_low_temp).setEnabled(true);
            findViewById(R.id.button_weather_now_temp).setEnabled(true);
            findViewById(R.id.button_weather_height_temp).setEnabled(true);
            findViewById(R.id.button_weather_type).setEnabled(true);
        }
        findViewById(R.id.button_device_set_target).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field must hold a decimal integer, or Integer.valueOf throws
                // NumberFormatException. The value goes to the packer with no range check; for
                // example "8000" becomes 8000 for buildCmd03.
                int target = Integer.valueOf(targetEdit.getText().toString().trim());
                bleService.writeChunks(BleCommandPacker.buildCmd03(target));
            }
        });
        findViewById(R.id.button_device_set_all_bright).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes no argument: the packet is fixed and is written on every press.
                bleService.writeChunks(BleCommandPacker.buildCmd81());
            }
        });
        findViewById(R.id.button_device_set_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int target = Integer.valueOf(stepEdit.getText().toString().trim());
                bleService.writeChunks(BleCommandPacker.buildCmd82(target));
            }
        });
        findViewById(R.id.button_device_set_calorie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int target = Integer.valueOf(calorieEdit.getText().toString().trim());
                bleService.writeChunks(BleCommandPacker.buildCmd83(target));
            }
        });
        findViewById(R.id.button_device_set_distance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int target = Integer.valueOf(distanceEdit.getText().toString().trim());
                bleService.writeChunks(BleCommandPacker.buildCmd84(target));
            }
        });
        findViewById(R.id.button_device_set_heart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int target = Integer.valueOf(heartEdit.getText().toString().trim());
                bleService.writeChunks(BleCommandPacker.buildCmd85(target));
            }
        });
        findViewById(R.id.button_device_set_bp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are parsed before anything is written, so a bad diastolic value
                // stops the whole send. A single buildCmd86 packet carries both numbers.
                int sbp = Integer.valueOf(sbpEdit.getText().toString().trim());
                int dbp = Integer.valueOf(dbpEdit.getText().toString().trim());
                bleService.writeChunks(BleCommandPacker.buildCmd86(sbp, dbp));
            }
        });
        findViewById(R.id.button_device_set_sleep_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int target = Integer.valueOf(sleepTimeEdit.getText().toString().trim());
                bleService.writeChunks(BleCommandPacker.buildCmd87(target));
            }
        });
        //MAC
        findViewById(R.id.tv_text_set_mac1).setOnClickListener(this);
        findViewById(R.id.tv_text_set_mac2).setOnClickListener(this);
        findViewById(R.id.tv_text_set_mac3).setOnClickListener(this);
        findViewById(R.id.tv_text_set_mac4).setOnClickListener(this);
        findViewById(R.id.button_device_set_mac).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Four digits are parsed from the data views. For example, picks 1, A, F and 3
                // give 1, 10, 15 and 3 for buildCmd89.
                int mac1 = Integer.valueOf(macData1View.getText().toString().trim());
                int mac2 = Integer.valueOf(macData2View.getText().toString().trim());
                int mac3 = Integer.valueOf(macData3View.getText().toString().trim());
                int mac4 = Integer.valueOf(macData4View.getText().toString().trim());
                bleService.writeChunks(BleCommandPacker.buildCmd89(mac1, mac2, mac3, mac4));
            }
        });
        findViewById(R.id.button_device_set_thmem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int target = Integer.valueOf(themeEdit.getText().toString().trim());
                // The theme number is sent as typed. The device-info report shows the theme count
                // the capability store reports, but nothing here checks the value against it.
                bleService.writeChunks(BleCommandPacker.buildCmd8A(target));
            }
        });

    }

    private TextView mac1View;
    private TextView mac2View;
    private TextView mac3View;
    private TextView mac4View;
    private TextView macData1View;
    private TextView macData2View;
    private TextView macData3View;
    private TextView macData4View;

    /**
     * Passes a built packet on by broadcast instead of writing it to the device. setPackage limits
     * delivery to this app's own package, and the bytes travel under the extra key "count0", which
     * the receiver must read with the same key.
     */
    public void sendNotification(byte[] notifdata) {
        System.out.println("App通知   Notific 发送的内容 = " + notifdata);
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("com.melrenia.myapp.ACTION_NOTIFICATION_SEND_DATA");
        intent.putExtra("count0", notifdata);
        sendBroadcast(intent);
    }



    /**
     * The chosen index (0 to 17) is sent unchanged as the language code. The list order must
     * therefore match the codes printed in the labels; for example, the fourth item sends 3.
     */
    private void showLanguageDialog() {
        final String[] listItems = {"00-英文", "01-中文简体", "02-中文繁体", "03-日语",
                "04-法语", "05-德语", "06-意大利语", "07-西班牙语", "08-俄语", "09-葡萄牙", "10-马来语",
                "11-韩语", "12-波兰语", "13-泰语", "14-罗马尼亚语", "15-保加利亚语", "16-匈牙利语", "17-土耳其语",};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        listDialog.setTitle("列表");
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setLanguage(which);
            }
        });
        listDialog.create().show();
    }



    /**
     * textViewMac receives the index in decimal and tv receives the hex label. Picking "C" stores
     * "12" in the data view and shows "C", and the set-MAC button later parses the decimal view.
     */
    private void showHexDialog(final TextView textViewMac, final TextView tv) {
        final String[] listItems = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        listDialog.setTitle("列表");
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                textViewMac.setText(String.valueOf(which));
                tv.setText(listItems[which]);
            }
        });
        listDialog.create().show();
    }

    /**
     * If not connected, isBleConnected shows a toast and the language packet is skipped; if
     * connected, that check has already written its own packet first.
     */
    void setLanguage(int language) {
        if (isBleConnected()) {
            bleService.writeChunks(BleCommandPacker.buildCmd1BWithValue(language));
        }
    }

    /**
     * which is a list index, so which + 1 is the type code the cases match. For example, index 11
     * ("12-Gmail") gives 0x0c and uses buildTextCmd0E, so from 0x0c on the case numbers and the
     * packer method names differ. An index past 22 falls to default and sends nothing.
     */
    void sendNotifyMessage(int which) {
        // Read once here for the call and SMS cases. The other cases read the same field again,
        // which gives the same text.
        String textString = notifyEdit.getText().toString();
        switch (which + 1) {
            case 0x01:// 来电
                try {
                    // Only the incoming-call case writes straight to the service, and it passes no
                    // push type. An encoding failure in any case is only printed, and nothing is
                    // sent for that type.
                    bleService.writeChunks(BleCommandPacker.buildIncomingCallPacket(textString));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x02:// QQ
                try {
                    // From here on every type passes the capability store's push type to its
                    // builder and routes the packet through sendNotification's broadcast.
                    sendNotification(BleCommandPacker.buildQqPacket(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x03:// 微信
                try {
                    sendNotification(BleCommandPacker.buildWeChatPacket(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x04:// 短信
                try {
                    sendNotification(BleCommandPacker.buildTextCmd04(textString, deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x05:// Skype
                try {
                    sendNotification(BleCommandPacker.buildTextCmd05(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x06:// Whatsapp
                try {
                    sendNotification(BleCommandPacker.buildTextCmd06(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x07:// Facebook
                try {
                    sendNotification(BleCommandPacker.buildTextCmd07(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x08:// LINK
                try {
                    sendNotification(BleCommandPacker.buildTextCmd08(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x09:// TWITTER
                try {
                    sendNotification(BleCommandPacker.buildTextCmd09(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x0a:// Viber
                try {
                    sendNotification(BleCommandPacker.buildTextCmd0A(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x0b:// Line
                try {
                    sendNotification(BleCommandPacker.buildTextCmd0B(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x0c:// GMail
                try {
                    sendNotification(BleCommandPacker.buildTextCmd0E(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x0d:// OutLook
                try {
                    sendNotification(BleCommandPacker.buildTextCmd0F(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x0e:// Instagram
                try {
                    sendNotification(BleCommandPacker.buildTextCmd10(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x0f:// Snapchat
                try {
                    sendNotification(BleCommandPacker.buildTextCmd11(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x10:// iOS Mail
                try {
                    sendNotification(BleCommandPacker.buildTextCmd12(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x11:// Zalo
                try {
                    sendNotification(BleCommandPacker.buildTextCmd15(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x12:// Telegram
                try {
                    sendNotification(BleCommandPacker.buildTextCmd16(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x13:// YouTube
                try {
                    sendNotification(BleCommandPacker.buildTextCmd17(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x14:// KakaoTalk
                try {
                    sendNotification(BleCommandPacker.buildTextCmd18(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x15:// VK
                try {
                    sendNotification(BleCommandPacker.buildTextCmd19(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x16:// OK
                try {
                    sendNotification(BleCommandPacker.buildTextCmd1A(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0x17:// ICQ
                try {
                    sendNotification(BleCommandPacker.buildTextCmd1B(notifyEdit.getText().toString(), deviceCapability.getPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            default:// 其他
                break;
        }
    }

    /**
     * A pick builds the first of that month in 2018 at 08:00, with the month zero-padded: index 0
     * gives "20180101" and index 11 gives "20181201". The seconds view is left as it is, and
     * syncDeviceTime then sends the clock.
     */
    private void showMonthDialog() {
        final String[] listItems = {"一月", "二月", "三月", "四月",
                "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月",};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        listDialog.setTitle("列表");
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String monthString = "";
                if (which + 1 < 10) {
                    monthString = "0" + (which + 1);
                } else {
                    monthString = "" + (which + 1);
                }
                String timeString = "2018" + monthString + "01";
                dateView.setText(timeString);
                timeView.setText("0800");
                syncDeviceTime();
            }
        });
        listDialog.create().show();
    }

    /**
     * Index plus 3 gives the day of September 2018, so the seven items map to days 03 to 09; for
     * example, index 6 gives "20180909". The time becomes 08:00 and the clock is synced, with the
     * seconds unchanged.
     */
    private void showWeekDialog() {
        final String[] listItems = {"周一", "周二", "周三", "周四", "周五", "周六", "周日",};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        listDialog.setTitle("列表");
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String dayString = "";
                if (which + 3 < 10) {
                    dayString = "0" + (which + 3);
                } else {
                    dayString = "" + (which + 3);
                }
                String timeString = "201809" + dayString;
                dateView.setText(timeString);
                timeView.setText("0800");
                syncDeviceTime();
            }
        });
        listDialog.create().show();
    }


    /**
     * The positive button calls sendSyncCommand, but only if the service is still bound when
     * pressed; the negative button does nothing. onClick opens this dialog only after
     * isBleConnected succeeds.
     */
    void showRestoreFactoryDialog() {
        new AlertDialog.Builder(context).setTitle(getString(R.string.dialog_prompt)).setMessage(getString(R.string.restore_factory_tip)).setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (bleService != null) {
                    bleService.sendSyncCommand();
                }
            }
        }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        }).show();
    }

    /**
     * date picker dialog
     */
    void showDatePicker() {
        // dateView must hold 8 digits, yyyyMMdd. DatePickerDialog counts months from 0, hence the
        // -1 here and the +1 on the way back: "20180505" opens on year 2018, month index 4, day 5.
        // A pick only updates dateView, and nothing reaches the device until a sync.
        String dateString = dateView.getText().toString();
        // create dialog
        int dayYear = Integer.valueOf(dateString.substring(0, 4));
        int dayMonth = Integer.valueOf(dateString.substring(4, 6)) - 1;
        int dayInMonth = Integer.valueOf(dateString.substring(6, 8));
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The pick is rebuilt as zero-padded yyyyMMdd; month 0 and day 7 give "20180107".
                // This keeps the view parseable for the next open and for syncDeviceTime.
                String year1 = String.valueOf(year);
                String month1 = String.valueOf(monthOfYear + 1);
                if (monthOfYear + 1 < 10) {
                    month1 = "0" + month1;
                }
                String day1 = String.valueOf(dayOfMonth);
                if (dayOfMonth < 10) {
                    day1 = "0" + day1;
                }
                String selectData = year1 + month1 + day1;
                dateView.setText(selectData);
            }
        }, dayYear, dayMonth, dayInMonth);
        datePickerDialog.setTitle(null);
        datePickerDialog.show();
    }

    /**
     * time picker dialog
     */
    void showTimePicker() {
        // timeView must hold HHmm. The picker opens in 24-hour mode and writes back zero-padded,
        // so 9:05 becomes "0905". Like the date, the time is only sent by syncDeviceTime.
        String timeStr = timeView.getText().toString();
        int h = Integer.valueOf(timeStr.substring(0, 2));
        int m = Integer.valueOf(timeStr.substring(2, 4));
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                String shi = String.valueOf(i);
                if (i < 10)
                    shi = "0" + shi;
                String fen = String.valueOf(i1);
                if (i1 < 10)
                    fen = "0" + fen;
                timeView.setText(shi + fen);
            }
        }, h, m, true);
        timePickerDialog.show();
    }

    /**
     * Same fixed-substring parsing as showDatePicker, but on weatherDate. Unlike the clock date, a
     * pick here is stored and refreshWeather(false) writes the weather packet at once.
     */
    void showWeatherDatePicker() {
        String dateStr = weatherDate;

        // create dialog
        int dayYear = Integer.valueOf(dateStr.substring(0, 4));
        int dayMonth = Integer.valueOf(dateStr.substring(4, 6)) - 1;
        int dayInMonth = Integer.valueOf(dateStr.substring(6, 8));
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String year1 = String.valueOf(year);
                        String month1 = String.valueOf(monthOfYear + 1);
                        if (monthOfYear + 1 < 10) {
                            month1 = "0" + month1;
                        }
                        String day1 = String.valueOf(dayOfMonth);
                        if (dayOfMonth < 10) {
                            day1 = "0" + day1;
                        }
                        String selectData = year1 + month1 + day1;
                        weatherDate = selectData;
                        refreshWeather(false);
                    }
                }, dayYear, dayMonth, dayInMonth);// 设置初始日期
        datePickerDialog.setTitle(null);
        datePickerDialog.show();
    }

    void showTempDialog(final int type) {
        // Index i shows i - 127, so the 256 items run from -127 to 128; index 0 is "-127" and
        // index 127 is "0".
        final String[] items = new String[256];
        for (int i = 0; i < 256; i++) {
            items[i] = String.valueOf(i - 127);
        }
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        listDialog.setTitle("列表");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Types 1, 2 and 3 set the low, current and high temperature. Any other type
                // changes no field, but the current weather is still resent.
                if (type == 1) {
                    lowTemp = items[which];
                } else if (type == 2) {
                    currentTemp = items[which];
                } else if (type == 3) {
                    highTemp = items[which];
                }
                refreshWeather(false);
            }
        });
        listDialog.create().show();
    }

    private void showWeatherTypeDialog() {
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        listDialog.setTitle("列表");
        listDialog.setItems(weatherTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The chosen index becomes the weather type code. refreshWeather uses it to look
                // up the label and to build the packet.
                weatherType = String.valueOf(which);
                refreshWeather(false);
            }
        });
        listDialog.create().show();
    }

    private void showSecondPicker() {
        final String[] seconds = new String[60];
        for (int i = 0; i < 60; i++) {
            // The items run from "00" to "59", so after a pick secondView always holds two digits
            // and syncDeviceTime adds no padding.
            seconds[i] = i < 10 ? "0" + i : "" + i;
        }
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        listDialog.setTitle("秒");
        listDialog.setItems(seconds, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                secondView.setText(seconds[which]);
            }
        });
        listDialog.create().show();
    }

    void showShareDialog() {

        // Runs only when BleService.deviceName is non-empty; otherwise the button shows nothing.
        // It builds a multi-line text report from the capability store and passes it to the
        // two-argument showShareDialog.
        if (BleService.deviceName != null && !BleService.deviceName.equals("")) {
            String msgString = "设备名称 = " + BleService.deviceName + "\n";
            msgString += "设备地址 = " + deviceCapability.getDeviceMac() + "\n";
            msgString += "设备版本 = " + deviceCapability.getVersionNumber() + "\n";
            msgString += "版本全称 = " + deviceCapability.getDeviceVersionName() + "\n";
            // Flags map to labels as written: ecgRateFlag 0 gives 125, anything else 250;
            // ppgRateFlag 0 gives 25; ecgFlag 0 gives NO. bpFlag 0 gives YES, the same test that
            // gates the blood-pressure start and stop buttons in onClick.
            if (deviceCapability.getEcgRateFlag() == 0) {
                msgString += "ECG频率 = 125" + "\n";
            } else {
                msgString += "ECG频率 = 250" + "\n";
            }
            if (deviceCapability.getPpgRateFlag() == 0) {
                msgString += "PPG频率 = 25" + "\n";
            } else {
                msgString += "PPG频率 = 未知" + "\n";
            }
            if (deviceCapability.getEcgFlag() == 0) {
                msgString += "心电检测 = NO" + "\n";
            } else {
                msgString += "心电检测 = YES" + "\n";
            }
            if (deviceCapability.getBpFlag() == 0) {
                msgString += "血压检测 = YES" + "\n";
            } else {
                msgString += "血压检测 = NO" + "\n";
            }
            if (deviceCapability.getPpgSupport() == 1) {
                msgString += "心率检测 = YES" + "\n";
                if(deviceCapability.getHeartRateMode()==1){
                    msgString += "心率检测 = 连续心率" + "\n";
                }else{
                    msgString += "心率检测 = 整点心率" + "\n";
                }
            } else {
                msgString += "心率检测 = NO" + "\n";
            }
            if (deviceCapability.getStepAlgorithm() == 0) {
                msgString += "计步类型 = 0(算法一)" + "\n";
            } else {
                msgString += "计步类型 = 1(算法二)" + "\n";
            }
            if (deviceCapability.getPushType() == 0) {
                msgString += "推送类型 = 0(长度100)" + "\n";
            } else {
                msgString += "推送类型 = 1(长度200)" + "\n";
            }
            msgString += "===微信运动===" + "\n";
            // The summary line reads YES only when the version number is at least 23 and
            // getFlagBit is true. Version 25 with the flag true gives YES, while version 22 gives
            // NO whatever the flag is.
            if (deviceCapability.getVersionNumber() >= 23) {
                msgString += "版本号>=23" + "\n";
            } else {
                msgString += "版本号<23" + "\n";
            }
            if (deviceCapability.getFlagBit()) {
                msgString += "标志位=0(true)" + "\n";
            } else {
                msgString += "标志位=1(false)" + "\n";
            }
            if (deviceCapability.getVersionNumber() >= 23) {
                if (deviceCapability.getFlagBit()) {
                    msgString += "YES(版本号>=23且标志位=0)" + "\n";
                } else {
                    msgString += " NO(版本号>=23且标志位=1)" + "\n";
                }
            } else {
                msgString += "NO(版本号<23)" + "\n";
            }
            msgString += "===微信运动===" + "\n";

            if(deviceCapability.getThemeCount()>0){
                msgString += "主题设置 = YES 主题个数 = " +deviceCapability.getThemeCount()+"\n";
            }else{
                msgString += "主题设置 = NO" +"\n";
            }

            if(deviceCapability.supportsScreenBrightnessTime()){
                msgString += "屏幕亮度和屏幕亮屏时间 = YES" +"\n";
            }else{
                msgString += "屏幕亮度和屏幕亮屏时间 = NO"+"\n";
            }

            if(deviceCapability.isWeatherSupported()){
                msgString += "天气推送 = YES" +"\n";
            }else{
                msgString += "天气推送 = NO"+"\n";
            }

            // A version name equal to either string from StringUtils2.versionName gives the
            // excluded label and skips the screen-size lines; the flag must also be 1.
            if (deviceCapability.getScreenSaverFlag() == 1) {
                // some firmware versions are excluded from the screen saver feature
                if (!deviceCapability.getDeviceVersionName().equals(StringUtils2.versionName('W', ' ')) && !deviceCapability.getDeviceVersionName().equals(StringUtils2.versionName('W', 0x03))) {
                    msgString += "屏保功能 = YES" + "\n";
                    if (deviceCapability.getScreenSaverFontFlag() == 1) {
                        msgString += "屏保字库 = 可用" + "\n";
                    } else {
                        msgString += "屏保字库 = 不可用" + "\n";
                    }
                    msgString += "屏幕宽度 = " + deviceCapability.getScreenWidth() + "\n";
                    msgString += "屏幕高度 = " + deviceCapability.getScreenHeight() + "\n";
                    msgString += "时间宽度 = " + deviceCapability.getTimeWidth() + "\n";
                    msgString += "时间高度 = " + deviceCapability.getTimeHeight() + "\n";
                    // Only screen types 0, 1 and 2 have their own labels. Any other value gets the
                    // unknown label.
                    if (deviceCapability.getScreenType() == 0) {
                        msgString += "屏幕类型 = 方形" + "\n";
                    } else if (deviceCapability.getScreenType() == 1) {
                        msgString += "屏幕类型 = 球拍" + "\n";
                    } else if (deviceCapability.getScreenType() == 2) {
                        msgString += "屏幕类型 = 圆形" + "\n";
                    } else {
                        msgString += "屏幕类型 = 未知" + "\n";
                    }
                } else {
                    msgString += "屏保功能 = NO(排除设备)" + "\n";
                }

            } else {
                msgString += "屏保功能 = NO" + "\n";
            }
            if (deviceCapability.isVerticalScan()) {
                msgString += "扫描方式 = 竖向(新的)" + "\n";
            } else {
                msgString += "扫描方式 = 横向(老的)" + "\n";
            }
            if (deviceCapability.isCycleSupported()) {
                msgString += "生理周期 = YES" + "\n";
            } else {
                msgString += "生理周期 = NO" + "\n";
            }

            if (deviceCapability.supportsOfflineData()) {
                msgString += "离线运动数据 = YES" + "\n";
                // The offline data type is printed as a raw number, and only when offline data is
                // supported.
                msgString += "离线运动数据(数据类型 = " + deviceCapability.getOfflineDataType() + ") " + "\n";
            } else {
                msgString += "离线运动数据 = NO" + "\n";
            }

            if (deviceCapability.supportsSleepPeriod()) {
                msgString += "睡眠时间段 = YES" + "\n";
            } else {
                msgString += "睡眠时间段 = NO" + "\n";
            }

            if (deviceCapability.supportsDndPeriod()) {
                msgString += "勿扰时间段 = YES" + "\n";
            } else {
                msgString += "勿扰时间段 = NO" + "\n";
            }

            if (deviceCapability.supportsHeartInterval()) {
                msgString += "心率间隔 = YES" + "\n";
            } else {
                msgString += "心率间隔 = NO" + "\n";
            }

            if (deviceCapability.supportsPpgCalibration()) {
                msgString += "PPG校准 = YES" + "\n";
            } else {
                msgString += "PPG校准 = NO" + "\n";
            }

            msgString += "\n===APP通知类型===" + "\n";
            msgString += "类型 = " + deviceCapability.getNotifyType() + "\n";
            // Notify types 0 to 3 each append a longer list of codes, and any other value appends
            // a fallback line. This text is informational only; showNotifyTypeDialog chooses its
            // own item arrays.
            if (deviceCapability.getNotifyType() == 0) {
                msgString += "包括以下通知" + "\n(0x01=来电)" + "\n(0x02=QQ)" + "\n(0x03=微信)" + "\n(0x04=短信)" + "\n(0x05=Skype)" + "\n(0x06=WhatsApp)" + "\n(0x07=FaceBook)" + "\n(0x08=Link)" + "\n(0x09=Twitter)" + "\n(0x0a=Viber)" + "\n(0x0b=Line)" + "\n";
            } else if (deviceCapability.getNotifyType() == 1) {
                msgString += "包括以下通知" + "\n(0x01=来电)" + "\n(0x02=QQ)" + "\n(0x03=微信)" + "\n(0x04=短信)" + "\n(0x05=Skype)" + "\n(0x06=WhatsApp)" + "\n(0x07=FaceBook)" + "\n(0x08=Link)" + "\n(0x09=Twitter)" + "\n(0x0a=Viber)" + "\n(0x0b=Line)" + "\n(0x0e=GMail)" + "\n(0x0f=OutLook)" + "\n(0x10=Inapchat)" + "\n(0x11=Snapchat)" + "\n(0x12=IosMail)" + "\n";
            } else if (deviceCapability.getNotifyType() == 2) {
                msgString += "包括以下通知" + "\n(0x01=来电)" + "\n(0x02=QQ)" + "\n(0x03=微信)" + "\n(0x04=短信)" + "\n(0x05=Skype)" + "\n(0x06=WhatsApp)" + "\n(0x07=FaceBook)" + "\n(0x08=Link)" + "\n(0x09=Twitter)" + "\n(0x0a=Viber)" + "\n(0x0b=Line)" + "\n(0x0e=GMail)" + "\n(0x0f=OutLook)" + "\n(0x10=Inapchat)" + "\n(0x11=Snapchat)" + "\n(0x12=IosMail)" + "\n(0x13=facebook)" + "\n(0x14=other message)" + "\n";
            } else if (deviceCapability.getNotifyType() == 3) {
                msgString += "包括以下通知" + "\n(0x01=来电)" + "\n(0x02=QQ)" + "\n(0x03=微信)" + "\n(0x04=短信)" + "\n(0x05=Skype)" + "\n(0x06=WhatsApp)" + "\n(0x07=FaceBook)" + "\n(0x08=Link)" + "\n(0x09=Twitter)" + "\n(0x0a=Viber)" + "\n(0x0b=Line)" + "\n(0x0e=GMail)" + "\n(0x0f=OutLook)" + "\n(0x10=Inapchat)" + "\n(0x11=Snapchat)" + "\n(0x12=IosMail)" + "\n(0x13=facebook)" + "\n(0x14=other message)" + "\n(0x15=Zalo)" + "\n(0x16=Telegram)" + "\n(0x17=YouTube)" + "\n(0x18=KakaoTalk)\n(0x19=VK)\n(0x1a=OK)\n(0x1b=ICQ)\n";
            } else {
                msgString += "APP类型1 = 其他？？？" + "\n";
            }
            msgString += "===APP通知类型===";
            msgString += "\n";

            if(deviceCapability.supportsTargetDistance()){
                msgString += "是否支持目标距离 = YES" +"\n";
            }else{
                msgString += "是否支持目标距离 = NO"+"\n";
            }
            if(deviceCapability.supportsCalorie()){
                msgString += "是否支持卡路里 = YES" +"\n";
            }else{
                msgString += "是否支持卡路里 = NO"+"\n";
            }
            if(deviceCapability.supportsTempUnit()){
                msgString += "是否温度单位设置 = YES" +"\n";
            }else{
                msgString += "是否温度单位设置 = NO"+"\n";
            }
            if(deviceCapability.isAlarmDndEnabled()){
                msgString += "闹钟是否有效(开启免打扰) = YES" +"\n";
            }else{
                msgString += "闹钟是否有效(开启免打扰) = NO"+"\n";
            }
            // Title and body are both final, because the share button's listener captures them
            // after this method returns.
            showShareDialog("设备信息", msgString);
        }
    }

    /**
     * 分享提示框
     */
    void showShareDialog(final String title, final String content) {
        // Share sends the report as text/plain through a chooser, with the title as subject.
        // FLAG_ACTIVITY_NEW_TASK is set on the send intent. Only the negative button clears the
        // share flag; closing the dialog another way leaves it unchanged.
        new AlertDialog.Builder(this).setTitle(title).setMessage(content).setPositiveButton("分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(sendIntent, "分享到"));
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deviceConfig.setShareFlag(false);

            }
        }).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initViews, and the two settings objects must exist before
        // it, since initViews reads deviceCapability right away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        System.out.println("App通知 测试主页 onCreate");
        context = this;
        deviceConfig = new UserSettings(context);
        deviceCapability = new SettingsStore(context);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here instead of in onCreate lets the screen rebind after the service
        // disconnects, because bindBleService skips binding while a reference is still held.
        bindBleService();
    }

    void bindBleService() {
        // BIND_AUTO_CREATE creates the service if it is not running. bleService is still null
        // right after this call, until onServiceConnected runs.
        if (bleService == null) {
            Intent intent = new Intent(this, BleService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The clock is set to 13:40:59 after the reminder packet is written, so the reminder set by
     * buildCmd15 can be observed a second after the sync.
     */
    void applyPreset1340() {
        // Order matters: the views are set first, the reminder packet is written next, and
        // syncDeviceTime then reads the views. The date view is left unchanged.
        if (isBleConnected()) {
            timeView.setText("1340");
            secondView.setText("59");
            bleService.writeChunks(BleCommandPacker.buildCmd15(9, 41, 13, 41, 4, 1));
            syncDeviceTime();
        }
    }

    void setAlarmClock() {
        if (isBleConnected()) {
            // Sends one alarm (id 0, repeat 255, the given week-day string, 19:38), then sets the
            // clock to 19:37:59, one second before that time, and syncs it.
            List<AlarmClockItem> list = new ArrayList<>();
            AlarmClockItem clock1 = new AlarmClockItem();
            clock1.setId(0);
            clock1.setRepeat(255);
            clock1.setWeekDay("01111111");
            clock1.setTimeAlarm("19:38");
            list.add(clock1);
            timeView.setText("1937");
            secondView.setText("59");
            bleService.writeChunks(BleCommandPacker.buildAlarmPacket(list));
            syncDeviceTime();
        }
    }

    void applyMeetingPreset() {
        // Sets the clock to 2018-10-10 19:41:59, writes the buildCmd17 packet, then syncs the
        // clock from the views.
        if (isBleConnected()) {
            dateView.setText("20181010");
            timeView.setText("1941");
            secondView.setText("59");
            bleService.writeChunks(BleCommandPacker.buildCmd17(18, 10, 10, 19, 42, 1));
            syncDeviceTime();
        }
    }

    void syncDeviceTime() {
        // Sends the clock as yyyyMMddHHmmss built from the three views. For example, "20180101",
        // "0800" and "5" give "20180101080005". The dashed string is only printed.
        if (isBleConnected()) {
            String secondString = secondView.getText().toString().trim();
            // Pads only a single character below 10, so "5" becomes "05" and "05" stays as it is.
            // The seconds view must hold a number, or Integer.valueOf throws.
            if (Integer.valueOf(secondString) < 10 && secondString.length() < 2) {
                secondString = "0" + secondString;
            }
            String time = dateView.getText().toString().trim() + "-" + timeView.getText().toString().trim() + "-" + secondString;
            System.out.println("测试同步时间 = time = " + time);
            bleService.writeString(dateView.getText().toString().trim() + timeView.getText().toString().trim() + secondString);
        }
    }

    void applySitPreset() {
        // Same pattern as the other presets: clock views set to 10:38:59, the buildCmd07 packet
        // written, then the clock synced.
        if (isBleConnected()) {
            timeView.setText("1038");
            secondView.setText("59");
            bleService.writeChunks(BleCommandPacker.buildCmd07(10, 39, 10, 39, 0, 1));
            syncDeviceTime();
        }
    }

    void applyWaterPreset() {
        // Clock views set to 12:39:59, the buildCmd16 packet written, then the clock synced. The
        // date view is kept.
        if (isBleConnected()) {
            timeView.setText("1239");
            secondView.setText("59");
            bleService.writeChunks(BleCommandPacker.buildCmd16(11, 40, 12, 40, 0, 1));
            syncDeviceTime();
        }
    }

    /**
     * showAll true only refreshes the text. false also sends the weather packet, which is why the
     * first call from initViews passes true.
     */
    void refreshWeather(boolean showAll) {
        weatherInfoView.setText("日期：" + weatherDate + "\n最低温度：" + lowTemp + "\n当前温度：" + currentTemp + "\n最高温度：" + highTemp + "\n天气类型：" + weatherTypes[Integer.valueOf(weatherType)]);
        if (!showAll) {
            String year = weatherDate.substring(0, 4);
            int yearInt = Integer.valueOf(year);
            String month = weatherDate.substring(4, 6);
            int monthInt = Integer.valueOf(month);
            String day = weatherDate.substring(6, 8);
            int dayInt = Integer.valueOf(day);
            // Zero padding is dropped when the date is rebuilt, so "20180505" becomes "2018-5-5",
            // the form handed to WeatherBean.
            String date = yearInt + "-" + monthInt + "-" + dayInt;
            List<WeatherBean> list = new ArrayList<>();
            // One bean carries the date, two fixed values, the type code and the current, low and
            // high temperatures, in the order the constructor takes them.
            WeatherBean aa = new WeatherBean(date, "优秀", "0", weatherType, currentTemp, lowTemp, highTemp);
            list.add(aa);
            for (int i = 0; i < list.size(); i++) {
                System.out.println("天气协议 i= " + i + "  aa = " + list.get(i).toString());
            }
            // The list is serialised by WeatherBean, wrapped by buildCmd3A, and written. The
            // boolean writeChunks returns is only printed.
            byte[] t1 = WeatherBean.getWaeatherListData(list);
            System.out.println("天气协议  t2 = " + BleService.toHexString(t1));
            byte[] t2 = BleCommandPacker.buildCmd3A(t1);
            System.out.println("天气协议  t3 = " + BleService.toHexString(t2));
            boolean is_success = bleService.writeChunks(t2);
            System.out.println("天气协议  is_success = " + is_success);
        }
    }

    /**
     * 判断设备是否已连接
     */
    boolean isBleConnected() {
        // Connected means the service is bound and BleService.getConnectionState() returns 2. Each
        // successful check also writes buildCmd09(1). A preset therefore sends cmd09(1), its own
        // packet, cmd09(1) again from syncDeviceTime, then the clock string.
        if (bleService != null && BleService.getConnectionState() == 2) {
            bleService.writeChunks(BleCommandPacker.buildCmd09(1));
            return true;
        } else {
            // When not connected, the user gets a centred toast and callers skip their writes.
            AppUtils.showCenterToastRes(context, R.string.no_connection_notification);
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // A click on any other view matches no case and does nothing.
        switch (view.getId()) {
            // AM and PM change only the time and seconds, keep the current date view, then sync.
            case R.id.button_device_am:
                timeView.setText("0800");
                secondView.setText("00");
                syncDeviceTime();
                break;
            case R.id.button_device_pm:
                timeView.setText("1800");
                secondView.setText("00");
                syncDeviceTime();
                break;
            case R.id.button_device_month:
                showMonthDialog();
                break;
            case R.id.button_device_week:
                showWeekDialog();
                break;
            case R.id.button_device_clock:
                setAlarmClock();
                break;
            case R.id.button_device_chiyao:
                applyPreset1340();
                break;
            case R.id.button_device_sit:
                applySitPreset();
                break;
            case R.id.button_device_water:
                applyWaterPreset();
                break;
            case R.id.button_device_huiyi:
                applyMeetingPreset();
                break;
            case R.id.button_device_gong:
                // gong and ying both send buildCmd08, with 1 and 0 respectively.
                if (isBleConnected())
                    bleService.writeChunks(BleCommandPacker.buildCmd08(1));
                break;
            case R.id.button_device_start: {
                if (isBleConnected()) {
                    // Blood-pressure start and stop send buildCmd0B only when bpFlag is 0;
                    // otherwise a toast appears. Connection is checked first, so a disconnected
                    // device gets the no-connection toast instead.
                    if (deviceCapability.getBpFlag() == 0) {
                        bleService.writeChunks(BleCommandPacker.buildCmd0B(1));
                    } else {
                        Toast.makeText(this, "血压检测 不支持", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            //                血压启动
            case R.id.button_device_stop: {
                if (isBleConnected()) {
                    if (deviceCapability.getBpFlag() == 0) {
                        bleService.writeChunks(BleCommandPacker.buildCmd0B(0));
                    } else {
                        Toast.makeText(this, "血压检测 不支持", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            //                血压停止
            case R.id.button_device_dot_open: {
                if (isBleConnected()) {
                    // dot open and close send buildCmd20 with 1 and 0. up open and close below
                    // send buildCmd0A the same way.
                    bleService.writeChunks(BleCommandPacker.buildCmd20(1));
                }
                break;
            }
            case R.id.button_device_dot_close: {
                if (isBleConnected()) {
                    bleService.writeChunks(BleCommandPacker.buildCmd20(0));
                }
                break;
            }
            case R.id.button_device_up_open: {
                if (isBleConnected()) {
                    bleService.writeChunks(BleCommandPacker.buildCmd0A(1));
                }
                break;
            }
            case R.id.button_device_up_cloase: {
                if (isBleConnected()) {
                    bleService.writeChunks(BleCommandPacker.buildCmd0A(0));
                }
                break;
            }
            case R.id.button_device_ying: {
                if (isBleConnected()) {
                    bleService.writeChunks(BleCommandPacker.buildCmd08(0));
                }
                break;
            }
            case R.id.button_device_find: {
                if (isBleConnected()) {
                    bleService.writeChunks(BleCommandPacker.buildCmd18());
                }
                break;
            }
            //               查找设备
            case R.id.button_device_info:
                // No connection check here. The report depends only on BleService.deviceName and
                // the stored capabilities.
                showShareDialog();
                break;
            //               获取当前连接的设备信息和版本号
            case R.id.button_device_sync: {
                syncDeviceTime();
                break;
            }
            //               发送同步时间
            case R.id.button_device_yao: {
                if (isBleConnected())
                    bleService.writeChunks(BleCommandPacker.buildCmd30());
                break;
            }
            case R.id.textView1: {
                showDatePicker();
                break;
            }
            //                打开日历
            case R.id.textView2: {
                showTimePicker();
                break;
            }
            //                选择时间
            case R.id.textView3: {
                showSecondPicker();
                break;
            }
            // 选择秒

            case R.id.button_notiface: {
                showNotifyTypeDialog();
                break;
            }
            //                发送APP 通知 类型
            case R.id.button_device_set_time1: {
                // These two buttons change only the time view. Date and seconds are kept from
                // whatever the views hold.
                timeView.setText("0830");
                syncDeviceTime();
                break;
            }
            // 设置时间1

            case R.id.button_device_set_time2: {
                timeView.setText("2330");
                syncDeviceTime();
                break;
            }
            //设置时间2
            case R.id.button_device_time_1: {
                // isBleConnected has already written buildCmd09(1), so time_1 sends 1 and then 0,
                // while time_2 sends 1 twice.
                if (isBleConnected()) bleService.writeChunks(BleCommandPacker.buildCmd09(0));
                break;
            }
            case R.id.button_device_time_2: {
                if (isBleConnected()) bleService.writeChunks(BleCommandPacker.buildCmd09(1));
                break;
            }
            case R.id.button_lan: {
                showLanguageDialog();
                break;
            }
            //                设置手表显示语言
            case R.id.button_weather_date: {
                showWeatherDatePicker();
                break;
            }
            //                设置天气功能
            case R.id.button_weather_low_temp: {
                showTempDialog(1);
                break;
            }
            //                设置天气功能
            case R.id.button_weather_now_temp: {
                showTempDialog(2);
                break;
            }
            //                设置天气功能
            case R.id.button_weather_height_temp: {
                showTempDialog(3);
                break;
            }
            //                设置天气功能
            case R.id.button_weather_type: {
                showWeatherTypeDialog();
                break;
            }
            //                设置天气功能
            case R.id.tv_text_set_mac1: {
                // Each MAC label opens the hex picker for its own pair of views. The values are
                // only sent when the set-MAC button is pressed.
                showHexDialog(macData1View, mac1View);
                break;
            }
            case R.id.tv_text_set_mac2: {
                showHexDialog(macData2View, mac2View);
                break;
            }
            case R.id.tv_text_set_mac3: {
                showHexDialog(macData3View, mac3View);
                break;
            }
            case R.id.tv_text_set_mac4: {
                showHexDialog(macData4View, mac4View);
                break;
            }
            case R.id.button_device_set_reset: {
                // The reset dialog opens only while connected. Its confirm button checks the
                // service reference again.
                if (isBleConnected()) {
                    showRestoreFactoryDialog();
                }
                break;
            }
        }
    }

    private void showNotifyTypeDialog() {
        // The three arrays share the same leading items, so an index maps to the same type code in
        // sendNotifyMessage whichever array is shown. Type 0 shows 11 items, type 1 shows 16 and
        // type 3 shows 23.
        final String[] listItems1 = {"01-来电", "02-QQ", "03-微信", "04-短信", "05-Skype", "06-Whatsapp", "07-Facebook", "08-Link", "09-Twitter", "10-Viber", "11-Line"};
        final String[] listItems2 = {"01-来电", "02-QQ", "03-微信", "04-短信", "05-Skype", "06-Whatsapp", "07-Facebook", "08-Link", "09-Twitter", "10-Viber", "11-Line",
                "12-Gmail", "13-OutLook", "14-Instagram", "15-Snapchat", "16-Ios mail"};
        final String[] listItems3 = {"01-来电", "02-QQ", "03-微信", "04-短信", "05-Skype", "06-Whatsapp", "07-Facebook", "08-Link", "09-Twitter", "10-Viber", "11-Line",
                "12-Gmail", "13-OutLook", "14-Instagram", "15-Snapchat", "16-Ios mail", "17-Zalo", "18-Telegram", "19-YouTube", "20-KakaoTalk", "21-VK", "22-OK", "23-ICQ"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        listDialog.setTitle("列表");
        if (deviceCapability.getNotifyType() == 0) {
            listDialog.setItems(listItems1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    sendNotifyMessage(which);
                }
            });
        } else if (deviceCapability.getNotifyType() == 1) {
            listDialog.setItems(listItems2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    sendNotifyMessage(which);
                }
            });
        } else if (deviceCapability.getNotifyType() == 3) {
            listDialog.setItems(listItems3, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    sendNotifyMessage(which);
                }
            });
        }
        listDialog.create().show();
    }

    @Override
    protected void onDestroy() {
        System.out.println("App通知 测试主页 onDestroy");
        if (bleService != null) {
            // writeDeviceAction runs before unbindService, while the reference is still usable.
            // The unbind happens only when a service reference is held, and super.onDestroy runs
            // last.
            bleService.writeDeviceAction();
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
}
