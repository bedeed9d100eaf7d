/*
 * Deletes an account from Me > edit profile > delete account and checks both outcomes. With the
 * right password, the server's gCM no longer finds the mobile, the home screen is closed, and a
 * fresh start stops at EasyLoginActivity. With a wrong password, a toast is shown and the account
 * stays. writeOff() drives the path and returns the delete screen, whose toast and next started
 * activity are then read.
 */
package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.mine.MineSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Delete the account: Me > edit profile > delete account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteOffActivityTest {

    /**
     * Starts from the Me screen, types the password, taps delete, and always presses the positive
     * button of the confirmation dialog that follows.
     */
    static Activity writeOff(Activity home, String password) throws Exception {
        Activity profile = MineSteps.tap(home, R.id.rl_mines_editor_profile);
        Activity screen = MineSteps.tap(profile, R.id.rl_cancel_account);
        ((EditText) screen.findViewById(R.id.edit_password)).setText(password);
        screen.findViewById(R.id.bt_write_off).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        return screen;
    }

    @Test
    public void deletedAccountIsGoneAndTheNextStartAsksToLogIn() throws Exception {
        Activity home = MineSteps.mine("13912340501");
        Activity screen = writeOff(home, "secret7");
        assertEquals("EasyLoginActivity", AppStart.open(shadowOf(screen).getNextStartedActivity()).getClass().getSimpleName());
        // the deleted account's screens are closed, so back does not lead into them
        assertTrue(home.isFinishing());
        // gCM looks the account up by mobile: result "0" here, and "1" in the test below, where
        // the account is kept.
        assertEquals("0", Servers.post("{c:'ctl000001',m:'gCM',data:{c_mobile:'13912340501'}}").getString("result"));
        // A new start with only the agreement accepted ends on EasyLoginActivity, not the home
        // screen.
        assertEquals("SplashActivity CheckAgreementActivity EasyLoginActivity", AppStart.names(AppStart.run("click:btn_agree")));
    }

    @Test
    public void aWrongPasswordKeepsTheAccount() throws Exception {
        Activity screen = writeOff(MineSteps.mine("13912340502"), "wrong7");
        // A wrong password shows this toast on the delete screen.
        assertEquals(screen.getString(R.string.account_number_or_password_is_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("1", Servers.post("{c:'ctl000001',m:'gCM',data:{c_mobile:'13912340502'}}").getString("result"));
    }
}
