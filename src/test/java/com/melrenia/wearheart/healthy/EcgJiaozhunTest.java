/*
 * Tests the blood-pressure calibration screen reached from the health tab with a connected
 * bracelet. A typed pair is rejected with a toast while the dialog stays open; an accepted pair
 * starts a calibration measurement whose result is stored with the backend user and written to the
 * bracelet. A pair far from the stored calibration asks first, and answering no keeps the old
 * values.
 */
package com.melrenia.wearheart.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.host.Servers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import settings.UserSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcgJiaozhunTest {

    /** The calibration screen of a connected user, as the health tab opens it. */
    static Activity open(String mobile) throws Exception {
        // The band is connected before the health tab is tapped, since calibration only opens with
        // a connection, as HealthFragmentTest shows.
        HomeActivity home = AppStart.home(mobile);
        Wearer.connectBand(home);
        home.findViewById(R.id.health).performClick();
        home.findViewById(R.id.btn_healthy_jiaozhun).performClick();
        return AppStart.open(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Fills the two fields of the latest dialog, the one the start button showed, and presses its
     * positive button.
     */
    static void type(String systolic, String diastolic) {
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText(systolic);
        ((EditText) dialog.findViewById(R.id.editText2)).setText(diastolic);
        Wearer.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void typedPressureIsCheckedThenCalibratedByAMeasurementAndUploaded() throws Exception {
        Activity jiaozhun = open("13900000104");
        assertEquals(jiaozhun.getString(R.string.user_par_state2), Wearer.text(jiaozhun, R.id.ecg_jiaozhun_par1));
        jiaozhun.findViewById(R.id.jiaozhun_start).performClick();
        // A diastolic of 20 is refused: a toast appears and the same dialog stays showing.
        type("128", "20");
        assertEquals(jiaozhun.getString(R.string.jiaozhun_dailog_title), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        // 128/82 is accepted. The settle lets the screen start the calibration measurement
        // activity.
        type("128", "82");
        AppStart.settle();
        Activity calibrate = AppStart.open(shadowOf(jiaozhun).getNextStartedActivity());
        assertEquals(calibrate.getString(R.string.jiaozhun_title), Wearer.text(calibrate, R.id.public_head_title));
        Wearer.measure(calibrate);
        assertTrue(calibrate.isFinishing());
        assertEquals(calibrate.getString(R.string.jiaozhun_toast), ShadowToast.getTextOfLatestToast());
        // The login reply carries the stored calibration: the heart value comes from the
        // measurement and the pressures from the typed pair.
        JSONObject user = Servers.post("{c:'ctl000001',m:'login',data:{c_mobile:'13900000104',c_password:'secret7'}}")
                .getJSONObject("data");
        assertEquals("72 128 82", user.getString("c_calibration_heart") + " " + user.getString("c_calibration_systolic")
                + " " + user.getString("c_calibration_diastolic"));
        // The last command written to the band. 128 is read with & 0xFF because a Java byte
        // holding 128 reads as -128.
        byte[] written = Host.band.commands.get(Host.band.commands.size() - 1);
        assertEquals("31 128 72", written[10] + " " + (written[13] & 0xFF) + " " + written[14]);
    }

    @Test
    public void aPressureFarFromTheStoredOneAsksFirstAndNoKeepsIt() throws Exception {
        Activity jiaozhun = open("13900000105");
        jiaozhun.findViewById(R.id.jiaozhun_start).performClick();
        // 150/90 is far enough from the stored calibration to trigger the prompt instead of going
        // straight to measuring.
        type("150", "90");
        assertEquals(jiaozhun.getString(R.string.healthy_jiaozhun_prompt), Wearer.dialogMessage());
        // Answering no keeps the screen open and leaves the stored systolic at 120.
        Wearer.press(AlertDialog.BUTTON_NEGATIVE);
        AppStart.settle();
        assertFalse(jiaozhun.isFinishing());
        assertEquals(120, new UserSettings(jiaozhun).getCalibrationSystolic());
    }
}
