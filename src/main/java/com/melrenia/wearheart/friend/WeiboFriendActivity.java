package com.melrenia.wearheart.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.view.UMFriendListener;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.bean.JoinWeiboBean;
import com.melrenia.wearheart.bean.JoinWeiboBean.user_data;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.JsonUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboFriendActivity extends Activity implements View.OnClickListener  {
	
	private static final String TAG = "WeiboFriendActivity";
	private ImageView  backButton;
	private ExpandableListView friendList;
	private AppManager helper;
	private String userId;
	private JSONObject followRequest, inviteRequest,friendRequest;
	Context context;
	private JSONObject friendsJson;
	/** 组名。对应ExpandableListView中的组成员 */
	List<String> groupNames = null;
	/** 组名对应的子项数据。通过组名可获得对应的子项数据。对应ExpandableListView中子项的组成员 */
	Map<String, List<user_data>> childrenByGroup = null;
	UMShareAPI shareApi = null;
	// 授权选择的平台
	SHARE_MEDIA shareMedia = null;
	//存放好友id的字符串
	private  String weiboIds  = "";
	private Map<String, user_data>  usersById = new HashMap<String, JoinWeiboBean.user_data>();
	private user_data currentUser = null;
	private List<user_data> joinedUsers = new ArrayList<JoinWeiboBean.user_data>();
	private List<user_data> notJoinedUsers = new ArrayList<JoinWeiboBean.user_data>();
	
	
	//授权监听器
	private UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// 授权成功后获取好友列表
			shareApi.getFriend(WeiboFriendActivity.this, shareMedia, friendListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			LogUtils.log("WeiboFriendActivity","失败" + platform.toString() +"\n" + "\n" + "错误码:" + action +"\n");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			LogUtils.log("WeiboFriendActivity","取消授权" +platform.toString() +"\n" + "\n" + "错误码:" + action +"\n");
		}
	};

	//获取好友列表监听
	UMFriendListener friendListener = new UMFriendListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int status, Map<String, Object> data) {
			LogUtils.log(TAG, "onComplete" + "\n" + "平台:" + platform.toString() +"\n"+ "方法:onComplete"+"\n"+"\n"+"状态码:"+status+"\n"+"数据是:"+data);
			
			// Status 0 with non-null data is the only case that loads friends. Failures are just
			// logged, and the list stays empty.
			if (data != null && status == 0) {
				loadFriends(new JSONObject(data).toString());
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			LogUtils.log(TAG, "onError" + "\n" + "方法:onError" + platform.toString() +"\n"+ "\n"+"状态码:"+action +"\n");
		}
	};
	
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// 分享成功
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// 分享失败
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// 分享取消
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_friend);
		context=this;
		helper=AppManager.getInstance();
		helper.addActivity(this);
		userId=SharedPrefsHelper.getConfigString(context, "uid", "");
		shareApi = UMShareAPI.get(this);
		Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
		dialog.setContentView(R.layout.popup_waitdialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The SDK's shared Config.dialog is set to this non-cancelable wait dialog before
		// authorization starts.
		Config.dialog = dialog;
		shareMedia = SHARE_MEDIA.SINA;
		// Authorization and the friend fetch finish asynchronously, so initViews below runs before
		// loadFriends can touch friendList.
		shareApi.doOauthVerify(this, shareMedia, authListener);
		
		initViews();
	}
	private void initViews() {
		backButton=(ImageView)findViewById(R.id.iv_sina_friend_back);
		friendList=(ExpandableListView)findViewById(R.id.sina_expandableListView);
		friendList.setGroupIndicator(null);// 去掉默认带的箭头
		backButton.setOnClickListener(this);
	}
	
	/**
	 * Each top-level key of the friend JSON is used as a weibo id. Its value is an object carrying
	 * "name" and "profile_image_url". Every friend first goes into the not-joined list, and the
	 * server reply decides who has joined.
	 */
	private void loadFriends(String string) {
		try {
			friendsJson = new JSONObject(string);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the parse above failed, friendsJson keeps its earlier value, which is null on the
		// first call.
		Iterator keys = friendsJson.keys();
		while(keys.hasNext())
		{
			String key = (String) keys.next();
			currentUser = new JoinWeiboBean().new user_data();
			// weiboIds is a field and is never reset, so a second call appends to the earlier ids.
			// The ids are comma-joined: keys a and b give "a,b," here, and the trim below turns
			// that into "a,b".
			weiboIds += key+",";
			currentUser.c_name = friendsJson.optJSONObject(key).optString("name");
			currentUser.c_head = friendsJson.optJSONObject(key).optString("profile_image_url");
			usersById.put(key, currentUser);
			notJoinedUsers.add(currentUser);
		}
		LogUtils.log("inviteData--------", ""+notJoinedUsers.size());
		// 去掉末尾的逗号
		if (weiboIds.length() > 0) {
			weiboIds = weiboIds.substring(0, weiboIds.length()-1);
		}
		// The user id and weibo ids are spliced into the JSON text unescaped. A quote in either
		// makes the parse below fail, which is only printed, and the post then uses whatever
		// friendRequest already held.
		String str = "{c:\"ctl000003\",m:\"getWeiBoFriend\",data:{c_uid:\""+userId+"\",weibo_id:\""+weiboIds+"\"}}";
		try
		{
			friendRequest=new JSONObject(str);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		ServerRequest.send(context, AppUtils.baseUrl, TAG, friendRequest, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
			@Override
			public void onError(VolleyError error)
			{

			}

			@Override
			public void onSuccess(JSONObject jsonOBJ)
			{
				if ("1".equals(jsonOBJ.optString("result"))) {
					parseJoinedUsers(jsonOBJ);
				}
			}
		});
	}
	private void parseJoinedUsers(JSONObject jsonOBJ) {
		try {
			JSONArray jArr = jsonOBJ.optJSONObject("data").getJSONArray("user_data");
			// The list is built even when no friend has joined, so the not-joined group shows.
			JoinWeiboBean joinBean = (JoinWeiboBean) JsonUtils.fromJson(jsonOBJ.toString(), JoinWeiboBean.class);
			// This replaces the joinedUsers list with the server's list, and the joined friends
			// leave the not-joined list.
			joinedUsers = joinBean.data.user_data;
			for (user_data joined : joinedUsers) {
				notJoinedUsers.remove(usersById.get(joined.c_platform_only_weibo_id));
			}
			setupExpandableList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 构造可扩展ListView显示的数据
	 */
	private void setupExpandableList() {
		// 添加组组名数据
		groupNames = new ArrayList<String>();
		// The group order is fixed here: joined users first, not-joined second. The adapter's
		// positions follow this order.
		groupNames.add(getString(R.string.already_join));
		groupNames.add(getString(R.string.not_joined));

		// 添加组名下子项数据
		childrenByGroup = new HashMap<String, List<user_data>>();
		// 添加第一个子项列表
		childrenByGroup.put(getString(R.string.already_join), joinedUsers);
		// 添加第二个子项列表
		childrenByGroup.put(getString(R.string.not_joined), notJoinedUsers);

		// 创建适配器并且和ExpandableListView关联
		FriendListAdapter adapter = new FriendListAdapter();
		friendList.setAdapter(adapter);
		
		// 遍历所有组将其展开
		for (int i = 0, length = friendList.getCount(); i < length; i++) {
			friendList.expandGroup(i);
		}
		//默认展开组,如果不做这个处理默认折叠
		friendList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			
			// Returning true consumes the group click, so the groups expanded above can never be
			// collapsed.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				//默认不折叠
				return true;
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view that registers this activity as its click listener.
		helper.finishActivity(this);
	}
	
	/**新浪分享回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results must be forwarded to UMShareAPI, or the authorization and share listeners are
		// not called back.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/** ExpandableListView的组件数据模型 */
	class FriendListAdapter extends BaseExpandableListAdapter {
		
		/**
		 * Gets the data associated with the given child within the given group.
		 * 
		 * @param groupPosition
		 *            the position of the group that the child resides in
		 * @param childPosition
		 *            the position of the child with respect to other children
		 *            in the group
		 * 
		 * @return the data of the child
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String key = groupNames.get(groupPosition);
			// Groups are looked up by name, so each name in groupNames must have a list in
			// childrenByGroup. Otherwise get returns null.
			return childrenByGroup.get(key).get(childPosition);
		}

		/**
		 * Gets the ID for the given child within the given group.
		 * 
		 * @param groupPosition
		 *            the position of the group that the child resides in
		 * @param childPosition
		 *            the position of the child with respect to other children
		 *            in the group
		 * 
		 * @return the ID associated with the child
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions. The group id alone tells children in different groups
			// apart.
			return childPosition;
		}

		/**
		 * Gets a View that displays the data for the given child within the
		 * given group.
		 * 
		 * @param groupPosition
		 *            the position of the group that the child resides in
		 * @param childPosition
		 *            the position of the child with respect to other children
		 *            in the group
		 * @param isLastChild
		 *            Whether the child is the last child within the group
		 * @param convertView
		 *            the old view to reuse, if possible. You should check that
		 *            this view is non-null and of an appropriate type before
		 *            using. If it is not possible to convert this view to
		 *            display the correct data, this method can create a new
		 *            view.
		 * @param parent
		 *            the parent that this view will eventually be attached to
		 * 
		 * @return a View corresponding to the data at the specified position.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final String key = groupNames.get(groupPosition);
			String name=childrenByGroup.get(key).get(childPosition).c_name;
			String headUrl = childrenByGroup.get(key).get(childPosition).c_head;
			// c_state comes only from the server's joined-user data. Rows built in loadFriends
			// never set it, but the invite branch does not read it.
			String state = childrenByGroup.get(key).get(childPosition).c_state;
			View view = convertView;
			if (view == null) {
				// 取得视图组件
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// The view is inflated without a parent, so layout params from the row's root are
				// not applied.
				view = inflater.inflate(R.layout.weibo_expandable_son, null);
			}

			// 显示指定数据
			TextView userName = (TextView) view.findViewById(R.id.tv_weibo_listview_name);
			userName.setText(name);
			
			CircleImageView userImageView = (CircleImageView) view.findViewById(R.id.iv_weibo_listview_head);
			// A new BitmapUtils is created for each row bind. The head image is loaded into the
			// view asynchronously from c_head.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(userImageView, headUrl);
			TextView userStatusText = (TextView) view.findViewById(R.id.tv_weibo_friend_status);
			RelativeLayout rl_weibo_friend_status = (RelativeLayout) view.findViewById(R.id.rl_weibo_friend_status);
			ImageView iv_weibo_friend_status = (ImageView) view.findViewById(R.id.iv_weibo_friend_status);
			
			// Group rows are told apart by their group name, which comes from R.string.already_join.
			if (getString(R.string.already_join).equals(key)) {
				if ("1".equals(state)) {
					rl_weibo_friend_status.setBackgroundResource(R.drawable.black_little_corner_full);
					iv_weibo_friend_status.setImageResource(R.drawable.add_friend_right_little_icon);
					userStatusText.setText(R.string.already_concern);
					userStatusText.setTextColor(Color.WHITE);
				} else {
					rl_weibo_friend_status.setBackgroundResource(R.drawable.black_little_corner_empty);
					iv_weibo_friend_status.setImageResource(R.drawable.add_friend_little_icon);
					userStatusText.setText(R.string.already_concern);
					userStatusText.setTextColor(Color.BLACK);
				} 
				// The listener captures positions rather than the user object. It is only correct
				// while the child lists keep their order between drawing the row and the click.
				rl_weibo_friend_status.setOnClickListener(new FollowClickListener(childrenByGroup, groupPosition, childPosition, groupNames, rl_weibo_friend_status, iv_weibo_friend_status, userStatusText));
			}else {
				rl_weibo_friend_status.setBackgroundResource(R.drawable.black_little_corner_empty);
				iv_weibo_friend_status.setImageResource(R.drawable.add_friend_send_msg);
				userStatusText.setText(R.string.invite);
				userStatusText.setTextColor(Color.BLACK);

				rl_weibo_friend_status.setOnClickListener(new ShareClickListener(childrenByGroup, groupPosition, childPosition, groupNames));
		
			}
			return view;

		}

		/**
		 * Gets the number of children in a specified group.
		 * 
		 * @param groupPosition
		 *            the position of the group for which the children count
		 *            should be returned
		 * 
		 * @return the children count in the specified group
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			String key = groupNames.get(groupPosition);
			return childrenByGroup.get(key).size();
		}

		/**
		 * Gets the data associated with the given group.
		 * 
		 * @param groupPosition
		 *            the position of the group
		 * 
		 * @return the data child for the specified group
		 */
		@Override
		public Object getGroup(int groupPosition) {
			return groupNames.get(groupPosition);
		}

		/**
		 * Gets the number of groups.
		 * 
		 * @return the number of groups
		 */
		@Override
		public int getGroupCount() {
			return groupNames.size();
		}

		/**
		 * Gets the ID for the group at the given position. This group ID must
		 * be unique across groups. The combined ID (see
		 * getCombinedGroupId(long)) must be unique across ALL items (groups and
		 * children).
		 * 
		 * @param groupPosition
		 *            the position of the group for which the ID is wanted
		 * 
		 * @return the ID associated with the group
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Gets a View that displays the given group. This View is only for the
		 * group--the Views for the group's children will be fetched using
		 * getChildView().
		 * 
		 * @param groupPosition
		 *            the position of the group for which the View is returned
		 * @param isExpanded
		 *            whether the group is expanded or collapsed
		 * @param convertView
		 *            the old view to reuse, if possible. You should check that
		 *            this view is non-null and of an appropriate type before
		 *            using. If it is not possible to convert this view to
		 *            display the correct data, this method can create a new
		 *            view.
		 * @param parent
		 *            the parent that this view will eventually be attached to
		 * 
		 * @return the View corresponding to the group at the specified position
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// 取得视图组件
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.weibo_expandable_father, null);
			}

			// 显示指定数据
			TextView groupTextView = (TextView) view.findViewById(R.id.tv_weibo_expandable_father);
			groupTextView.setText(groupNames.get(groupPosition));
			return view;
		}

		/**
		 * Indicates whether the child and group IDs are stable across changes
		 * to the underlying data.
		 * 
		 * @return whether or not the same ID always refers to the same object
		 */
		@Override
		public boolean hasStableIds() {
			// Stable ids are claimed while the ids are positions, so they stay stable only while
			// the list order does not change.
			return true;
		}

		/**
		 * Whether the child at the specified position is selectable.
		 * 
		 * @param groupPosition
		 *            the position of the group that the child resides in
		 * @param childPosition
		 *            the position of the child with respect to other children
		 *            in the group
		 * 
		 * @return whether the child is selectable.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	/**
	 * 取消关注用户
	 * @param childrenByGroup
	 * @param groupPos
	 * @param childPos
	 * @param groupNames
	 * @param targetUid
	 */
	private void unfollowUser(final Map<String, List<JoinWeiboBean.user_data>> childrenByGroup,
			int groupPos, final int childPos, List<String> groupNames,
			final String targetUid,final RelativeLayout rl_weibo_friend_status, final ImageView iv_weibo_friend_status,final TextView tv_weibo_friend_status) {
		// The group name is taken before the request, so the reply updates the list that was
		// clicked on.
		final String groupName = groupNames.get(groupPos);
		//解除关注接口请求
		String post_str = "{c:\"ctl000003\",m:\"dFBU\",data:{c_src_uid:\""+userId+"\",c_des_uid:\""+targetUid+"\"}}";
		try
		{
			followRequest=new JSONObject(post_str);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		ServerRequest.send(context, AppUtils.baseUrl, TAG, followRequest, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {

			public void onError(VolleyError error)
			{
			}

			public void onSuccess(JSONObject jsonOBJ)
			{
				if (!"1".equals(jsonOBJ.optString("result"))) {
					return;
				}
				// The model is updated first, so a later redraw of this row by getChildView shows
				// the same look set directly on the captured views below.
				childrenByGroup.get(groupName).get(childPos).c_state = "0";
				rl_weibo_friend_status.setBackgroundResource(R.drawable.black_little_corner_empty);
				iv_weibo_friend_status.setImageResource(R.drawable.add_friend_little_icon);
				tv_weibo_friend_status.setText(R.string.already_concern);
				tv_weibo_friend_status.setTextColor(Color.BLACK);
				// A full redraw is requested after an unfollow. The follow path below changes only
				// the captured views and the model.
				FriendListAdapter adapter = (FriendListAdapter)friendList.getExpandableListAdapter();
				adapter.notifyDataSetChanged();
			}
		});
		
		
		
	}
	
	/**
	 * 邀请关注用户
	 * @param childrenByGroup
	 * @param groupPos
	 * @param childPos
	 * @param groupNames
	 * @param targetUid
	 */
	private void followUser(final Map<String, List<JoinWeiboBean.user_data>> childrenByGroup,
			int groupPos, final int childPos, List<String> groupNames,
			final String targetUid,final RelativeLayout rl_weibo_friend_status, final ImageView iv_weibo_friend_status,final TextView tv_weibo_friend_status) {
		
		final String groupName = groupNames.get(groupPos);
		
		//邀请关注接口请求
		String post_str = "{c:\"ctl000003\",m:\"aFN\",data:{c_src_uid:\""+userId+"\",c_des_uid:\""+targetUid+"\",c_message:\"\"}}";
		try
		{
			inviteRequest=new JSONObject(post_str);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		ServerRequest.send(context, AppUtils.baseUrl, TAG, inviteRequest, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {

			public void onError(VolleyError error)
			{
			}

			public void onSuccess(JSONObject jsonOBJ)
			{
				if (!"1".equals(jsonOBJ.optString("result"))) {
					return;
				}
				// "1" marks the user as followed, and the next click on this row takes the
				// unfollow branch.
				childrenByGroup.get(groupName).get(childPos).c_state = "1";
				rl_weibo_friend_status.setBackgroundResource(R.drawable.black_little_corner_full);
				iv_weibo_friend_status.setImageResource(R.drawable.add_friend_right_little_icon);
				tv_weibo_friend_status.setText(R.string.already_concern);
				tv_weibo_friend_status.setTextColor(Color.WHITE);
			}
		});
	}
	private class ShareClickListener implements View.OnClickListener {
		private Map<String, List<user_data>> childrenByGroup = null;
		/**
		 * -1 only marks the fields as unset. The constructor always overwrites them.
		 */
		private int groupPos = -1;
		private int childPos = -1;
		private List<String> groupNames = null;
		public ShareClickListener(Map<String, List<user_data>> childrenByGroup, int groupPos,
				int childPos, List<String> groupNames) {
			this.childrenByGroup = childrenByGroup;
			this.groupPos = groupPos;
			this.childPos = childPos;
			this.groupNames = groupNames;
		}
		@Override
		public void onClick(View v) {
			final String groupName = groupNames.get(groupPos);
			final String userName = childrenByGroup.get(groupName).get(childPos).c_name;
		
		// The redirect URL is set on the shared SDK config before each share.
		Config.REDIRECT_URL= "http://sns.whalecloud.com/sina2/callback";
	// The share is posted to Sina Weibo with the friend's name @-mentioned. The result callbacks
	// do nothing.
	new ShareAction(WeiboFriendActivity.this).setPlatform(SHARE_MEDIA.SINA)// 传入平台
			.setCallback(shareListener)  // 监听
			.withTitle("")  // title的标题  有些平台没有标题的概念 那就需要在text中
			.withText("@"+userName+"，异地健康监测，我再也不担心妈妈的健康了!" +"快来加入我们把!http://www.app-download.example/download")  // 分享的内容
			.share();
		
		}
	}
	private class FollowClickListener implements View.OnClickListener {
		private Map<String, List<user_data>> childrenByGroup = null;
		private RelativeLayout rl_weibo_friend_status = null;
		private ImageView iv_weibo_friend_status = null;
		private TextView userStatusText = null;
		private int groupPos = -1;
		private int childPos = -1;
		private List<String> groupNames = null;
		public FollowClickListener(Map<String, List<user_data>> childrenByGroup, int groupPos,
				int childPos, List<String> groupNames,RelativeLayout rl_weibo_friend_status, ImageView iv_weibo_friend_status,TextView userStatusText) {
			this.childrenByGroup = childrenByGroup;
			this.rl_weibo_friend_status = rl_weibo_friend_status;
			this.iv_weibo_friend_status = iv_weibo_friend_status;
			this.userStatusText = userStatusText;
			this.groupPos = groupPos;
			this.childPos = childPos;
			this.groupNames = groupNames;
		}
		@Override
		public void onClick(View v) {
			String groupName = groupNames.get(groupPos);
			// The state is read at click time, not when the row was built, so a reply that changed
			// c_state is seen by the next click.
			String state = childrenByGroup.get(groupName).get(childPos).c_state;
			// c_state "0" means not yet followed, so a click sends a follow request. Any other
			// value, "1" included, is treated as followed and triggers an unfollow. The value must
			// be non-null, because equals is called on it.
			if (state.equals("0")) {
				followUser(childrenByGroup, groupPos, childPos, groupNames, childrenByGroup.get(groupName).get(childPos).c_uid, rl_weibo_friend_status, iv_weibo_friend_status,userStatusText);
			} else {
				unfollowUser(childrenByGroup, groupPos, childPos, groupNames, childrenByGroup.get(groupName).get(childPos).c_uid, rl_weibo_friend_status, iv_weibo_friend_status,userStatusText);
			}
		}
	}
}
