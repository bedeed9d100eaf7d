/*
 * Drives the e-mail sign-up end to end through the scripted app start. It then checks where the
 * user lands and that the server now accepts the new credentials.
 */
package com.melrenia.wearheart.register;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.host.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Sign-up by e-mail (the registration screen outside the Chinese mainland). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmailRegistActivityTest {

    @Test
    public void emailSignUpGoesOnToTheProfileSetUp() throws Exception {
        // The script taps and types in order and each screen it passes through is collected. Index
        // 3 is therefore the sign-up form, and the last entry is wherever the final OK led.
        List<Activity> screens = AppStart.run("click:btn_agree;click:tv_easy_regist;type:et_phone_number=lin@example.com;"
                + "click:btn_regist_get_code;type:activity_regist_msgcode=@code:lin@example.com;"
                + "type:regist_et_password1=secret9;type:regist_et_password2=secret9;click:btn_regist_ok");
        assertEquals("EmailRegistActivity ProfileInitActivity", screens.get(3).getClass().getSimpleName() + " "
                + screens.get(screens.size() - 1).getClass().getSimpleName());
        // A login with the address and password just chosen must report result 1. That shows the
        // account was stored on the server and not only on the device.
        assertEquals("1", Servers.post("{c:'ctl000001',m:'login',data:{c_mail:'lin@example.com',c_password:'secret9'}}")
                .getString("result"));
    }
}
