package com.melrenia.wearheart.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mycamera.CameraActivity;
import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.host.TelecomStandIn;
import com.melrenia.wearheart.setting.BraceletNoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;

/**
 * The Me tab's jobs from the start, for a logged-in user; the bracelet is paired through the scan
 * list where the job needs it. The phone's call handling is the host's (TelecomStandIn).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TelecomStandIn.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinesFragmentTest {

    /**
     * The same application the tests start, used for the picker intents, the content resolver and
     * system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }


    @Test
    public void meShowsTheAccountTheServersTargetsAndTheBraceletsBattery() throws Exception {
        Servers.start();
        // The account is created on the test server with a step target of 9876 and a sleep target
        // of 450 minutes, so Me can show them after login.
        Servers.post("{c:'ctl000001',m:'rU',data:{c_mobile:'13900000031',c_password:'secret7',c_name:'Lily',"
                + "c_height:'165',c_weight:'52',c_sex:'0',c_birthday:'1992-03-04',c_ydmb:'9876',c_sleep_target:'450'}}");
        HomeActivity home = AppStart.home("13900000031");
        // The battery is set before pairing, because the level is read during the connect
        // sequence.
        Host.band.battery = 60;
        MineSteps.paired(home);

        assertEquals("Lily", text(home, R.id.tv_add_friend_title_name));
        // The expected ID is the uid the server gives for this mobile number, fetched with a
        // second request.
        assertEquals("ID: " + Servers.post("{c:'ctl000001',m:'gCM',data:{c_mobile:'13900000031'}}").getString("c_uid"),
                text(home, R.id.tv_user_id));
        assertEquals("9000", text(home, R.id.tv_mines_target_step));
        // A sleep target of 450 minutes shows as 7 h 30 min.
        assertEquals("7", text(home, R.id.tv_mines_target_sleep_hour));
        assertEquals("30", text(home, R.id.tv_mines_target_sleep_min));
        assertEquals(home.getString(R.string.already_connect_bracelet), text(home, R.id.tv_mines_connect_ble));
        // Drawables are compared by constant state, since each getDrawable call returns a new
        // object. Battery 60 is expected to show the electricity_50 picture.
        assertEquals(home.getDrawable(R.drawable.electricity_50).getConstantState(),
                home.findViewById(R.id.iv_bracelet_power).getBackground().getConstantState());
    }

    @Test
    public void avatarPickedFromTheAlbumIsCroppedUploadedAndShownFromItsUrl() throws Exception {
        HomeActivity home = MineSteps.mine("13900000032");
        home.findViewById(R.id.ci_mines_head).performClick();
        // The avatar dialog's album option starts the photo picker instead of taking a picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.albums).performClick();
        AppStart.settle();

        // the host's photo picker answers with a photo of the media store
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.getAction());
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "beach.jpg");
        // A real media-store entry is needed, because the app reads the picked photo through this
        // content URI.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        // A 400 by 300 red picture is used, so both the crop size and the colour can be checked
        // later.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker's answer is sent to Me with the photo's URI, as the system picker would
        // return it.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        AppStart.settle();

        // the crop screen, and its result back to Me
        Intent crop = shadowOf(app).getNextStartedActivity();
        Activity cropper = AppStart.open(crop);
        // The crop screen's result is relayed back to Me by hand, since nothing returns it
        // automatically here.
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        AppStart.settle();
        ImageView head = home.findViewById(R.id.ci_mines_head);
        Drawable cropped = head.getDrawable();
        // The cropped avatar is 140 pixels wide, not the picture's 400.
        assertEquals(140, ((BitmapDrawable) cropped).getBitmap().getWidth());

        String uid = Servers.post("{c:'ctl000001',m:'gCM',data:{c_mobile:'13900000032'}}").getString("c_uid");
        String url = Servers.post("{c:'ctl000001',m:'gHU',data:{c_uid:'" + uid + "'}}").getJSONObject("data").getString("head_url");
        // The server now holds a head URL whose path carries the user's uid, proving the upload
        // reached it.
        assertTrue(url, url.contains("/avatar/" + uid + "-"));

        // Me again: the avatar comes from its URL (Glide loads it on its own threads)
        AppStart.back(home);
        Drawable shown = head.getDrawable();
        // Up to 20 settles are tried, until the image view shows a bitmap that is no longer the
        // cropped one.
        for (int i = 0; i < 20 && (shown == cropped || !(shown instanceof BitmapDrawable)); i++) {
            AppStart.settle();
            shown = head.getDrawable();
        }
        assertTrue("the avatar is loaded from its URL", shown instanceof BitmapDrawable && shown != cropped);
        Bitmap loaded = ((BitmapDrawable) shown).getBitmap();
        int pixel = loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2);
        // JPEG compression shifts colours, so the pixel is checked against loose thresholds rather
        // than an exact red.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 40);
    }

    @Test
    public void findMyBraceletBuzzesThePairedBracelet() throws Exception {
        HomeActivity home = MineSteps.paired("13900000033");
        // Commands from pairing are cleared, so only the ones written by the find button remain.
        Host.band.commands.clear();
        home.findViewById(R.id.rl_mines_find_device).performClick();
        AppStart.settle();
        assertEquals(1, Host.band.commands.size());
        // Exactly one command was written, and byte 10 holds its number.
        assertEquals(0x18, Host.band.commands.get(0)[10]);
    }

    @Test
    public void braceletsFindPhoneKeyRingsAndVibratesThePhone() throws Exception {
        HomeActivity home = MineSteps.paired("13900000034");
        Host.band.findPhone();
        AppStart.settle();
        // The phone vibrates for 600 milliseconds.
        assertEquals(600, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void remoteCameraOpensTheCameraAndTheBraceletsKeyReachesIt() throws Exception {
        // Permissions are granted before the tap, so the camera screen can open and save pictures.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = MineSteps.paired("13900000035");
        Host.band.commands.clear();
        Activity camera = MineSteps.tap(home, R.id.rl_mines_photo);
        // Opening the camera screen writes command 0x30 to the bracelet.
        assertNotNull(MineSteps.last(0x30));
        assertTrue(camera instanceof CameraActivity);
        Host.band.pressShutter();
        AppStart.settle();
        TextView preview = (TextView) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        // The camera screen's first child is a text view whose count ends in ": 1" after a single
        // shutter press from the bracelet.
        assertTrue(preview.getText().toString().endsWith(": 1"));
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one non-empty JPEG is expected in the public pictures folder.
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".jpg") && pictures[0].length() > 0);
    }

    @Test
    public void incomingCallIsShownOnTheBraceletAndRejectedFromIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        HomeActivity home = MineSteps.paired("13900000036");
        // Me > bracelet settings > notifications: calls on
        Activity notices = MineSteps.tap(MineSteps.tap(home, R.id.rl_mines_bracelet_manage), R.id.tv_bracelet_notice);
        assertTrue(notices instanceof BraceletNoticeActivity);
        // The call-notice switch is turned on, or the incoming call is not sent to the bracelet.
        notices.findViewById(R.id.sb_notice_call).performClick();

        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // Both the call state and the broadcast are set: the broadcast gives the app the ringing
        // state and number, and the call state is what the rejection later changes.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800138000"));
        AppStart.settle();
        assertTrue(Host.band.ringing);
        // The bracelet rings and shows the caller's number.
        assertEquals("13800138000", Host.band.display);

        Host.band.rejectCall();
        AppStart.settle();
        // Rejecting from the bracelet ends the call, and the phone returns to idle.
        assertEquals(TelephonyManager.CALL_STATE_IDLE, phone.getCallState());
        byte[] last = Host.band.commands.get(Host.band.commands.size() - 1);
        // The last command written to the bracelet has 2 in byte 8.
        assertEquals(2, last[8]);
    }

    @Test
    public void withoutTheCallPermissionARejectedCallKeepsRinging() throws Exception {
        // Only READ_PHONE_STATE is granted, and ANSWER_PHONE_CALLS is left out.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MineSteps.paired("13900000037");
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        Host.band.rejectCall();
        AppStart.settle();
        // Without that permission, the rejection from the bracelet leaves the call ringing.
        assertEquals(TelephonyManager.CALL_STATE_RINGING, phone.getCallState());
    }
}
