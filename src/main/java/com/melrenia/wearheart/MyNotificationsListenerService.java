/*
 * Filters posted notifications through a cached map of switches per package. For an enabled
 * package it turns the title and text into a bracelet packet and broadcasts it within this app to
 * BleService's send action. The single RemoteController lives in static state: it is created when
 * the listener connects and released when it disconnects. Other classes therefore reach it without
 * a reference to the service: setClientUpdateListener installs the receiver of playback updates,
 * and sendMediaKey pushes key presses. Both work only between onListenerConnected and
 * onListenerDisconnected.
 */
package com.melrenia.wearheart;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteController;
import android.os.Bundle;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.service.BleService;

import settings.SettingsStore;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 通知监听服务：把打开了开关的应用通知打包发给手环（经 BleService 的 ACTION_NOTIFICATION_SEND_DATA），
 * 并通过 RemoteController 给 BleService 提供音乐信息、发送媒体按键。
 * RemoteController 只接受由通知监听服务自己实现的监听器，所以这里实现后再转给 BleService 的监听器。
 */
public class MyNotificationsListenerService extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    /**
     * Key used both in the switch map and in buildPacket for notifications from the default SMS
     * app. The SMS switch therefore applies to whichever package is the default SMS app.
     */
    private static final String SMS = "sms";

    // 包名 -> 开关；开关改变时 BleService.onNoticeSwitchChanged() 置空，下一条通知时重新读取
    public static Map<String, Boolean> noticeSwitches;

    /**
     * Receives every RemoteController callback forwarded below; while it is null, those callbacks
     * are dropped.
     */
    private static RemoteController.OnClientUpdateListener clientUpdateListener;
    /**
     * Non-null only between onListenerConnected and onListenerDisconnected.
     */
    private static RemoteController remoteController;

    public static void setClientUpdateListener(RemoteController.OnClientUpdateListener listener) {
        clientUpdateListener = listener;
    }

    // 85 播放/暂停，88 上一首，87 下一首
    public static void sendMediaKey(int keyCode) {
        // Calls made before the listener connects, or after it disconnects, do nothing.
        if (remoteController == null) {
            return;
        }
        // A key press is sent as a down event followed by an up event with the same key code.
        remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Override
    public void onListenerConnected() {
        // Each connect creates a new controller that replaces any earlier one; this service is
        // passed as its update listener.
        remoteController = new RemoteController(this, this);
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerRemoteController(remoteController);
    }

    @Override
    public void onListenerDisconnected() {
        if (remoteController != null) {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterRemoteController(remoteController);
            // Clearing the field makes later sendMediaKey calls no-ops until the next connect.
            remoteController = null;
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        // The default SMS app's notifications are looked up under SMS rather than their own
        // package name.
        if (pkg.equals(Telephony.Sms.getDefaultSmsPackage(this))) {
            pkg = SMS;
        }
        Boolean on = getNoticeSwitches().get(pkg);
        // A null entry (package not in the map) and a false entry are both skipped.
        if (on == null || !on) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        // Falls back to the ticker text when EXTRA_TEXT is missing. A notification with neither is
        // dropped, while a missing title is allowed.
        if (text == null) {
            text = sbn.getNotification().tickerText;
        }
        if (text == null) {
            return;
        }
        // For example, title "T" and text "hello" give "T:hello"; with no title the message is
        // just "hello".
        String message = title == null ? text.toString() : title + ":" + text;
        System.out.println("APP通知 = " + pkg + " = " + message);
        try {
            // The push type is read from SettingsStore on every notification and handed straight
            // to the packet builder.
            byte[] data = buildPacket(pkg, message, new SettingsStore(this).getPushType());
            Intent intent = new Intent(BleService.actionSendData);
            // setPackage limits delivery to receivers in this app; the packet travels in the extra
            // named "count0".
            intent.setPackage(getPackageName());
            intent.putExtra("count0", data);
            sendBroadcast(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the map once from SettingsStore and reuses it until noticeSwitches is set back to
     * null. A changed switch therefore takes effect on the first notification after that reset.
     */
    private Map<String, Boolean> getNoticeSwitches() {
        if (noticeSwitches == null) {
            SettingsStore s = new SettingsStore(this);
            Map<String, Boolean> m = new HashMap<String, Boolean>();
            m.put("com.tencent.mobileqq", s.isQqNoticeEnabled());
            m.put("com.tencent.mm", s.isWechatNoticeEnabled());
            m.put(SMS, s.isSmsNoticeEnabled());
            m.put("com.skype.raider", s.isSkypeNoticeEnabled());
            m.put("com.whatsapp", s.isWhatsappNoticeEnabled());
            m.put("com.facebook.katana", s.isFacebookNoticeEnabled());
            m.put("com.linkedin.android", s.isLinkedinNoticeEnabled());
            m.put("com.twitter.android", s.isTwitterNoticeEnabled());
            m.put("com.viber.voip", s.isViberNoticeEnabled());
            m.put("jp.naver.line.android", s.isLineNoticeEnabled());
            m.put("com.google.android.gm", s.isGmailNoticeEnabled());
            m.put("com.microsoft.office.outlook", s.isOutlookNoticeEnabled());
            m.put("com.instagram.android", s.isInstagramNoticeEnabled());
            m.put("com.snapchat.android", s.isSnapchatNoticeEnabled());
            m.put("com.android.email", s.isIosMailNoticeEnabled());
            m.put("com.zing.zalo", s.isZaloNoticeEnabled());
            m.put("org.telegram.messenger", s.isTelegramNoticeEnabled());
            m.put("com.google.android.youtube", s.isYoutubeNoticeEnabled());
            m.put("com.kakao.talk", s.isKakaoTalkNoticeEnabled());
            m.put("com.vkontakte.android", s.isVkNoticeEnabled());
            m.put("ru.ok.android", s.isOkNoticeEnabled());
            m.put("com.icq.mobile.client", s.isIcqNoticeEnabled());
            noticeSwitches = m;
        }
        return noticeSwitches;
    }

    // 每个应用对应手环的一种文字推送命令（第二组命令号）
    private static byte[] buildPacket(String pkg, String message, int pushType) throws UnsupportedEncodingException {
        switch (pkg) {
            case "com.tencent.mobileqq": return BleCommandPacker.buildQqPacket(message, pushType);
            case "com.tencent.mm": return BleCommandPacker.buildWeChatPacket(message, pushType);
            case SMS: return BleCommandPacker.buildTextCmd04(message, pushType);
            case "com.skype.raider": return BleCommandPacker.buildTextCmd05(message, pushType);
            case "com.whatsapp": return BleCommandPacker.buildTextCmd06(message, pushType);
            case "com.facebook.katana": return BleCommandPacker.buildTextCmd07(message, pushType);
            case "com.linkedin.android": return BleCommandPacker.buildTextCmd08(message, pushType);
            case "com.twitter.android": return BleCommandPacker.buildTextCmd09(message, pushType);
            case "com.viber.voip": return BleCommandPacker.buildTextCmd0A(message, pushType);
            case "jp.naver.line.android": return BleCommandPacker.buildTextCmd0B(message, pushType);
            case "com.google.android.gm": return BleCommandPacker.buildTextCmd0E(message, pushType);
            case "com.microsoft.office.outlook": return BleCommandPacker.buildTextCmd0F(message, pushType);
            case "com.instagram.android": return BleCommandPacker.buildTextCmd10(message, pushType);
            case "com.snapchat.android": return BleCommandPacker.buildTextCmd11(message, pushType);
            case "com.android.email": return BleCommandPacker.buildTextCmd12(message, pushType);
            case "com.zing.zalo": return BleCommandPacker.buildTextCmd15(message, pushType);
            case "org.telegram.messenger": return BleCommandPacker.buildTextCmd16(message, pushType);
            case "com.google.android.youtube": return BleCommandPacker.buildTextCmd17(message, pushType);
            case "com.kakao.talk": return BleCommandPacker.buildTextCmd18(message, pushType);
            case "com.vkontakte.android": return BleCommandPacker.buildTextCmd19(message, pushType);
            case "ru.ok.android": return BleCommandPacker.buildTextCmd1A(message, pushType);
            case "com.icq.mobile.client":
            default: return BleCommandPacker.buildTextCmd1B(message, pushType);
        }
    }

    /**
     * Each of these callbacks is forwarded unchanged when a listener is set, and ignored
     * otherwise.
     */
    @Override
    public void onClientChange(boolean clearing) {
        if (clientUpdateListener != null) {
            clientUpdateListener.onClientChange(clearing);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        if (clientUpdateListener != null) {
            clientUpdateListener.onClientPlaybackStateUpdate(state);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        if (clientUpdateListener != null) {
            clientUpdateListener.onClientPlaybackStateUpdate(state, stateChangeTimeMs, currentPosMs, speed);
        }
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
        if (clientUpdateListener != null) {
            clientUpdateListener.onClientTransportControlUpdate(transportControlFlags);
        }
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        if (clientUpdateListener != null) {
            clientUpdateListener.onClientMetadataUpdate(metadataEditor);
        }
    }
}
