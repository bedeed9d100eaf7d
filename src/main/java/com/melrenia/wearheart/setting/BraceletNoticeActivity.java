/*
 * Lets the user turn the bracelet's app, call and reminder notices on and off, and keeps the
 * switches, the stored settings and the connected device in step. onCreate binds BleService, finds
 * every switch, restores each checked state from one of two stores, then picks which notice groups
 * are visible. App and call switches save booleans through SettingsStore. The four reminder
 * switches save 1 or 0 in a BatteryPrefs file and, while the service is bound, send a packed
 * command built from that file's stored values. Reminder captions open their own detail screens,
 * and the back control closes this screen through AppManager.
 */
package com.melrenia.wearheart.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.reminde.DurgNoticeActivity;
import com.melrenia.wearheart.reminde.MeetingActivity;
import com.melrenia.wearheart.reminde.SitANoticetivity;
import com.melrenia.wearheart.reminde.WaterNoticeActivity;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.BatteryPrefs;
import com.melrenia.wearheart.utils.AppManager;

import settings.SettingsStore;

/**
 * Acts as its own listener for both clicks and switch changes, and each handler picks its action
 * by the view id it receives.
 */
public class BraceletNoticeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = BraceletNoticeActivity.class.getSimpleName();
    /**
     * Keys in the ntf_usp file that hold each reminder's on/off flag as 1 or 0. The restore path
     * and the toggle path both use these keys, so renaming one would separate the stored flag from
     * its switch.
     */
    public static final String KEY_MEDICAL = "medical";
    public static final String KEY_MEETING = "meeting";
    public static final String KEY_LONG_SIT = "long_sit";
    public static final String KEY_DRINKING = "drinking";

    private LinearLayout type1Layout;
    private LinearLayout type3Layout;

    private Intent serviceIntent;
    private Context context;

    private TextView titleView;

    private String qqOpenState;
    private String wechatOpenState;
    private String smsOpenState;

    private SettingsStore noticeSettings;
    private AppManager appActivityManager;

    /**
     * Set only between onServiceConnected and onServiceDisconnected. Every device write checks it
     * for null, so a toggle made before the bind completes is saved locally but not sent.
     */
    private com.melrenia.wearheart.service.BleService bleService;
    
    
    private androidx.appcompat.widget.SwitchCompat skypeSwitch;//skype
    private androidx.appcompat.widget.SwitchCompat viberSwitch;//viber
    private androidx.appcompat.widget.SwitchCompat linkedinSwitch;//linkedin
    private androidx.appcompat.widget.SwitchCompat twitterSwitch;//twitter
    private androidx.appcompat.widget.SwitchCompat facebookSwitch;//facebook
    private androidx.appcompat.widget.SwitchCompat whatsappSwitch;//whatsapp
    private androidx.appcompat.widget.SwitchCompat lineSwitch;//line
    private androidx.appcompat.widget.SwitchCompat qqSwitch;// qq
    private androidx.appcompat.widget.SwitchCompat wechatSwitch;// wechat
    private androidx.appcompat.widget.SwitchCompat smsSwitch;// sms
    private androidx.appcompat.widget.SwitchCompat gmailSwitch;//gmail
    
    private androidx.appcompat.widget.SwitchCompat iosMailSwitch;//iosmail
    private androidx.appcompat.widget.SwitchCompat outlookSwitch;//outlook
    private androidx.appcompat.widget.SwitchCompat zaloSwitch;//zalo
    private androidx.appcompat.widget.SwitchCompat telegramSwitch;//telegram
    private androidx.appcompat.widget.SwitchCompat youtubeSwitch;//youtube
    private androidx.appcompat.widget.SwitchCompat kakaoTalkSwitch;//kakaoTalk
    private androidx.appcompat.widget.SwitchCompat vkSwitch;//vk
    private androidx.appcompat.widget.SwitchCompat okSwitch;//ok
    private androidx.appcompat.widget.SwitchCompat icqSwitch;//icq
    private androidx.appcompat.widget.SwitchCompat instagramSwitch;//instagram
    private androidx.appcompat.widget.SwitchCompat snapchatSwitch;//snapchat
    private androidx.appcompat.widget.SwitchCompat callSwitch;//call
    
    /**
     * The reminder switches are backed by integer flags in ntfPrefs, not by noticeSettings like
     * the app switches above.
     */
    private androidx.appcompat.widget.SwitchCompat drugSwitch;//药物
    private androidx.appcompat.widget.SwitchCompat meetingSwitch;//会议
    private androidx.appcompat.widget.SwitchCompat sitSwitch;//久坐
    private androidx.appcompat.widget.SwitchCompat weatherSwitch;//喝水
    
    /**
     * Opened in onCreate on the file named ntf_usp. It holds the reminder flags and the start, end
     * and period values that go into each reminder command.
     */
    private BatteryPrefs ntfPrefs = null;
    private BatteryPrefs provincePrefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_bracelet_notice);

        ntfPrefs = new BatteryPrefs(this.getApplicationContext(), "ntf_usp");
        noticeSettings = new SettingsStore(this);
        context = this;
        appActivityManager = AppManager.getInstance();
        // Registering here lets the back control close this screen through the same AppManager
        // instance.
        appActivityManager.addActivity(this);

        serviceIntent = new Intent(context, BleService.class);
        // Binding is asynchronous, so bleService stays null until serviceConnection receives the
        // binder. BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        qqOpenState = SharedPrefsHelper.getNoticeString(context, "isOpenQQ", "");
        wechatOpenState = SharedPrefsHelper.getNoticeString(context, "isOpenWechat", "");
        smsOpenState = SharedPrefsHelper.getNoticeString(context, "isOpenSms", "");

        // The order matters: views must be found before restoreSwitchStates touches them, and
        // noticeSettings must exist before updateLayoutVisibility reads the notify type.
        initViews();
        restoreSwitchStates();
        updateLayoutVisibility();
    } 
    
    /**
     * Sets every switch from stored state first and only then attaches listeners. Because of this
     * order, the restoring setChecked calls fire no onCheckedChanged, so opening the screen
     * neither rewrites settings nor sends reminder commands to the device.
     */
    private void restoreSwitchStates() {
        qqSwitch.setChecked(noticeSettings.isQqNoticeEnabled());
        wechatSwitch.setChecked(noticeSettings.isWechatNoticeEnabled());
        skypeSwitch.setChecked(noticeSettings.isSkypeNoticeEnabled());
        facebookSwitch.setChecked(noticeSettings.isFacebookNoticeEnabled());
        callSwitch.setChecked(noticeSettings.isCallNoticeEnabled());
        whatsappSwitch.setChecked(noticeSettings.isWhatsappNoticeEnabled());
        smsSwitch.setChecked(noticeSettings.isSmsNoticeEnabled());
        linkedinSwitch.setChecked(noticeSettings.isLinkedinNoticeEnabled());
        twitterSwitch.setChecked(noticeSettings.isTwitterNoticeEnabled());
        viberSwitch.setChecked(noticeSettings.isViberNoticeEnabled());
        lineSwitch.setChecked(noticeSettings.isLineNoticeEnabled());
        gmailSwitch.setChecked(noticeSettings.isGmailNoticeEnabled());
        outlookSwitch.setChecked(noticeSettings.isOutlookNoticeEnabled());
        instagramSwitch.setChecked(noticeSettings.isInstagramNoticeEnabled());
        snapchatSwitch.setChecked(noticeSettings.isSnapchatNoticeEnabled());
        iosMailSwitch.setChecked(noticeSettings.isIosMailNoticeEnabled());
        zaloSwitch.setChecked(noticeSettings.isZaloNoticeEnabled());
        telegramSwitch.setChecked(noticeSettings.isTelegramNoticeEnabled());
        youtubeSwitch.setChecked(noticeSettings.isYoutubeNoticeEnabled());
        kakaoTalkSwitch.setChecked(noticeSettings.isKakaoTalkNoticeEnabled());
        vkSwitch.setChecked(noticeSettings.isVkNoticeEnabled());
        okSwitch.setChecked(noticeSettings.isOkNoticeEnabled());
        icqSwitch.setChecked(noticeSettings.isIcqNoticeEnabled());
        
        //用药/会议/久坐/喝水
        drugSwitch.setChecked(ntfPrefs.getInt(KEY_MEDICAL, 0) == 1);
        // A reminder switch shows as on only when its stored flag equals 1. A missing key reads as
        // 0, and any other number also leaves the switch off.
        meetingSwitch.setChecked(ntfPrefs.getInt(KEY_MEETING, 0) == 1);
        sitSwitch.setChecked(ntfPrefs.getInt(KEY_LONG_SIT, 0) == 1);
        weatherSwitch.setChecked(ntfPrefs.getInt(KEY_DRINKING, 0) == 1);

        // Listeners are attached only after every switch holds its restored value. Moving these
        // lines above the setChecked calls would make each restore behave like a user toggle and
        // push commands to the bracelet.
        qqSwitch.setOnCheckedChangeListener(this);
        wechatSwitch.setOnCheckedChangeListener(this);
        smsSwitch.setOnCheckedChangeListener(this);
        whatsappSwitch.setOnCheckedChangeListener(this);
        skypeSwitch.setOnCheckedChangeListener(this);
        facebookSwitch.setOnCheckedChangeListener(this);
        linkedinSwitch.setOnCheckedChangeListener(this);
        twitterSwitch.setOnCheckedChangeListener(this);
        viberSwitch.setOnCheckedChangeListener(this);
        lineSwitch.setOnCheckedChangeListener(this);
        gmailSwitch.setOnCheckedChangeListener(this);
        outlookSwitch.setOnCheckedChangeListener(this);
        instagramSwitch.setOnCheckedChangeListener(this);
        snapchatSwitch.setOnCheckedChangeListener(this);
        iosMailSwitch.setOnCheckedChangeListener(this);
        zaloSwitch.setOnCheckedChangeListener(this);
        telegramSwitch.setOnCheckedChangeListener(this);
        youtubeSwitch.setOnCheckedChangeListener(this);
        kakaoTalkSwitch.setOnCheckedChangeListener(this);
        vkSwitch.setOnCheckedChangeListener(this);
        okSwitch.setOnCheckedChangeListener(this);
        icqSwitch.setOnCheckedChangeListener(this);
        callSwitch.setOnCheckedChangeListener(this);
        drugSwitch.setOnCheckedChangeListener(this);
        meetingSwitch.setOnCheckedChangeListener(this);
        sitSwitch.setOnCheckedChangeListener(this);
        weatherSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Looks up every switch and the header, caption and group views in activity_bracelet_notice.
     * Each id must exist in that layout, or findViewById returns null and the later setChecked or
     * setVisibility call throws.
     */
    private void initViews() {
        qqSwitch = (SwitchCompat) findViewById(R.id.sb_notice_qq);
        wechatSwitch = (SwitchCompat) findViewById(R.id.sb_notice_wechat);

        smsSwitch = (SwitchCompat) findViewById(R.id.sb_notice_sms);
        whatsappSwitch = (SwitchCompat) findViewById(R.id.sb_notice_whatsapp);
        skypeSwitch = (SwitchCompat) findViewById(R.id.sb_notice_skype);
        facebookSwitch = (SwitchCompat) findViewById(R.id.sb_notice_facebook);
        linkedinSwitch = (SwitchCompat) findViewById(R.id.sb_notice_linkedin);
        twitterSwitch = (SwitchCompat) findViewById(R.id.sb_notice_twitter);
        viberSwitch = (SwitchCompat) findViewById(R.id.sb_notice_viber);
        lineSwitch = (SwitchCompat) findViewById(R.id.sb_notice_line);
        gmailSwitch = (SwitchCompat) findViewById(R.id.sb_notice_gmail);
        outlookSwitch = (SwitchCompat) findViewById(R.id.sb_notice_outlook);
        instagramSwitch = (SwitchCompat) findViewById(R.id.sb_notice_instagrem);
        snapchatSwitch = (SwitchCompat) findViewById(R.id.sb_notice_snapchat);
        iosMailSwitch = (SwitchCompat) findViewById(R.id.sb_notice_iosmail);
        zaloSwitch = (SwitchCompat) findViewById(R.id.sb_notice_zalo);
        telegramSwitch = (SwitchCompat) findViewById(R.id.sb_notice_telegram);
        youtubeSwitch = (SwitchCompat) findViewById(R.id.sb_notice_youtube);
        kakaoTalkSwitch = (SwitchCompat) findViewById(R.id.sb_notice_kakao_talk);
        vkSwitch = (SwitchCompat) findViewById(R.id.sb_notice_vk);
        okSwitch = (SwitchCompat) findViewById(R.id.sb_notice_ok);
        icqSwitch = (SwitchCompat) findViewById(R.id.sb_notice_icq);
        callSwitch = (SwitchCompat) findViewById(R.id.sb_notice_call);

        drugSwitch = (SwitchCompat) findViewById(R.id.sb_notice_drug);
        meetingSwitch = (SwitchCompat) findViewById(R.id.sb_notice_meeting);
        sitSwitch = (SwitchCompat) findViewById(R.id.sb_notice_sit);
        weatherSwitch = (SwitchCompat) findViewById(R.id.sb_notice_weater);
        
        // Only these caption rows and the back control are wired to onClick; the switches report
        // through onCheckedChanged instead.
        findViewById(R.id.notice_text_phone).setOnClickListener(this);
        findViewById(R.id.notice_text_drug).setOnClickListener(this);
        findViewById(R.id.notice_text_meeting).setOnClickListener(this);
        findViewById(R.id.notice_text_sit).setOnClickListener(this);
        findViewById(R.id.notice_text_water).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.notices_set));
        findViewById(R.id.public_head_back).setOnClickListener(this);

        type1Layout = (LinearLayout) findViewById(R.id.notiface_lin_type1);
        type3Layout = (LinearLayout) findViewById(R.id.notiface_lin_type3);
    }

    // Shows the notice groups that match the stored layout type
    void updateLayoutVisibility() {
        // Both groups are hidden first so every call starts from a clean state. Type 1 or 2 then
        // shows only the first group, type 3 shows both, and any other value, for example 0,
        // leaves both hidden.
        type1Layout.setVisibility(View.GONE);
        type3Layout.setVisibility(View.GONE);

        if (noticeSettings.getNotifyType() == 1) {
            type1Layout.setVisibility(View.VISIBLE);
            return;
        }

        if (noticeSettings.getNotifyType() == 2) {
            type1Layout.setVisibility(View.VISIBLE);
            return;
        }

        if (noticeSettings.getNotifyType() == 3) {
            type1Layout.setVisibility(View.VISIBLE);
            type3Layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Keeps bleService in step with the binding by casting the received binder to
     * BleService.LocalBinder to reach the service, and clears the reference when the connection
     * drops.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((com.melrenia.wearheart.service.BleService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    /**
     * Runs for every user toggle once the listeners are attached. It notifies BleService while
     * bound, then saves the new value to the store that matches the switch. For app and call
     * switches that is the whole job, while the reminder cases also push the change to the
     * bracelet.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This integer form is written to ntfPrefs only in the four reminder cases; the app
        // switches store isChecked directly.
        int state = isChecked ? 1 : 0;
        if (bleService != null) {
            // A static call, made only while an instance is bound. It runs before the switch below
            // saves the new value, so the stores still hold the old value at this point.
            BleService.onNoticeSwitchChanged();
        }
        switch (buttonView.getId()) {
            case R.id.sb_notice_qq:
                noticeSettings.setQqNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_wechat:
                noticeSettings.setWechatNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_sms:
                noticeSettings.setSmsNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_whatsapp:
                noticeSettings.setWhatsappNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_skype:
                noticeSettings.setSkypeNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_facebook:
                noticeSettings.setFacebookNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_linkedin:
                noticeSettings.setLinkedinNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_twitter:
                noticeSettings.setTwitterNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_viber:
                noticeSettings.setViberNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_line:
                noticeSettings.setLineNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_gmail:
                noticeSettings.setGmailNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_outlook:
                noticeSettings.setOutlookNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_instagrem:
                noticeSettings.setInstagramNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_snapchat:
                noticeSettings.setSnapchatNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_iosmail:
                noticeSettings.setIosMailNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_zalo:
                noticeSettings.setZaloNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_telegram:
                noticeSettings.setTelegramNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_youtube:
                noticeSettings.setYoutubeNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_kakao_talk:
                noticeSettings.setKakaoTalkNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_vk:
                noticeSettings.setVkNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_ok:
                noticeSettings.setOkNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_icq:
                noticeSettings.setIcqNoticeEnabled(isChecked);
                break;
            case R.id.sb_notice_call:
                noticeSettings.setCallNoticeEnabled(isChecked);
                break;

            // The flag is saved first because the command reads it back as its last argument; with
            // the switch just turned on, that argument is 1. The other values fall back to 8, 0,
            // 20, 0 and 1 when they have never been stored. With no bound service, the change is
            // only saved and no message appears.
            case R.id.sb_notice_drug:
            	ntfPrefs.putInt(KEY_MEDICAL, state);
                if (bleService != null) {
                	bleService.writeChunks(BleCommandPacker.buildCmd15(
                    		ntfPrefs.getInt("medical_starth", 8), 
                    		ntfPrefs.getInt("medical_startm", 0), 
                    		ntfPrefs.getInt("medical_endh", 20), 
                    		ntfPrefs.getInt("medical_endm", 0), 
                    		ntfPrefs.getInt("medical_period", 1), 
                    		ntfPrefs.getInt(KEY_MEDICAL, 0)));
                }
                break;

            // Follows the same save-then-send pattern, but buildCmd17 takes the five values stored
            // under year, mon, day, hour and min in place of a time window and period, with
            // defaults used for any missing key.
            case R.id.sb_notice_meeting:
            	ntfPrefs.putInt(KEY_MEETING, state);
                if (bleService != null) {
                	bleService.writeChunks(BleCommandPacker.buildCmd17(
                    		ntfPrefs.getInt("year", 16), 
                    		ntfPrefs.getInt("mon", 1), 
                    		ntfPrefs.getInt("day", 1), 
                    		ntfPrefs.getInt("hour", 12), 
                    		ntfPrefs.getInt("min", 0), 
                    		ntfPrefs.getInt(KEY_MEETING, 0)));
                }
                break;

            // Works like the medication case, except that with no bound service the user sees a
            // toast. The flag is still saved and the switch stays as toggled.
            case R.id.sb_notice_sit:
            	ntfPrefs.putInt(KEY_LONG_SIT, state);
                if (bleService != null) {
                	bleService.writeChunks(BleCommandPacker.buildCmd07(
                    		ntfPrefs.getInt("sit_starth", 8), 
     						ntfPrefs.getInt("sit_startm", 0), 
     						ntfPrefs.getInt("sit_endh", 20), 
     						ntfPrefs.getInt("sit_endm", 0), 
     						ntfPrefs.getInt("sit_period", 1), 
     						ntfPrefs.getInt(KEY_LONG_SIT, 0)));                    
                } else {
                    Toast.makeText(this, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
                }
                break;

            // The switch with id sb_notice_weater maps to KEY_DRINKING and buildCmd16, which reads
            // its window and period from the drinking_ keys.
            case R.id.sb_notice_weater:
            	ntfPrefs.putInt(KEY_DRINKING, state);
                if (bleService != null) {
                	bleService.writeChunks(BleCommandPacker.buildCmd16(
                    		ntfPrefs.getInt("drinking_starth", 8), 
     						ntfPrefs.getInt("drinking_startm", 0), 
     						ntfPrefs.getInt("drinking_endh", 20), 
     						ntfPrefs.getInt("drinking_endm", 0), 
     						ntfPrefs.getInt("drinking_period", 1), 
     						ntfPrefs.getInt(KEY_DRINKING, 0)));
                } else {
                    Toast.makeText(this, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * A new Intent is built on every click but is used only by the four caption branches, each of
     * which starts its detail screen with an explicit class. Ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.public_head_back) {
            // Closes the screen through the AppManager that it registered with in onCreate.
            appActivityManager.finishActivity(this);
        } else if (v.getId() == R.id.notice_text_drug) {
            intent.setClass(context, DurgNoticeActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.notice_text_meeting) {
            intent.setClass(context, MeetingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.notice_text_sit) {
            intent.setClass(context, SitANoticetivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.notice_text_water) {
            intent.setClass(context, WaterNoticeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Unbinds only while a service reference is held, so a screen closed before the connection
     * arrived makes no unbind call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleService != null) {
            context.unbindService(serviceConnection);
        }
    }
}
