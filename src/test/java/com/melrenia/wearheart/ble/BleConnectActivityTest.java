/*
 * Robolectric tests of pairing the bracelet from the Me tab of HomeActivity, and of the order of
 * the device list. Each test first logs a new user in through AppStart.home with its own mobile
 * number. It then clicks through the Me tab, letting the main looper and pending work run with
 * AppStart.settle after each click. Robolectric only records the start of the scan activity, so
 * the tests build that activity themselves with AppStart.open, which keeps its controller for
 * AppStart.back and AppStart.close. Permissions must be granted before the scan screen opens,
 * because that is when the scan starts.
 */
package com.melrenia.wearheart.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.adapter.DeviceListAdapter;
import com.melrenia.wearheart.host.BraceletStandIn;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class BleConnectActivityTest {

    /**
     * The user pairs the bracelet from the Me tab: the connect row opens the scan list (location
     * allowed), the user taps the bracelet found, the list closes and Me is shown again while the
     * bracelet connects.
     */
    public static void pair(HomeActivity home) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the scan screen opens; with only location granted the list stays empty
        // and no scan is registered, as the second test checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        Activity scan = scanScreen(home);
        ListView list = scan.findViewById(R.id.bleconnect_device_list);
        // Taps the first row, so the scan must have listed a device by the time scanScreen has
        // settled.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Runs Home through pause, stop, restart and resume as if the scan list had closed over
        // it; the tap itself must have finished the scan activity.
        AppStart.back(home);
        assertTrue(scan.isFinishing());
    }

    /** Me > connect: the scan list that the row opens. */
    public static Activity scanScreen(HomeActivity home) throws Exception {
        home.findViewById(R.id.mine).performClick();
        AppStart.settle();
        home.findViewById(R.id.rl_mines_connect_ble).performClick();
        AppStart.settle();
        // Takes the intent that the connect row started and creates that activity, because
        // Robolectric does not launch it.
        Activity scan = AppStart.open(shadowOf(home.getApplication()).getNextStartedActivity());
        AppStart.settle();
        return scan;
    }

    @Test
    public void braceletTappedInTheScanListIsConnectedAndRemembered() throws Exception {
        HomeActivity home = AppStart.home("13900000021");
        pair(home);
        assertEquals(home.getString(R.string.already_connect_bracelet),
                ((TextView) home.findViewById(R.id.tv_mines_connect_ble)).getText().toString());
        assertEquals("WearHeart", ((TextView) home.findViewById(R.id.tv_bracelet_name)).getText().toString());
        SettingsStore saved = new SettingsStore(home);
        assertEquals(BraceletStandIn.MAC, saved.getDeviceMac());
        assertEquals("WearHeart", saved.getDeviceName());
        // the backend knows the bracelet as mine
        String uid = SharedPrefsHelper.getConfigString(home, "uid", "");
        // Asks the backend for today's homepage data of the logged-in user; a c_link_band of "1"
        // means pairing also reported the bracelet as linked to that uid.
        assertEquals("1", Servers.post("{c:'ctl000016',m:'getHomepageInfo',data:{c_uid:'" + uid + "',c_date:'"
                + DateUtils.getToday() + "'}}").getJSONObject("data").getString("c_link_band"));
    }

    @Test
    public void withoutTheBluetoothPermissionsNoScanStarts() throws Exception {
        HomeActivity home = AppStart.home("13900000022");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity scan = scanScreen(home);
        assertEquals(0, ((ListView) scan.findViewById(R.id.bleconnect_device_list)).getCount());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void leavingTheScanListWhileItScansStopsTheScan() throws Exception {
        HomeActivity home = AppStart.home("13900000023");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        home.findViewById(R.id.mine).performClick();
        AppStart.settle();
        home.findViewById(R.id.rl_mines_connect_ble).performClick();
        AppStart.settle();
        // back before the scan's 5 s are up
        Activity scan = AppStart.open(shadowOf(home.getApplication()).getNextStartedActivity());
        // Exactly one registered scan callback right after opening shows that the scan starts
        // during setup; after the back button and destroy, none may remain.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        scan.findViewById(R.id.public_head_back).performClick();
        AppStart.close(scan);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void devicesFoundAreListedStrongestSignalFirst() {
        DeviceListAdapter list = new DeviceListAdapter(RuntimeEnvironment.getApplication());
        // Added as -45, -9, -100 with distinct addresses ending 00, 01 and 02; sorting must give
        // descending RSSI, the least negative first.
        int[] rssi = {-45, -9, -100};
        for (int i = 0; i < rssi.length; i++) {
            BleDeviceInfo device = new BleDeviceInfo();
            device.setDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:0" + i));
            device.setRssi(rssi[i]);
            list.addDevice(device);
        }
        list.sortByRssi();
        assertEquals("-9 -45 -100", list.getDevice(0).getRssi() + " " + list.getDevice(1).getRssi() + " "
                + list.getDevice(2).getRssi());
    }
}
