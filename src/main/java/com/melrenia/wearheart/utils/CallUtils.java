/*
 * Phone-call helpers driven by the band: ending the ringing call, looking up the caller's contact
 * name and switching the ringer mode. Each uses a system service or content provider and gives up
 * quietly when the service is missing or a permission is denied.
 */
package com.melrenia.wearheart.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;

/**
 * 来电相关操作
 */
public class CallUtils {

    /** 挂断来电 (the band's "reject call" key). */
    public static void endCall(Context context) {
        // TelecomManager.endCall exists only from API level 28, so on older systems this method
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                try {
                    telecomManager.endCall();
                } catch (SecurityException e) {
                    // ANSWER_PHONE_CALLS not granted: the call keeps ringing
                    e.printStackTrace();
                }
            }
        }
    }

    /** 联系人姓名 of a phone number, or null when the number is not in the contacts. */
    public static String getContactName(Context context, String number) {
        if (number == null || number.length() == 0) {
            return null;
        }
        // Uri.encode keeps characters such as "+" or "#" in the number from being read as URI
        // syntax in the path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is used when several contacts share the number.
                return cursor.getString(0);
            }
        } catch (SecurityException e) {
            // READ_CONTACTS not granted
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The finally block closes the cursor on every path, including the early return
                // with a name.
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 静音开关: sets the ringer mode, AudioManager.RINGER_MODE_SILENT (0) to mute a ringing call,
     * RINGER_MODE_NORMAL (2) to ring again.
     */
    public static void startCallAction(Activity activity, int ringerMode) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The mode is passed straight through, so any AudioManager ringer constant works,
            // including RINGER_MODE_VIBRATE.
            audioManager.setRingerMode(ringerMode);
        }
    }
}
