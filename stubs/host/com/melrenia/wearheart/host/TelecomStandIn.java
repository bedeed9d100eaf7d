/*
 * endCall here answers true even when no call is in progress, whereas Android's
 * TelecomManager.endCall answers false when there is no call to end.
 */
package com.melrenia.wearheart.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * A stand-in for the phone's call handling, which Robolectric leaves to the host (its
 * TelecomManager.endCall() does nothing): ending a call puts the phone back to idle, and the
 * phone-state listeners hear it, as on a phone; like a phone, it refuses (SecurityException) while
 * ANSWER_PHONE_CALLS is not granted. A test that needs it names it in
 * {@code @Config(shadows = TelecomStandIn.class)}.
 */
@Implements(TelecomManager.class)
public class TelecomStandIn extends ShadowTelecomManager {

    @Implementation(minSdk = Build.VERSION_CODES.P)
    @Override
    public boolean endCall() {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("ANSWER_PHONE_CALLS not granted");
        }
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        return true;
    }
}
