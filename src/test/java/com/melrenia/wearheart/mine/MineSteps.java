package com.melrenia.wearheart.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.ble.BleConnectActivityTest;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.service.BleService;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The user's steps to the bracelet screens: log in from the start, open the Me tab (pairing the
 * bracelet stand-in there as the user does), and tap a row to open the screen it starts.
 */
public class MineSteps {

    /** A user logged in from the start, on the Me tab. */
    public static HomeActivity mine(String mobile) throws Exception {
        HomeActivity home = AppStart.home(mobile);
        home.findViewById(R.id.mine).performClick();
        AppStart.settle();
        return home;
    }

    /** A user logged in, on the Me tab, with the bracelet paired and its connect sequence done. */
    public static HomeActivity paired(String mobile) throws Exception {
        return paired(AppStart.home(mobile));
    }

    /** Pairs the bracelet (whose fields the test may have set first) from the Me tab. */
    public static HomeActivity paired(HomeActivity home) throws Exception {
        BleConnectActivityTest.pair(home);
        AppStart.settle();
        // The test fails here unless the connect sequence left BleService connected.
        assertEquals(BleService.stateConnected, BleService.getConnectionState());
        return home;
    }

    /** Taps the view and opens the screen the tap started. */
    public static Activity tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        AppStart.settle();
        // A click only records the started intent, so the screen is built from the application's
        // next started intent, after settle has run the click's work.
        return AppStart.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The screen opened for a result has finished: its result goes back to the screen below. */
    public static void back(Activity below, Activity done) throws Exception {
        // The result is delivered against the finished screen's own intent, with the code and data
        // it set, just as the system would return a result.
        shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppStart.settle();
    }

    /** The last command of this number (group 1) that the app wrote to the bracelet. */
    public static byte[] last(int command) {
        List<byte[]> commands = Host.band.commands;
        // The scan runs from the end, so the newest matching command wins. It returns null if none
        // matches.
        for (int i = commands.size() - 1; i >= 0; i--) {
            // Byte 8 holds the group and byte 10 the command number. The & 0xFF compares byte 10
            // as unsigned, so a command above 0x7F still matches, where the byte alone would be
            // negative. Each command must be at least 11 bytes long.
            if (commands.get(i)[8] == 1 && (commands.get(i)[10] & 0xFF) == command) {
                return commands.get(i);
            }
        }
        return null;
    }
}
