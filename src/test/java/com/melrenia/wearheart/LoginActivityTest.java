/*
 * Tests the password login from a fresh start. Each test first registers its account straight with
 * the backend through rU, then runs the scripted login. A correct password must reach home with
 * the account's uid stored. A wrong password must keep the login screen up with a toast. An
 * account whose profile was never set must end on the profile set-up.
 */
package com.melrenia.wearheart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Log in with the password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {

    /**
     * Formatted with the number, then the password. The script agrees to the terms, switches to
     * password login, fills both fields and taps login.
     */
    static final String LOGIN = "click:btn_agree;click:tv_easy_login;type:activity_login_et_username=%s;"
            + "type:activity_login_et_password=%s;click:tv_login";

    static Activity last(List<Activity> screens) {
        return screens.get(screens.size() - 1);
    }

    @Test
    public void passwordLoginLandsOnHomeAsTheAccount() throws Exception {
        HomeActivity home = AppStart.home("13912340001");
        // Asks the backend for the account registered under the number. Its c_uid must match the
        // uid the app saved in the config preferences.
        String uid = Servers.post("{c:'ctl000001',m:'gCM',data:{c_mobile:'13912340001'}}").getString("c_uid");
        assertEquals(uid, SharedPrefsHelper.getConfigString(home, "uid", ""));
    }

    @Test
    public void wrongPasswordIsRefusedAndAnEmptyFieldIsCaught() throws Exception {
        Servers.start();
        Servers.post("{c:'ctl000001',m:'rU',data:{c_mobile:'13912340002',c_password:'secret2',c_height:'170'}}");
        Activity login = last(AppStart.run(String.format(LOGIN, "13912340002", "wrong1")));
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(login.getString(R.string.account_number_or_password_is_wrong), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.activity_login_et_password)).setText(" ");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.input_your_pas), ShadowToast.getTextOfLatestToast());
    }

    /** An account whose profile was never set (height "10", as the registration sends it) is led to the profile set-up. */
    @Test
    public void anAccountWithoutProfileIsLedToTheProfileSetUp() throws Exception {
        Servers.start();
        Servers.post("{c:'ctl000001',m:'rU',data:{c_mobile:'13912340003',c_password:'secret3',c_height:'10'}}");
        assertEquals("ProfileInitActivity",
                last(AppStart.run(String.format(LOGIN, "13912340003", "secret3"))).getClass().getSimpleName());
    }
}
