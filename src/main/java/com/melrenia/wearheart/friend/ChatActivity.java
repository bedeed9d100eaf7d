/*
 * Shows a one-to-one chat screen with a single friend, identified by the friend_id, friend_name
 * and friend_head extras of the launching intent. Stored history is read from ChatDao into a list
 * that MessageAdapter shows as sent or received rows. Outgoing text goes through the bound
 * ChatService, is appended at once with a local time, and is saved with ChatDao. Broadcasts from
 * the service confirm sends or deliver incoming messages. A static ChatListener hears which
 * friend's chat is on screen through onResume and onPause.
 */
package com.melrenia.wearheart.friend;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.bean.ChatInfo;
import com.melrenia.wearheart.db.ChatDao;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.service.ChatService;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.JsonUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener{
	protected static final String TAG = "ChatActivity";
	private TextView titleView,backView;
	private ListView listView;
	private Button sendButton;
	private EditText inputView;
	private MessageAdapter adapter;
	private List<ChatInfo> messages;
	/**
	 * The messages list is the same instance the adapter holds, so adding to it and calling
	 * notifyDataSetChanged is how the screen refreshes.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Shared by every row; it refers to whichever row getView bound last.
	 */
	static ViewHolder holder;
	private ChatService chatService;
	/**
	 * Static, so one listener serves every instance of this screen until setChatListener replaces
	 * it.
	 */
	private static ChatListener chatListener;
	private BroadcastReceiver receiver;
	private String friendHead;
	private String myUid,myUsername;
	private String friendId;
	private String friendName;
	private ChatDao chatDao;
	private String myHeadUrl;
	private AppManager activityHelper;
	private JSONObject requestParams;
	private static final int TYPE_RECEIVE = 0;
	private static final int TYPE_SEND = 1;
	
	/**
	 * Stores the bound ChatService once the binding completes; onServiceDisconnected leaves the
	 * field as it is.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			System.out.println("onServiceConnected");
			LogUtils.log(TAG,"onServiceConnected");
			ChatService.ChatBinder chatBinder = (ChatService.ChatBinder) binder;
			chatService = chatBinder.getService();
		}
	}; 
	
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.chat_view);
	        bitmapUtils = new BitmapUtils(this);
	        activityHelper=AppManager.getInstance();
	        activityHelper.addActivity(this);
	        myHeadUrl = SharedPrefsHelper.getConfigString(this, "headUrl", "");
	        myUid = SharedPrefsHelper.getConfigString(this, "uid", "");
	        myUsername = SharedPrefsHelper.getConfigString(this, "username", "");
	        initViews();
	        Intent intent  = new Intent(this,ChatService.class);
	        // BIND_AUTO_CREATE starts ChatService if it is not running; chatService stays null
	        // until onServiceConnected runs.
	        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	        receiver = new MessageReceiver(); 
	        IntentFilter filter = new IntentFilter();
			filter.addAction("com.android.action_msg_send_success");
			filter.addAction("com.android.action_msg_send_faild");
			filter.addAction("com.android.action_msg_receive");
			// On API 33 and above the framework call takes the not-exported flag directly; older
			// releases go through ContextCompat with the same flag. Either way, broadcasts from
			// other apps are not delivered here.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
			}else {
				ContextCompat.registerReceiver(this,receiver,filter,ContextCompat.RECEIVER_NOT_EXPORTED);
			}		
	 }
	
	protected void onDestroy() {
		// Undoes the registration and binding made in onCreate; each must happen exactly once per
		// instance.
		unregisterReceiver(receiver); 
		unbindService(serviceConnection);
		super.onDestroy();
	};
	
	protected void onPause() {
		super.onPause();
		if (chatListener != null) {
			chatListener.onChatPaused();
		}
	};
	
	protected void onResume() {
		// Tells the listener which friend's chat is now in front, and is skipped when the intent
		// carried no friend_id.
		if (!TextUtils.isEmpty(friendId) && chatListener !=null) {
			chatListener.onChatResumed(friendId);
		}
		super.onResume();	
	};
	
	protected void onStop() {
		super.onStop();
		// Cancels pending Volley requests tagged with TAG, which includes the avatar lookups sent
		// by loadUserHeader.
		if(BaseApplication.getRequestQueue() != null){	
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}	
	};
	
	private void loadHistory(Context mContext,String userId,List<ChatInfo> messages) {
	    // Appends the recent chats with userId to the given list rather than replacing it.
	    messages.addAll(chatDao.findRecentChatsWith(userId));
	}
	
	private String formatCurrentTime() {
		// A new formatter is built on each call, giving a 24-hour timestamp to the second in the
		// device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}
	
	/**
	 * unreadCount belongs to this receiver, so it starts at zero for each screen and counts only
	 * messages from other senders.
	 */
	private class MessageReceiver  extends  BroadcastReceiver{
    	private  int  unreadCount=0;
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.android.action_msg_send_success")) {
				LogUtils.log(TAG, "MessageReceiver--发送成功");
				String sendTime = getCurrentTime(ChatActivity.this);
				// Walks backward to the newest message sent by myUid and stamps it with the
				// confirmation time. For a list of [mine, friend's, mine], index 2 is updated and
				// the loop stops.
				for (int i = messages.size() - 1; i >= 0; i--) {
					ChatInfo sent = messages.get(i);
					if (myUid != null && myUid.equals(sent.c_from)) {
						sent.c_crt_tm = sendTime;
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}else if (action.equals("com.android.action_msg_send_faild")) {
				
			}else if (action.equals("com.android.action_msg_receive")) {
				LogUtils.info(TAG, "收到广播");
				String message = intent.getStringExtra("message");
				ChatInfo chatInfo = JsonUtils.fromJson(message,ChatInfo.class);
				// Messages from the open friend are shown and scrolled to. Messages from anyone
				// else only raise the counter shown on the back label, so with two such messages
				// it reads the label text followed by (2).
				if (getFriendId(ChatActivity.this) != null && getFriendId(ChatActivity.this).equals(chatInfo.c_from)) {
					getMessages(ChatActivity.this).add(chatInfo);
					getAdapter(ChatActivity.this).notifyDataSetChanged();
					getListView(ChatActivity.this).setSelection(getAdapter(ChatActivity.this).getCount()-1);
				}else {
					unreadCount++;
					getBackView(ChatActivity.this).setText("蹦聊("+unreadCount+")");
				}
				LogUtils.info(TAG, "收到广播内容为："+message);	
			}
		}
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		backView = (TextView) findViewById(R.id.tv_back);
		listView = (ListView) findViewById(R.id.lv_chat);
		inputView = (EditText) findViewById(R.id.et_content);
		sendButton = (Button) findViewById(R.id.btn_send_msg);
		Intent intent = getIntent();
		if (intent !=null) {
			friendId = intent.getStringExtra("friend_id");
			friendName = intent.getStringExtra("friend_name");
			friendHead = intent.getStringExtra("friend_head");
			if (titleView !=null) {
				titleView.setText(friendName);				
			}
			
		}
	    chatDao = new ChatDao(this);
 		// The same list object is handed to the adapter next, so later additions to messages
 		// appear in the list.
 		messages = chatDao.findRecentChatsWith(friendId);
 		adapter = new MessageAdapter(this,friendId,messages);
 		listView.setAdapter(adapter);
  		// Scrolls to the last, newest row after the history loads.
  		listView.setSelection(adapter.getCount()-1);
		sendButton.setOnClickListener(this);
		backView.setOnClickListener(this);
	}
	
	public static void setChatListener(ChatListener chatListener) {
		ChatActivity.chatListener = chatListener;
	}
	
	/**
	 * Sends a gHU request with the uid as c_uid. On success, it stores head_url in friendHead and
	 * loads it into imageView. If the result is not "1", the default header image is shown
	 * instead. If parsing data fails, the earlier friendHead is loaded.
	 */
	private void loadUserHeader(final ImageView imageView,String uid) {
		// 获取用户头像地址
		try {
			JSONObject data = new JSONObject();
			data.put("c_uid", String.valueOf(uid));
			JSONObject params = new JSONObject();
			params.put("c", "ctl000001");
			params.put("m", "gHU");
			params.put("data", data);
			// requestParams is an activity field, so each call overwrites the one before it before
			// sending.
			requestParams = params;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServerRequest.send(ChatActivity.this, AppUtils.baseUrl,
				TAG, requestParams, new NetworkCallback(ChatActivity.this,
						NetworkCallback.successListener,NetworkCallback.errorListener) {	
			@Override
			public void onError(VolleyError error) {	
			}		
			@Override
			public void onSuccess(JSONObject response) {
				// A result of "1" means the lookup succeeded. data arrives as a JSON string and is
				// parsed on its own; head_url is the friend's avatar, kept for the friend's rows.
				if ("1".equals(response.optString("result"))) {
					JSONObject object;
					try {
						object = new JSONObject(response.optString("data"));
						friendHead = object.optString("head_url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Glide.with(context).load(friendHead).into(imageView);
				}else{
					imageView.setImageResource(R.drawable.default_header);
				}
			}

		});
	}
	
	public class MessageAdapter extends BaseAdapter{
		private Context context;
		private List<ChatInfo> messageList;
		private LayoutInflater inflater;
		private String friendHeadUrl;
		
		/**
		 * The value passed in here is friendId, and getView later sends it to loadUserHeader as
		 * the uid to look up.
		 */
		public MessageAdapter(Context context,String friendHeadUrl,List<ChatInfo> messageList){
			this.context = context;
           this.friendHeadUrl = friendHeadUrl;
			this.messageList = messageList;
			inflater = LayoutInflater.from(context);		
		    LogUtils.info(TAG, "-----------sendList-------------"+messageList.size());
		}
		
		@Override
		public int getViewTypeCount() {
		    return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Rows whose c_from is myUid use the send layout. Rows whose c_to is myUid use the
			// receive layout. Any other row falls back to BaseAdapter's type 0, which equals
			// TYPE_RECEIVE. Every returned value must stay below getViewTypeCount's 2.
			if (messageList.size() > 0 && messageList.get(position).c_from.equals(getMyUid(ChatActivity.this))) {
				    return TYPE_SEND;
			}else if (messageList.size() > 0 && messageList.get(position).c_to.equals(getMyUid(ChatActivity.this))) {
				    return TYPE_RECEIVE;
			}
			return super.getItemViewType(position);
		}
		
		@Override
		public int getCount() {
		    return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// ListView hands back a recycled view only of the same type, so a reused view already
			// carries the matching holder. Avatars are loaded only when a view is first built,
			// while the text and time are rebound on every call.
			if (view == null) {
			  holder = new ViewHolder();
			  view = createItemView(messageList, position);
			  if (getItemViewType(position) == TYPE_SEND) {
				  holder.timeView = (TextView) view.findViewById(R.id.send_time);
				  holder.contentView = (TextView) view.findViewById(R.id.send_content);
				  holder.sendingProgress = (ProgressBar) view.findViewById(R.id.pb_sending);
				  holder.statusView = (ImageView) view.findViewById(R.id.msg_status);
			      holder.avatarView = (CircleImageView) view.findViewById(R.id.chatto_icon);
				  Glide.with(context).load(getMyHeadUrl(ChatActivity.this)).into(holder.avatarView);
			  }else{
				  holder.timeView = (TextView) view.findViewById(R.id.receive_time);
				  holder.contentView = (TextView) view.findViewById(R.id.receive_content);
				  holder.avatarView = (CircleImageView) view.findViewById(R.id.chatfrom_icon);
				  // Until friendHead is known, each newly built receive row asks the server for
				  // the friend's avatar.
				  if (TextUtils.isEmpty(getFriendHead(ChatActivity.this))) {
					  loadHeaderImage(ChatActivity.this,holder.avatarView, friendHeadUrl);
				  }else {			  
					  Glide.with(context).load(getFriendHead(ChatActivity.this)).into(holder.avatarView);
				  }	  
			  }
			  view.setTag(holder);
			}else {
			  holder = (ViewHolder) view.getTag();
			}
			holder.contentView.setText(messageList.get(position).c_message);
			holder.timeView.setText(messageList.get(position).c_crt_tm);
			return view;
		}
		
		private View createItemView(List<ChatInfo> list, int position) {
			if (getItemViewType(position) == TYPE_SEND) {
				  // Inflating with a null parent means the row layout's own root layout parameters
				  // are not applied.
				  return inflater.inflate(R.layout.chat_send_item, null);
			}else {
				 return inflater.inflate(R.layout.chat_receive_item, null);
			}
		}
	}
	
	private static class ViewHolder{
		ProgressBar  sendingProgress;
		ImageView  statusView;
		CircleImageView avatarView;
		TextView  timeView;
		TextView  contentView;;	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			activityHelper.finishActivity(this);
			break;
		// Sends through ChatService first, then appends a local copy with the current time and
		// saves it in ChatDao. The shown time is replaced when the send-success broadcast arrives.
		case R.id.btn_send_msg:
			String content = inputView.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				 chatService.sendChatMessage(content,friendId,friendName);	
				 ChatInfo info = new ChatInfo();
				 info.c_crt_tm = formatCurrentTime();
				 info.c_message = content;
				 info.c_from = myUid;
				 info.c_to = friendId;
				 info.c_from_nme = myUsername;
				 messages.add(info);
				 adapter.notifyDataSetChanged();
				 listView.setSelection(adapter.getCount() -1);
				 inputView.getText().clear();
				 chatDao.insertChat(info);			
			}
			break;
		}
	}
	
	/**
	 * These static accessors take the activity explicitly and simply return its fields, or forward
	 * to its methods, for the receiver and adapter.
	 */
	private static MessageAdapter getAdapter(ChatActivity chatActivity) {
		 return chatActivity.adapter;
	}
	
	private static List getMessages(ChatActivity chatActivity) {
		 return chatActivity.messages;
	}
	
	private static String getFriendHead(ChatActivity chatActivity) {
		 return chatActivity.friendHead;
	}
	
	private static String getFriendId(ChatActivity chatActivity) {
		  return chatActivity.friendId;
	 }
	
	private static String getMyHeadUrl(ChatActivity chatActivity) {
		return chatActivity.myHeadUrl;
	}
	
	private static  ListView getListView(ChatActivity chatActivity) {
		 return chatActivity.listView;
	}
	
	private static TextView getBackView(ChatActivity chatActivity) {
		 return chatActivity.backView;
	}
	
	private static String getMyUid(ChatActivity chatActivity) {
		return chatActivity.myUid;
	}
	
	private static String getCurrentTime(ChatActivity chatActivity) {
		return chatActivity.formatCurrentTime();
	}
	
	/**
	 * Passes the adapter's stored value to loadUserHeader as the uid to look up.
	 */
	private static void loadHeaderImage(ChatActivity chatActivity, ImageView imageView,String friendHeadUrl) {
		  chatActivity.loadUserHeader(imageView, friendHeadUrl);
	}
	
	/**
	 * onChatResumed receives the open friend's id and onChatPaused takes none, so the listener can
	 * track which chat is in front.
	 */
	public interface ChatListener{
		void onChatResumed(String id);
		void onChatPaused();
	}

}
