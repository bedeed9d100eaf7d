package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.mine.MineSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceThemeActivityTest {

    /** A bracelet with three watch faces: the user picks the third and the bracelet is told. */
    @Test
    public void themePickedIsSentToTheBracelet() throws Exception {
        HomeActivity home = AppStart.home("13900000241");
        // The value 3 << 1 = 6 is set before pairing, and the list below is expected to show three
        // entries from it.
        Host.band.capabilities[1] = 3 << 1;
        Activity hub = MineSteps.tap(MineSteps.paired(home), R.id.rl_mines_bracelet_manage);
        Activity themes = MineSteps.tap(hub, R.id.r_view_device_theme);
        ListView list = themes.findViewById(R.id.device_theme_list);
        assertEquals(3, list.getCount());
        list.performItemClick(null, 2, 2);
        AppStart.settle();
        // Position 2 is the third face; byte 13 of the last 0x8A frame carries that position
        // zero-based.
        assertEquals(2, MineSteps.last(0x8A)[13]);
    }
}
