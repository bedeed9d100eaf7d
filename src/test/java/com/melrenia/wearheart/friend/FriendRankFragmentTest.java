/*
 * Drives the friends tab end to end: other users are seeded on the backend through Friends, the
 * phone's user logs in with bracelet steps, and the tests check the friend rank list, the like
 * button, the search popup and the world tab against that data. The second test covers a user with
 * no friends, where the tab shows a prompt instead of the list. Each test uses its own mobile
 * numbers, so the users it seeds are its own.
 */
package com.melrenia.wearheart.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendRankFragmentTest {

    @Test
    public void rankFromStoredStepsWithLikeSearchAndRequestBadge() throws Exception {
        // Both other users are registered with today's steps before the tab is opened, so the rank
        // the tab loads already contains them.
        String lily = Friends.other("13900001101", "Lily", 5200);
        String tom = Friends.other("13900001102", "Tom", 800);
        HomeActivity home = Friends.me("13900001001", 3100);
        String me = Friends.uid(home);
        // Only the 5200-step user becomes a friend. The 800-step user sends a plain "aF" request,
        // which leaves that user out of the friend rank.
        Friends.befriend(lily, me);
        // The add button's background is checked against this pending request further down.
        Friends.post("ctl000003", "aF", new JSONObject().put("c_src_uid", tom).put("c_des_uid", me).put("c_message", "hi"));

        home.findViewById(R.id.friends).performClick();
        AppStart.settle();
        View page = home.findViewById(R.id.lv_friends_my).getRootView();
        ListView rank = home.findViewById(R.id.lv_friends_my);
        // Two rows, the friend and me, ordered by steps: 5200 comes before 3100, so the friend is
        // row 0 and my rank reads "2".
        assertEquals(2, rank.getAdapter().getCount());
        assertEquals("Lily", Friends.text(rank.getChildAt(0), R.id.tv_friend_rank_name));
        assertEquals("5200", Friends.text(rank.getChildAt(0), R.id.tv_friend_rank_steps));
        assertEquals("3100", Friends.text(page, R.id.tv_friend_my_step));
        assertEquals("2", Friends.text(page, R.id.tv_friend_my_rank));
        // ConstantState is compared rather than the Drawables, because each load of a resource
        // gives a new Drawable instance.
        assertEquals(home.getDrawable(R.drawable.my_img_add_new_white).getConstantState(),
                home.findViewById(R.id.public_main_friend_add).getBackground().getConstantState());

        // The like on row 0 raises its count from 0 to 1. The settle lets the request and the row
        // update finish before the text is read.
        rank.getChildAt(0).findViewById(R.id.rl_friend_rank_item_like).performClick();
        AppStart.settle();
        assertEquals("1", Friends.text(rank.getChildAt(0), R.id.tv_friend_rank_item_like));

        home.findViewById(R.id.friend_r_search).performClick();
        // The search button opens a PopupWindow, which is reached through the application shadow's
        // latest popup.
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        EditText search = popup.getContentView().findViewById(R.id.edit_search);
        ListView found = popup.getContentView().findViewById(R.id.lv_search_result);
        View nobody = popup.getContentView().findViewById(R.id.null_data_layout_seek_friend);
        search.setText("Li");
        // The search runs on the IME search action, not on typing, so every query needs
        // onEditorAction after setText.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals(View.GONE, nobody.getVisibility());
        // Tapping the single result starts the detail screen, carrying the friend's uid in the
        // "friend_uid" extra.
        found.performItemClick(null, 0, 0);
        Intent detail = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(lily, detail.getStringExtra("friend_uid"));
        // "Zz" matches nobody, so the empty-result layout must turn visible.
        search.setText("Zz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, nobody.getVisibility());

        // the world tab ranks every user of the backend, Tom too; Lily's like is stored
        home.findViewById(R.id.tv_friend_tab_world_rank).performClick();
        AppStart.settle();
        // The world tab reuses the same ListView. Its adapter rows are JSON objects, flattened to
        // "name:steps:likes " entries, and the trailing space stops an expected entry from
        // matching the start of a longer count.
        String world = Friends.ranked(Friends.rows(rank));
        assertTrue(world, world.contains("Lily:5200:1 ") && world.contains("Tom:800:0 "));
    }

    @Test
    public void withOnlyMyselfInTheRankTheTabAsksToAddFriends() throws Exception {
        // A user with no friends seeded, so the rank holds only this user.
        HomeActivity home = Friends.me("13900001009", 3100);
        home.findViewById(R.id.friends).performClick();
        AppStart.settle();
        // With nobody else in the rank, the list is hidden and the placeholder text asks the user
        // to add friends.
        assertEquals(View.GONE, home.findViewById(R.id.lv_friends_my).getVisibility());
        assertEquals(home.getString(R.string.rank_no_friend_add), Friends.text(home.getWindow().getDecorView(), R.id.tv_friend_rank_frag));
    }
}
