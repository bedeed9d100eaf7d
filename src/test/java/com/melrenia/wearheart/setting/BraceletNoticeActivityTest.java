package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.MyNotificationsListenerService;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.mine.MineSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BraceletNoticeActivityTest {

    /** What the system hands the app's notification listener when QQ posts a message. */
    private static void qqPosts(MyNotificationsListenerService listener, String text) throws Exception {
        // The builder takes a channel id; the title and text are the parts later seen on the
        // bracelet, joined by a colon.
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("Li Lei").setContentText(text).build();
        listener.onNotificationPosted(new StatusBarNotification("com.tencent.mobileqq", "com.tencent.mobileqq", 1, null,
                10001, 0, notification, Process.myUserHandle(), null, 0));
        // settle runs the work the listener starts, so the display is final when it is read.
        AppStart.settle();
    }

    /** QQ's messages reach the bracelet once the user has switched QQ on. */
    @Test
    public void messagesOfAnAppSwitchedOnReachTheBracelet() throws Exception {
        Activity hub = MineSteps.tap(MineSteps.paired("13900000211"), R.id.rl_mines_bracelet_manage);
        Activity notices = MineSteps.tap(hub, R.id.tv_bracelet_notice);
        MyNotificationsListenerService listener = Robolectric.buildService(MyNotificationsListenerService.class).create().get();
        qqPosts(listener, "lunch?");
        // With the switch still off, the display stays empty.
        assertEquals("", Host.band.display);

        notices.findViewById(R.id.sb_notice_qq).performClick();
        AppStart.settle();
        qqPosts(listener, "dinner at 7");
        // Once the switch is on, the title and text arrive joined by a colon.
        assertEquals("Li Lei:dinner at 7", Host.band.display);
    }
}
