/*
 * Reaches the connection help list through the scan screen's help icon. It checks that tapping the
 * first question opens its answer with the first answer string.
 */
package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.mine.MineSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.recyclerview.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class BleConnectProblemActivityTest {

    /** The help icon of the bracelet scan: a tapped question opens its answer. */
    @Test
    public void helpFromTheScanShowsTheTappedAnswer() throws Exception {
        Activity scan = MineSteps.tap(MineSteps.mine("13900000295"), R.id.rl_mines_connect_ble);
        Activity help = MineSteps.tap(scan, R.id.public_tishi);
        RecyclerView list = help.findViewById(R.id.rv);
        // Row 0 is tapped, so the expected text is the count1 string: the answer strings are
        // numbered from one.
        list.getChildAt(0).performClick();
        AppStart.settle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.list_lin).getVisibility());
        assertEquals(help.getString(R.string.ble_connect_problem_count1),
                ((TextView) list.getChildAt(0).findViewById(R.id.infos)).getText().toString());
    }
}
