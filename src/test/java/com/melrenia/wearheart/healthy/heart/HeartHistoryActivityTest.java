/*
 * Checks the heart-rate history list in two tests. The first seeds twelve of today's records,
 * loads them ten at a time with an upward drag at the end of the list, then opens and deletes the
 * newest. The second creates a friend's account and measurement on the server and opens the
 * friend's history from the friends tab, where a long-click offers no delete. rows counts list
 * entries without footer views.
 */
package com.melrenia.wearheart.healthy.heart;

import static com.melrenia.wearheart.healthy.Wearer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.healthy.Wearer;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeartHistoryActivityTest {

    static int rows(ListView list) {
        // Footers are subtracted so they are not counted as records; header views are not
        // subtracted.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void todaysHeartRatesLoadByPagesAndOneIsOpenedAndOneDeleted() throws Exception {
        HomeActivity home = AppStart.home("13900000108");
        String[] records = new String[12];
        for (int i = 0; i < 12; i++) {
            // Record i has heart 60+i at hour i/6 and minute (i%6)*10. So i=0 is 00:00:00 with 60,
            // and i=11 is 01:50:00 with 71, the newest.
            records[i] = "{c_heart:'" + (60 + i) + "',c_systolic:'120',c_diastolic:'70',c_ecg_report:'0',c_date:'"
                    + DateUtils.getToday() + " 0" + (i / 6) + ":" + (i % 6) + "0:00',c_ecg_raw_data:''}";
        }
        Wearer.records(home, records);
        home.findViewById(R.id.health).performClick();
        home.findViewById(R.id.healthy_heart_intent).performClick();
        Activity history = AppStart.open(shadowOf(home).getNextStartedActivity());
        AppStart.settle();
        ListView list = history.findViewById(R.id.heart_history_list);
        // The first page holds ten rows, and the latest label shows the newest record, 71.
        assertEquals(10, rows(list));
        assertEquals("71", text(history, R.id.heart_history_last));

        // the user drags up at the end of the list: the next page comes below
        list.setSelection(rows(list) - 1);
        // Lets the list lay out at its last row, so the drag happens at the end of the list as the
        // next page needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long now = SystemClock.uptimeMillis();
        // A touch down at y 400 followed 50 ms later by a move to y 300 forms an upward drag of
        // 100 px on the swipe layout.
        history.findViewById(R.id.swipe_blood_history).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        history.findViewById(R.id.swipe_blood_history).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        AppStart.settle();
        assertEquals(12, rows(list));
        // Position 11 holds the oldest record, 00:00 with 60, so the list is ordered newest first.
        assertEquals("60", ((com.melrenia.wearheart.modle.HeartRateRecord) list.getItemAtPosition(11)).getHeart());

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity details = AppStart.open(shadowOf(history).getNextStartedActivity());
        assertEquals(DateUtils.getToday() + " 01:50:00 71", text(details, R.id.heart_details_date) + " " + text(details, R.id.heart_details_heart));

        list.getChildAt(0).performLongClick();
        Wearer.press(AlertDialog.BUTTON_POSITIVE);
        AppStart.settle();
        // After the delete the list shows 10 rows rather than 11, and the latest becomes 70, the
        // 01:40 record.
        assertEquals(10, rows(list));
        assertEquals("70", text(history, R.id.heart_history_last));
    }

    @Test
    public void aFriendsHeartRatesOpenFromTheCareTileWithoutDelete() throws Exception {
        HomeActivity home = AppStart.home("13900000109");
        // The user's uid is needed as the destination of the friendship below.
        String uid = SharedPrefsHelper.getConfigString(home, "uid", "");
        // the friend's app: registered, a measurement and a walk today, friends with the user
        String friend = Servers.post("{c:'ctl000001',m:'rU',data:{c_mobile:'13900000110',c_password:'secret7',c_name:'Lin'}}")
                .getString("c_uid");
        // The friend's measurement, heart 66 stamped with the current time, is posted under the
        // uid that the registration reply returned.
        Servers.post("{c:'ctl000016',m:'postHealthData',data:\"[{c_uid:'" + friend + "',c_heart:'66',c_systolic:'118',"
                + "c_diastolic:'69',c_ecg_report:'0',c_date:'" + DateUtils.getNowString() + "',c_ecg_raw_data:''}]\"}");
        Servers.post("{c:'ctl000016',m:'hpin7',data:[{c_uid:'" + friend + "',c_date:'" + DateUtils.getToday() + "',c_step:'5000'}]}");
        // The friendship runs from the friend as source to the user as destination.
        Servers.post("{c:'ctl000003',m:'aFN',data:{c_src_uid:'" + friend + "',c_des_uid:'" + uid + "'}}");

        home.findViewById(R.id.friends).performClick();
        AppStart.settle();
        ListView rank = home.findViewById(R.id.lv_friends_my);
        // The friend is taken from row 0 of the ranking.
        rank.performItemClick(rank.getChildAt(0), 0, 0);
        Activity info = AppStart.open(shadowOf(home).getNextStartedActivity());
        AppStart.settle();
        info.findViewById(R.id.friend_healthy_heart_rela).performClick();
        Activity history = AppStart.open(shadowOf(info).getNextStartedActivity());
        AppStart.settle();
        ListView list = history.findViewById(R.id.heart_history_list);
        assertEquals(1, rows(list));
        assertEquals("66", text(history, R.id.heart_history_last));
        // assertSame also holds when no dialog was shown before: the long-click must leave the
        // latest dialog unchanged, whether it is null or not.
        Dialog shown = ShadowAlertDialog.getLatestDialog();
        list.getChildAt(0).performLongClick();
        assertSame(shown, ShadowAlertDialog.getLatestDialog());
    }
}
