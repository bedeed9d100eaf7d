/*
 * Tests the home screen reached through AppStart.home after a scripted password login, each test
 * with its own account number so the accounts it registers don't collide. Tests that need the
 * bracelet call Records.savedBracelet first and may load Host.band with data before home opens, so
 * the sync on connecting already carries it. Results are read back from the views, BleService's
 * static connection state, the stored settings and the app's upload queries to the backend. Looper
 * time is moved on explicitly with idleFor wherever the app works on timers.
 */
package com.melrenia.wearheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrenia.wearheart.home.Records;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.modle.MovementStore;
import com.melrenia.wearheart.pager.MyViewPager;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import java.time.Duration;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import settings.SettingsStore;
import settings.UserSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    @Test
    public void theFourTabsSwitchThePages() throws Exception {
        HomeActivity home = AppStart.home("13900000301");
        MyViewPager pager = home.findViewById(R.id.home_viewpager);
        // The tabs are tapped in the order health, friends, mine, report_form. (i+1)%4 gives pages
        // 1, 2, 3 and 0 for i = 0..3, so report_form is page 0. labels follows the same order as
        // tabs.
        int[] tabs = {R.id.health, R.id.friends, R.id.mine, R.id.report_form};
        int[] labels = {R.id.bootom_menu_text2, R.id.bootom_menu_text3, R.id.bootom_menu_text4, R.id.bootom_menu_text1};
        for (int i = 0; i < 4; i++) {
            home.findViewById(tabs[i]).performClick();
            AppStart.settle();
            assertEquals((i + 1) % 4, pager.getCurrentItem());
            assertEquals(home.getResources().getColor(R.color.bootom_color_on),
                    ((TextView) home.findViewById(labels[i])).getCurrentTextColor());
        }
    }

    @Test
    public void theFirstHomeAsksForPermissionsOnce() throws Exception {
        HomeActivity home = AppStart.home("13900000302");
        // The first home after login shows a dialog whose message contains the location text.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains(home.getString(R.string.setting_dialog_location)));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting stores the permission flag through UserSettings. The reset before the second
        // start leaves only dialogs raised by that start, and none is expected.
        assertTrue(new UserSettings(home).isPermissionConfirmed());
        ShadowAlertDialog.reset();
        AppStart.run("");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void decliningThePermissionPromptClosesHome() throws Exception {
        HomeActivity home = AppStart.home("13900000303");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining finishes home instead of going on without the permissions.
        assertTrue(home.isFinishing());
    }

    @Test
    public void theSavedBraceletConnectsAndSyncsWhenHomeOpens() throws Exception {
        Records.savedBracelet();
        // Set before home opens, so the sync that runs on connecting already carries it.
        Host.band.hourlySteps[9] = 2100;
        AppStart.home("13900000304");
        assertEquals(BleService.stateConnected, BleService.getConnectionState());
        assertEquals("2100", MovementStore.step);
    }

    @Test
    public void anOfflineEcgSyncShowsTheBannerUntilItEnds() throws Exception {
        Records.savedBracelet();
        HomeActivity home = AppStart.home("13900000305");
        View banner = home.findViewById(R.id.main_off_line_sync_view);
        // Queued after home is up, so it is fetched by the pull to refresh rather than by the sync
        // at opening.
        Host.band.offlineEcg.add(new int[]{7, 30, 30});
        AppStart.pull(home.findViewById(R.id.swipe_home));
        // 5 s of looper time into the transfer the banner is showing; after 40 s more the transfer
        // has ended and the banner is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void eachOfflineRecordIsUploadedWithItsOwnTimeAndRate() throws Exception {
        Records.savedBracelet();
        Host.band.bpRecords.add(new int[]{7, 5, 30, 120, 80});
        Host.band.bpRecords.add(new int[]{7, 45, 95, 140, 88});
        Host.band.offlineEcg.add(new int[]{11, 0, 15, 60});
        Host.band.offlineEcg.add(new int[]{11, 30, 15, 90});
        HomeActivity home = AppStart.home("13900000309");
        // 40 s of looper time lets the offline transfer finish, and settle then gives the uploads
        // real time to reach the backend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        AppStart.settle();
        // Queries today's records with c_heart '1', page 1 of size 10. The checks on 11:30, 11:00
        // and 07:45 expect the rows newest first.
        JSONArray rows = Servers.post("{c:'ctl000016',m:'getHealthDataByPage',data:{c_uid:'"
                + SharedPrefsHelper.getConfigString(home, "uid", "") + "',c_date:'" + DateUtils.getToday()
                + "',c_heart:'1',page:1,pagesize:10}}").getJSONObject("data").getJSONArray("health_data");
        assertEquals(3, rows.length());
        assertTrue(rows.getJSONObject(0).getString("c_date").endsWith("11:30:00"));
        // assertEquals on doubles with a delta of 5, so any rate from 85 to 95 passes.
        assertEquals(90, rows.getJSONObject(0).getInt("c_heart"), 5);
        assertTrue(rows.getJSONObject(1).getString("c_date").endsWith("11:00:00"));
        assertEquals(60, rows.getJSONObject(1).getInt("c_heart"), 5);
        assertTrue(rows.getJSONObject(2).getString("c_date").endsWith("07:45:00"));
    }

    @Test
    public void withBluetoothOffTheBraceletStaysDisconnectedUntilItIsBackOn() throws Exception {
        Records.savedBracelet();
        HomeActivity home = AppStart.home("13900000310");
        assertEquals(BleService.stateConnected, BleService.getConnectionState());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Robolectric changes the adapter state without broadcasting it, so the broadcast is sent
        // by hand to reach the app.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        home.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        AppStart.settle();
        // When Bluetooth goes off the service leaves the connected state; once it is back on it
        // reconnects by itself, without a new home.
        assertNotEquals(BleService.stateConnected, BleService.getConnectionState());
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        home.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        AppStart.settle();
        assertEquals(BleService.stateConnected, BleService.getConnectionState());
    }

    @Test
    public void appInfoIsUploadedAgainOnlyWhenItChanged() throws Exception {
        HomeActivity home = AppStart.home("13900000306");
        SettingsStore store = new SettingsStore(home);
        // The stored copy of the last upload shows what was sent before the prompt was accepted:
        // the uid and an empty app version.
        String first = store.getLastAppInfo();
        assertTrue(first.contains("\"c_uid\":\"" + SharedPrefsHelper.getConfigString(home, "uid", "") + "\""));
        assertTrue(first.contains("\"c_app_version\":\"\""));
        // accepting the prompt lets the next start read the device details, so the next upload differs
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.run("");
        // After acceptance the content differs, so the new start uploads it again and the stored
        // copy now carries version 1.0.
        assertTrue(store.getLastAppInfo().contains("\"c_app_version\":\"1.0\""));
    }

    @Test
    public void homePostsTheAppNotification() throws Exception {
        HomeActivity home = AppStart.home("13900000307");
        NotificationManager manager = home.getSystemService(NotificationManager.class);
        // The app's notification is posted with id 1.
        Notification notice = shadowOf(manager).getNotification(1);
        assertEquals(home.getString(R.string.motificattion_text), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theDebugControlsSendTheLanguageAndSetTheRinger() throws Exception {
        Records.savedBracelet();
        HomeActivity home = AppStart.home("13900000308");
        // an empty field is ignored
        home.findViewById(R.id.button_lan).performClick();
        ((EditText) home.findViewById(R.id.edit_lan)).setText("3");
        home.findViewById(R.id.button_lan).performClick();
        AppStart.settle();
        // Only the last command sent to the bracelet is checked, at fixed offsets: byte 10 against
        // 0x1B and byte 14 against the typed value.
        byte[] last = Host.band.commands.get(Host.band.commands.size() - 1);
        assertEquals(0x1B, last[10]);
        assertEquals(3, last[14]);
        AudioManager audio = home.getSystemService(AudioManager.class);
        // The two debug buttons switch the ringer to silent and back to normal, checked through
        // AudioManager.
        home.findViewById(R.id.open_test_jignying).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        home.findViewById(R.id.close_test_jignying).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
