/*
 * Logs out from the profile screen and checks the screen shown next, the cleared account keys and
 * where a fresh app start leads. profile reaches the profile screen the way a user does: home,
 * then the Me tab, then its profile row.
 */
package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Log out from the profile screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogOutTest {

    /** A logged-in user's profile screen, reached as the user reaches it: the "mine" tab, then its profile row. */
    static ProfileActivity profile(String mobile) throws Exception {
        HomeActivity home = AppStart.home(mobile);
        // The tab click is settled before the profile row is tapped.
        home.findViewById(R.id.mine).performClick();
        AppStart.settle();
        home.findViewById(R.id.rl_mines_editor_profile).performClick();
        // The profile row starts a new activity; open builds it from the intent the home screen
        // started.
        return (ProfileActivity) AppStart.open(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void logOutReturnsToTheLandingWithTheAccountForgotten() throws Exception {
        ProfileActivity profile = profile("13912340301");
        profile.findViewById(R.id.bt_profile_exit).performClick();
        // The exit button asks first, and btn_pos on that dialog confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        AppStart.settle();

        Activity next = AppStart.open(shadowOf(profile).getNextStartedActivity());
        assertEquals("EasyLoginActivity", next.getClass().getSimpleName());
        // uid must come back empty and guide as 0; a bar joins them so one assert covers both.
        assertEquals("|0", SharedPrefsHelper.getConfigString(next, "uid", "") + "|" + SharedPrefsHelper.getConfigString(next, "guide", ""));
        // An empty script starts the app with no input, and it goes from the splash straight to
        // the login screen because no account is kept.
        assertEquals("SplashActivity EasyLoginActivity", AppStart.names(AppStart.run("")));
    }
}
