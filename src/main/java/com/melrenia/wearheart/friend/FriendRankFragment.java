/*
 * Shows the signed-in user's step ranking against friends or against everyone, and keeps a header
 * with the user's own steps, rank, head image and like count. createView binds the views.
 * initViews, onResume, onRefresh and the tab clicks call loadRankData, which posts a JSON command
 * to AppUtils.baseUrl. A successful reply is handed to parseFriendList, which stores
 * data.friend_data in friendArray and attaches a FriendRankAdapter; after that, requestFriendList
 * checks for pending friend requests to pick the add icon. friendArray is shared state: the
 * adapter, the search popup's local filter, the row click handlers and the like callbacks all read
 * it. Like buttons send a clickLike command and patch the row when the server answers.
 */
package com.melrenia.wearheart.friend;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.LazyViewFragment;
import com.melrenia.wearheart.bean.FriendInfo;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.modle.FriendRequest;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.DisplayUtils;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.NetworkUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.StringUtils;
import com.melrenia.wearheart.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import settings.UserSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate sets myUid, loadingDialog and userInfo. initViews, onRefresh, loadRankData and the
 * adapter use these without null checks, so onCreate must run before any of them.
 */
public class FriendRankFragment extends LazyViewFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Also serves as the Volley request tag: onStop cancels every pending request sent with this
	 * tag.
	 */
	private static final String TAG = "FriendRankFragment";

	private static final int RANK_TYPE_TODAY = 0;
	/**
	 * loadContacts reads the cursor by column index in this order: 0 display name, 1 number, 2
	 * photo id, 3 contact id. Reordering the array breaks those reads.
	 */
	private static final String[] CONTACT_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};
	//搜索界面搜索按钮的点击事件
	private static final int SEARCH_ACTION_ID = EditorInfo.IME_ACTION_SEARCH;
	private static final int LIKE_STATE_ON = 1;
	private static final int LIKE_STATE_OFF = 1;
	private static final int MAX_LIKE_COUNT = 2;
	//标题栏布局
	private LinearLayout friendLayout;
	//标题
	private TextView headTitle;
	private UserSettings userInfo;//用户信息
	//搜索界面的标题
	TextView popupTitle;
	//今日排行tab
	private TextView tabToday;
	private RelativeLayout searchBar;
	//世界排行tab
	private TextView tabWorld;
	//用户名
	private TextView tabUsername;
	//我(的)步数
	private TextView myStepText;
	private ListView rankList;
	//排行列表适配器
	private FriendRankAdapter rankAdapter;
	private CircleImageView myHead;
	private ImageView addIcon;
	/**
	 * The server method name sent by loadRankData, either "getFriendData" or "getWorldData". The
	 * tab clicks set it and onRefresh reloads with it. initViews and onResume load "getFriendData"
	 * without touching it.
	 */
	private String rankType = "getFriendData";
	//我(的)名次
	private TextView myRankText;
	private TextView myRankLabel;
	private SwipeRefreshLayout refreshLayout;//刷新控件变量
	private TextView emptyText;
	private LinearLayout emptyLayout;
	/**
	 * Replaced on each successful parse. The adapters, the click handlers and the like callbacks
	 * read the current value rather than a copy. If the reply lacks data.friend_data, the previous
	 * array is kept.
	 */
	private JSONArray friendArray;
	//我自己的Id
	private String myUid;
	//加载对话框
	private WaitDialog loadingDialog;
	/**
	 * The ranking query body built by loadRankData. rankRequest below holds the friend-request
	 * query and lastRequest the like-toggle body; each method overwrites its field right before
	 * sending it.
	 */
	private JSONObject friendRequest;
	private JSONObject rankRequest;
	private JSONObject lastRequest;
	//左边第一个记录的tab
	private ImageView recordIcon;
	//搜索   第二个ImageView搜索控件
	private ImageView searchIcon;
	private LinearLayout friendContainer;
	private BitmapUtils bitmapUtils;



	//取到了联系人的信息
	private Map<String,String> contactNames;

	private PopupWindow searchPopup;

	private EditText searchEdit;
	private ListView searchResultList;
	private LinearLayout searchEmptyLayout;

	private List<FriendInfo.Friend> friendList = new ArrayList<FriendInfo.Friend>();

	/**
	 * The rankType given at construction decides whether rows use the friend naming rules and
	 * update the header, or show only c_name and steps.
	 */
	class FriendRankAdapter extends BaseAdapter {
		String rankType;

		public FriendRankAdapter(String rankType) {
			this.rankType = rankType;
		}

		@Override
		public int getCount() {
			// Reads the fragment's friendArray directly, so the adapter always reflects whichever
			// array was stored last.
			return friendArray.length();
		}

		@Override
		public Object getItem(int position) {
			try {
				// Returns the JSON element at the position. If the lookup throws, the boxed
				// position is returned instead.
				return friendArray.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep whatever text and images the previous position set; only the
			// fields assigned below are refreshed for the new position.
			if (convertView == null) {
				// The holder goes into the fragment-level field currentHolder, which each getView
				// call overwrites. The like listener is given the holder explicitly, so it does
				// not depend on this field.
				currentHolder = new RankViewHolder();
				convertView = View.inflate(activity, R.layout.friend_rank_list_item, null);
				// Rows get a fixed 60dp height; adjustListHeight later measures them to size the
				// whole list.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(60));
				convertView.setLayoutParams(params);
				currentHolder.headImage = (ImageView) convertView.findViewById(R.id.ci_friend_rank_head);
				currentHolder.nameText = (TextView) convertView.findViewById(R.id.tv_friend_rank_name);
				currentHolder.nameText.setTag(position);
				currentHolder.contactText = (TextView) convertView.findViewById(R.id.tv_friend_contact_name);
				currentHolder.contactText.setTag(position);
				//计步
				currentHolder.stepsText = (TextView) convertView.findViewById(R.id.tv_friend_rank_steps);
				currentHolder.stepsText.setTag(position);
				currentHolder.rankNumber = (TextView) convertView.findViewById(R.id.tv_friend_rank);
				currentHolder.rankNumber.setTag(position);
				currentHolder.firstIcon = (ImageView) convertView.findViewById(R.id.iv_friend_rank_first);
				currentHolder.headCircle = (ImageView) convertView.findViewById(R.id.iv_friend_rank_head_circle);
				currentHolder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_friend_rank_item_like);
				currentHolder.likeCount = (TextView) convertView.findViewById(R.id.tv_friend_rank_item_like);
				currentHolder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_friend_like_icon);
				currentHolder.likeCount.setTypeface(FontUtils.getTypeface(activity));
				convertView.setTag(currentHolder);
			} else {
				currentHolder = (RankViewHolder) convertView.getTag();
			}
			
			// The typeface is reapplied on every bind, so recycled rows also carry it.
			currentHolder.rankNumber.setTypeface(FontUtils.getTypeface(activity));
			currentHolder.stepsText.setTypeface(FontUtils.getTypeface(activity));
			// Positions 0, 1 and 2 get the first, second and third medal backgrounds. Any later
			// position shows its 1-based number: position 5 shows "6", with 20px of left padding
			// and the gray head circle.
			if (position == 0) {
				currentHolder.rankNumber.setBackgroundResource(R.drawable.icon_first);
				currentHolder.headCircle.setImageResource(R.drawable.icon_friend_head_green_circle);
			} else if (position == 1) {
				currentHolder.rankNumber.setBackgroundResource(R.drawable.icon_second);
			} else if (position == 2) {
				currentHolder.rankNumber.setBackgroundResource(R.drawable.icon_third);
			} else {
				currentHolder.firstIcon.setVisibility(View.GONE);
				currentHolder.rankNumber.setVisibility(View.VISIBLE);
				currentHolder.rankNumber.setText("" + (position + 1));
				currentHolder.rankNumber.setPadding(20, 0, 0, 0);
				currentHolder.headCircle.setImageResource(R.drawable.icon_friend_head_gray_circle);
			}
			try {
				// Every getString call throws JSONException when its key is absent. The catch at
				// the end then skips the rest of the binding, leaving that row partly filled.
				String url = friendArray.getJSONObject(position).getString("c_head");
				if (!TextUtils.isEmpty(url)) {
					Glide.with(getActivity()).load(url).into(currentHolder.headImage);
				} else {
					currentHolder.headImage.setImageResource(R.drawable.default_header);
				}
				// The name is chosen in this order. First, c_src_remark is used when it is
				// non-empty and c_src_uid equals c_uid. Otherwise c_name is used if c_des_remark
				// is empty, and c_des_remark if it is not. Example: c_src_uid "7", c_uid "7",
				// c_src_remark "Ann" shows "Ann"; c_src_uid "3" with c_des_remark "Bo" shows "Bo".
				// The search filter and the row click intent repeat this rule, so change all three
				// together.
				if ("getFriendData".equals(rankType)) {
					if (!TextUtils.isEmpty(friendArray.getJSONObject(position).getString("c_src_remark")) && friendArray.getJSONObject(position).getString("c_src_uid").equals(friendArray.getJSONObject(position).getString("c_uid"))) {
						currentHolder.nameText.setText(friendArray.getJSONObject(position).getString("c_src_remark"));
					} else if (TextUtils.isEmpty(friendArray.getJSONObject(position).getString("c_des_remark"))) {
						currentHolder.nameText.setText(friendArray.getJSONObject(position).getString("c_name"));
					} else {
						currentHolder.nameText.setText(friendArray.getJSONObject(position).getString("c_des_remark"));
					}

					// A contact label "(name)" appears only when contacts are loaded, c_mobile is
					// non-empty, a contact name exists for that exact number, and the number
					// differs from the user's own mobile. Otherwise contactText is left as it was.
					if(contactNames != null){
										//通讯录中有该手机号时显示联系人名字
										try {
											String mobile = friendArray.getJSONObject(position).getString("c_mobile");
											String val = contactNames.get(friendArray.getJSONObject(position).getString("c_mobile"));
											if (!TextUtils.isEmpty(val) && !TextUtils.isEmpty(mobile) && !mobile.equals(userInfo.getMobile())){
												if (!StringUtils.isEmpty(val)){
													currentHolder.contactText.setText("(" + val + ")");
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
					}

					currentHolder.stepsText.setText(friendArray.getJSONObject(position).getString("c_step"));
					// The user's own row also fills the header: steps, rank as position+1, head
					// image, and the username. It caches the head URL under the "headUrl"
					// preference and puts c_like_times into myRankLabel. adjustListHeight binds
					// every position, so this runs even if the row is never scrolled into view.
					if (myUid.equals(friendArray.getJSONObject(position).getString("c_uid"))) {
						myStepText.setText(friendArray.getJSONObject(position).getString("c_step"));
						myRankText.setText((position + 1) + "");
						if (!TextUtils.isEmpty(friendArray.getJSONObject(position).getString("c_head"))) {
							Glide.with(getActivity()).load(friendArray.getJSONObject(position).getString("c_head")).into(myHead);
							SharedPrefsHelper.putConfigString(activity, "headUrl",friendArray.getJSONObject(position).getString("c_head"));
						}
						tabUsername.setText(friendArray.getJSONObject(position).getString("c_name"));
						myRankLabel.setText(friendArray.getJSONObject(position).getString("c_like_times"));
					}
				} else {
					currentHolder.nameText.setText(friendArray.getJSONObject(position).getString("c_name"));
					currentHolder.stepsText.setText(friendArray.getJSONObject(position).getString("c_step"));
				}
				// c_clicklike "1" means the user has already liked this row: the filled icon shows
				// and the click target is removed. Any other value shows the outline icon and a
				// listener that sends the toggle.
				currentHolder.likeCount.setText(friendArray.getJSONObject(position).getString("c_like_times"));
				if ("1".equals(friendArray.getJSONObject(position).getString("c_clicklike"))) {
					currentHolder.likeIcon.setImageResource(R.drawable.icon_friend_like);
					currentHolder.likeLayout.setOnClickListener(null);
					currentHolder.likeLayout.setClickable(false);
				} else {
					currentHolder.likeIcon.setImageResource(R.drawable.icon_friend_non_like);
					
					// The listener captures c_clicklike, the position and c_uid at bind time, so a
					// later change to the row only takes effect after the row is bound again.
					currentHolder.likeLayout.setOnClickListener(new RankLikeListener(
						friendArray.getJSONObject(position).getString("c_clicklike"),
						position,
						friendArray.getJSONObject(position).getString("c_uid"),
						currentHolder, friendArray));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Binds the locally filtered search results. Its constructor also paints the list's parent
	 * white and chooses between the result list and the empty layout.
	 */
	class SearchResultAdapter extends BaseAdapter {
		// 保存搜索到的好友
		private JSONArray searchResults;

		public SearchResultAdapter(JSONArray searchResults) {
			this.searchResults = searchResults;
			((View) searchResultList.getParent()).setBackgroundColor(0xffffffff);
			// With no results the list is hidden and the empty layout shown; otherwise the list is
			// made visible and the empty layout hidden.
			if (searchResults.length() <= 0) {
				searchResultList.setVisibility(View.GONE);
				searchEmptyLayout.setVisibility(View.VISIBLE);
			}else{
				searchEmptyLayout.setVisibility(View.GONE);
				if(searchResultList.getVisibility() == View.GONE){
					searchResultList.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public int getCount() {
			return searchResults.length();
		}

		@Override
		public Object getItem(int position) {
			try {
				return searchResults.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder reuse: new rows are inflated and their views cached in the tag;
			// recycled rows read the cached holder back.
			CareViewHolder holder = null;
			if (convertView == null) {
				holder = new CareViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_care_pepole, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(60));
				convertView.setLayoutParams(params);
				holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head_pic);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.contactText = (TextView) convertView.findViewById(R.id.tv_contact_name);
				holder.scoreText = (TextView) convertView.findViewById(R.id.tv_health_scores);//计步
			   holder.likeCount = (TextView) convertView.findViewById(R.id.tv_friend_search_item_like);
				holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_friend_search_like_icon);
				holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_friend_search_item_like);
				convertView.setTag(holder);
			} else {
				holder = (CareViewHolder) convertView.getTag();
			}
			holder.scoreText.setTypeface(FontUtils.getTypeface(activity));
			holder.likeCount.setTypeface(FontUtils.getTypeface(activity));
			try {
				holder.scoreText.setText(searchResults.getJSONObject(position).getString("c_step"));
				if (!TextUtils.isEmpty(searchResults.getJSONObject(position).getString("c_head"))) {
					// The xUtils BitmapUtils loads the head URL into the row image. An empty URL
					// falls back to the default header drawable.
					BitmapUtils bitmapUtils = new BitmapUtils(activity);
					bitmapUtils.display(holder.headImage, searchResults.getJSONObject(position).getString("c_head"));
				} else {
					holder.headImage.setImageResource(R.drawable.default_header);
				}
				// Same naming rule as FriendRankAdapter: the source remark when the row is the
				// source user, else c_name or the destination remark.
				if (!TextUtils.isEmpty(searchResults.getJSONObject(position).getString("c_src_remark")) && searchResults.getJSONObject(position).getString("c_src_uid").equals(searchResults.getJSONObject(position).getString("c_uid"))) {
					holder.nameText.setText(searchResults.getJSONObject(position).getString("c_src_remark"));
				} else if (TextUtils.isEmpty(searchResults.getJSONObject(position).getString("c_des_remark"))) {
					holder.nameText.setText(searchResults.getJSONObject(position).getString("c_name"));
				} else {
					holder.nameText.setText(searchResults.getJSONObject(position).getString("c_des_remark"));
				}
				  // Only logs how many contacts are loaded; no contact label is set on search
				  // rows.
				  if(contactNames != null){
					  System.out.println("搜索好友 contactMap.size() = "+contactNames.size());
				  }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	//加载本地的好友联系人信息

	 private void loadContacts() {
		ContentResolver resolver = activity.getContentResolver();
		// The query may return null. In that case contactNames is still set, to an empty map, so
		// the adapter's null check passes and no label is ever found.
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, CONTACT_PROJECTION, null, null, null);
		contactNames = new HashMap<String,String>();
		// The cursor is closed after the loop, and only when the query returned one.
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String phoneNumber = phoneCursor.getString(1);
				if (TextUtils.isEmpty(phoneNumber)) {
					continue;
				}
				String contacts = phoneCursor.getString(0);
				long contactId = phoneCursor.getLong(3);
				long photoId = phoneCursor.getLong(2);
				if (photoId > 0){
					BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(resolver,
						ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
				}else{
					BitmapFactory.decodeResource(getResources(), R.drawable.default_header);
				}

				contactNames.put(phoneNumber,contacts);
			}
			phoneCursor.close();
		}
	}
	//状态栏高度
	private int getStatusBarHeight() {
		// Returns the top of the window's visible display frame. showSearchPopup uses it as the y
		// offset so the popup starts below the status bar.
		Rect r = new Rect();

		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		return r.top;
	}

	/**
	 * 搜索界面搜索按钮的点击事件
	 */
	private class SearchEditorListener implements TextView.OnEditorActionListener {
		// 保存好友
		private JSONArray friendArray;

		public SearchEditorListener(JSONArray friendArray) {
			this.friendArray = friendArray;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == SEARCH_ACTION_ID) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before filtering so the results list is visible.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				String info = searchEdit.getText().toString().trim();
				JSONArray searchResults = new JSONArray();
				// An empty or blank query changes nothing: no adapter is set, the earlier results
				// stay, and the action is still consumed by returning true.
				if (!TextUtils.isEmpty(info)) {
					for (int i = 0; friendArray != null && i < friendArray.length(); i++) {
						try {
							// Matching uses case-sensitive String.contains against c_name and
							// against the same remark the naming rule would display. For example,
							// query "An" matches c_name "Anna" but not "anna".
							if (!TextUtils.isEmpty(friendArray.getJSONObject(i).getString("c_src_remark")) && friendArray.getJSONObject(i).getString("c_src_uid").equals(friendArray.getJSONObject(i).getString("c_uid"))) {
								if (friendArray.getJSONObject(i).getString("c_name").contains(info) || friendArray.getJSONObject(i).getString("c_src_remark").contains(info)) {
									searchResults.put(friendArray.get(i));
								}
							} else {
								if (friendArray.getJSONObject(i).getString("c_name").contains(info) || friendArray.getJSONObject(i).getString("c_des_remark").contains(info)) {
									searchResults.put(friendArray.get(i));
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The adapter's constructor switches between the list and the empty layout, so
					// it runs before the click listener is attached.
					SearchResultAdapter searchAdapter = new SearchResultAdapter(searchResults);
					searchResultList.setAdapter(searchAdapter);
					searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// 跳转到好友排名详情界面
							Intent intent = new Intent(activity, FriendRankInfoActivity.class);
							try {
								intent.putExtra("friend_uid", searchResults.getJSONObject(position).getString("c_uid"));
								intent.putExtra("friend_head", searchResults.getJSONObject(position).getString("c_head"));
								intent.putExtra("friend_name", searchResults.getJSONObject(position).getString("c_name"));
								intent.putExtra("friend_fid", searchResults.getJSONObject(position).getString("c_fid"));
								intent.putExtra("friend_src_uid", searchResults.getJSONObject(position).getString("c_src_uid"));
								intent.putExtra("friend_des_uid", searchResults.getJSONObject(position).getString("c_des_uid"));
								intent.putExtra("friend_steps",  searchResults.getJSONObject(position).getString("c_step"));
								// The rank extra is the position within the filtered results plus
								// one. A friend listed third among the matches gets "3" whatever
								// their place on the board.
								intent.putExtra("friend_steps_rank", (position + 1) + "");
								intent.putExtra("friend_like_count", searchResults.getJSONObject(position).getString("c_like_times"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The popup is dismissed before the detail activity starts, so
							// returning from the detail shows the rank list.
							searchPopup.dismiss();
							startActivity(intent);
						}
					});
				}
				return true;
			}
			return false;

		}
	}

	/**
	 * Sizes the list to show every row at once. It inflates each item afresh through getView with
	 * a null convertView, measures it unconstrained, and adds the divider height between rows.
	 * Example: 5 rows of 60dp at 3px per dp with a 2px divider give 5×180 + 4×2 = 908px. Each call
	 * re-runs the adapter's binding for every position, header updates included.
	 */
	public void adjustListHeight(ListView listView) {
		Adapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listViewItem = adapter.getView(i, null, listView);
			listViewItem.measure(0, 0);
			totalHeight += listViewItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Inflates a new full-screen popup on every call and rebinds popupTitle, searchResultList,
	 * searchEmptyLayout and searchEdit to its views. The search adapter and the cancel click use
	 * these fields, so they always refer to the most recent popup.
	 */
	void showSearchPopup() {
		View contentView = View.inflate(activity, R.layout.popup_window_search, null);
		popupTitle = (TextView) contentView.findViewById(R.id.public_main_head_title);
		popupTitle.setText(getString(R.string.search_friend));
		searchResultList = (ListView) contentView.findViewById(R.id.lv_search_result);
		searchEmptyLayout = (LinearLayout) contentView.findViewById(R.id.null_data_layout_seek_friend);
		searchEdit = (EditText) contentView.findViewById(R.id.edit_search);
		searchEdit.setFocusable(true);

		searchEdit.setOnEditorActionListener(new SearchEditorListener(friendArray));

		TextView cancelTv = (TextView) contentView.findViewById(R.id.tv_search_cancel);
		cancelTv.setOnClickListener(this);
		// The popup is focusable so the EditText receives keyboard input. The background drawable
		// lets outside touches and the back key dismiss it.
		searchPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		searchPopup.setFocusable(true);
		searchPopup.setOutsideTouchable(true);
		searchPopup.setTouchable(true);
		searchPopup.setBackgroundDrawable(new ColorDrawable());
		searchPopup.showAtLocation(rootView, Gravity.CLIP_VERTICAL, 0, getStatusBarHeight());
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		//弹出软键盘
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}


	/**
	 * Ends both loading indicators. An indicator that is null or not showing is left alone.
	 */
	void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.hideWait();
		}
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		//首先，加载loading动画
		loadingDialog.showPrompt(getString(R.string.loading0));
		System.out.println("好友页面 = 111111");
		loadRankData(rankType);
	}

	//重写initViews()

	@Override
	public void initViews() {
		//首先，加载loading动画
		loadingDialog.showPrompt(getString(R.string.loading0));
		loadRankData("getFriendData");
		tabToday.setOnClickListener(this);
		tabWorld.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		recordIcon.setOnClickListener(this);
		tabToday.setClickable(false);
	}

	//重写createView()

	@Override
	public View createView() {
		rootView = View.inflate(activity, R.layout.fragment_friend, null);
		addIcon = (ImageView) rootView.findViewById(R.id.public_main_friend_add);
		rankList = (ListView) rootView.findViewById(R.id.lv_friends_my);
		myStepText = (TextView) rootView.findViewById(R.id.tv_friend_my_step);
		myRankText = (TextView) rootView.findViewById(R.id.tv_friend_my_rank);
		myHead = (CircleImageView) rootView.findViewById(R.id.iv_friend_my_head);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_friend_rank_frag);
		emptyText = (TextView) rootView.findViewById(R.id.tv_friend_rank_frag);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.lin_friend_rank_frag);
		myStepText.setTypeface(FontUtils.getTypeface(activity));
		myRankText.setTypeface(FontUtils.getTypeface(activity));
		// Setting the colors for the ProgressBar
		refreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN);
		refreshLayout.setOnRefreshListener(this);
		addIcon.setOnClickListener(this);
		tabToday = (TextView) rootView.findViewById(R.id.tv_friend_tab_today_rank);
		tabWorld = (TextView) rootView.findViewById(R.id.tv_friend_tab_world_rank);
		tabUsername = (TextView) rootView.findViewById(R.id.tv_friend_tab_username);
		myRankLabel = (TextView) rootView.findViewById(R.id.tv_friend_my_rank_text);
		recordIcon = (ImageView) rootView.findViewById(R.id.iv_friend_my_record);
		searchIcon = (ImageView) rootView.findViewById(R.id.iv_friend_search);
		myRankLabel.setTypeface(FontUtils.getTypeface(activity));
		headTitle = (TextView) rootView.findViewById(R.id.public_main_head_title);
		headTitle.setText(getString(R.string.title_care));
		friendLayout = (LinearLayout) rootView.findViewById(R.id.public_main_friend);
		friendLayout.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.public_main_friend_search).setOnClickListener(this);//头部的搜索按钮
		searchBar = (RelativeLayout) rootView.findViewById(R.id.friend_r_search);
		searchBar.setOnClickListener(this);

		return rootView;
	}





	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.friend_r_search://===========搜索框
				showSearchPopup();
				break;
			case R.id.iv_friend_my_record://===========图片记录
			intent = new Intent(activity, FriendRecordActivity.class);
			startActivity(intent);
			break;
			case R.id.iv_friend_search://==================头部搜索
				showSearchPopup();
				break;
			case R.id.public_main_friend_add://=============头部添加
				intent = new Intent(activity, AddAndSearchActivity.class);
				startActivity(intent);
				break;
			case R.id.public_main_friend_search://添加图片下面的搜索处
				showSearchPopup();
				break;
			case R.id.tv_friend_tab_today_rank://========点击今日排行
				rankType = "getFriendData";
				tabToday.setBackgroundResource(R.drawable.segmented_unit_left_selected);
				tabToday.setTextColor(Color.parseColor("#ffffff"));
				tabWorld.setBackgroundResource(R.drawable.segmented_unit_right_normal);
				tabWorld.setTextColor(Color.parseColor("#3d3d3d"));
				tabToday.setClickable(false);
				tabWorld.setClickable(true);
				loadRankData("getFriendData");
				break;
			case R.id.tv_friend_tab_world_rank://========点击世界排行
				rankType = "getWorldData";
				tabToday.setBackgroundResource(R.drawable.segmented_unit_left_normal);
				tabToday.setTextColor(Color.parseColor("#3d3d3d"));
				tabWorld.setBackgroundResource(R.drawable.segmented_unit_right_selected);
				tabWorld.setTextColor(Color.parseColor("#ffffff"));
				tabWorld.setClickable(false);
				tabToday.setClickable(true);
				loadRankData("getWorldData");
				break;
			case R.id.tv_search_cancel://============取消搜索
				searchPopup.dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myUid = SharedPrefsHelper.getConfigString(activity, "uid", "");
		System.out.println("测试数据 001 = uid" + myUid);
		//加载头像的图片
	    bitmapUtils = new BitmapUtils(activity);
		loadingDialog = new WaitDialog(activity);
		userInfo = new UserSettings(activity);
		System.out.println("onCreate_f");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
	}

	//切换到这个页面，再一次请求
	@Override
	public void onResume() {
		super.onResume();
		if (BaseApplication.initialized) {
			loadingDialog = new WaitDialog(activity);
			loadingDialog.showPrompt(getString(R.string.loading0));
			BaseApplication.initialized = false;
			System.out.println("好友页面 = 00000");
			loadRankData("getFriendData");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}
		loadingDialog.hideWait();
	}

	/**
	 * Caches the views of one rank row so recycled rows skip the findViewById lookups.
	 */
	class RankViewHolder {
		TextView rankNumber;
		ImageView headImage;
		TextView nameText;
		TextView contactText;
		TextView stepsText;
		ImageView specialTypeIcon;
		ImageView firstIcon;
		ImageView headCircle;
		RelativeLayout likeLayout;
		TextView likeCount;
		ImageView likeIcon;
	}
		RankViewHolder currentHolder;

	/**
	 * i is the row's c_clicklike captured at bind time, and the request sends its opposite: "0"
	 * sends "1", anything else sends "0". The body uses unquoted keys, which org.json's JSONObject
	 * parser accepts, while JSONObject.quote escapes the ids. On result "1", the count is
	 * recomputed from c_like_times in friendArray rather than from the shown text. Example:
	 * c_like_times "4" shows "5" after a like and "3" after an unlike.
	 */
	private void toggleRankLike(final String i, final int position, String userid, final RankViewHolder holder) {
		String url = AppUtils.baseUrl;
		//传入数据 0 1  -->  1 0
		String likeStr = "0".equals(i) ? "1" : "0";
		String json = "{c:\"ctl000003\",m:\"clickLike\",data:{c_uid:" + JSONObject.quote(userid) + ","
			+ "c_src_uid:" + JSONObject.quote(myUid) + ","
			+ "c_islike:\"" + likeStr + "\""
			+ "}}";
		try {
			lastRequest = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ServerRequest.send(activity, url, TAG, lastRequest, new NetworkCallback(activity, NetworkCallback.successListener,
			NetworkCallback.errorListener) {
			@Override
			public void onSuccess(JSONObject response) {
				if ("1".equals(response.optString("result"))) {
					if (!"0".equals(i)) {
						holder.likeIcon.setImageResource(R.drawable.icon_friend_non_like);
						try {
							int likeCount = Integer.parseInt(friendArray.getJSONObject(position).getString("c_like_times")) - 1;
							holder.likeCount.setText("" + likeCount);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						holder.likeIcon.setImageResource(R.drawable.icon_friend_like);
						try {
							int likeCount = Integer.parseInt(friendArray.getJSONObject(position).getString("c_like_times")) + 1;
							holder.likeCount.setText("" + likeCount);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// After a successful like, the layout stops taking clicks until the row is
						// bound again.
						holder.likeLayout.setClickable(false);
					}
				}
			}

			@Override
			public void onError(VolleyError error) {
				AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
			}
		});

	}

	/**
	 * Sends the same clickLike toggle for a search-result row and patches its CareViewHolder the
	 * same way as toggleRankLike. The count still comes from friendArray at the given position.
	 */
	private void toggleCareLike(final String i, final int position, String userid, final CareViewHolder holder) {
		String url = AppUtils.baseUrl;
		String likeStr = "0".equals(i) ? "1" : "0";
		String json = "{c:\"ctl000003\",m:\"clickLike\",data:{c_uid:" + JSONObject.quote(userid) + ","
			+ "c_src_uid:" + JSONObject.quote(myUid) + ","
			+ "c_islike:\"" + likeStr + "\""
			+ "}}";
		try {
			lastRequest = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ServerRequest.send(activity, url, TAG, lastRequest, new NetworkCallback(activity, NetworkCallback.successListener,
			NetworkCallback.errorListener) {
			@Override
			public void onSuccess(JSONObject response) {
				if ("1".equals(response.optString("result"))) {
					if (!"0".equals(i)) {
						holder.likeIcon.setImageResource(R.drawable.icon_friend_non_like);
						try {
							int likeCount = Integer.parseInt(friendArray.getJSONObject(position).getString("c_like_times")) - 1;
							holder.likeCount.setText("" + likeCount);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						holder.likeIcon.setImageResource(R.drawable.icon_friend_like);
						try {
							int likeCount = Integer.parseInt(friendArray.getJSONObject(position).getString("c_like_times")) + 1;
							holder.likeCount.setText("" + likeCount);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						holder.likeCount.setClickable(false);
					}
				}
			}

			@Override
			public void onError(VolleyError error) {
				AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
			}
		});
	}

	/**
	 * Shows the "new" add icon when FriendRequest.hasFriendRequests reports pending requests in
	 * the reply; otherwise it shows the plain add icon.
	 */
	private void handleAddFriendResult(JSONObject result) {
		System.out.println("好友 添加好友 result  = " + result);
		if (FriendRequest.hasFriendRequests(result)) {
			System.out.println("好友 添加好友 大于等于");
			addIcon.setBackgroundResource(R.drawable.my_img_add_new_white);
		} else {
			System.out.println("好友 添加好友 000000");
			addIcon.setBackgroundResource(R.drawable.my_img_add_white);
		}
	}

	public class CareViewHolder {
		ImageView headImage;
		ImageView likeIcon;
		TextView nameText;
		TextView contactText;
		TextView likeCount;
		TextView scoreText;
		RelativeLayout likeLayout;
	}

	/**
	 * Carries the values captured at bind time and forwards them to toggleRankLike when the like
	 * area is tapped.
	 */
	private class RankLikeListener implements View.OnClickListener {
		String likeState;
		int position;
		String userId;
		RankViewHolder holder;
		JSONArray friends;
		public RankLikeListener(String likeState, int position, String userId, RankViewHolder holder, JSONArray friends) {
			this.likeState = likeState;
			this.position = position;
			this.userId = userId;
			this.holder = holder;
			this.friends = friends;
		}
		@Override
		public void onClick(View view) {
			toggleRankLike(likeState, position, userId, holder);
		}
	}

	/**
	 * Same as RankLikeListener, but for search rows, forwarding to toggleCareLike.
	 */
	private class CareLikeListener implements View.OnClickListener {
		String likeState;
		int position;
		String userId;
		CareViewHolder holder;
		JSONArray friends;
		public CareLikeListener(String likeState, int position, String userId, CareViewHolder holder, JSONArray friends) {
			this.likeState = likeState;
			this.position = position;
			this.userId = userId;
			this.holder = holder;
			this.friends = friends;
		}
		@Override
		public void onClick(View view) {
			toggleCareLike(likeState, position, userId, holder);
		}
	}



	/**
	 * The list is shown only when friend_data has more than one entry. With zero or one entry, for
	 * example only the user's own row, the list is hidden and the "add friends" text appears. The
	 * success path in loadRankData has just made the list visible, so this empty branch overrides
	 * it.
	 */
	private void parseFriendList(JSONObject jsonObject, String rankType) {
		System.out.println("好友主页 = 解析数据 = " + jsonObject);
		try {
			friendArray = jsonObject.getJSONObject("data").getJSONArray("friend_data");//拿到通过数组的解析服务器返回来的数据
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (friendArray != null && friendArray.length() > 1) {
			// The user's own row stays in the list: the adapter fills the header (my steps, rank,
			// likes) from it, and its detail page hides the delete button.
			//传入好友类型的参数
			rankAdapter = new FriendRankAdapter(rankType);
			rankList.setAdapter(rankAdapter);
			adjustListHeight(rankList);
			// Only the friends tab opens the detail page on a row click. The world tab disables
			// the whole list, so its rows do not respond.
			if ("getFriendData".equals(rankType)) {//第一个tab默认是今日的，点击第一个Item，会跳转到 FriendRankInfoActivity.class
				rankList.setEnabled(true);
				rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//position 位置
						//点击跳转至详情页面
						Intent intent = new Intent(activity, FriendRankInfoActivity.class);
						try {
							intent.putExtra("friend_uid", friendArray.getJSONObject(position).getString("c_uid"));
							intent.putExtra("friend_head", friendArray.getJSONObject(position).getString("c_head"));
							intent.putExtra("friend_fid", friendArray.getJSONObject(position).getString("c_fid"));
							intent.putExtra("friend_src_uid", friendArray.getJSONObject(position).getString("c_src_uid"));
							intent.putExtra("friend_des_uid", friendArray.getJSONObject(position).getString("c_des_uid"));
							intent.putExtra("friend_steps", friendArray.getJSONObject(position).getString("c_step"));
							intent.putExtra("friend_steps_rank", (position + 1) + "");
							intent.putExtra("friend_like_count", friendArray.getJSONObject(position).getString("c_like_times"));
							// The detail page gets the same display name as the row, by the
							// source-remark, c_name, destination-remark rule.
							if (!TextUtils.isEmpty(friendArray.getJSONObject(position).getString("c_src_remark")) && friendArray.getJSONObject(position).getString("c_src_uid").equals(friendArray.getJSONObject(position).getString("c_uid"))) {
								intent.putExtra("friend_name", friendArray.getJSONObject(position).getString("c_src_remark"));
							} else if (TextUtils.isEmpty(friendArray.getJSONObject(position).getString("c_des_remark"))) {
								intent.putExtra("friend_name", friendArray.getJSONObject(position).getString("c_name"));
							} else {
								intent.putExtra("friend_name", friendArray.getJSONObject(position).getString("c_des_remark"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
					}
				});
			} else {
				rankList.setEnabled(false);
			}
		} else {
			emptyText.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
			rankList.setVisibility(View.GONE);
			emptyText.setText(R.string.rank_no_friend_add);
		}

	}

	//查询好友添加请求，更新添加按钮图标
	private void requestFriendList(){
		// Sends method "gFRL" with the user as c_des_uid. A reply with result "1" goes to
		// handleAddFriendResult.
		String json = "{c:\"ctl000003\",m:\"gFRL\",data:{c_des_uid:" + JSONObject.quote(myUid)
			+ "}}";
		try {
			rankRequest = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ServerRequest.send(activity, AppUtils.baseUrl, TAG, rankRequest, new NetworkCallback(activity, NetworkCallback.successListener,
			NetworkCallback.errorListener) {
			@Override
			public void onSuccess(JSONObject response) {
				System.out.println("好友 关闭刷新 333");
				// On the successful ranking path, this callback is what ends the loading
				// indicator, so the spinner lasts until both requests finish.
				hideLoading();
				LogUtils.log(TAG, response.toString());
				if ("1".equals(response.optString("result"))) {
					System.out.println("好友 添加好友 成功");
					handleAddFriendResult(response);
				}else{
					System.out.println("好友 添加好友 失败");
				}
			}
			@Override
			public void onError(VolleyError error) {
				System.out.println("好友 关闭刷新 111");
				hideLoading();
				LogUtils.log(TAG,"error");
				AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
				System.out.println("好友 添加好友 错误");
			}
		});
	}

	//发送请求，然后解析
	private void loadRankData(final String type) {
		// When offline, no request is sent. The spinner and dialog stop, and the list is replaced
		// by the network error text.
		if(!NetworkUtils.isNetworkAvailable(activity)){
			if(refreshLayout != null && refreshLayout.isRefreshing()){
				refreshLayout.setRefreshing(false);
			}
			rankList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.net_worse_try_again);
			loadingDialog.hideWait();
			return;
		}

		String url = AppUtils.baseUrl;
		// c_data_tm carries DateUtils.getNowString(), so the server computes the ranking for the
		// current time.
		String date = DateUtils.getNowString();
		//远程加载排行数据
		String json = "{c:\"ctl000003\",m:\""+type+"\",data:{c_uid:" + JSONObject.quote(myUid) + ","
			+ "c_data_tm:" + JSONObject.quote(date)
			+ "}}";
		try {
			friendRequest = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ServerRequest.send(activity, url, TAG, friendRequest, new NetworkCallback(activity, NetworkCallback.successListener,
			NetworkCallback.errorListener) {
			@Override
			public void onSuccess(JSONObject response) {
				LogUtils.log("好友列表==================",response.toString());
				System.out.println("好友页面 = 下发 = " + response.toString());
				// Only result "1" counts as success; any other value shows the load-failure text
				// and ends the loading indicator.
				if ("1".equals(response.optString("result"))) {
					emptyText.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.GONE);
					rankList.setVisibility(View.VISIBLE);
					parseFriendList(response,type);
					// requestFriendList is started on a separate thread after parsing. Its
					// callbacks call hideLoading, which completes this load.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							requestFriendList();
						}
					});
					thread.start();
				} else {
					System.out.println("好友 获取好友  = no");
					emptyText.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.VISIBLE);
					rankList.setVisibility(View.GONE);
					emptyText.setText(R.string.get_friend_defeat);
					System.out.println("好友 关闭刷新 111");
					hideLoading();
				}
			}

			@Override
			public void onError(VolleyError error) {
				System.out.println("好友 关闭刷新 222");
				hideLoading();
				emptyText.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.VISIBLE);
				rankList.setVisibility(View.GONE);
				emptyText.setText(R.string.get_friend_defeat);
				AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
			}
		});
	}
}
