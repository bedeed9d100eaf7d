/*
 * Drives the Weibo friend screen reached through Friends > add. open taps the Weibo entry on the
 * add screen and checks which activity starts. friendsHandedOn feeds a friend map straight into
 * the screen's friendListener, as the SDK would after sign-in, then reads back the expandable
 * list's adapter. Group 0 of that adapter holds friends already joined and group 1 those left to
 * invite, which is what the tests check after seeding the server, or not, with a joined user.
 */
package com.melrenia.wearheart.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.bean.JoinWeiboBean;
import com.melrenia.wearheart.host.Servers;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiboFriendActivityTest {

    /** Friends > add > Weibo. */
    static WeiboFriendActivity open(HomeActivity home) throws Exception {
        Activity add = Friends.addScreen(home);
        add.findViewById(R.id.tv_add_from_sina).performClick();
        Activity weibo = Friends.next(add);
        assertTrue(weibo instanceof WeiboFriendActivity);
        return (WeiboFriendActivity) weibo;
    }

    /** Weibo's SDK hands on the user's friends (id, name) once signed in; the groups the screen then lists. */
    static ExpandableListAdapter friendsHandedOn(WeiboFriendActivity weibo, String... idAndName) throws Exception {
        Map<String, Object> friends = new HashMap<>();
        // idAndName is read in pairs, id then name, so an odd count throws at i + 1; each friend
        // becomes a map holding its name and an empty profile_image_url, keyed by its id.
        for (int i = 0; i < idAndName.length; i += 2) {
            Map<String, String> friend = new HashMap<>();
            friend.put("name", idAndName[i + 1]);
            friend.put("profile_image_url", "");
            friends.put(idAndName[i], friend);
        }
        // The listener is called directly with SINA and code 0; settle lets the screen finish the
        // work it starts from the result before the adapter is read.
        weibo.friendListener.onComplete(SHARE_MEDIA.SINA, 0, friends);
        AppStart.settle();
        return ((ExpandableListView) weibo.findViewById(R.id.sina_expandableListView)).getExpandableListAdapter();
    }

    @Test
    public void withoutWeiboSignInTheListStaysEmptyAndBackCloses() throws Exception {
        WeiboFriendActivity weibo = open(Friends.me("13900001007", 3100));
        AppStart.show(weibo, 15);
        // No friends were handed on, so the list has no adapter at all rather than an empty one.
        assertNull(((ExpandableListView) weibo.findViewById(R.id.sina_expandableListView)).getExpandableListAdapter());
        weibo.findViewById(R.id.iv_sina_friend_back).performClick();
        assertTrue(weibo.isFinishing());
    }

    @Test
    public void aFriendWhoHasJoinedIsListedOnlyAsJoined() throws Exception {
        HomeActivity home = Friends.me("13900001051", 3100);
        // The posted record's weibo id w91 matches the first friend handed on below, so Lin lands
        // in the joined group and Mo, with no such record, in the invite group.
        Servers.post("{c:'ctl000001',m:'gLTNB',data:{c_name:'Lin',c_imei:'lin-phone',c_platform_only_weibo_id:'w91'}}");
        ExpandableListAdapter groups = friendsHandedOn(open(home), "w91", "Lin", "w92", "Mo");
        assertEquals(1, groups.getChildrenCount(0));
        assertEquals("Lin", ((JoinWeiboBean.user_data) groups.getChild(0, 0)).c_name);
        assertEquals(1, groups.getChildrenCount(1));
        assertEquals("Mo", ((JoinWeiboBean.user_data) groups.getChild(1, 0)).c_name);
    }

    @Test
    public void withNoFriendJoinedAllAreListedToInvite() throws Exception {
        ExpandableListAdapter groups = friendsHandedOn(open(Friends.me("13900001052", 3100)), "w93", "Ann");
        assertEquals(0, groups.getChildrenCount(0));
        assertEquals(1, groups.getChildrenCount(1));
    }
}
