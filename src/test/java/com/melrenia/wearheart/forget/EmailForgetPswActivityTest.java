/*
 * Runs the password reset by e-mail through scripted UI steps against the test servers. One test
 * resets the password and then logs in with the new one. The other checks that looking up a second
 * address in the middle does not let my address's code reset the other account.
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

/** Reset the password with a code sent by e-mail, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmailForgetPswActivityTest {

    @Test
    public void emailResetThenLoginWithTheNewPassword() throws Exception {
        Servers.start();
        // Registers the account whose password is reset; rU creates it with the old password
        // secret1.
        Servers.post("{c:'ctl000001',m:'rU',data:{c_mail:'reset@example.com',c_password:'secret1',c_height:'170'}}");
        // The @code: entry types the code issued for the named address into the code field.
        List<Activity> screens = AppStart.run("click:btn_agree;click:tv_easy_login;click:rl_forget_paswd;click:lin_forget_email;"
                + "type:et_modefine_number=reset@example.com;click:btn_modefine_get_code;"
                + "type:activity_modefine_msgcode=@code:reset@example.com;type:forget_password1=renewed2;"
                + "type:forget_password2=renewed2;click:btn_modefine_ok;"
                + "type:activity_login_et_username=reset@example.com;type:activity_login_et_password=renewed2;click:tv_login");
        // From index 5 on, the screens must be only the reset screen, login and home: the reset
        // returns to login, and renewed2 logs in.
        assertEquals("EmailForgetPswActivity LoginActivity HomeActivity", AppStart.names(screens.subList(5, screens.size())));
    }

    @Test
    public void theCodeOfAnotherEmailResetsNoPassword() throws Exception {
        Servers.start();
        Servers.post("{c:'ctl000001',m:'rU',data:{c_mail:'other@example.com',c_password:'secret1',c_height:'170'}}");
        Servers.post("{c:'ctl000001',m:'rU',data:{c_mail:'mine@example.com',c_password:'secret2',c_height:'170'}}");
        // my own email's code, then the other email looked up, then my email and code again
        AppStart.run("click:btn_agree;click:tv_easy_login;click:rl_forget_paswd;click:lin_forget_email;"
                + "type:et_modefine_number=mine@example.com;click:btn_modefine_get_code;"
                + "type:et_modefine_number=other@example.com;click:btn_modefine_get_code;"
                + "type:et_modefine_number=mine@example.com;type:activity_modefine_msgcode=@code:mine@example.com;"
                + "type:forget_password1=renewed2;type:forget_password2=renewed2;click:btn_modefine_ok");
        // The other account still logs in with its old password secret1 and gets result "1", so
        // its password was not changed.
        assertEquals("1", Servers.post("{c:'ctl000001',m:'login',data:{c_mail:'other@example.com',c_password:'secret1'}}")
                .getString("result"));
    }
}
