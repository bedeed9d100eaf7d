/*
 * Tests ECG measurement from the health tab. The first test calibrates by grade and then measures,
 * checking that heart rate, pressure and report appear in the result dialog and on screen, are
 * written to the bracelet and are posted to the backend. The second uses a bracelet without blood
 * pressure and a live heart value that gives no valid beat, and expects the error dialog with
 * nothing stored.
 */
package com.melrenia.wearheart.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.utils.HeartBeatDetector;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcgMeasureTest {

    @Test
    public void measurementAfterCalibrationShowsWritesAndPostsTheReport() throws Exception {
        HomeActivity home = AppStart.home("13900000102");
        Wearer.connectBand(home);
        home.findViewById(R.id.health).performClick();
        // calibrated by grade (usual pressure 120/70) at the bracelet's 72 bpm
        home.findViewById(R.id.btn_healthy_jiaozhun).performClick();
        Activity jiaozhun = AppStart.open(shadowOf(home).getNextStartedActivity());
        // The default-grade button, confirmed by the positive answer, replaces typing a pressure.
        // The measurement that follows completes the calibration.
        jiaozhun.findViewById(R.id.jiaozhun_duflt).performClick();
        Wearer.press(AlertDialog.BUTTON_POSITIVE);
        AppStart.settle();
        Wearer.measure(AppStart.open(shadowOf(jiaozhun).getNextStartedActivity()));
        // Back on the home screen, measuring is enabled only now that calibration is done;
        // HealthFragmentTest shows it disabled before.
        Wearer.back(home);
        assertTrue(home.findViewById(R.id.btn_healthy_measure).isEnabled());

        home.findViewById(R.id.btn_healthy_measure).performClick();
        Activity measure = AppStart.open(shadowOf(home).getNextStartedActivity());
        Wearer.measure(measure);
        // The detector's static heart rate must agree with the 72 shown on screen.
        assertEquals(72, HeartBeatDetector.heartRate);
        String result = Wearer.dialogMessage();
        // The dialog lists heart rate, pressure and the HRV line in that order. Only the start is
        // checked here because the final heart-function line is compared with the uploaded value
        // further down.
        assertTrue(result, result.startsWith("Heart rate : 72\nBlood pressure : 120/70\n"
                + measure.getString(R.string.ecg_measure_htv2) + " : " + measure.getString(R.string.ecg_measure_hrv_par0)));
        assertEquals("72 120 70", Wearer.text(measure, R.id.heart_test) + " " + Wearer.text(measure, R.id.heart_par1)
                + " " + Wearer.text(measure, R.id.heart_par2));
        byte[] written = Host.band.commands.get(Host.band.commands.size() - 1);
        // These bytes are compared without & 0xFF, which only works while each value stays below
        // 128.
        assertEquals("16 72 120 70", written[10] + " " + written[13] + " " + written[14] + " " + written[15]);
        String uid = SharedPrefsHelper.getConfigString(home, "uid", "");
        // getHealthData returns the record just uploaded for this uid.
        JSONObject posted = Servers.post("{c:'ctl000016',m:'getHealthData',data:{c_uid:'" + uid + "'}}")
                .getJSONObject("data").getJSONObject("health_data");
        assertEquals("72", posted.getString("c_heart"));
        // The dialog's last line and the upload must carry the same cardiac-function value.
        assertTrue(result, result.endsWith("Heart function : " + posted.getString("c_cardiac_function")));
    }

    @Test
    public void streamWithNoValidBeatEndsInTheErrorDialog() throws Exception {
        HomeActivity home = AppStart.home("13900000103");
        // a bracelet without blood pressure: measuring needs no calibration first
        Host.band.capabilities[1] = (byte) 0x80;
        Host.band.liveHeart = 30;
        Wearer.connectBand(home);
        home.findViewById(R.id.health).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.healthy_blood_cardView).getVisibility());
        home.findViewById(R.id.btn_healthy_measure).performClick();
        Activity measure = AppStart.open(shadowOf(home).getNextStartedActivity());
        Wearer.measure(measure);
        assertEquals(measure.getString(R.string.measure_error), Wearer.dialogMessage());
        String uid = SharedPrefsHelper.getConfigString(home, "uid", "");
        // After the failed measurement, getHealthData for this uid must answer result "0".
        assertEquals("0", Servers.post("{c:'ctl000016',m:'getHealthData',data:{c_uid:'" + uid + "'}}").getString("result"));
    }
}
