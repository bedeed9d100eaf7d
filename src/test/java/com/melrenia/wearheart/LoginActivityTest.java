package com.melrenia.wearheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.setting.ProfileInitActivity;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginActivityTest {

    @Before
    public void startServers() {
        Servers.start();
    }

    /** Registers the account as RegistActivity's rU request does (height "10" until the profile is set). */
    private static String register(String mobile, String password) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        Context context = RuntimeEnvironment.getApplication();
        ServerRequest.send(context, System.getProperty("wearheart.server"), "LoginActivityTest",
                new JSONObject("{c:\"ctl000001\",m:\"rU\",data:{c_name:\"username\",c_nick:\"nickname\",c_password:"
                        + JSONObject.quote(password) + ",c_height:\"10\",c_ydmb:\"10000\",c_offer:\"Android\",c_mobile:\""
                        + mobile + "\"}}"),
                new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        reply[0] = response;
                    }
                });
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", reply[0].optString("result"));
        return reply[0].getString("c_uid");
    }

    /** Types the account and password, taps login and waits until a screen is started or a toast shows. */
    private static Intent login(LoginActivity activity, String account, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.activity_login_et_username)).setText(account);
        ((EditText) activity.findViewById(R.id.activity_login_et_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void registeredAccountLogsInAndGoesToProfileSetup() throws Exception {
        String uid = register("13912340001", "secret1");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = login(activity, "13912340001", "secret1");

        assertNotNull("no screen started", next);
        assertEquals(ProfileInitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("intent_type"));
        assertEquals(uid, SharedPrefsHelper.getConfigString(activity, "uid", ""));
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStays() throws Exception {
        register("13912340002", "secret2");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = login(activity, "13912340002", "wrong");

        assertNull(next);
        assertEquals(activity.getString(R.string.account_number_or_password_is_wrong), ShadowToast.getTextOfLatestToast());
    }
}
