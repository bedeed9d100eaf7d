/*
 * Checks the "my record" screen opened from the friends tab, which lists my daily steps, likes
 * received and rank. One test seeds a friend and a like and reads today's row. The other starts
 * with an empty history, posts steps and reloads by tapping the no-data text.
 */
package com.melrenia.wearheart.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.utils.DateUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendRecordActivityTest {

    @Test
    public void myRankHistoryListsTodaysStepsLikesAndRank() throws Exception {
        String lily = Friends.other("13900001301", "Lily", 5200);
        HomeActivity home = Friends.me("13900001003", 3100);
        String me = Friends.uid(home);
        // c_uid is me and c_src_uid is the friend, so the like counts toward my row and shows as
        // "1".
        Friends.befriend(lily, me);
        // Lily's app likes my steps today
        Friends.post("ctl000003", "clickLike", new JSONObject().put("c_uid", me).put("c_src_uid", lily).put("c_islike", "1"));

        home.findViewById(R.id.friends).performClick();
        AppStart.settle();
        home.findViewById(R.id.iv_friend_my_record).performClick();
        Activity record = AppStart.open(shadowOf(home.getApplication()).getNextStartedActivity());
        AppStart.settle();
        AppStart.show(record, 12);
        RecyclerView list = record.findViewById(R.id.recycleView_friend_record);
        // One row only, because steps exist for today alone.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(DateUtils.getToday(), Friends.text(row, R.id.tv_friend_record_date));
        assertEquals("3100", Friends.text(row, R.id.tv_friend_record_steps));
        assertEquals("1", Friends.text(row, R.id.tv_friend_record_likes));
        // Rank "2" because the friend's 5200 steps are above my 3100.
        assertEquals("2", Friends.text(row, R.id.tv_friend_record_rank));
    }

    @Test
    public void rowsLoadedAfterAnEmptyHistoryHideTheNoDataText() throws Exception {
        // Unlike Friends.me, no bracelet address or steps are set before login, and the test
        // expects the history to start empty.
        HomeActivity home = AppStart.home("13900001014");
        home.findViewById(R.id.friends).performClick();
        AppStart.settle();
        home.findViewById(R.id.iv_friend_my_record).performClick();
        Activity record = AppStart.open(shadowOf(home.getApplication()).getNextStartedActivity());
        AppStart.settle();
        View noData = record.findViewById(R.id.tv_friend_record_nodata);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // my steps reach the backend; I tap the text to load again
        Friends.steps(Friends.uid(home), 2500);
        // The no-data text doubles as a reload button. After the reload the list has one row and
        // the text is hidden.
        noData.performClick();
        AppStart.settle();
        assertEquals(1, ((RecyclerView) record.findViewById(R.id.recycleView_friend_record)).getAdapter().getItemCount());
        assertEquals(View.GONE, noData.getVisibility());
    }
}
