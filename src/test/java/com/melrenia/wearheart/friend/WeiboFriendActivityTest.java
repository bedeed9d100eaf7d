package com.melrenia.wearheart.friend;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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

    /** No route in the app leads here; the manifest lets the host open it. */
    @Test
    public void withoutWeiboSignInTheListStaysEmptyAndBackCloses() throws Exception {
        HomeActivity home = Friends.me("13900001007", 3100);
        Activity weibo = AppStart.open(new Intent(home, WeiboFriendActivity.class));
        AppStart.settle();
        AppStart.show(weibo, 15);
        assertNull(((ExpandableListView) weibo.findViewById(R.id.sina_expandableListView)).getExpandableListAdapter());
        weibo.findViewById(R.id.iv_sina_friend_back).performClick();
        assertTrue(weibo.isFinishing());
    }
}
