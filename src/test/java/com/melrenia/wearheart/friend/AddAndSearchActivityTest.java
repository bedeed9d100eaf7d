/*
 * Exercises finding friends. Searching by number lists matching users with their relation, and
 * tapping an add row sends a request. After a switch of accounts on the same phone, the other user
 * accepts it, and both rank lists show both uids. A second test seeds an existing friend and a
 * pending request to me, then checks their row states, that only add rows send, and the empty
 * result.
 */
package com.melrenia.wearheart.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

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
public class AddAndSearchActivityTest {

    @Test
    public void aFoundUserAcceptsMyRequestAndWeSeeEachOtherInTheRank() throws Exception {
        // Friends.other returns the uid of a user created with that number and name; Friends.me
        // logs in on the phone and returns its home screen.
        String olga = Friends.other("13900001401", "Olga", 4000);
        HomeActivity home = Friends.me("13900001004", 3100);
        String me = Friends.uid(home);

        Activity add = Friends.addScreen(home);
        EditText search = add.findViewById(R.id.edit_friend_search);
        search.setText("13900001401");
        // The search runs on the keyboard's search action, not on a change of text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        // The exact number matches one user, so the first row is Olga's.
        View row = ((ListView) add.findViewById(R.id.lv_search_listview)).getChildAt(0);
        assertEquals("Olga", Friends.text(row, R.id.tv_search_friend_name));
        row.findViewById(R.id.rl_search_friend_status).performClick();
        AppStart.settle();
        assertEquals(add.getString(R.string.already_issued), Friends.text(row, R.id.tv_search_friend_status));

        // I log out and Olga logs in on the same phone
        HomeActivity olgasHome = Friends.switchUser(home, "13900001401");
        assertEquals(olga, Friends.uid(olgasHome));

        Activity olgasAdd = Friends.addScreen(olgasHome);
        // Olga's add screen shows 1 pending request, which is mine.
        assertEquals("1", Friends.text(olgasAdd.getWindow().getDecorView(), R.id.public_accept_friends_text));
        olgasAdd.findViewById(R.id.public_accept_friends_relat).performClick();
        Activity requests = Friends.next(olgasAdd);
        View request = ((ListView) requests.findViewById(R.id.new_friend_list)).getChildAt(0);
        request.findViewById(R.id.bt_new_friend_add).performClick();
        AppStart.settle();
        // Accepting the only request finishes the request list.
        assertTrue(requests.isFinishing());

        // her rank, pulled again, shows me; mine (as my app asks for it) shows her
        for (Object page : olgasHome.getSupportFragmentManager().getFragments()) {
            // Every FriendRankFragment on Olga's home is refreshed, so the rank is pulled again
            // after the accept.
            if (page instanceof FriendRankFragment) ((FriendRankFragment) page).onRefresh();
        }
        AppStart.settle();
        // The expected text lists both uids in ascending string order; for example, me = "12" and
        // olga = "9" gives "12 9", since "1" sorts before "9".
        String us = String.join(" ", me.compareTo(olga) < 0 ? new String[]{me, olga} : new String[]{olga, me});
        assertEquals(us, Friends.uids(Friends.rows(olgasHome.findViewById(R.id.lv_friends_my))));
        assertEquals(us, Friends.uids(Friends.friendRank(me)));
    }

    @Test
    public void foundRowsShowTheRelationAndOnlyAnAddRowSendsARequest() throws Exception {
        String friend = Friends.other("13900001402", "Fay", 100);
        String asker = Friends.other("13900001403", "Fred", 100);
        HomeActivity home = Friends.me("13900001010", 3100);
        String me = Friends.uid(home);
        Friends.befriend(friend, me);
        Friends.post("ctl000003", "aF", new JSONObject().put("c_src_uid", asker).put("c_des_uid", me).put("c_message", ""));

        Activity add = Friends.addScreen(home);
        EditText search = add.findViewById(R.id.edit_friend_search);
        // A prefix shared by Fay's and Fred's numbers, so both of them come back.
        search.setText("1390000140");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        ListView found = add.findViewById(R.id.lv_search_listview);
        String states = "";
        for (int i = 0; i < found.getChildCount(); i++) {
            View row = found.getChildAt(i);
            String name = Friends.text(row, R.id.tv_search_friend_name);
            states += name + ":" + Friends.text(row, R.id.tv_search_friend_status) + " ";
            // Taps only Fay's and Fred's rows: one is already a friend and the other awaits my
            // answer, so neither tap should send anything.
            if (name.equals("Fay") || name.equals("Fred")) row.findViewById(R.id.rl_search_friend_status).performClick();
        }
        AppStart.settle();
        assertTrue(states, states.contains("Fay:" + add.getString(R.string.already_added) + " ")
                && states.contains("Fred:" + add.getString(R.string.pending_treatment) + " "));
        // tapping Fred's pending row sent him no request of mine
        assertEquals(0, Friends.post("ctl000003", "gFRL", new JSONObject().put("c_des_uid", asker)).getJSONArray("data").length());

        search.setText("nobody-like-this");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        // A text that matches no one shows the empty-result layout.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_null_data_seek_friend).getVisibility());
    }
}
