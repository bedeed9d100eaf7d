/*
 * Drives the profile editor as a user would and checks where each edit lands. Every row opens a
 * dialog sheet that is filled in and confirmed with its OK view. The stored account is then read
 * back through a server login, and bracelet packets are read with MineSteps.last by command.
 * profile() reaches the screen with a paired bracelet, sheet() taps a row and returns the newest
 * dialog, and text() reads a label; all steps work on the same profile activity, so the sheets are
 * confirmed one after another. The second test goes through the separate skin-colour list screen
 * and back.
 */
package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.mine.MineSteps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import settings.SettingsStore;
import settings.UserSettings;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Context for SettingsStore and UserSettings, the stores on the phone that the assertions read
     * after the taps.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Me > edit profile, with the bracelet paired. */
    private static Activity profile(String mobile) throws Exception {
        return MineSteps.tap(MineSteps.paired(mobile), R.id.rl_mines_editor_profile);
    }

    /** Taps the row and returns the sheet it opens. */
    private static Dialog sheet(Activity screen, int row) throws Exception {
        screen.findViewById(row).performClick();
        AppStart.settle();
        // ShadowDialog.getLatestDialog returns the last dialog shown at all, so a row that opened
        // nothing would hand back the previous sheet; it is taken only after AppStart.settle.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eachFieldEditedIsSentAndHeightAndWeightReachTheBracelet() throws Exception {
        Activity profile = profile("13900000041");

        Dialog d = sheet(profile, R.id.rl_profile_name);
        ((EditText) d.findViewById(R.id.et_nick_name)).setText("Momo");
        d.findViewById(R.id.tv_nick_name_ok).performClick();
        d = sheet(profile, R.id.rl_profile_birthday);
        ((DatePicker) d.findViewById(R.id.dp_birthday)).updateDate(1991, 5, 15);
        d.findViewById(R.id.tv_birthday_ok).performClick();
        d = sheet(profile, R.id.rl_profile_height);
        Wheel.turn(d.findViewById(R.id.pv_height), 2);
        d.findViewById(R.id.tv_height_ok).performClick();
        d = sheet(profile, R.id.rl_profile_weight);
        Wheel.turn(d.findViewById(R.id.pv_weight), -3);
        d.findViewById(R.id.tv_weight_ok).performClick();
        d = sheet(profile, R.id.rl_profile_sex);
        // As the assertions below show, picking the boy image is stored as c_sex "0" and the left
        // wear way as c_wear_way "1".
        d.findViewById(R.id.iv_boy_dialog).performClick();
        d.findViewById(R.id.tv_sex_ok).performClick();
        d = sheet(profile, R.id.rl_profile_wear_way);
        d.findViewById(R.id.iv_wear_way_left).performClick();
        d.findViewById(R.id.tv_wear_way_ok).performClick();
        AppStart.settle();

        // The login reply's data carries the account fields the server now holds, so it shows what
        // each OK sent.
        JSONObject user = Servers.post("{c:'ctl000001',m:'login',data:{c_mobile:'13900000041',c_password:'secret7'}}")
                .getJSONObject("data");
        assertEquals("Momo", user.getString("c_name"));
        assertEquals("1991-6-15", user.getString("c_birthday"));
        assertEquals("172", user.getString("c_height"));
        assertEquals("57", user.getString("c_weight"));
        assertEquals("0", user.getString("c_sex"));
        assertEquals("1", user.getString("c_wear_way"));
        assertEquals("Momo", text(profile, R.id.tv_profile_name));
        // user info to the bracelet: {sex, age, height, weight}
        byte[] info = MineSteps.last(0x1D);
        // Masked with 0xFF because Java bytes are signed: a height of 172 reads back as -84
        // without the mask.
        assertEquals(172, info[15] & 0xFF);
        assertEquals(57, info[16] & 0xFF);

        // imperial units, and a heart-rate calibration value kept on the phone
        profile.findViewById(R.id.bton_profile_en_unit).performClick();
        assertEquals("68" + profile.getString(R.string.unit_in), text(profile, R.id.tv_profile_height));
        assertEquals(0, new SettingsStore(app).getUnitType());
        d = sheet(profile, R.id.rl_calibration_heart);
        // The heart list has one value per item (see PickerViewTest), so reaching the asserted 75
        // five items later means the sheet opened on 70; this value is kept on the phone, in
        // UserSettings.
        Wheel.turn(d.findViewById(R.id.pv_heart), 5);
        d.findViewById(R.id.tv_heart_ok).performClick();
        assertEquals(75, new UserSettings(app).getCalibrationHeart());
        assertEquals("75", text(profile, R.id.tv_calibration_heart));
    }

    @Test
    public void skinColourChosenIsKeptAndSentToTheBracelet() throws Exception {
        Activity profile = profile("13900000042");
        // The skin-colour row starts an activity, not a dialog, so it is reached with
        // MineSteps.tap rather than sheet().
        Activity colours = MineSteps.tap(profile, R.id.rl_profile_skin_colour);
        ListView list = colours.findViewById(R.id.skin_colour_list);
        // Position and id are both 3; the child view at index 3 exists only once the list has laid
        // out its rows.
        list.performItemClick(list.getChildAt(3), 3, 3);
        AppStart.settle();
        assertEquals(3, new SettingsStore(app).getSkinColour());
        // The 0x8B packet holds the chosen index at byte 13; 3 fits a signed byte, so no mask is
        // needed.
        assertEquals(3, MineSteps.last(0x8B)[13]);
        colours.findViewById(R.id.public_head_back).performClick();
        // The swatch is checked only after returning to the profile screen with AppStart.back.
        AppStart.back(profile);
        // Both sides are colour ints: the expected one is resolved from
        // ProfileActivity.skinColourIds[3], and the shown one is taken from the ColorDrawable
        // background.
        assertEquals(profile.getColor(ProfileActivity.skinColourIds[3]),
                ((ColorDrawable) profile.findViewById(R.id.tv_profile_skin_colour).getBackground()).getColor());
    }
}
