/*
 * Checks the bracelet hub on the Me tab. After pairing it shows the bracelet's name and connected
 * icon. Unbinding, once confirmed in the dialog, clears the saved MAC, closes the hub and leaves
 * the BLE link disconnected.
 */
package com.melrenia.wearheart.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.service.BleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class BraceletManagersActivityTest {

    /** The hub shows the paired bracelet; unbinding forgets it and drops the link. */
    @Test
    public void hubShowsTheBraceletAndUnbindForgetsIt() throws Exception {
        HomeActivity home = MineSteps.paired("13900000201");
        Activity hub = MineSteps.tap(home, R.id.rl_mines_bracelet_manage);
        assertEquals("WearHeart", ((TextView) hub.findViewById(R.id.tv_bracelet_name)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.iv_bracelet_connect).getVisibility());

        hub.findViewById(R.id.tv_unbind_bracelet_set).performClick();
        // The unbind only takes effect after the dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        AppStart.settle();
        // The saved MAC reads back as an empty string once the bracelet is forgotten.
        assertEquals("", new SettingsStore(hub).getDeviceMac());
        assertTrue(hub.isFinishing());
        assertEquals(BleService.stateDisconnected, BleService.getConnectionState());
    }
}
