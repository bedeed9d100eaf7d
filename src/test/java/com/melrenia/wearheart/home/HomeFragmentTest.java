/*
 * Checks the home tab's exercise, sleep and heart figures after a pull-to-refresh, taken from a
 * bracelet's synced day or, without one, from a day uploaded to the server and shown in miles. It
 * also checks that each tile opens its record screen. The app-update prompt must appear for a
 * newer version on the server, open a browser link when accepted, stay away for the rest of the
 * day once declined, and end the app when a forced update is declined; newerVersionOnTheServer and
 * updatePrompt prepare and find that prompt.
 */
package com.melrenia.wearheart.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.home.exercise.ExerciseRecordActivity;
import com.melrenia.wearheart.home.heart.PoHeartRecoedActivity;
import com.melrenia.wearheart.home.sleep.SleepRecordActivity;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.modle.MovementStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest {

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pullingDownShowsTheBraceletsDay() throws Exception {
        Records.savedBracelet();
        HomeActivity home = AppStart.home("13900000401");
        Host.band.hourlySteps[8] = 1200;
        Host.band.hourlySteps[13] = 3000;
        Host.band.hourlyHeart[7] = 58;
        Host.band.hourlyHeart[12] = 77;
        AppStart.pull(home.findViewById(R.id.swipe_home));
        AppStart.settle();
        // Steps are summed over the hours: 1200 + 3000 = 4200.
        assertEquals("4200", text(home, R.id.tv_home_exercise_step));
        // The percentage of an 8000-step goal uses integer division: 420000 / 8000 = 52.
        assertEquals(String.valueOf(4200 * 100 / 8000), text(home, R.id.tv_home_exercise_percentage));
        assertEquals(MovementStore.calorie, text(home, R.id.tv_home_exercise_calory));
        // Adding 0.005 before formatting to two decimals makes the expected text round the
        // distance up: 1.231 becomes 1.236 and prints as 1.24.
        assertEquals(String.format("%.2f", Float.parseFloat(MovementStore.distance) + 0.005f), text(home, R.id.tv_home_exercise_distance));
        assertEquals(3000f, Records.values((BarChart) home.findViewById(R.id.exercise_barchart))[13], 0f);
        // the stand-in's night: light 23:30-01:00, deep 01:00-06:40
        assertEquals("7", text(home, R.id.tv_home_sleep_time_hour));
        // Light sleep of 1 h 30 plus deep sleep of 5 h 40 gives 430 minutes, shown as 7 hours and
        // 10 minutes.
        assertEquals("10", text(home, R.id.tv_home_sleep_time_min));
        // The heart tile shows 77, the later of the two hours that have a value.
        assertEquals("77", text(home, R.id.tv_home_heart));
    }

    @Test
    public void withoutTheBraceletTheDayComesFromTheServerInMiles() throws Exception {
        HomeActivity home = AppStart.home("13900000402");
        // A daysAgo of 0 uploads today itself, so the pull finds this day on the server.
        EarlierDay today = new EarlierDay();
        today.hourlySteps[10] = 6000;
        today.hourlyHeart[10] = 90;
        today.upload(home, 0);
        // Mine -> profile -> imperial units
        home.findViewById(R.id.mine).performClick();
        AppStart.settle();
        home.findViewById(R.id.rl_mines_editor_profile).performClick();
        // The profile screen's intent is read from the application's queue, not the home
        // activity's.
        Activity profile = AppStart.open(shadowOf(home.getApplication()).getNextStartedActivity());
        profile.findViewById(R.id.bton_profile_en_unit).performClick();
        home.findViewById(R.id.report_form).performClick();
        AppStart.pull(home.findViewById(R.id.swipe_home));
        AppStart.settle();
        assertEquals("6000", text(home, R.id.tv_home_exercise_step));
        // Only the unit label changes here; the step and heart values do not depend on the unit.
        assertEquals(home.getString(R.string.unit_mi), text(home, R.id.tv_home_exercise_distance_unit));
        assertEquals("90", text(home, R.id.tv_home_heart));
    }

    @Test
    public void theTilesOpenTheRecords() throws Exception {
        Application app = Records.savedBracelet();
        AppStart.home("13900000403");
        // the next start knows the bracelet measures heart rate, so the heart tile shows
        HomeActivity home = (HomeActivity) AppStart.run("").get(1);
        int[] tiles = {R.id.exercise_module_layout, R.id.sleep_module_layout, R.id.heart_module_layout};
        Class<?>[] records = {ExerciseRecordActivity.class, SleepRecordActivity.class, PoHeartRecoedActivity.class};
        for (int i = 0; i < 3; i++) {
            home.findViewById(tiles[i]).performClick();
            // Each tile must start its record screen; the intents are read from the application's
            // queue.
            assertEquals(records[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Another user's app already runs version 2.0, so the server offers it. */
    static Application newerVersionOnTheServer() throws Exception {
        Servers.start();
        // A version 2.0 reported under another uid is what the server then offers as the newest.
        Servers.post("{c:'ctl000001',m:'upds',data:{c_uid:'10',c_app_version:'2.0'}}");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** The app-update prompt on screen, or null. */
    static Dialog updatePrompt() {
        Dialog found = null;
        // The last shown dialog that is still showing and has an update title wins. Dismissed
        // prompts are skipped, so null means no prompt is on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_update_title) != null) {
                found = dialog;
            }
        }
        return found;
    }

    @Test
    public void aNewerVersionIsOfferedAndOpensTheDownloadLink() throws Exception {
        Application app = newerVersionOnTheServer();
        AppStart.home("13900000404");
        Dialog prompt = updatePrompt();
        assertTrue(((TextView) prompt.findViewById(R.id.tv_update_title)).getText().toString().endsWith("2.0"));
        prompt.findViewById(R.id.btn_updata_ok).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The download link must lie on the server named by the wearheart.server system property.
        assertTrue(browser.getData().toString().startsWith(System.getProperty("wearheart.server")));
    }

    @Test
    public void aDeclinedUpdateIsNotOfferedAgainTheSameDay() throws Exception {
        newerVersionOnTheServer();
        AppStart.home("13900000405");
        updatePrompt().findViewById(R.id.btn_update_cancle).performClick();
        // A second start on the same day, after the decline, must show no prompt.
        AppStart.run("");
        assertNull(updatePrompt());
    }

    @Test
    public void decliningAForcedUpdateEndsTheApp() throws Exception {
        newerVersionOnTheServer();
        // The property marks the update as forced. It is cleared in finally, so later tests in the
        // same JVM see a normal update.
        System.setProperty("wearheart.forceUpdate", "1");
        try {
            HomeActivity home = AppStart.home("13900000406");
            updatePrompt().findViewById(R.id.btn_update_cancle).performClick();
            assertTrue(home.isFinishing());
            // Declining finishes the home screen and kills the process, which Robolectric records
            // instead of carrying out.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            System.clearProperty("wearheart.forceUpdate");
        }
    }
}
