/*
 * Drives the app in tests the way a user would: granting permissions and binding a bracelet,
 * returning to a screen, tapping dialog buttons, running a measurement and reading labels. It also
 * seeds the server with earlier measurements and builds synthetic ECG and pulse sample strings for
 * them. Every helper works on Robolectric's main looper, either idling it directly or through
 * AppStart.settle, so a caller sees the effect of a tap before it asserts.
 */
package com.melrenia.wearheart.healthy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.ble.BleConnectActivityTest;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The user of the health tests, wearing the bracelet stand-in (Host.band), as the tests drive the app. */
public class Wearer {

    /** Binds the bracelet as the Mines tab offers it: allows location, taps the bracelet found, back home. */
    public static void connectBand(HomeActivity home) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and an enabled location service must be in place before the scan screen
        // opens, so that row 0 exists when it is tapped; getChildAt(0) is null on an empty list.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        Activity scan = BleConnectActivityTest.scanScreen(home);
        ListView list = scan.findViewById(R.id.bleconnect_device_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Settles twice so that work queued while the first round runs has also finished before
        // the home screen is resumed.
        AppStart.settle();
        AppStart.settle();
        back(home);
    }

    /** Back on a screen from the one it opened: Android pauses it when the other opens and resumes it now. */
    public static void back(Activity screen) {
        // The lifecycle methods are hidden, so they are called by reflection; the resume takes a
        // flag and a reason string, here false and "back".
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run until the condition holds, for work the app does off the main thread. */
    public static void until(BooleanSupplier done) throws Exception {
        // Runs at most 20 rounds. If the condition never holds, the loop simply ends without
        // failing, so callers assert the condition again afterwards.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            AppStart.settle();
        }
    }

    /** Taps a button of the dialog shown last. */
    public static void press(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String dialogMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    /** Closes the tip and starts; 5 s preparation and 30 s measuring pass on the looper's clock. */
    public static void measure(Activity measure) throws Exception {
        press(AlertDialog.BUTTON_POSITIVE);
        measure.findViewById(R.id.start_ecg).performClick();
        // 36 s covers the 5 s preparation and 30 s of measuring, with one second to spare; idleFor
        // advances the looper clock, so timed callbacks fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        AppStart.settle();
    }

    /** Records of the user's earlier measurements (JSON objects without c_uid), as the app posted them. */
    public static void records(Activity screen, String... records) throws Exception {
        String uid = SharedPrefsHelper.getConfigString(screen, "uid", "");
        StringBuilder list = new StringBuilder();
        for (String record : records) {
            // substring(1) drops each record's opening brace, so every record must start with "{".
            // With uid U, "{c_heart:'72'}" becomes "{c_uid:'U',c_heart:'72'}", and commas go only
            // between records.
            list.append(list.length() == 0 ? "" : ",").append("{c_uid:'").append(uid).append("',").append(record.substring(1));
        }
        Servers.post("{c:'ctl000016',m:'postHealthData',data:\"[" + list + "]\"}");
    }

    /**
     * Raw samples of a resting recording as EcgMeasure uploads them (counts, a comma after each):
     * ECG at 125 Hz (496 counts a millivolt, an R wave at 72 bpm) or, with ppg, the pulse at 25 Hz.
     */
    public static String samples(int seconds, boolean ppg) {
        int rate = ppg ? 25 : 125;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < seconds * rate; i++) {
            // t is the time since the last beat. The index wraps every rate*60/72 samples, which
            // is 104 at 125 Hz (0.832 s) and 20 at 25 Hz (0.8 s); integer division rounds both
            // down from exact 72 bpm.
            double t = (i % (rate * 60 / 72)) / (double) rate;
            // The ECG is a Gaussian spike 595 counts high (1.2 mV at 496 counts a millivolt),
            // centred 0.2 s into each beat with a width of 0.02 s. The pulse is a sine of
            // amplitude 2000 at 1.2 Hz that restarts at each wrap.
            double v = ppg ? 2000 * Math.sin(2 * Math.PI * t * 72 / 60) : 595 * Math.exp(-Math.pow((t - 0.2) / 0.02, 2));
            out.append((int) v).append(',');
        }
        return out.toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
