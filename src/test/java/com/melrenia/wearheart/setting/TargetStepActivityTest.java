/*
 * Lowers the step goal on its wheel and confirms it. The same 8000 is then checked in the server's
 * c_ydmb, in the bracelet's 0x03 packet and on the Me screen.
 */
package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.mine.MineSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TargetStepActivityTest {

    @Test
    public void stepGoalPickedGoesToTheServerTheBraceletAndMe() throws Exception {
        HomeActivity home = MineSteps.paired("13900000051");
        Activity target = MineSteps.tap(home, R.id.rl_mines_target_steps);
        // the server's 10000 is shown; the wheel goes two thousands down
        Wheel.turn(target.findViewById(R.id.pv_target_steps), -2);
        target.findViewById(R.id.bton_target_step_ok).performClick();
        AppStart.settle();

        // Confirming closes the target screen.
        assertTrue(target.isFinishing());
        assertEquals("8000", Servers.post("{c:'ctl000001',m:'login',data:{c_mobile:'13900000051',c_password:'secret7'}}")
                .getJSONObject("data").getString("c_ydmb"));
        byte[] bracelet = MineSteps.last(0x03);
        // The goal takes two bytes, high byte first: 8000 is 0x1F40, so byte 15 is 31, byte 16 is
        // 64, and 31 << 8 | 64 = 8000. Since & binds tighter than |, the low byte is masked before
        // the or.
        assertEquals(8000, (bracelet[15] & 0xFF) << 8 | bracelet[16] & 0xFF);
        AppStart.back(home);
        assertEquals("8000", ((TextView) home.findViewById(R.id.tv_mines_target_step)).getText().toString());
    }
}
