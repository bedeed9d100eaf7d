/*
 * Robolectric tests of the ChatDao queries over stored ChatInfo messages. Each test inserts
 * messages built by chat(), with times as "yyyy-MM-dd HH:mm:ss" text, and reads them back. Two of
 * the tests read through a second ChatDao on the same context, so the rows must outlast the DAO
 * that wrote them.
 */
package com.melrenia.wearheart.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melrenia.wearheart.bean.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatDaoTest {

    /**
     * Sets only sender, receiver, text and creation time; the other fields keep their defaults.
     */
    private static ChatInfo chat(String from, String to, String message, String time) {
        ChatInfo info = new ChatInfo();
        info.c_from = from;
        info.c_to = to;
        info.c_message = message;
        info.c_crt_tm = time;
        return info;
    }

    @Test
    public void storedMessagesComeBackAsTheConversationWithOneFriendInTimeOrder() {
        Context context = RuntimeEnvironment.getApplication();
        // ChatService stores what arrives, ChatActivity what the user sends.
        ChatDao dao = new ChatDao(context);
        // Inserted later-first, so the expected order comes from the times and not from insertion
        // order; messages in both directions with f1 count, and the f2 message must not.
        dao.insertChat(chat("f1", "me", "hello", "2024-03-15 10:01:00"));
        dao.insertChat(chat("me", "f1", "hi", "2024-03-15 10:00:00"));
        dao.insertChat(chat("f2", "me", "other friend", "2024-03-15 10:02:00"));

        // ChatActivity opens the chat with a new ChatDao and reloads the history of the friend.
        List<ChatInfo> history = new ChatDao(context).findRecentChatsWith("f1");

        assertEquals(2, history.size());
        assertEquals("hi", history.get(0).c_message);
        assertEquals("f1", history.get(0).c_to);
        assertEquals("hello", history.get(1).c_message);
        assertEquals("f1", history.get(1).c_from);
    }

    @Test
    public void theWeekOfOneFriendHoldsOnlyThatConversation() {
        Context context = RuntimeEnvironment.getApplication();
        ChatDao dao = new ChatDao(context);
        // Same text format as the stored times, so this row falls within the last week while the
        // fixed older time falls outside it.
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        dao.insertChat(chat("f1", "me", "hello", now));
        dao.insertChat(chat("f2", "me", "other friend", now));
        dao.insertChat(chat("f1", "me", "long ago", "2024-03-15 10:00:00"));
        List<ChatInfo> week = dao.findChatsSinceWeek("f1");
        assertEquals(1, week.size());
        assertEquals("hello", week.get(0).c_message);
    }

    @Test
    public void aLongConversationComesBackAsItsNewestTwentyInTimeOrder() {
        Context context = RuntimeEnvironment.getApplication();
        ChatDao dao = new ChatDao(context);
        // Twenty-five messages a minute apart; keeping the newest 20 drops messages 1 to 5, so the
        // list runs from message 6 to message 25, oldest first.
        for (int i = 1; i <= 25; i++) {
            dao.insertChat(chat("f1", "me", "message " + i, String.format("2024-03-15 10:%02d:00", i)));
        }
        List<ChatInfo> history = new ChatDao(context).findRecentChatsWith("f1");
        assertEquals(20, history.size());
        assertEquals("message 6", history.get(0).c_message);
        assertEquals("message 25", history.get(19).c_message);
    }
}
