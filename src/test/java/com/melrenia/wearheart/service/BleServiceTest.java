package com.melrenia.wearheart.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.melrenia.wearheart.host.BraceletStandIn;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.modle.MovementStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.SettingsStore;
import settings.UserSettings;

/** BleService against the bracelet stand-in: the user is logged in and the bracelet is the saved one. */
@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {

    private Application app;
    private BraceletStandIn band;
    /**
     * Set only by connect, so tests must call connect before using it.
     */
    private BleService service;

    @Before
    public void setUp() {
        Servers.start();
        app = RuntimeEnvironment.getApplication();
        band = new BraceletStandIn(app);
        new UserSettings(app).setLoggedIn(true);
        new SettingsStore(app).setDeviceMac(BraceletStandIn.MAC);
    }

    @After
    public void tearDown() {
        // offLineDisabled is static, so a value set by one test would otherwise carry into the
        // next one run in the same process.
        BleService.offLineDisabled = false;
    }

    /** The service scans, connects the saved bracelet and runs the connect sequence. */
    private void connect() {
        service = Robolectric.buildService(BleService.class).create().get();
        // Five seconds of looper time must cover the scan, the connection and the connect
        // sequence; the state check fails if they take longer.
        idle(5);
        assertEquals(BleService.stateConnected, BleService.getConnectionState());
    }

    private static void idle(int seconds) {
        // Runs the main looper's tasks that fall due within the given span, moving the fake clock
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void timeSyncOnConnectBringsTheBraceletsStepsToMovementStore() {
        // Hour slots 8 and 18 get steps, and the sync on connect is expected to sum every hour:
        // 1200 + 2345 = 3545.
        band.hourlySteps[8] = 1200;
        band.hourlySteps[18] = 2345;
        connect();
        assertEquals("3545", MovementStore.step);
        // hourlyDetail is a comma list by hour, so 1200 follows eight zeros.
        assertTrue(MovementStore.hourlyDetail.startsWith("0,0,0,0,0,0,0,0,1200,"));
    }

    @Test
    public void measurementStreamsReachTheMeasureScreensBroadcasts() {
        connect();
        final List<Intent> received = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter("TAG_SEND_ECG_ACTION");
        filter.addAction("TAG_SEND_PPG_ACTION");
        filter.addAction("TAG_SEND_HEART_ACTION");
        // The receiver only collects intents; all counting and checking happen after idle.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);

        // Set before the default command starts the stream; tearDown clears it again.
        BleService.offLineDisabled = true;
        service.sendDefaultCommand();
        // Two seconds of streaming must yield more than 20 ECG, more than 5 PPG and at least one
        // heart broadcast.
        idle(2);
        int ecg = 0, ppg = 0, heart = 0;
        for (Intent intent : received) {
            if (intent.getAction().equals("TAG_SEND_ECG_ACTION")) {
                ecg++;
                // Each ECG broadcast carries 9 samples and ecg_tuoluo -1, each PPG broadcast 14
                // samples, and each heart broadcast 72.
                assertEquals(9, intent.getIntArrayExtra("ecg_data").length);
                assertEquals(-1, intent.getIntExtra("ecg_tuoluo", 0));
            } else if (intent.getAction().equals("TAG_SEND_PPG_ACTION")) {
                ppg++;
                assertEquals(14, intent.getIntArrayExtra("ppg_data").length);
            } else {
                heart++;
                assertEquals(72, intent.getIntExtra("ecg_heart", 0));
            }
        }
        assertTrue(ecg > 20 && ppg > 5 && heart > 0);

        // writeDeviceAction is expected to end the measurement on the bracelet.
        service.writeDeviceAction();
        idle(1);
        // The first second lets frames already on their way arrive. The count is taken only after
        // it, so any later growth would mean the stream went on.
        int before = received.size();
        idle(2);
        assertFalse(band.measuring);
        assertEquals(before, received.size());
    }

    @Test
    public void ringingCallShowsTheNumberOnTheBracelet() {
        // Call notices are switched on before the service starts.
        new SettingsStore(app).setCallNoticeEnabled(true);
        connect();
        // The phone-state broadcast goes out and is idled through before the call state turns to
        // ringing. The ringing number is then expected on the bracelet's display.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(1);
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        idle(1);
        assertTrue(band.ringing);
        assertEquals("13800138000", band.display);
    }
}
