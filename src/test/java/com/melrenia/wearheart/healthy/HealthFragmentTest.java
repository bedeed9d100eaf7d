/*
 * Checks the health tab. A record stored through Wearer.records must show after the app restarts
 * into the tab, with pressure, report text, health index and the colour-bar thumb. Measuring stays
 * off until calibration, and calibration shows a no-connection toast until the bracelet connects,
 * after which it opens EcgJiaozhun.
 */
package com.melrenia.wearheart.healthy;

import static com.melrenia.wearheart.healthy.Wearer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthFragmentTest {

    @Test
    public void healthTabShowsTheLatestRecordAndCalibratesOnlyWithTheBraceletConnected() throws Exception {
        HomeActivity home = AppStart.home("13900000101");
        Wearer.records(home, "{c_heart:'72',c_systolic:'121',c_diastolic:'70',c_ecg_report:'0',c_date:'"
                + DateUtils.getNowString() + "',c_ecg_raw_data:'5,9,',c_health_index:'95',c_fatigue_index:'40',"
                + "c_body_load:'49',c_body_quality:'92',c_cardiac_function:'80'}");
        // the app opened again shows the latest record
        List<Activity> screens = AppStart.run("click:health");
        home = (HomeActivity) screens.get(screens.size() - 1);
        assertEquals("72 121/70", text(home, R.id.tv_healthy_heart) + " " + text(home, R.id.tv_healthy_systolic)
                + "/" + text(home, R.id.tv_healthy_diastole));
        // A c_ecg_report of '0' must show the ecg_measure_hrv_par0 text.
        assertEquals(home.getString(R.string.ecg_measure_hrv_par0), text(home, R.id.tv_healthy_presentation));
        assertEquals("95", text(home, R.id.hrv_health_value));
        assertEquals(View.VISIBLE, home.findViewById(R.id.detailed_report).getVisibility());
        View thumb = home.findViewById(R.id.clocrview_thumb);
        // A positive left margin shows the thumb was placed along the bar from the index of 95
        // rather than left at its start.
        assertTrue(((ViewGroup.MarginLayoutParams) thumb.getLayoutParams()).leftMargin > 0);
        // not calibrated yet: measuring is off
        assertFalse(home.findViewById(R.id.btn_healthy_measure).isEnabled());

        home.findViewById(R.id.btn_healthy_jiaozhun).performClick();
        assertEquals(home.getString(R.string.no_connection_notification), ShadowToast.getTextOfLatestToast());
        Wearer.connectBand(home);
        // The tab is tapped again after connecting, so the fragment sees the connection before the
        // calibration tap.
        home.findViewById(R.id.health).performClick();
        home.findViewById(R.id.btn_healthy_jiaozhun).performClick();
        assertEquals(EcgJiaozhun.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
