/*
 * Shows incoming friend requests, each row with an avatar, the request message, time, sender id
 * and name, a friend id and an add button. One PositionClickListener, given to the constructor, is
 * shared by the add buttons of all rows. Each button carries its row's position in its tag, and
 * the listener turns a click into onItemClick with that position. Rows are reused through a
 * ViewHolder kept in the row's tag, so every field is set again on each bind.
 */
package com.melrenia.wearheart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.modle.FriendRequest;

import java.util.ArrayList;

public class NewFriendAdapter extends BaseAdapter {
	public static interface ViewClickListener{
		public void onViewClick(View v);
	}
	
	private Context context;
    private LayoutInflater inflater;
    private ArrayList<FriendRequest> friends;
    private PositionClickListener listener;
    
	static class ViewHolder {
		ImageView avatar;
		TextView message;
		TextView time;
		TextView uid;
		TextView name;
		TextView fid;
		Button addButton;
    }

	public NewFriendAdapter(Context context,PositionClickListener listener) {
		super();
		this.inflater = LayoutInflater.from(context);
		friends = new ArrayList<>();
		this.context = context;
		this.listener = listener;
	}
	
	public void addFriend(FriendRequest friend) {
		// Requests equal by their own equals are listed once; the rest keep insertion order, which
		// is the row order.
		if(!friends.contains(friend)){
			friends.add(friend);
		}
	}
	
	public void clear(){
		friends.clear();
	}
	
	public FriendRequest getFriend(int position){
		return friends.get(position);
	}
	
	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_new_friend_history, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.ci_new_friend_head);
			holder.message = (TextView) convertView.findViewById(R.id.tv_new_friend_message);
			holder.time = (TextView) convertView.findViewById(R.id.tv_new_friend_time);
			holder.uid = (TextView) convertView.findViewById(R.id.tv_new_friend_uid);
			holder.name = (TextView) convertView.findViewById(R.id.tv_new_friend_name);
			holder.fid = (TextView) convertView.findViewById(R.id.tv_new_friend_fid);
			holder.addButton = (Button) convertView.findViewById(R.id.bt_new_friend_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendRequest friend = friends.get(position);
		holder.message.setText(friend.getMessage());
		holder.time.setText(friend.getCreateTime());
		holder.fid.setText(friend.getFriendId());
		holder.uid.setText(friend.getSrcUid());
		holder.name.setText(friend.getSrcName());
		// With no head value the default avatar is shown, so a recycled row does not show the
		// previous row's image.
		if(!TextUtils.isEmpty(friend.getHead())){
			// A new BitmapUtils is made for each bound row that has a head value, and it loads the
			// image named by that value into the avatar.
			BitmapUtils utils = new BitmapUtils(context);
			utils.display(holder.avatar, friend.getHead());
		} else {
			holder.avatar.setImageResource(R.drawable.default_header);
		}
		holder.addButton.setOnClickListener(listener);
		// Rewritten on every bind because a recycled button would otherwise keep the position of
		// the row it showed before.
		holder.addButton.setTag(position);
		return convertView;
	}
	
	/**
	 * Subclasses implement only onItemClick; onClick reads the clicked view's tag as an Integer,
	 * so this listener belongs on views tagged with a position as getView does, and a view with a
	 * null tag throws a NullPointerException when the tag is unboxed.
	 */
	public abstract static class PositionClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			onItemClick((Integer)v.getTag(),v);
		}

		public abstract void onItemClick(int position,View v);
	}

	
}
