/*
 * Follows one friend from the rank list to her detail screen. Her health record is seeded on the
 * backend, and the test checks that the detail shows it with her steps. It then opens each of her
 * three history screens and removes her as a friend, checking the backend's friend rank
 * afterwards.
 */
package com.melrenia.wearheart.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.healthy.blood.BloodHistoryActivity;
import com.melrenia.wearheart.healthy.heart.HeartHistoryActivity;
import com.melrenia.wearheart.healthy.presentation.PresentationHistoryActivity;
import com.melrenia.wearheart.utils.DateUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendRankInfoActivityTest {

    @Test
    public void friendDetailShowsHerLatestHealthOpensHerHistoriesAndRemovesHer() throws Exception {
        // She is registered first because the measurement posted next carries her uid.
        String lily = Friends.other("13900001201", "Lily", 5200);
        // her bracelet's last measurement, uploaded by her app as BleService does
        JSONObject measured = new JSONObject().put("c_uid", lily).put("c_heart", "72").put("c_systolic", "118")
                .put("c_diastolic", "76").put("c_ecg_report", "1").put("c_date", DateUtils.getNowString())
                .put("c_ecg_raw_data", "").put("c_ppg_raw_data", "");
        // The health upload takes a JSON array string, so the single record is wrapped in
        // brackets.
        Friends.post("ctl000016", "postHealthData", "[" + measured + "]");
        HomeActivity home = Friends.me("13900001002", 3100);
        String me = Friends.uid(home);
        Friends.befriend(lily, me);

        home.findViewById(R.id.friends).performClick();
        AppStart.settle();
        ListView rank = home.findViewById(R.id.lv_friends_my);
        // Row 0 is the friend, since her 5200 steps outrank my 3100.
        rank.performItemClick(rank.getChildAt(0), 0, 0);
        Activity info = AppStart.open(shadowOf(home.getApplication()).getNextStartedActivity());
        AppStart.settle();
        AppStart.show(info, 11);
        assertEquals("72", Friends.text(info.getWindow().getDecorView(), R.id.friend_healthy_heart));
        assertEquals("118", Friends.text(info.getWindow().getDecorView(), R.id.friend_healthy_systolic));
        assertEquals("5200", Friends.text(info.getWindow().getDecorView(), R.id.tv_friend_info_steps));

        Class<?>[] histories = {HeartHistoryActivity.class, BloodHistoryActivity.class, PresentationHistoryActivity.class};
        int[] tiles = {R.id.friend_healthy_heart_rela, R.id.friend_healthy_xueya_rela, R.id.friend_healthy_baogao_rela};
        // The tiles and histories arrays are paired by index. Each tile must open its matching
        // history class and pass the friend's uid as "HealthyUID", so the history shows her data
        // and not mine.
        for (int i = 0; i < tiles.length; i++) {
            info.findViewById(tiles[i]).performClick();
            Intent history = shadowOf(info).getNextStartedActivity();
            assertEquals(histories[i].getName(), history.getComponent().getClassName());
            assertEquals(lily, history.getStringExtra("HealthyUID"));
            // Each history is also created, so it must start with that extra alone.
            AppStart.open(history);
        }

        info.findViewById(R.id.bton_friendinfo_delete).performClick();
        // Removal asks for confirmation, and the positive button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        AppStart.settle();
        assertTrue(info.isFinishing());
        // uids sorts and joins the rank's ids, so after the removal the backend rank must hold
        // only my own uid.
        assertEquals(me, Friends.uids(Friends.friendRank(me)));
    }
}
