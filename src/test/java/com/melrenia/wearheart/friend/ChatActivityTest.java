/*
 * Tests the friend chat against a live chat server. OtherApp plays another user's app over a raw
 * socket, sending one JSON object per line and reading the replies, while notice polls the main
 * looper until the chat notification names the sender. The tests check that a friend's message is
 * stored, notified and opens the chat, and that my reply reaches his socket. They also check that
 * in an open chat only that friend's messages append, and that after a user switch messages go to
 * the new user.
 */
package com.melrenia.wearheart.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.db.ChatDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatActivityTest {

    /** Another user's app on the chat server: a plain socket speaking ChatService's lines. */
    static class OtherApp implements AutoCloseable {
        final String uid;
        final Socket socket;
        final Writer out;
        final BufferedReader in;

        OtherApp(String uid) throws Exception {
            this.uid = uid;
            // The wearheart.chat property holds host and port separated by a colon, and it must be
            // set before an OtherApp is made.
            String[] chat = System.getProperty("wearheart.chat").split(":");
            socket = new Socket(chat[0], Integer.parseInt(chat[1]));
            // A 10 s read timeout makes a missing reply fail the test instead of blocking it.
            socket.setSoTimeout(10000);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // The first line sent is rM with this uid, before any sM.
            send("rM", new JSONObject().put("c_uid", uid));
        }

        void send(String m, JSONObject data) throws Exception {
            // Every request is one JSON line carrying c, m, u and data; the trailing newline ends
            // it for a line-based reader.
            out.write(new JSONObject().put("c", "ctl000012").put("m", m).put("u", uid).put("data", data) + "\n");
            // Flushes so that the line leaves the writer's buffer at once.
            out.flush();
        }

        /** Sends a message and reads the server's receipt. */
        void message(String to, String name, String text) throws Exception {
            send("sM", new JSONObject().put("c_from", uid).put("c_to", to).put("c_message", text)
                    .put("c_crt_tm", "2024-05-01 18:00:00").put("c_from_nme", name));
            // The receipt is the next line read after the send.
            assertEquals("1", received().getString("result"));
        }

        JSONObject received() throws Exception {
            return new JSONObject(in.readLine());
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }

    /**
     * The chat notice from this sender, looked at before the looper clock moves on: under the host
     * the bracelet service re-posts its own id-0 notice every second.
     */
    static Notification notice(Context context, String from) throws Exception {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Tries up to 500 times with 20 ms between tries, about 10 s in all.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(20);
            // Idling the main looper runs the queued posts that build the notice.
            shadowOf(Looper.getMainLooper()).idle();
            Notification notice = shadowOf(manager).getNotification(0);
            // Because the bracelet notice shares id 0, the ticker text is what tells the chat
            // notice apart, by the sender's name.
            if (notice != null && from.equals(String.valueOf(notice.tickerText))) return notice;
        }
        throw new AssertionError("no chat notice from " + from);
    }

    @Test
    public void aFriendsMessageIsStoredNotifiedOpensTheChatAndMyReplyReachesHim() throws Exception {
        String bob = Friends.other("13900001601", "Bob", 1000);
        HomeActivity home = Friends.me("13900001006", 3100);
        String me = Friends.uid(home);
        Friends.befriend(bob, me);

        try (OtherApp bobsApp = new OtherApp(bob)) {
            bobsApp.message(me, "Bob", "Walk tonight?");
            // Sending the notice's content intent opens the chat, which is then taken as the next
            // activity.
            notice(home, "Bob").contentIntent.send();
            Activity chat = Friends.next(home);
            AppStart.show(chat, 14);
            ListView messages = chat.findViewById(R.id.lv_chat);
            assertEquals(1, messages.getAdapter().getCount());
            assertEquals("Walk tonight?", Friends.text(messages.getChildAt(0), R.id.receive_content));

            ((EditText) chat.findViewById(R.id.et_content)).setText("Yes, at 8");
            chat.findViewById(R.id.btn_send_msg).performClick();
            AppStart.settle();
            // My reply arrives on Bob's socket as the next line.
            JSONObject reply = bobsApp.received();
            assertEquals(me, reply.getString("c_from"));
            assertEquals("Yes, at 8", reply.getString("c_message"));

            // the conversation comes back from the phone's store when the chat is opened again
            ListView history = AppStart.open(chat.getIntent()).findViewById(R.id.lv_chat);
            // Reopening with the same intent rebuilds the list from the store: Bob's message
            // first, then my reply second.
            assertEquals(2, history.getAdapter().getCount());
            assertEquals("Yes, at 8", Friends.text(history.getChildAt(1), R.id.send_content));
        }
    }

    @Test
    public void inTheOpenChatTheFriendsMessagesAppendAndOthersOnlyCountAsUnread() throws Exception {
        // Ben is not made a friend here, yet his messages still append in the open chat.
        String bob = Friends.other("13900001602", "Ben", 1000);
        String carl = Friends.other("13900001603", "Carl", 1000);
        HomeActivity home = Friends.me("13900001008", 3100);
        String me = Friends.uid(home);

        try (OtherApp bobsApp = new OtherApp(bob); OtherApp carlsApp = new OtherApp(carl)) {
            bobsApp.message(me, "Ben", "Walk tonight?");
            notice(home, "Ben").contentIntent.send();
            Activity chat = Friends.next(home);
            bobsApp.message(me, "Ben", "At 8?");
            // Carl's message arrives while Ben's chat is open.
            carlsApp.message(me, "Carl", "Lunch?");
            AppStart.settle();
            assertEquals(2, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());
            // Carl's message only raises the unread count on the back label to (1), while the list
            // holds Ben's two messages.
            assertTrue(Friends.text(chat.getWindow().getDecorView(), R.id.tv_back).endsWith("(1)"));
        }
    }

    @Test
    public void aMessageHoldingTheWordResultIsStoredAndNotified() throws Exception {
        String fay = Friends.other("13900001606", "Fay", 1000);
        HomeActivity home = Friends.me("13900001012", 3100);
        try (OtherApp faysApp = new OtherApp(fay)) {
            faysApp.message(Friends.uid(home), "Fay", "Did you see the result?");
            notice(home, "Fay");
            // A text holding the word result is still stored as a chat message.
            assertEquals("Did you see the result?", new ChatDao(home).findRecentChatsWith(fay).get(0).c_message);
        }
    }

    @Test
    public void afterALogoutTheChatConnectionIsTheNextUsers() throws Exception {
        String dora = Friends.other("13900001604", "Dora", 1000);
        String eve = Friends.other("13900001605", "Eve", 1000);
        // Logs in as 13900001011, then switches to Dora on the same phone.
        HomeActivity home = Friends.switchUser(Friends.me("13900001011", 3100), "13900001604");
        try (OtherApp evesApp = new OtherApp(eve)) {
            evesApp.message(dora, "Eve", "Hi Dora");
            notice(home, "Eve");
            // Eve's message to Dora lands in the store, so the chat connection now belongs to
            // Dora.
            assertEquals("Hi Dora", new ChatDao(home).findRecentChatsWith(eve).get(0).c_message);
        }
    }
}
