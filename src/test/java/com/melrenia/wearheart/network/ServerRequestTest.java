package com.melrenia.wearheart.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.host.Servers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ServerRequestTest {

    /** Sends the request as the screens do and waits until the reply reaches onSuccess. */
    private static JSONObject send(String request) throws Exception {
        final Object[] reply = new Object[1];
        Context context = RuntimeEnvironment.getApplication();
        ServerRequest.send(context, System.getProperty("wearheart.server"), "ServerRequestTest", new JSONObject(request),
                new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
                    @Override
                    public void onError(VolleyError error) {
                        reply[0] = error;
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
        assertNotNull("no reply", reply[0]);
        return (JSONObject) reply[0];
    }

    @Test
    public void registeredAccountLogsInWithItsPassword() throws Exception {
        Servers.start();
        JSONObject registered = send("{c:\"ctl000001\",m:\"rU\",data:{c_mobile:\"13800000001\",c_password:\"secret\",c_height:\"10\"}}");
        assertEquals("1", registered.optString("result"));

        JSONObject login = send("{c:\"ctl000001\",m:\"login\",data:{c_mobile:\"13800000001\",c_password:\"secret\"}}");
        assertEquals("1", login.optString("result"));
        assertEquals(registered.getString("c_uid"), login.getJSONObject("data").getString("c_uid"));
        assertEquals("10", login.getJSONObject("data").getString("c_height"));
        assertEquals("0", send("{c:\"ctl000001\",m:\"login\",data:{c_mobile:\"13800000001\",c_password:\"wrong\"}}")
                .optString("result"));
    }
}
