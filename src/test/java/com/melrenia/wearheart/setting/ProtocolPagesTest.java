/*
 * Opens the user-agreement and privacy links from the landing and the registration screens in a
 * zh-rCN configuration, then checks which activity starts and which page its WebView loads. page()
 * clicks a link, brings up the screen's next started intent through AppStart.open, and reads the
 * WebView's last loaded URL.
 */
package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The user agreement and the privacy policy, opened from the landing screen and from the phone registration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class ProtocolPagesTest {

    static String page(Activity screen, int link) throws Exception {
        screen.findViewById(link).performClick();
        Activity page = AppStart.open(shadowOf(screen).getNextStartedActivity());
        String url = shadowOf((WebView) page.findViewById(R.id.wv_privacy_protocol)).getLastLoadedUrl();
        // Drops as many leading characters as the wearheart.server property holds, so the result
        // reads like "PrivacyProtocolActivity privacy_zh.html".
        return page.getClass().getSimpleName() + " " + url.substring(System.getProperty("wearheart.server").length());
    }

    @Test
    public void pagesOpenFromTheLandingAndTheRegistration() throws Exception {
        List<Activity> screens = AppStart.run("click:btn_agree;click:tv_easy_regist");
        // With only btn_agree clicked, AppStart.run lists the splash, agreement and landing
        // screens (see WriteOffActivityTest), so index 2 is the landing; the extra tv_easy_regist
        // click adds the registration at index 3.
        Activity landing = screens.get(2), regist = screens.get(3);
        assertEquals("UserProtocolActivity user_agreement_zh.html", page(landing, R.id.tv_user));
        assertEquals("PrivacyProtocolActivity privacy_zh.html", page(landing, R.id.tv_privacy));
        assertEquals("UserProtocolActivity user_agreement_zh.html", page(regist, R.id.tv_user));
        assertEquals("PrivacyProtocolActivity privacy_zh.html", page(regist, R.id.tv_privacy));
    }
}
