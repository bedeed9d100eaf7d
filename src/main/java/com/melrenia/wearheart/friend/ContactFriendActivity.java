/*
 * Shows the phone's contacts in two lists: people already registered with the service, who can be
 * followed, and everyone else, who can be sent an invitation text. On create, a background task
 * reads every phone number from the contacts provider. It builds contactUsers, a number-to-name
 * map and a comma-joined upload string. Then uploadContacts posts that string, and showJoinResults
 * turns the reply into the join list and prunes the invite list. Follow and invite taps post JSON
 * commands; a result of "1" rewrites the row's c_state and redraws its badge in place. A
 * full-screen popup searches both lists by name, and every request shares TAG so onStop can cancel
 * them together.
 */
package com.melrenia.wearheart.friend;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lidroid.xutils.BitmapUtils;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.bean.JoinBengxinBean;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.JsonUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactFriendActivity extends BaseActivity implements OnClickListener{
	/**
	 * Relationship codes carried as strings in user_data.c_state; rows compare them through
	 * String.valueOf, so a state of "1" draws the already-added badge and "3" the request-issued
	 * badge.
	 */
	private static final int STATE_ADD = 0;
	private static final int STATE_ADDED = 1;
	private static final int STATE_PENDING = 2;
	private static final int STATE_ISSUED = 3;
	protected static final String TAG = "ContactFriendActivity";
	/**
	 * Column order matters because loadContactsInBackground reads columns by index: 0 is the
	 * display name, 1 the number, 2 the photo id and 3 the contact id.
	 */
	private static final String[] PROJECTION = new String[] {
	    Phone.DISPLAY_NAME,
	    Phone.NUMBER,
	    Phone.PHOTO_ID,
	    Phone.CONTACT_ID };

	private TextView titleView;
	/**
	 * Filled with one entry per phone-number row by the background task, then pruned in
	 * showJoinResults to contacts not found on the service; the invite adapter and the search
	 * listener both read this same list object.
	 */
	private List<JoinBengxinBean.user_data> contactUsers = new ArrayList<JoinBengxinBean.user_data>();
	/**
	 * Built by appending, so it starts empty; ends up holding every collected number joined by
	 * commas, sent as the contacts field of the upload.
	 */
	private String contactsParam = "";
	private ListView joinListView;
	private TextView joinTab;
	private TextView inviteTab;
	private LinearLayout searchLayout;
	/**
	 * Replaced by the server's user list in showJoinResults; the search listener reads this field
	 * when a search runs, so it sees the filtered list.
	 */
	private List<JoinBengxinBean.user_data> joinUsers = new ArrayList<JoinBengxinBean.user_data>();
	/**
	 * Contact names looked up by number for each server user, appended in server order before that
	 * list is filtered.
	 */
	private List<String> joinNames = new ArrayList<String>();
	private Context context;
	private AppManager activityHelper;
	private JSONObject contactsRequest;
	private JSONObject joinRequest;
	private JSONObject cancelRequest;
	private String uid;
	private ListView searchListView;
	private JSONObject inviteRequest;
	private String mobile;
	private ContactJoinAdapter joinAdapter;
	private ContactInviteAdapter inviteAdapter;
	private WaitDialog loadingDialog;
	/**
	 * Numbers of every user the server returned, gathered before filtering, so every registered
	 * contact, whatever its state, is later dropped from the invite list.
	 */
	private ArrayList<String> myMobiles;
	private PopupWindow searchPopup;
	private ListView searchResultList;
	private RelativeLayout searchContainer;
	private LinearLayout nullDataLayout;
	private EditText searchEdit;
	/**
	 * Created in the background task; maps a phone number to its contact name, and a later row
	 * with the same number overwrites the earlier name.
	 */
	private Map<String, String> mobileToName;
	private SearchResultAdapter searchAdapter;
	
	@Override
	public void onClick(View v) {
		// One listener serves the back button, the search bar, the popup's cancel text and both
		// tabs, dispatching on view id.
		switch (v.getId()) {
		case R.id.public_head_back:
			activityHelper.finishActivity(this);
			break;
		case R.id.re_contact_search:
			// The popup and its views are rebuilt on every open, so searchResultList,
			// nullDataLayout and searchEdit always point at the latest popup; SearchResultAdapter
			// depends on them being set first.
			View view = View.inflate(context,
					R.layout.popup_window_search, null);
			searchResultList = (ListView) view.findViewById(R.id.lv_search_result);
			nullDataLayout = (LinearLayout) view.findViewById(R.id.null_data_layout_seek_friend);
			searchEdit = (EditText) view.findViewById(R.id.edit_search);
			searchEdit.setFocusable(true);
			// The listener is handed the contactUsers list object itself, so it searches whatever
			// that list holds when the search key is pressed.
			searchEdit.setOnEditorActionListener(new SearchEditorListener(contactUsers));
			TextView tvSearchCancel = (TextView) view.findViewById(R.id.tv_search_cancel);
			tvSearchCancel.setOnClickListener(this);
			searchPopup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			searchPopup.setFocusable(true);
			searchPopup.setOutsideTouchable(true);
			searchPopup.setTouchable(true);
			// A background drawable is set so the outside-touch flag takes effect and a touch
			// outside the popup can dismiss it.
			searchPopup.setBackgroundDrawable(new ColorDrawable());
			// The y offset is the top of the visible display frame, which places the popup just
			// below the status bar.
			searchPopup.showAtLocation(searchLayout, 128, 0, getStatusBarHeight());
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 切换软键盘的开启与关闭状态
			imm.toggleSoftInput(0, 
			        InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.tv_search_cancel:
			// Only reached from the popup's cancel text, so searchPopup has already been created
			// by then.
			searchPopup.dismiss();
			break;
		case R.id.tv_contact_join_bengxin:
			switchTab(true);
			break;
		case R.id.tv_contact_invite_bengxin:
			switchTab(false);
			break;
		}
	}
	/**
	 * The invite list lives in searchListView; after each call exactly one of the two lists is
	 * visible, and the active tab gets the "on" colours.
	 */
	void switchTab(boolean isJoinFriend){//切换标签页
		if (isJoinFriend) {
			joinTab.setTextColor(getResources().getColor(R.color.contact_friend_text_text_on));
			joinTab.setBackgroundColor(getResources().getColor(R.color.contact_friend_text_bg_on));
			inviteTab.setTextColor(getResources().getColor(R.color.contact_friend_text_text_off));
			inviteTab.setBackgroundColor(getResources().getColor(R.color.contact_friend_text_bg_off));
			joinListView.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
		}else{
			joinTab.setTextColor(getResources().getColor(R.color.contact_friend_text_text_off));
			joinTab.setBackgroundColor(getResources().getColor(R.color.contact_friend_text_bg_off));
			inviteTab.setTextColor(getResources().getColor(R.color.contact_friend_text_text_on));
			inviteTab.setBackgroundColor(getResources().getColor(R.color.contact_friend_text_bg_on));
			joinListView.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Appends without clearing; it runs once for each showJoinResults call, taking each number
	 * from the server's c_mobile.
	 */
	void addMyMobiles(List<JoinBengxinBean.user_data> my_data){//存入已加入用户的手机号码
		for (int i = 0; i < my_data.size(); i++) {
			System.out.println("my_data = "+my_data.get(i).c_mobile);
			myMobiles.add(my_data.get(i).c_mobile);
		}
		System.out.println("my_data = size "+myMobiles.size());
	}
	/**
	 * Confirming calls sendInviteSms with the chosen contact's number and the user's own number.
	 * The parameter shadows the mobile field, which is why the field is reached as
	 * ContactFriendActivity.this.mobile. Declining only closes the dialog.
	 */
	void showInviteDialog(final String mobile){//显示比信邀请短信对话框
		new AlertDialog.Builder(context)
		.setTitle(getString(R.string.dialog_prompt))
		.setMessage(getString(R.string.invite_email_tip))
		.setPositiveButton(getString(R.string.dialog_yes), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendInviteSms(uid, mobile, ContactFriendActivity.this.mobile);
					}
				})
		.setNegativeButton(getString(R.string.dialog_no),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
		.show();
	}
	/**
	 * Caches the views of one contact_join_item row so recycled rows skip findViewById.
	 */
	private static class ContactJoinHolder{
		ImageView headView;
		ImageView statusIcon;
		TextView usernameView;
		TextView nameView;
		TextView statusText;
		RelativeLayout statusLayout;
		Button addCareButton;
	}
	/**
	 * Backs the join list; users is the same list object as joinUsers, so c_state changes made by
	 * follow callbacks also appear on the next redraw.
	 */
	class ContactJoinAdapter extends BaseAdapter{
		private List<JoinBengxinBean.user_data> users;
		private List<String> names;
		public ContactJoinAdapter(List<JoinBengxinBean.user_data> users, List<String> names) {
			this.users = users;
			this.names = names;
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int arg0) {
			return users.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ContactJoinHolder holder = null;
			if (convertView == null) {
				holder = new ContactJoinHolder();
				convertView = View.inflate(context, R.layout.contact_join_item, null);
				holder.headView = (ImageView) convertView.findViewById(R.id.ci_contact_join_head);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_contact_join_status);
				holder.usernameView = (TextView) convertView.findViewById(R.id.tv_contact_username);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_join_name);
				holder.statusText = (TextView) convertView.findViewById(R.id.tv_contact_join_status);
				holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_contact_join_status);
				holder.addCareButton = (Button) convertView.findViewById(R.id.rl_contact_add_care);
				convertView.setTag(holder);
			}else{
				holder = (ContactJoinHolder) convertView.getTag();
			}
			// A non-empty c_head is loaded through xUtils BitmapUtils; otherwise the default
			// header image is set, which also replaces any image left from a recycled row.
			if (!TextUtils.isEmpty(users.get(position).c_head)) {
				BitmapUtils utils = new BitmapUtils(context);
				utils.display(holder.headView, users.get(position).c_head);
			} else {
				holder.headView.setImageResource(R.drawable.default_header);
			}
			holder.usernameView.setText(users.get(position).c_name);
			// Chooses the badge from c_state; a value outside the four codes leaves whatever badge
			// the recycled view already showed.
			if (users.get(position).c_state.equals(String.valueOf(STATE_ADD))) {
				holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_empty);
				holder.statusText.setText(R.string.add);
				holder.statusText.setTextColor(Color.BLACK);
				holder.statusIcon.setImageResource(R.drawable.add_friend_little_icon);
			} else if (users.get(position).c_state.equals(String.valueOf(STATE_ADDED))) {
				holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_full);
				holder.statusText.setText(R.string.already_added);
				holder.statusText.setTextColor(Color.WHITE);
				holder.statusIcon.setImageResource(R.drawable.add_friend_right_little_icon);
			} else if (users.get(position).c_state.equals(String.valueOf(STATE_ISSUED))) {
				holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
				holder.statusText.setText(R.string.already_issued);
				holder.statusText.setTextColor(Color.WHITE);
				holder.statusIcon.setImageResource(R.drawable.add_friend_right_little_icon);
			} else if (users.get(position).c_state.equals(String.valueOf(STATE_PENDING))) {
				holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
				holder.statusText.setText(R.string.pending_treatment);
				holder.statusText.setTextColor(Color.WHITE);
				holder.statusIcon.setImageResource(R.drawable.add_friend_right_little_icon);
			}
			// The bracketed contact name comes from mobileToName by the user's number, not from
			// names; with no match, nameView keeps its previous text.
			if (!StringUtils.isEmpty(mobileToName.get(users.get(position).c_mobile))) {
				holder.nameView.setText("("+mobileToName.get(users.get(position).c_mobile)+")");
			}
			// Listeners are created anew on each bind so they carry this row's position and
			// holder; the status badge triggers a follow, and the add-care button only prints a
			// line.
			holder.statusLayout.setOnClickListener(new AddFriendRequestListener(users, holder, position));
			holder.addCareButton.setOnClickListener(new AddFriendDebugListener(users, holder, position));
			return convertView;
		}
		
	}
	private static class InviteHolder{
		ImageView headView;
		ImageView statusIcon;
		TextView friendNameView;
		TextView nameView;
		TextView statusView;
		RelativeLayout statusLayout;
	}
	/**
	 * Opens the invite dialog for the row at its stored position; only the status layout id is
	 * handled.
	 */
	private class InviteClickListener implements OnClickListener{
		private InviteHolder holder;
		private int position;
		private List<JoinBengxinBean.user_data> users;
		public InviteClickListener(InviteHolder holder, int position, List<JoinBengxinBean.user_data> users) {
			this.holder = holder;
			this.position = position;
			this.users = users;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_contact_status:
				showInviteDialog(users.get(position).c_mobile);
				break;
			}
		}
		
	}
	/**
	 * Backs the invite list and reads contactUsers directly, so pruning that list in
	 * showJoinResults and then calling notifyDataSetChanged is enough to refresh it.
	 */
	class ContactInviteAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return contactUsers.size();
		}

		@Override
		public Object getItem(int arg0) {
			return contactUsers.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			InviteHolder holder = null;
			if (convertView == null) {
				holder = new InviteHolder();
				convertView = View.inflate(context, R.layout.contact_invite_item, null);
				holder.headView = (ImageView) convertView.findViewById(R.id.ci_contact_head);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_contact_status);
				holder.friendNameView = (TextView) convertView.findViewById(R.id.tv_contact_friend_name);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
				holder.statusView = (TextView) convertView.findViewById(R.id.tv_contact_status);
				holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_contact_status);
				convertView.setTag(holder);
			}else{
				holder = (InviteHolder) convertView.getTag();
			}
			// Every invite row shows the default header and the "from contact" label, with the
			// contact's own name in friendNameView.
			holder.headView.setImageResource(R.drawable.default_header);
			holder.friendNameView.setText(contactUsers.get(position).c_name);
			holder.nameView.setText(R.string.from_contact);
			holder.statusLayout.setOnClickListener(new InviteClickListener(holder, position, contactUsers));
			return convertView;
		}
		
	}
	/**
	 * 添加关注
	 * @param desUid 添加到的用户的UID
	 * @param users 好友集合
	 * @param position 好友集合的位置
	 */
	private void followUser(String desUid, final List<JoinBengxinBean.user_data> users, 
			final int position, final ContactJoinHolder holder) {
		// The request is assembled by string concatenation and parsed into a JSONObject; m aF
		// carries the source uid, the target uid and the new-friend message text.
		String msg = "{c:\"ctl000003\",m:\"aF\",data:{c_src_uid:\""+uid+"\"," +
				"c_des_uid:\""+desUid+"\",c_message:\""+getString(R.string.new_friend_tip)+"\"}}";
		try {
			joinRequest = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Tagged with TAG so onStop can cancel it; the callback runs once the network reply
		// arrives.
		ServerRequest.send(context,
				AppUtils.baseUrl, 
				TAG,
				joinRequest,new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
					
					@Override
					public void onSuccess(JSONObject result) {
						LogUtils.log("关注好友---------------", result.toString());
						String val = result.optString("result");
						// Only a result string of "1" counts as success: the entry becomes
						// STATE_ISSUED ("3"), the captured holder's badge is redrawn at once, and
						// BaseApplication.initialized is set to true. Any other result changes
						// nothing.
						if (val.equals("1")) {
							users.get(position).c_state = "3";
							holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
							holder.statusText.setText(R.string.already_issued);
							holder.statusText.setTextColor(Color.WHITE);
							holder.statusIcon.setImageResource(R.drawable.add_friend_right_little_icon);
							BaseApplication.initialized = true;
						}
						
					}
					
					@Override
					public void onError(VolleyError error) {
						
						// A network error is only logged here, with no message shown to the user.
						LogUtils.log("关注好友---------------", "失败");
					}
				});
	}
	/**
	 * 取消关注
	 * @param desUid 添加到的用户的UID
	 * @param users 好友集合
	 * @param position 好友集合的位置
	 */
	private void unfollowUser(String desUid, final List<JoinBengxinBean.user_data> users, 
			final int position, final ContactJoinHolder holder) {
		// m dFBU carries just the source and target uids.
		String msg = "{c:\"ctl000003\",m:\"dFBU\",data:{c_src_uid:\""+uid+"\"," +
				"c_des_uid:\""+desUid+"\"}}";
		try {
			cancelRequest = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServerRequest.send(context,
				AppUtils.baseUrl, 
				TAG,
				cancelRequest,new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
					
					@Override
					public void onSuccess(JSONObject result) {
						LogUtils.log("取消关注---------------", result.toString());
						String val = result.optString("result");
						// Success resets the entry to STATE_ADD ("0") and repaints the add badge;
						// a network error shows a retry toast.
						if (val.equals("1")) {
							users.get(position).c_state = "0";
							holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_empty);
							holder.statusText.setText(R.string.add);
							holder.statusText.setTextColor(Color.BLACK);
							holder.statusIcon.setImageResource(R.drawable.add_friend_little_icon);
							BaseApplication.initialized = true;
						}
					}
					
					@Override
					public void onError(VolleyError error) {
						AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
						LogUtils.log("取消关注---------------", "失败");
					}
				});
	}
	private static class SearchResultHolder{
		ImageView headView;
		ImageView statusIcon;
		TextView usernameView;
		TextView nameView;
		TextView statusText;
		RelativeLayout statusLayout;
	}
	/**
	 * Entries without a uid are plain phone contacts and open the invite dialog; registered users
	 * are followed only while in STATE_ADD, so taps on added, pending or issued rows do nothing.
	 */
	private class SearchResultClickListener implements OnClickListener{
		private int position;
		private List<JoinBengxinBean.user_data> users;
		private SearchResultHolder holder;
		public SearchResultClickListener(List<JoinBengxinBean.user_data> users, int position, SearchResultHolder holder) {
			this.position = position;
			this.users = users;
			this.holder = holder;
		}
		@Override
		public void onClick(View arg0) {
			if (!TextUtils.isEmpty(users.get(position).c_uid)) {
				if (users.get(position).c_state.equals(String.valueOf(STATE_ADD))) {
					followUserFromSearch(users.get(position).c_uid, users, position, holder);
				}
			}else{
				showInviteDialog(users.get(position).c_mobile);
			}
		}
		
	}
	/**
	 * 添加关注
	 * @param desUid 添加到的用户的UID
	 * @param users 好友集合
	 * @param position 好友集合的位置
	 */
	private void followUserFromSearch(String desUid, final List<JoinBengxinBean.user_data> users, 
			final int position, final SearchResultHolder holder) {
		// Sends the same aF request as followUser, but repaints a search-result row and shows a
		// toast on network errors.
		String msg = "{c:\"ctl000003\",m:\"aF\",data:{c_src_uid:\""+uid+"\"," +
				"c_des_uid:\""+desUid+"\",c_message:\""+getString(R.string.new_friend_tip)+"\"}}";
		try {
			joinRequest = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServerRequest.send(context,
				AppUtils.baseUrl, 
				TAG,
				joinRequest,new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
					
					@Override
					public void onSuccess(JSONObject result) {
						LogUtils.log("关注好友---------------", result.toString());
						String val = result.optString("result");
						if (val.equals("1")) {
							users.get(position).c_state = "3";
							holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
							holder.statusText.setText(R.string.already_issued);
							holder.statusText.setTextColor(Color.WHITE);
							holder.statusIcon.setImageResource(R.drawable.add_friend_right_little_icon);
							BaseApplication.initialized = true;
						}
						
					}
					
					@Override
					public void onError(VolleyError error) {
						AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
						LogUtils.log("关注好友---------------", "失败");
					}
				});
	}
	/**
	 * 取消关注
	 * @param desUid 添加到的用户的UID
	 * @param users 好友集合
	 * @param position 好友集合的位置
	 */
	private void unfollowUserFromSearch(String desUid, final List<JoinBengxinBean.user_data> users, 
			final int position, final SearchResultHolder holder) {
		// Mirrors unfollowUser for search-result rows, resetting the entry to STATE_ADD on a
		// result of "1".
		String msg = "{c:\"ctl000003\",m:\"dFBU\",data:{c_src_uid:\""+uid+"\"," +
				"c_des_uid:\""+desUid+"\"}}";
		try {
			cancelRequest = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServerRequest.send(context,
				AppUtils.baseUrl, 
				TAG,
				cancelRequest,new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
					
					@Override
					public void onSuccess(JSONObject result) {
						LogUtils.log("取消关注---------------", result.toString());
						String val = result.optString("result");
						if (val.equals("1")) {
							users.get(position).c_state = "0";
							holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_empty);
							holder.statusText.setText(R.string.add);
							holder.statusText.setTextColor(Color.BLACK);
							holder.statusIcon.setImageResource(R.drawable.add_friend_little_icon);
							BaseApplication.initialized = true;
						}
					}
					
					@Override
					public void onError(VolleyError error) {
						AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
						LogUtils.log("取消关注---------------", "失败");
					}
				});
	}
	/**
	 * Shows search results in the popup, mixing contacts that have no uid with registered users,
	 * using the join list's row layout.
	 */
	class SearchResultAdapter extends BaseAdapter{
		private List<JoinBengxinBean.user_data> users;
		public SearchResultAdapter(List<JoinBengxinBean.user_data> searchResult) {
			// Besides storing the list, the constructor toggles the popup's views: zero results
			// hide the list and show the empty layout, otherwise the list is made visible again.
			// It touches searchResultList, so it must be built after the popup is inflated.
			users = searchResult;
			((View)searchResultList.getParent()).setBackgroundColor(Color.WHITE);
			if (users.size() <= 0) {
				searchResultList.setVisibility(View.GONE);
				nullDataLayout.setVisibility(View.VISIBLE);
			}else{
				nullDataLayout.setVisibility(View.GONE);
				if (searchResultList.getVisibility() == View.GONE) {
					searchResultList.setVisibility(View.VISIBLE);
				}
			}
		}
		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SearchResultHolder holder = null;
			if (convertView == null) {
				holder = new SearchResultHolder();
				// Reuses contact_join_item but never binds addCareButton, so that button has no
				// listener in search rows.
				convertView = View.inflate(context, R.layout.contact_join_item, null);
				holder.headView = (ImageView) convertView.findViewById(R.id.ci_contact_join_head);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_contact_join_status);
				holder.usernameView = (TextView) convertView.findViewById(R.id.tv_contact_username);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_join_name);
				holder.statusText = (TextView) convertView.findViewById(R.id.tv_contact_join_status);
				holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_contact_join_status);
				convertView.setTag(holder);
			}else{
				holder = (SearchResultHolder) convertView.getTag();
			}
			holder.usernameView.setText(users.get(position).c_name);
			if (!TextUtils.isEmpty(users.get(position).c_head)) {
				BitmapUtils utils = new BitmapUtils(context);
				utils.display(holder.headView, users.get(position).c_head);
			} else {
				holder.headView.setImageResource(R.drawable.default_header);
			}
			// c_uid decides the kind of row: with a uid, the contact name from mobileToName is
			// shown in brackets and the state badge is drawn; without one, the row reads "from
			// contact" and shows an invite badge.
			if (!TextUtils.isEmpty(users.get(position).c_uid)) {
				if (!StringUtils.isEmpty(mobileToName.get(users.get(position).c_mobile))) {
					holder.nameView.setText("("+mobileToName.get(users.get(position).c_mobile)+")");
				}
			}else{
				holder.nameView.setText(R.string.from_contact);
			}
			if (!TextUtils.isEmpty(users.get(position).c_uid)) {
				
				if (users.get(position).c_state.equals(String.valueOf(STATE_ADD))) {
					holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_empty);
					holder.statusText.setText(R.string.add);
					holder.statusText.setTextColor(Color.BLACK);
					holder.statusIcon.setImageResource(R.drawable.add_friend_little_icon);
				} else if (users.get(position).c_state.equals(String.valueOf(STATE_ADDED))) {
					holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_full);
					holder.statusText.setText(R.string.already_added);
					holder.statusText.setTextColor(Color.WHITE);
					holder.statusIcon.setImageResource(R.drawable.add_friend_right_little_icon);
				} else if (users.get(position).c_state.equals(String.valueOf(STATE_ISSUED))) {
					holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
					holder.statusText.setText(R.string.already_issued);
					holder.statusText.setTextColor(Color.WHITE);
					holder.statusIcon.setImageResource(R.drawable.add_friend_right_little_icon);
				} else if (users.get(position).c_state.equals(String.valueOf(STATE_PENDING))) {
					holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
					holder.statusText.setText(R.string.pending_treatment);
					holder.statusText.setTextColor(Color.WHITE);
					holder.statusIcon.setImageResource(R.drawable.add_friend_right_little_icon);
				}
				System.out.println("搜索好友 = "+users.get(position).c_state+"   name = "+users.get(position).c_name);
			}else{
				holder.statusIcon.setImageResource(R.drawable.add_friend_send_msg);
				holder.statusText.setText(R.string.invite);
				holder.statusText.setTextColor(Color.BLACK);
			}
			holder.statusLayout.setOnClickListener(new SearchResultClickListener(users, position, holder));
			return convertView;
		}
		
	}
	/**
	 * Runs the name search when the keyboard's search action fires in the popup's edit field.
	 */
	private class SearchEditorListener implements OnEditorActionListener{
		private List<JoinBengxinBean.user_data> users;
		public SearchEditorListener(List<JoinBengxinBean.user_data> users) {
			this.users = users;
		}
		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			// Only the search action is handled, and it is consumed by returning true; other
			// actions return false so default handling continues.
			if(actionId==EditorInfo.IME_ACTION_SEARCH){
			     //隐藏软键盘
				InputMethodManager imm = (InputMethodManager) v
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}
				// The trimmed query is matched with String.contains against c_name, so any
				// substring counts and case matters: "an" matches "Joan" but not "Ann".
				String searchString = searchEdit.getText().toString().trim();
				List<JoinBengxinBean.user_data> searchResult = new ArrayList<JoinBengxinBean.user_data>();
				// An empty query leaves the previous results on screen and builds no adapter.
				if (!TextUtils.isEmpty(searchString)) {
					System.out.println("搜索好友 = "+searchString);
					// Unregistered contacts are listed first, followed by registered users.
					for (JoinBengxinBean.user_data user : users) {
						if (user.c_name.contains(searchString)) {
							searchResult.add(user);
						}
					}
					for (JoinBengxinBean.user_data user : joinUsers) {
						if (user.c_name.contains(searchString)) {
							searchResult.add(user);
						}
					}
					// A new adapter is built for each search, and its constructor switches between
					// the result list and the empty layout.
					searchAdapter = new SearchResultAdapter(searchResult);
					searchResultList.setAdapter(searchAdapter);
				}
				return true;
			 }
			 return false;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_friend);
		myMobiles = new ArrayList<String>();
		context = this;
		activityHelper = AppManager.getInstance();
		// Registered with AppManager so the back button can finish this screen through the same
		// helper.
		activityHelper.addActivity(this);
		uid = SharedPrefsHelper.getConfigString(context, "uid", "");
		mobile = SharedPrefsHelper.getConfigString(context, "mobile", "");
		initViews();
		loadingDialog = new WaitDialog(context);
		loadContactsAsync();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (BaseApplication.getRequestQueue()!=null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}
	}
	/**
	 * Sets the list's height to the sum of all item heights plus the dividers between them; three
	 * rows of 50px with a 2px divider give 150 + 2 × 2 = 154px.
	 */
	public void adjustListViewHeight(ListView listView){
		 Adapter adapter = listView.getAdapter();  
		 if(adapter==null){  
			 return;  
		 }  
		 int totalHeight =0;  
		 for(int i =0, len = adapter.getCount();i<len;i++){//adapter.getCount()返回数据项的数目  
			 // Each item is built without a recycled view and measured with unspecified
			 // constraints, so the sum uses each item's natural height.
			 View listItem = adapter.getView(i,null, listView);  
			 listItem.measure(0,0);//计算子项View的宽高  
			 totalHeight += listItem.getMeasuredHeight();//统计所有子项的总高度  
		 }  
		 ViewGroup.LayoutParams params = listView.getLayoutParams();  
		 params.height = totalHeight +(listView.getDividerHeight()*(adapter.getCount()-1));//listView.getDividerHeight()获取子项间分隔符占用的高度  
		 //params.height最后得到整个ListView完整显示需要的高度  
		 listView.setLayoutParams(params);  
	}
	/**
	 * Click handler for a join row's status badge: only STATE_ADD rows send a follow request, and
	 * other states ignore the tap.
	 */
	private class AddFriendRequestListener implements OnClickListener{
		private List<JoinBengxinBean.user_data> users;
		private int position;
		private ContactJoinHolder holder;
		public AddFriendRequestListener(List<JoinBengxinBean.user_data> users, ContactJoinHolder holder, int position) {
			this.users = users;
			this.position = position;
			this.holder = holder;
		}
		@Override
		public void onClick(View arg0) {
			if (users.get(position).c_state.equals(String.valueOf(STATE_ADD))) {
				followUser(users.get(position).c_uid, users, position, holder);
				System.out.println("添加好友001 = c_uid"+users.get(position).c_uid);
				System.out.println("添加好友001 = joinData"+users);
				System.out.println("添加好友001 = position"+position);
				System.out.println("添加好友001 = holder"+holder);
			}
		}
		
	}
	/**
	 * Reads contacts off the main thread, then starts the upload back on the main thread once
	 * reading ends.
	 */
	class LoadContactsTask extends AsyncTask<Void, Integer, Integer>{
		private Context context;
		LoadContactsTask(Context context){
			this.context = context;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// Returns null; onPostExecute ignores the result.
			loadContactsInBackground();
			return null;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Runs after doInBackground finishes, so contactsParam and mobileToName are complete
			// before the upload.
			uploadContacts();//上传通讯录
		}
		@Override
		protected void onPreExecute() {
			// Shows the wait dialog created in onCreate; it is hidden later by showJoinResults or
			// by an upload failure.
			loadingDialog.showPrompt(getString(R.string.loading0));
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
	/**
	 * Queries every phone row of the contacts provider, so a contact with two numbers yields two
	 * entries.
	 */
	private void loadContactsInBackground() {
		ContentResolver resolver = context.getContentResolver();
	    Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PROJECTION,null, null, null);
	    mobileToName = new HashMap<String, String>();//手机号和通讯录里的名字对应
	    if(phoneCursor != null){
	        // Rows without a number are skipped, so they appear neither in the lists nor in the
	        // upload.
	        while(phoneCursor.moveToNext()){
	            String phoneNumber = phoneCursor.getString(1);
	            //得到手机号码
	            if (TextUtils.isEmpty(phoneNumber))
	                continue;
	            //得到联系人名称
	            String contactName = phoneCursor.getString(0);
	            
	            //得到联系人ID
	            Long contactid = phoneCursor.getLong(3);
	            
	            //得到联系人头像ID
	            Long photoid = phoneCursor.getLong(2);
	            
	            //得到联系人头像Bitamp
	            Bitmap photoBitmap = null ;
	            
	          //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
	            if(photoid > 0 ) {
	                // A photo id above zero means the contact has a photo, read through a contact
	                // URI built from the contact id.
	                Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
	                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
	                photoBitmap = BitmapFactory.decodeStream(input);
	            }
	            else {
	                photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_header);
	            }
	            
	          JoinBengxinBean bean = new JoinBengxinBean();
	          // user_data is an inner class, so each entry needs an enclosing JoinBengxinBean
	          // instance; only the number and name are set here, and c_uid is left unset.
	          JoinBengxinBean.user_data contactModel = bean.new user_data();
	          contactModel.c_mobile = phoneNumber;
	          contactModel.c_name = contactName;
	          
	          contactUsers.add(contactModel);
	          mobileToName.put(contactModel.c_mobile, contactModel.c_name);
	        }
	        phoneCursor.close();
	    }
	    // Joins the numbers with commas and no trailing comma: contacts 111 and 222 yield
	    // "111,222", and an empty contact list leaves the string empty.
	    for (int i = 0; i < contactUsers.size(); i++) {//上传的通讯录字符串
	    	LogUtils.log("通讯录好友======================", contactUsers.get(i).c_name+":"+contactUsers.get(i).c_mobile);
			if (i==contactUsers.size()-1) {
				contactsParam += contactUsers.get(i).c_mobile;
			} else {
				contactsParam += contactUsers.get(i).c_mobile+",";
			}
		}
	}
	/**
	 * Returns the top of the window's visible display frame, which equals the status bar's height
	 * when the bar is shown.
	 */
	private int getStatusBarHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
	private void loadContactsAsync() {
		LoadContactsTask loadContactsTask = new LoadContactsTask(this);
		loadContactsTask.execute();
	}
	/**
	 * Wires every clickable view to the shared onClick; searchListView is the list that later
	 * holds the invite adapter.
	 */
	private void initViews() {
		joinTab = (TextView) findViewById(R.id.tv_contact_join_bengxin);
		joinTab.setOnClickListener(this);
		inviteTab = (TextView) findViewById(R.id.tv_contact_invite_bengxin);
		inviteTab.setOnClickListener(this);
		searchListView = (ListView) findViewById(R.id.lv_search_contact_listview);
		joinListView = (ListView) findViewById(R.id.lv_contact_join_listview);
		searchLayout = (LinearLayout) findViewById(R.id.ll_contact_search);
		searchLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.add_contact_friend));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		searchContainer = (RelativeLayout) findViewById(R.id.re_contact_search);
		searchContainer.setOnClickListener(this);
	}
	/**
	 * Parses the whole upload reply with JsonUtils and reads data.user_data as the registered
	 * users among the uploaded numbers.
	 */
	private void showJoinResults(String result){
		JoinBengxinBean joinBengxin = JsonUtils.fromJson(result, JoinBengxinBean.class);
		// With an empty user list the join list gets no adapter, but the invite list is still set
		// up below.
		if (joinBengxin.data.user_data.size()>0) {
			joinUsers = joinBengxin.data.user_data;//通讯录中加入比信的用户集合
			// Numbers and names are collected before filtering, so they include users about to be
			// removed.
			addMyMobiles(joinUsers);
			collectJoinNames(joinUsers);
			if (joinAdapter == null) {
				// Removes users already added ("1"), users pending ("2") and the user's own uid;
				// i-- re-checks the index after a removal shifts later entries down. For [A state
				// 1, B state 0], A is removed at 0, i drops to -1 and then rises to 0, and B is
				// checked.
				for (int i = 0; i < joinUsers.size(); i++) {//显示未好友的联系人
					if (joinUsers.get(i).c_state.equals("1") || joinUsers.get(i).c_state.equals("2")
							|| joinUsers.get(i).c_uid.equals(uid)) {
						joinUsers.remove(i);
						i--;
					}
					
				}
				joinAdapter = new ContactJoinAdapter(joinUsers, joinNames);
				joinListView.setAdapter(joinAdapter);
			}else{
				joinAdapter.notifyDataSetChanged();
			}
		}
		if (myMobiles!=null && myMobiles.size()>=1) {
			// Drops every contact whose number belongs to a returned user or equals the user's own
			// number, leaving only people to invite; j-- re-checks the shifted index after each
			// removal.
			for (int i = 0; i < myMobiles.size(); i++) {//排除已加通讯录中已加入比信的用户
				for (int j = 0; j < contactUsers.size(); j++) {
					if (myMobiles.get(i).equals(contactUsers.get(j).c_mobile)
							|| mobile.equals(contactUsers.get(j).c_mobile)) {
						contactUsers.remove(j);
						j--;
					}
				}
			}
		}
		LogUtils.log("通讯录中好友的长度------------------", contactUsers.size()+"");
		// The invite adapter is created once and only refreshed after that; it reads contactUsers
		// directly.
		if (inviteAdapter == null) {
			inviteAdapter = new ContactInviteAdapter();
			searchListView.setAdapter(inviteAdapter);
		}else{
			inviteAdapter.notifyDataSetChanged();
		}
		// Closes the loading dialog opened in onPreExecute.
		loadingDialog.hideWait();
	}
	/**
	 * m aFI sends the source uid, the target number and the user's own number with an empty
	 * message; a result of "1" shows the success toast, and anything else the failure toast.
	 */
	private void sendInviteSms(final String uid, String mobile, String my_mobile) {//发送邀请短信
		String msg = "{c:\"ctl000003\",m:\"aFI\",data:{c_src_uid:\""+uid+"\"," +
				"c_des_mobile:\""+mobile+"\",c_message:\"\",c_src_mobile:\""+my_mobile+"\"}}";
		try {
			inviteRequest = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("发短信 = inviteObject = "+inviteRequest.toString());
		ServerRequest.send(context,
				AppUtils.baseUrl, 
				TAG,
				inviteRequest,new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
					
					@Override
					public void onSuccess(JSONObject result) {
						System.out.println("发短信 = result = "+result.toString());
						String val = result.optString("result");
						if (val.equals("1")) {
							Toast.makeText(context, R.string.send_email_ok, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, R.string.send_email_defeat, Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onError(VolleyError error) {
						AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
					}
				});
	}
	/**
	 * Appends one name per user, null when the number is not in mobileToName, keeping the server
	 * list's order.
	 */
	private void collectJoinNames(List<JoinBengxinBean.user_data> users){//手机号和对应的名字集合
		for (int i = 0; i < users.size(); i++) {
			System.out.println("好友 这里需要输出 = "+mobileToName.get(users.get(i).c_mobile));
			joinNames.add(mobileToName.get(users.get(i).c_mobile));
		}
	}
	/**
	 * Sends the trimmed, comma-joined numbers as m gBXU; a result of "1" hands the reply to
	 * showJoinResults, while any other result or a network error hides both tabs and the wait
	 * dialog.
	 */
	private void uploadContacts() {
		String msg = "{c:\"ctl000003\",m:\"gBXU\",data:{c_uid:\""+uid+"\"," +
				"contacts:\""+contactsParam.trim()+"\"}}";
		try {
			contactsRequest = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServerRequest.send(context,
				AppUtils.baseUrl, 
				TAG,
				contactsRequest,new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
					
					@Override
					public void onSuccess(JSONObject result) {
						LogUtils.log("上传通讯录================", result.toString());
						String val = result.optString("result");
						if (val.equals("1")) {
							showJoinResults(result.toString());
						}else{
							loadingDialog.hideWait();
							joinTab.setVisibility(View.GONE);
							inviteTab.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onError(VolleyError error) {
						AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
						joinTab.setVisibility(View.GONE);
						inviteTab.setVisibility(View.GONE);
						loadingDialog.hideWait();
					}
				});
	}
	/**
	 * Attached to each join row's add-care button; a tap only prints a line to standard output.
	 */
	private class AddFriendDebugListener implements OnClickListener{
		private List<JoinBengxinBean.user_data> users;
		private int position;
		private ContactJoinHolder holder;
		public AddFriendDebugListener(List<JoinBengxinBean.user_data> users, ContactJoinHolder holder, int position) {
			this.users = users;
			this.position = position;
			this.holder = holder;
		}
		@Override
		public void onClick(View arg0) {
			System.out.println("添加好友04 你点到我了！！");
		}
		
	}
}
