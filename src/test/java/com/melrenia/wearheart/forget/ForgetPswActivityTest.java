/*
 * Runs the same reset as the e-mail flow, but by SMS to a mobile number; the script reaches the
 * number field without the lin_forget_email click. One test resets the password and logs in with
 * the new one. The other checks that my number's code changes only my own account.
 */
package com.melrenia.wearheart.forget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.host.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Reset the password with a code sent by SMS, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgetPswActivityTest {

    @Test
    public void smsResetThenLoginWithTheNewPassword() throws Exception {
        Servers.start();
        // Registers the mobile account with the old password secret1.
        Servers.post("{c:'ctl000001',m:'rU',data:{c_mobile:'13912340201',c_password:'secret1',c_height:'170'}}");
        List<Activity> screens = AppStart.run("click:btn_agree;click:tv_easy_login;click:rl_forget_paswd;"
                + "type:et_modefine_number=13912340201;click:btn_modefine_get_code;"
                + "type:activity_modefine_msgcode=@code:13912340201;type:forget_password1=renewed1;"
                + "type:forget_password2=renewed1;click:btn_modefine_ok;"
                + "type:activity_login_et_username=13912340201;type:activity_login_et_password=renewed1;click:tv_login");
        // Uses index 4 rather than 5 as in the e-mail test, because there is one click fewer
        // before the reset screen; the remaining screens must be reset, login and home.
        assertEquals("ForgetPswActivity LoginActivity HomeActivity", AppStart.names(screens.subList(4, screens.size())));
    }

    @Test
    public void theCodeOfAnotherNumberResetsNoPassword() throws Exception {
        Servers.start();
        Servers.post("{c:'ctl000001',m:'rU',data:{c_mobile:'13912340202',c_password:'secret1',c_height:'170'}}");
        Servers.post("{c:'ctl000001',m:'rU',data:{c_mobile:'13912340203',c_password:'secret2',c_height:'170'}}");
        // my own number's code, then the other number looked up, then my number and code again
        AppStart.run("click:btn_agree;click:tv_easy_login;click:rl_forget_paswd;"
                + "type:et_modefine_number=13912340203;click:btn_modefine_get_code;"
                + "type:et_modefine_number=13912340202;click:btn_modefine_get_code;"
                + "type:et_modefine_number=13912340203;type:activity_modefine_msgcode=@code:13912340203;"
                + "type:forget_password1=renewed1;type:forget_password2=renewed1;click:btn_modefine_ok");
        // Account 13912340202, looked up in the middle, still logs in with secret1 and gets result
        // "1".
        assertEquals("1", Servers.post("{c:'ctl000001',m:'login',data:{c_mobile:'13912340202',c_password:'secret1'}}")
                .getString("result"));
    }
}
