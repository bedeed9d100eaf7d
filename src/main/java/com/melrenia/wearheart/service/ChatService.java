package com.melrenia.wearheart.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.melrenia.wearheart.bean.ChatInfo;
import com.melrenia.wearheart.db.ChatDao;
import com.melrenia.wearheart.db.FriendDao;
import com.melrenia.wearheart.friend.ChatActivity;
import com.melrenia.wearheart.utils.JsonUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.service.IoService;
import org.apache.mina.core.service.IoServiceListener;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatService extends Service implements ChatActivity.ChatListener {

    private static final String TAG = "ChatService";
    /**
     * Used only on Android O and later, where a notification must name a channel.
     */
    private static final String CHANNEL_ID = "chat";

    //定义的消息，表明发送成功了
    protected static final int WHAT_SEND_SUCCESS = 0;
    protected static final int WHAT_RECEIVE = 1;
    protected static final int WHAT_SEND_FAILED = 2;
    private static final int WHAT_RESERVED = 3;
    /**
     * Static so that the static ChatHandler can put it into the commands it sends; set from the
     * "uid" setting in onCreate.
     */
    private static String userId;
    /**
     * Broadcast actions sent by handler; each intent is limited to this app's package.
     */
    public static final String ACTION_MSG_RECEIVE = "com.android.action_msg_receive";
    public static final String ACTION_MSG_SEND_SUCCESS = "com.android.action_msg_send_success";
    public static final String ACTION_MSG_SEND_FAILED = "com.android.action_msg_send_faild";
    private static IoConnector connector;
    private static IoSession session;
    private static ConnectFuture connectFuture;
    private static Handler handler;
    private FriendDao messageDao;
    public ChatDao chatHistoryDb;
    private Thread workerThread;
    private String username;
    //通知
    private NotificationManager notificationManager;

    /**
     * Formats the current local time as yyyy-MM-dd HH:mm:ss on a 24-hour clock, with a new
     * formatter on each call.
     */
    private String formatCurrentTime() {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return date.format(curDate);
    }

    /**
     * Set and cleared by ChatActivity's resume and pause callbacks. It decides whether a received
     * message goes out as a broadcast to the open chat or as a system notification.
     */
    private boolean chatVisible = false;
    //标识当前所属好友
    private String friendId;

    @Override
    public void onChatResumed(String friendId) {
        LogUtils.log("ChatServer", "ChatActivity Resume!!!");
        chatVisible = true;
        this.friendId = friendId;
    }

    @Override
    public void onChatPaused() {
        LogUtils.log("ChatServer", "ChatActivity Pause!!!");
        chatVisible = false;
    }

    /**
     * Parses the message JSON into ChatInfo and uses the sender name as both ticker and title,
     * with the message body as the text. Tapping the notification opens ChatActivity with the
     * sender's id and name as extras.
     */
    protected void showNotification(String message) {

        ChatInfo chatInfo = JsonUtils.fromJson(message, ChatInfo.class);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //创建信息通知
        int icon = getApplicationInfo().icon;
        CharSequence tickerText = chatInfo.c_from_nme;
        long when = System.currentTimeMillis();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call; asking again for a channel id that already
            // exists does not create a second channel.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(icon).setTicker(tickerText).setWhen(when)
                .setContentTitle(tickerText).setContentText(chatInfo.c_message).build();
        //点击信息后，清除通知
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        //启动Activity
        Intent notificationIntent = new Intent(this, ChatActivity.class);
        notificationIntent.putExtra("friend_id", chatInfo.c_from);
        notificationIntent.putExtra("friend_name", chatInfo.c_from_nme);
        int requestCode = 0;
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
        // PendingIntent, and its extras are replaced with the newest sender's id and name.
        PendingIntent contentINtent = PendingIntent.getActivity(this,
                requestCode, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentINtent;
        //设置震动和音频
        int defaults = notification.defaults;
        defaults |= Notification.DEFAULT_SOUND;
        defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults = defaults;
        // Notification id 0 is fixed, so each new message replaces the previous notification
        // rather than adding another one.
        notificationManager.notify(0, notification);
    }

    //发送消息
    public void sendChatMessage(String message, String to, String nameFrom) {
        //发送消息也要存入数据库
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String createTime = date.format(curDate);
        // Builds the "sM" request. The message is quoted with JSONObject.quote after each newline
        // becomes two spaces, because the text-line codec ends a frame at a line break and a raw
        // newline would split the request in two.
        String json = "{\"c\":\"ctl000012\",\"m\":\"sM\",\"u\":\"" + userId + "\",\"data\":{\"c_from\":\"" + userId + "\",\"c_to\":\"" + to + "\",\"c_message\":" + JSONObject.quote(message.replaceAll("\n", "  ")) + ",\"c_crt_tm\":\"" + createTime + "\",\"c_from_nme\":\""+username+"\"}}";
        // connectFuture is still null if the worker thread has not yet reached connect or failed
        // before it did; either way the failure is broadcast and nothing is stored.
        if (connectFuture == null) {
            LogUtils.error(TAG, "future == null)");
            handler.sendEmptyMessage(WHAT_SEND_FAILED);
            return;
        }
        if (session == null || !session.isConnected()) {
            handler.sendEmptyMessage(WHAT_SEND_FAILED);
            return;
        }
        // MINA queues the write and sends it on its own thread. Success or failure reaches the UI
        // later, from the server's "result" reply handled in ChatHandler.
        session.write(json);
        //将该记录插入数据库
        LogUtils.log("ChatServer", "消息开始发送");
        // The local record is written once the message is queued, without waiting for the server's
        // reply.
        messageDao.saveFriend(nameFrom, formatCurrentTime(), message, to);
    }

    /**
     * Runs on workerThread. It builds the connector with a UTF-8 line codec whose line limit is
     * 10*1024*1024 = 10,485,760 in both directions, sets a 180000 ms (three-minute) connect
     * timeout, and then connects.
     */
    private static class ConnectRunnable implements Runnable {
        @Override
        public void run() {
            connector = new NioSocketConnector();
            connector.setHandler(new ChatHandler());
            connector.addListener(new NoopServiceListener());
            TextLineCodecFactory textLineCodecFactory= new TextLineCodecFactory(Charset.forName("UTF-8"));
            textLineCodecFactory.setDecoderMaxLineLength(10*1024*1024);
            textLineCodecFactory.setEncoderMaxLineLength(10*1024*1024);
            connector.getFilterChain().addLast("Codec", new ProtocolCodecFilter(textLineCodecFactory));
            connector.setConnectTimeoutMillis(180000);
            try {
                String[] chatAddress = System.getProperty("wearheart.chat", "127.0.0.1:8082").split(":");
                InetSocketAddress address = new InetSocketAddress(chatAddress[0], Integer.parseInt(chatAddress[1]));
                connectFuture = connector.connect(address);
                connector.setDefaultRemoteAddress(address);
                // Blocks this worker thread until the connect finishes. An error here or in
                // getSession lands in the catch, and session is then left as it was.
                connectFuture.await();
                session = connectFuture.getSession();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every callback is empty, so adding this listener has no effect on connection handling.
     */
    public static class NoopServiceListener implements IoServiceListener {
        @Override
        public void serviceActivated(IoService service) throws Exception {

        }

        @Override
        public void serviceDeactivated(IoService service) throws Exception {

        }

        @Override
        public void serviceIdle(IoService service, IdleStatus idleStatus) throws Exception {

        }

        @Override
        public void sessionCreated(IoSession session) throws Exception {

        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {

        }

        @Override
        public void sessionDestroyed(IoSession session) throws Exception {

        }
    }

    /**
     * Callbacks run on MINA's I/O threads, so received data is handed to the main-thread handler
     * instead of being processed here.
     */
    public static class ChatHandler extends IoHandlerAdapter {
        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            System.out.println("exceptionCaught：" + cause);
        }

        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            String msg = (String) message;
            // A line that is exactly "0x11" is answered with "0x12" and goes no further.
            if (msg.equals("0x11")) {
                session.write("0x12");
            } else if (msg.contains("result") && new JSONObject(msg).has("result")) {
                JSONObject object = new JSONObject(msg);
                // A "1" result with a "data" field is treated as history: each array element is
                // posted as its own WHAT_RECEIVE, delayed 1000 ms, so three records arrive in
                // order about a second later. A "1" without data means a send succeeded, and any
                // other result means it failed.
                if ("1".equals(object.optString("result"))) {
                    if (msg.contains("data")) { //表明是请求的历史记录
                        JSONObject historyObject = new JSONObject(msg);
                        JSONArray array = historyObject.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject tempObject = array.optJSONObject(i);
                            Message msgWhat = Message.obtain();
                            msgWhat.what = WHAT_RECEIVE;
                            msgWhat.obj = tempObject.toString();
                            handler.sendMessageDelayed(msgWhat, 1000);
                        }
                    } else {
                        handler.sendEmptyMessage(WHAT_SEND_SUCCESS);
                    }
                } else { //表明消息发送错误
                    handler.sendEmptyMessage(WHAT_SEND_FAILED);
                }

            } else if (msg.contains("c_message")) {
                Message message1 = Message.obtain();
                message1.what = WHAT_RECEIVE;
                message1.obj = msg;
                handler.sendMessage(message1);
            }
            LogUtils.log("ChatServer", "messageReceived: " + msg);
        }

        @Override
        public void messageSent(IoSession session, Object message) throws Exception {
            System.out.println("messageSent:" + message);
            message.equals("0x12");
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {
            LogUtils.log("ChatServer", "sessionClosed");
        }

        @Override
        public void sessionCreated(IoSession session) throws Exception {
            LogUtils.log("ChatServer", "sessionCreated");
        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
            LogUtils.log("ChatServer", "sessionIdle");
        }

        /**
         * As soon as the connection opens, sends the "rM" request for this user; the history
         * branch in messageReceived handles its reply, which carries "result" and "data".
         */
        @Override
        public void sessionOpened(IoSession session) throws Exception {
            LogUtils.log("ChatServer", "sessionOpened");
            String CMD_RM = "{\"c\":\"ctl000012\",\"m\":\"rM\",\"u\":" + userId + ",\"data\":{\"c_uid\":\"" + userId + "\"}}";
            session.write(CMD_RM);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.log(TAG, "服务被绑定");
        // Every bind returns a new binder, but getService always gives back this one service
        // instance.
        return new ChatBinder();
    }

    //控件的回传类
    public class ChatBinder extends Binder {
        public ChatService getService() {
            return ChatService.this;
        }
    }

    @Override
    public void onCreate() {
        // The user id and name are read before the worker thread starts, because the commands
        // built by ChatHandler and sendChatMessage include them.
        userId = SharedPrefsHelper.getConfigString(this, "uid", "");
        username = SharedPrefsHelper.getConfigString(this, "username", "");
        messageDao = new FriendDao(this);
        chatHistoryDb = new ChatDao(this);
        ConnectRunnable runnable = new ConnectRunnable();
        workerThread = new Thread(runnable);
        workerThread.start();
        // The no-argument Handler attaches to the looper of the thread that creates it, which for
        // a service's onCreate is the main thread. Broadcasts, database writes and notifications
        // therefore all run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                switch (msg.what) {
                    case WHAT_SEND_SUCCESS:
                        intent.setAction(ACTION_MSG_SEND_SUCCESS);
                        sendBroadcast(intent);
                        break;
                    case WHAT_SEND_FAILED:
                        intent.setAction(ACTION_MSG_SEND_FAILED);
                        sendBroadcast(intent);
                        break;
                    case WHAT_RECEIVE:
                        // Every received message is saved to the chat history first. The same raw
                        // JSON then goes either to the open chat screen or to a notification, and
                        // the friend summary is stamped with the device's current time rather than
                        // the message's own time.
                        ChatInfo info = JsonUtils.fromJson((String) msg.obj, ChatInfo.class);
                        chatHistoryDb.insertChat(info);
                        if (chatVisible) {
                            intent.setAction(ACTION_MSG_RECEIVE);
                            intent.putExtra("message", (String) msg.obj);
                            sendBroadcast(intent);
                        } else {
                            showNotification((String) msg.obj);
                        }
                        //将好友的主页面消息提醒更新 使用时间的话使用系统时间即可
                        messageDao.saveFriend(info.c_from_nme, formatCurrentTime(), info.c_message, info.c_from);
                        break;
                    default:
                        break;
                }
            }
        };
        // Registers this service with ChatActivity so that onChatResumed and onChatPaused can keep
        // chatVisible up to date.
        ChatActivity.setChatListener(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (session != null && session.isConnected()) {
            // close(true) closes the session at once without waiting for queued writes to go out,
            // and the connector is then disposed, which releases its I/O threads.
            session.close(true);
            session.getService().dispose();
            connector.dispose();
        }
        // If the worker is still blocked in connectFuture.await, the interrupt makes await throw
        // InterruptedException, which run catches, so the thread ends and join can return.
        workerThread.interrupt();
        try {
            workerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }
}
