/*
 * Tests adding friends from the phone's address book. AddressBook is a content provider registered
 * under the contacts authority; contact() fills it, and it answers each query with a cursor in the
 * requested columns. One test checks that contacts split into a joined list, where tapping sends a
 * request, and an invite list, where confirming sends an SMS invite. The other test searches
 * contacts in a popup.
 */
package com.melrenia.wearheart.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactFriendActivityTest {

    /** The phone's address book: a name and a number per contact, without photos. */
    public static class AddressBook extends ContentProvider {
        /**
         * Each row holds a name, a number and a 1-based contact id.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes exactly the columns asked for, so the app gets its own projection
            // back.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Name, number and contact id are filled by column name, and every other
                    // column is 0; for example, a photo column reads 0.
                    values[i] = projection[i].equals(Phone.DISPLAY_NAME) ? row[0] : projection[i].equals(Phone.NUMBER) ? row[1]
                            : projection[i].equals(Phone.CONTACT_ID) ? row[2] : 0;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is the row's 1-based position; for example, the third contact inserted gets
            // 3.
            rows.add(new Object[]{values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER), rows.size() + 1});
            // Returns the uri with the new row count appended, which matches that id.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Inserts through the content resolver, so it reaches AddressBook only after the provider has
     * been set up.
     */
    static void contact(Activity context, String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        context.getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    @Test
    public void contactsSplitIntoJoinedToFollowAndOthersToInviteBySms() throws Exception {
        String oskar = Friends.other("13900001501", "Oskar", 4000);
        HomeActivity home = Friends.me("13900001005", 3100);
        // Registered before the contact calls, which need it in order to store anything.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        contact(home, "Oskar", "13900001501");
        contact(home, "Grandpa", "13811112222");
        // My own number, stored in the book as well.
        contact(home, "Me", "13900001005");

        Activity add = Friends.addScreen(home);
        add.findViewById(R.id.lin_add_from_contact).performClick();
        // Confirms the dialog opened by the contacts button before the contacts screen comes up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity contacts = Friends.next(add);
        AppStart.show(contacts, 13);

        ListView joined = contacts.findViewById(R.id.lv_contact_join_listview);
        // Only Oskar counts as joined: Grandpa has no account, and the Me entry is my own number.
        assertEquals(1, joined.getAdapter().getCount());
        View oskarRow = joined.getChildAt(0);
        assertEquals("Oskar", Friends.text(oskarRow, R.id.tv_contact_username));
        oskarRow.findViewById(R.id.rl_contact_join_status).performClick();
        AppStart.settle();
        assertEquals(contacts.getString(R.string.already_issued), Friends.text(oskarRow, R.id.tv_contact_join_status));
        // The server's request list for Oskar shows me as the sender.
        JSONArray requests = Friends.post("ctl000003", "gFRL", new JSONObject().put("c_des_uid", oskar)).getJSONArray("data");
        assertEquals(Friends.uid(home), requests.getJSONObject(0).getString("c_src_uid"));

        // Switches to the list of contacts without an account.
        contacts.findViewById(R.id.tv_contact_invite_bengxin).performClick();
        ListView invite = contacts.findViewById(R.id.lv_search_contact_listview);
        AppStart.settle();
        assertEquals(1, invite.getAdapter().getCount());
        View grandpa = invite.getChildAt(0);
        assertEquals("Grandpa", Friends.text(grandpa, R.id.tv_contact_friend_name));
        grandpa.findViewById(R.id.rl_contact_status).performClick();
        // Confirms the invite dialog, after which the toast reads send_email_ok.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertEquals(contacts.getString(R.string.send_email_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchListsTheMatchingContactsThenTheJoinedUser() throws Exception {
        // Oskar has an account here, and Grandpa does not.
        Friends.other("13900001502", "Oskar", 4000);
        HomeActivity home = Friends.me("13900001013", 3100);
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        contact(home, "Oskar", "13900001502");
        contact(home, "Grandpa", "13811112222");

        Activity add = Friends.addScreen(home);
        add.findViewById(R.id.lin_add_from_contact).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity contacts = Friends.next(add);
        contacts.findViewById(R.id.re_contact_search).performClick();
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        EditText search = popup.getContentView().findViewById(R.id.edit_search);
        ListView found = popup.getContentView().findViewById(R.id.lv_search_result);
        // The letter "a" occurs in both Oskar and Grandpa, so both contacts match.
        search.setText("a");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        assertEquals(2, found.getAdapter().getCount());
        // The second row is the joined user, shown with his name in parentheses.
        assertEquals("(Oskar)", Friends.text(found.getChildAt(1), R.id.tv_contact_join_name));
        // When there are results, the empty layout stays hidden.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.null_data_layout_seek_friend).getVisibility());
    }
}
