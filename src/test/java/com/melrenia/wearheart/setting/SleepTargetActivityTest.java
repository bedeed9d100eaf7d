/*
 * Sets a sleep goal with the hour and minute wheels of the target screen and confirms it. The goal
 * is then checked in the server's getMyInfo answer and, after going back, on the Me screen.
 */
package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.mine.MineSteps;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SleepTargetActivityTest {

    @Test
    public void sleepGoalPickedGoesToTheServerAndMe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = MineSteps.mine("13900000061");
        Activity target = MineSteps.tap(home, R.id.rl_mines_target_sleep);
        // the server's 8 h 0 min is shown: one hour less, 45 minutes more
        Wheel.turn(target.findViewById(R.id.pv_target_sleep_hour), -1);
        Wheel.turn(target.findViewById(R.id.pv_target_sleep_min), 45);
        target.findViewById(R.id.bton_sleep_target_ok).performClick();
        AppStart.settle();

        // Confirming closes the target screen.
        assertTrue(target.isFinishing());
        // The goal is kept in minutes: 7 h 45 min is 7 * 60 + 45 = 465. The uid comes from the
        // app's config prefs, and the answer nests its fields under data twice.
        assertEquals("465", Servers.post("{c:'ctl000016',m:'getMyInfo',data:{c_uid:'"
                + SharedPrefsHelper.getConfigString(app, "uid", "") + "'}}")
                .getJSONObject("data").getJSONObject("data").getString("c_sleep_target"));
        // The Me screen's labels are read only after AppStart.back has returned to it.
        AppStart.back(home);
        assertEquals("7", ((TextView) home.findViewById(R.id.tv_mines_target_sleep_hour)).getText().toString());
        assertEquals("45", ((TextView) home.findViewById(R.id.tv_mines_target_sleep_min)).getText().toString());
    }
}
