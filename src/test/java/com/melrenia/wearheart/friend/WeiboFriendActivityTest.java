/*
 * Checks the Weibo entry of the add-friends screen with no Weibo sign-in: the screen opens, its
 * expandable list gets no adapter at all, and its back button finishes it.
 */
package com.melrenia.wearheart.friend;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiboFriendActivityTest {

    /** Friends > add > Weibo. */
    @Test
    public void withoutWeiboSignInTheListStaysEmptyAndBackCloses() throws Exception {
        HomeActivity home = Friends.me("13900001007", 3100);
        Activity add = Friends.addScreen(home);
        add.findViewById(R.id.tv_add_from_sina).performClick();
        Activity weibo = Friends.next(add);
        assertTrue(weibo instanceof WeiboFriendActivity);
        AppStart.show(weibo, 15);
        // Null rather than empty: without a sign-in, no adapter is ever set on the list.
        assertNull(((ExpandableListView) weibo.findViewById(R.id.sina_expandableListView)).getExpandableListAdapter());
        weibo.findViewById(R.id.iv_sina_friend_back).performClick();
        assertTrue(weibo.isFinishing());
    }
}
