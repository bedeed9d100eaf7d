/*
 * Builds the users that the friend tests need: the phone's user, logged in through AppStart with a
 * bracelet whose steps sync at start, and other users created directly with backend requests. It
 * also wraps the navigation those tests share (friends tab, add screen, logout and login as
 * someone else), and it reads list rows and view texts back for assertions.
 */
package com.melrenia.wearheart.friend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.bean.entity.MovementData;
import com.melrenia.wearheart.host.BraceletStandIn;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.host.Servers;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import settings.SettingsStore;

/**
 * The users of the friend tests: the phone's user, whose saved bracelet syncs today's steps when
 * the app starts, and other users of the backend, seeded as their own apps would have done it.
 */
class Friends {

    /** The phone's user logged in from the start; the bracelet counted these steps this morning. */
    static HomeActivity me(String mobile, int steps) throws Exception {
        // Order matters: the host is installed and the bracelet address and step counts are set
        // before AppStart.home, because the sync happens when the app starts.
        Application app = RuntimeEnvironment.getApplication();
        Host.install(app);
        new SettingsStore(app).setDeviceMac(BraceletStandIn.MAC);
        // Only index 9 is set, so the day's total is exactly steps; for example, 3100 reads back
        // as "3100" in the rank.
        Host.band.hourlySteps[9] = steps;
        return AppStart.home(mobile);
    }

    /** The screen the app opened last. */
    static Activity next(Activity from) throws Exception {
        // The first settle lets pending work start the next screen. The second lets the opened
        // screen finish its own loading before the caller reads it.
        AppStart.settle();
        Activity screen = AppStart.open(shadowOf(from.getApplication()).getNextStartedActivity());
        AppStart.settle();
        return screen;
    }

    /** The friends tab's add button, as the user taps it. */
    static Activity addScreen(HomeActivity home) throws Exception {
        home.findViewById(R.id.friends).performClick();
        AppStart.settle();
        home.findViewById(R.id.public_main_friend_add).performClick();
        return next(home);
    }

    /** I log out (Me, profile, exit) and the other user logs in with the password on the same phone. */
    static HomeActivity switchUser(HomeActivity home, String mobile) throws Exception {
        home.findViewById(R.id.mine).performClick();
        AppStart.settle();
        home.findViewById(R.id.rl_mines_editor_profile).performClick();
        Activity profile = next(home);
        profile.findViewById(R.id.bt_profile_exit).performClick();
        // Confirms the exit dialog that the profile's exit button shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Activity easyLogin = next(profile);
        easyLogin.findViewById(R.id.tv_easy_login).performClick();
        Activity login = next(easyLogin);
        ((EditText) login.findViewById(R.id.activity_login_et_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.activity_login_et_password)).setText("secret7");
        login.findViewById(R.id.tv_login).performClick();
        return (HomeActivity) next(login);
    }

    static String uid(android.content.Context context) {
        return SharedPrefsHelper.getConfigString(context, "uid", "");
    }

    /** Registers another user (password secret7) whose app uploaded today's steps and last night's sleep. */
    static String other(String mobile, String name, int steps) throws Exception {
        Servers.start();
        // The c_uid in the registration reply is the new user's id, used by every later request
        // for that user.
        String uid = Servers.post("{c:'ctl000001',m:'rU',data:{c_mobile:'" + mobile + "',c_password:'secret7',"
                + "c_name:'" + name + "',c_height:'175',c_weight:'70',c_sex:'0',c_birthday:'1988-05-05'}}").getString("c_uid");
        steps(uid, steps);
        return uid;
    }

    /** The user's app uploads today's steps and last night's sleep. */
    static void steps(String uid, int steps) throws Exception {
        MovementData today = new MovementData();
        today.c_uid = uid;
        today.c_date = DateUtils.getToday();
        today.c_step = String.valueOf(steps);
        // Derived values: 5200 steps give 5200/25 = 208 calories by integer division, and
        // 5200*0.7f/1000, about 3.64, as distance.
        today.c_calorie = String.valueOf(steps / 25);
        today.c_distance = String.valueOf(steps * 0.7f / 1000);
        // The sleep values are the same fixed strings for every seeded user.
        today.c_sleep_total_time = "450";
        today.c_stay_up_time = "30";
        ArrayList<MovementData> list = new ArrayList<>();
        list.add(today);
        // getMovementListData turns the one-item list into the payload of the "hpin7" request.
        post("ctl000016", "hpin7", MovementData.getMovementListData(list));
    }

    /** The other user's app followed me (aFN): we are friends. */
    static void befriend(String other, String me) throws Exception {
        // Sent as if from the other user's app. Unlike the "aF" request in the rank test, "aFN"
        // puts both users in each other's friend rank.
        post("ctl000003", "aFN", new JSONObject().put("c_src_uid", other).put("c_des_uid", me).put("c_message", ""));
    }

    /** One request of another user's app. */
    static JSONObject post(String c, String m, Object data) throws Exception {
        // data is stored as given: a JSONObject, or a string such as the health upload's array
        // text.
        return Servers.post(new JSONObject().put("c", c).put("m", m).put("data", data).toString());
    }

    /** The rows a list shows (the rank lists hold JSON rows). */
    static JSONArray rows(ListView list) {
        JSONArray rows = new JSONArray();
        // Items are taken in adapter order. ranked and uids then expect each item to be a
        // JSONObject.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.put(list.getAdapter().getItem(i));
        return rows;
    }

    /** "name:steps:likes" of each row, in order. */
    static String ranked(JSONArray rows) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // getString throws if a row lacks one of these fields, which fails the calling test.
            // Each entry ends in a space so it can be matched as a whole.
            out.append(row.getString("c_name")).append(':').append(row.getString("c_step")).append(':')
                    .append(row.getString("c_like_times")).append(' ');
        }
        return out.toString();
    }

    /** The uids of the rows, sorted. */
    static String uids(JSONArray rows) throws Exception {
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) uids.add(rows.getJSONObject(i).getString("c_uid"));
        // Sorting makes the result independent of backend order. A single uid comes back alone,
        // with no separator.
        Collections.sort(uids);
        return String.join(" ", uids);
    }

    /** My friend rank as my app asks for it. */
    static JSONArray friendRank(String uid) throws Exception {
        // The rank is read from data.friend_data of the reply. It includes the user's own row,
        // which is why a rank with no friends left yields just that uid.
        return post("ctl000003", "getFriendData", new JSONObject().put("c_uid", uid)).getJSONObject("data").getJSONArray("friend_data");
    }

    static String text(View root, int id) {
        // The view found must be a TextView; any other view type throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
