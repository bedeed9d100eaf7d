/*
 * Runs the phone sign-up under the zh-rCN locale, which brings up the phone form, then fills every
 * profile dialog and checks the home screen and the server record. A second case feeds a wrong
 * code and stays on the form. SIGN_UP is one shared script with two slots, the number and the
 * code, so both cases walk the same steps.
 */
package com.melrenia.wearheart.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.EditText;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.setting.ProfileInitActivity;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import settings.UserSettings;

/** Sign-up by phone (the registration screen for the Chinese mainland), then the profile set-up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class RegistActivityTest {

    /**
     * Positional slots: %1$s is the phone number and %2$s is whatever goes into the code field, so
     * the same taps serve both the accepted and the refused code.
     */
    static final String SIGN_UP = "click:btn_agree;click:tv_easy_regist;type:et_phone_number=%1$s;click:btn_regist_get_code;"
            + "type:activity_regist_msgcode=%2$s;type:regist_et_password1=secret8;type:regist_et_password2=secret8;click:btn_regist_ok";

    @Test
    public void phoneSignUpThenProfileSetUpLandsOnHome() throws Exception {
        // The code slot uses the @code: form naming the same number, in contrast with the plain
        // literal typed in the refused case.
        List<Activity> screens = AppStart.run(String.format(SIGN_UP, "13912340101", "@code:13912340101"));
        ProfileInitActivity profile = (ProfileInitActivity) screens.get(screens.size() - 1);
        // The number typed on the form is already kept in the config prefs under mobile by the
        // time the profile screen opens.
        assertEquals("13912340101", SharedPrefsHelper.getConfigString(profile, "mobile", ""));

        // Each row opens its own dialog, so getLatestDialog is read right after that row's click;
        // the next row's click replaces it.
        profile.findViewById(R.id.rl_profile_int_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_nick_name)).setText("Lin");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nick_name_ok).performClick();
        profile.findViewById(R.id.rl_profile_init_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_boy_dialog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_ok).performClick();
        profile.findViewById(R.id.rl_profile_init_birthday).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dp_birthday)).updateDate(1990, 4, 12);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_birthday_ok).performClick();
        profile.findViewById(R.id.rl_profile_init_height).performClick();
        // Height, weight and par are confirmed without change, so their values in the server
        // record below are the ones these dialogs open on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_height_ok).performClick();
        profile.findViewById(R.id.rl_profile_init_weight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_weight_ok).performClick();
        profile.findViewById(R.id.rl_profile_par).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_par_ok).performClick();
        profile.findViewById(R.id.button_complete).performClick();
        // settle runs the completion work out before the next started activity is read.
        AppStart.settle();

        // Completing starts a new activity; open builds it from that intent so its class and login
        // state can be checked.
        Activity home = AppStart.open(shadowOf(profile).getNextStartedActivity());
        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(new UserSettings(home).isLoggedIn());
        // Logging in with the chosen number and password returns the stored profile under data.
        JSONObject user = Servers.post("{c:'ctl000001',m:'login',data:{c_mobile:'13912340101',c_password:'secret8'}}")
                .getJSONObject("data");
        // The fields are joined into one string so a single assert shows all of them. The boy icon
        // is expected to store sex 0, and the zero-based month 4 comes back as 5.
        assertEquals("Lin 0 1990-5-12 170 65 0 90", user.getString("c_name") + " " + user.getString("c_sex") + " "
                + user.getString("c_birthday") + " " + user.getString("c_height") + " " + user.getString("c_weight") + " "
                + user.getString("c_blood_pressure_level") + " " + user.getString("c_calibration_systolic"));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        // A plain literal in place of the @code: form is expected to be refused.
        List<Activity> screens = AppStart.run(String.format(SIGN_UP, "13912340102", "000000x"));
        // The last screen is still the sign-up form, so the final OK did not move on.
        assertEquals(RegistActivity.class, screens.get(screens.size() - 1).getClass());
        assertEquals(screens.get(0).getString(R.string.code_wrong_try_again), ShadowToast.getTextOfLatestToast());
    }
}
