/*
 * Changes the password from the profile screen and checks both outcomes. A valid change is
 * confirmed in a dialog, starts LoginActivity and makes the server accept the new password; each
 * invalid input raises one toast. open() reaches the change screen through LogOutTest.profile, and
 * submit() types the three fields, taps OK and returns the latest toast text.
 */
package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.LoginActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Change the password from the profile screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdatePasswordActivityTest {

    static Activity open(String mobile) throws Exception {
        ProfileActivity profile = LogOutTest.profile(mobile);
        profile.findViewById(R.id.rl_profile_modefy_pas).performClick();
        // The change screen is started by an intent, so it is brought up from the profile's next
        // started activity.
        return AppStart.open(shadowOf(profile).getNextStartedActivity());
    }

    /** Types the three fields and taps OK; returns the toast shown, if any. */
    static CharSequence submit(Activity screen, String old, String fresh, String again) {
        // Cleared first, so a submit that shows no toast returns null instead of an earlier
        // check's text.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.mine_modefine_number_old)).setText(old);
        ((EditText) screen.findViewById(R.id.mine_modefine_number_new)).setText(fresh);
        ((EditText) screen.findViewById(R.id.mine_modefine_number_newagain)).setText(again);
        screen.findViewById(R.id.bt_mine_modefy_pasw_ok).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changedPasswordIsTheOneTheServerTakes() throws Exception {
        Activity screen = open("13912340401");
        submit(screen, "secret7", "changed7", "changed7");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();

        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A login with the new password must now give result "1".
        assertEquals("1", Servers.post("{c:'ctl000001',m:'login',data:{c_mobile:'13912340401',c_password:'changed7'}}")
                .getString("result"));
    }

    @Test
    public void oldPasswordLengthAndRepeatAreChecked() throws Exception {
        // All four submits reuse one screen, and each case breaks exactly one rule.
        Activity screen = open("13912340402");
        // "secret8" is not the account's password, so the old-password message is expected even
        // though the new values match.
        assertEquals(screen.getString(R.string.old_password_wrong), submit(screen, "secret8", "changed8", "changed8"));
        // "short" has 5 characters and "x123456789012345678901" has 22; both give the length
        // message. The 8-character "changed8" and "changed9" get past that check in the last case
        // and reach the repeat check.
        assertEquals(screen.getString(R.string.password_size_wrong), submit(screen, "secret7", "short", "short"));
        assertEquals(screen.getString(R.string.password_size_wrong), submit(screen, "secret7", "x123456789012345678901", "x123456789012345678901"));
        assertEquals(screen.getString(R.string.password_not_same), submit(screen, "secret7", "changed8", "changed9"));
    }
}
