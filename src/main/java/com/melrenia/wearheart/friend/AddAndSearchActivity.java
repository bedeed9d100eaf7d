/*
 * Lets the signed-in user search other users by keyword, send them friend requests, and see a
 * badge with the number of incoming requests. onCreate reads the user id from shared preferences
 * and builds a main-thread Handler. onResume then asks the server for the request count. Either
 * search box submits a keyword query; its results are appended to friendList, and an empty message
 * to the handler rebuilds the list adapter. Each result row's status button shows a label chosen
 * from the row's c_rq_state, and only state "0" sends an add request, which then updates that row
 * in place. Every server call is tagged with TAG, so onStop can cancel them together.
 */
package com.melrenia.wearheart.friend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.BitmapUtils;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.bean.ItemFriendAdd;
import com.melrenia.wearheart.modle.FriendRequest;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAndSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the log tag and as the request tag; onStop cancels every pending request
     * carrying this tag.
     */
    private static final String TAG = "AddAndSearchActivity";
    /**
     * Read in onCreate with "" as the default and embedded in every request body, so a missing id
     * is sent to the server as an empty string.
     */
    private String uid;
    private Context appContext;
    private EditText searchEdit;
    private LinearLayout contactLayout;
    private LinearLayout newContactLayout;
    private TextView sinaButton;
    private TextView qqButton;
    private TextView wechatButton;
    private TextView newContactButton;
    private EditText friendSearchEdit;
    private LinearLayout emptyLayout;
    private LinearLayout progressBar;
    private ImageView cancelSearchImage;
    private TextView fromContactText;
    private ListView resultListView;
    private LinearLayout platformLayout;
    /**
     * Request bodies are kept in fields; each sending method overwrites its own field just before
     * the send, and requestJson is shared by sendAddFriendRequest and followFriend.
     */
    private JSONObject searchJson;
    private JSONObject countJson;
    private JSONObject requestJson;
    private JSONObject cancelJson;
    /**
     * Shared by the search listeners, which clear it before a new query, by the searchFriends
     * callback, which appends to it, and by the adapter, which holds this same list reference.
     */
    private List<ItemFriendAdd> friendList = new ArrayList<>();
    private RelativeLayout acceptFriendsLayout;
    private TextView friendSizeText;
    private TextView acceptFriendsText;
    private AppManager activityStack;
    private TextView titleText;
    /**
     * Assigned in onCreate; searchFriends posts message 0 to it after each successful response so
     * the list is rebuilt on the main thread.
     */
    private static Handler handler;

    /**
     * Asks the server for incoming friend requests. A result of "1" passes the whole response to
     * updateFriendCountBadge, any other result leaves the badge as it was, and both outcomes hide
     * progressBar.
     */
    private void fetchFriendCount() {
        // The uid is spliced into JSON text with unquoted keys; org.json parses such lenient text,
        // but the uid must contain no double quote for the parse to succeed.
        String data = "{c:\"ctl000003\",m:\"gFRL\",data:{c_des_uid:\"" + uid + "\"}}";
        try {
            countJson = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("添加好友  = " + countJson.toString());
        ServerRequest.send(AddAndSearchActivity.this, AppUtils.baseUrl, TAG, countJson, new NetworkCallback(AddAndSearchActivity.this,
                NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError arg0) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                LogUtils.log(TAG, "error");
                System.out.println("添加好友 错误");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject data) {
                progressBar.setVisibility(View.GONE);
                LogUtils.log(TAG, data.toString());
                // optString returns "" when the key is absent, so a response without result is
                // treated like a failure.
                if ("1".equals(data.optString("result"))) {
                    System.out.println("添加好友 成功");
                    updateFriendCountBadge(data);
                } else {
                    System.out.println("添加好友 失败");
                }
            }
        });
    }

    /**
     * Called from FriendItemClickListener for rows in state "0". On a result of "1" it marks the
     * item state "3" and repaints the row exactly as getView paints state "3", so later rebinds of
     * the row agree with what is shown now.
     */
    private void sendAddFriendRequest(String des_uid, final List<ItemFriendAdd> friendList, final int position,
                                      final ViewHolder holder) {
        // The tip text from resources is placed inside quotes in the JSON text, so it must not
        // itself contain a double quote.
        String data = "{c:\"ctl000003\",m:\"aF\"," + "data:{c_src_uid:\"" + uid + "\"," + "c_des_uid:\"" + des_uid + "\","
                + "c_message:\"" + getString(R.string.new_friend_tip) + "\"}}";
        System.out.println("添加好友03 = uid " + uid);
        System.out.println("添加好友03 = des_uid " + des_uid);
        try {
            requestJson = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(appContext, AppUtils.baseUrl, TAG, requestJson, new NetworkCallback(appContext,
                NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError arg0) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                LogUtils.log("关注好友---------------", "失败");
            }

            @Override
            public void onSuccess(JSONObject data) {
                LogUtils.log("关注好友---------------", data.toString());
                if (data.optString("result").equals("1")) {
                    System.out.println("添加好友06 = 后台返回成功");
                    // The list item is updated first so that a recycled row, when rebound by
                    // getView, shows "already issued" instead of going back to "add".
                    friendList.get(position).c_rq_state = "3";

                    holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
                    holder.statusText.setText(R.string.already_issued);
                    holder.statusText.setTextColor(0xFFFFFFFF);
                    BaseApplication.initialized = true;
                }
            }
        });
    }

    /**
     * 取消关注
     */
    private void cancelFollow(String des_uid, final List<ItemFriendAdd> friendList, final int position,
                              final ViewHolder holder) {
        String data = "{c:\"ctl000003\",m:\"dFBU\"," + "data:{c_src_uid:\"" + uid + "\",c_des_uid:\"" + des_uid + "\"}}";
        try {
            cancelJson = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(appContext, AppUtils.baseUrl, TAG, cancelJson, new NetworkCallback(appContext,
                NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError arg0) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                LogUtils.log("取消关注---------------", "失败");
            }

            @Override
            public void onSuccess(JSONObject data) {
                LogUtils.log("取消关注---------------", data.toString());
                // result (0添加，1已添加，2待处理，3已发)
                if (data.optString("result").equals("0")) {// 添加
                    holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_empty);
                    holder.statusText.setText(R.string.add);
                    holder.statusText.setTextColor(0xFF000000);
                } else if (data.optString("result").equals("1")) {// 已添加
                    holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_full);
                    holder.statusText.setText(R.string.already_added);
                    holder.statusText.setTextColor(0XFFFFFFFF);
                } else if (data.optString("result").equals("2")) {// 待处理
                    holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
                    holder.statusText.setText(R.string.pending_treatment);
                    holder.statusText.setTextColor(0XFFFFFFFF);
                } else if (data.optString("result").equals("3")) {// 已发
                    holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
                    holder.statusText.setText(R.string.already_issued);
                    holder.statusText.setTextColor(0XFFFFFFFF);
                }
            }
        });
    }

    /**
     * 关注好友
     */
    private void followFriend(String uid, final List<ItemFriendAdd> friendList, final int position,
                              final ViewHolder holder) {
        String data = "{c:\"ctl000003\",m:\"aFN\",data:{c_src_uid:\"" + this.uid + "\",c_des_uid:\"" + uid + "\"}}";
        try {
            requestJson = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(appContext, AppUtils.baseUrl, TAG, requestJson, new NetworkCallback(appContext,
                NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError arg0) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                LogUtils.log("关注好友---------------", "失败");
            }

            @Override
            public void onSuccess(JSONObject data) {
                LogUtils.log("关注好友---------------", data.toString());
                // On success the row gets the full background, the "already concern" label and a
                // small icon, and the item is set to state "1", which getView later shows as
                // "already added".
                if (data.optString("result").equals("1")) {
                    holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_full);
                    holder.statusText.setText(R.string.already_concern);
                    holder.statusText.setTextColor(0xFFFFFFFF);
                    holder.statusIcon.setImageResource(R.drawable.add_friend_right_little_icon);
                    friendList.get(position).c_rq_state = "1";
                    BaseApplication.initialized = true;
                }
            }
        });
    }

    /**
     * One instance is created per bind in getView, so its position and holder always refer to the
     * item bound at that moment.
     */
    private class FriendItemClickListener implements View.OnClickListener {
        private int position;
        private List<ItemFriendAdd> friendList;
        private ViewHolder holder;

        public FriendItemClickListener(ViewHolder holder, int position, List<ItemFriendAdd> friendList) {
            this.position = position;
            this.friendList = friendList;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Only state "0" sends a request. After a success the item is "3", so tapping the same
            // row again just logs and sends nothing.
            if (friendList.get(position).c_rq_state.equals("0")) {
                System.out.println("搜索好友 你点击到我了111 = 状态 = " + friendList.get(position).c_rq_state);
                sendAddFriendRequest(friendList.get(position).c_uid, friendList, position, holder);
            } else {
                System.out.println("搜索好友 你点击到我了222 = 状态 = " + friendList.get(position).c_rq_state);
            }
        }
    }

    /**
     * Wraps friendList by reference; the handler builds a new instance after every search
     * response.
     */
    class FriendResultAdapter extends BaseAdapter {

        private List<ItemFriendAdd> friendList;

        public FriendResultAdapter(List<ItemFriendAdd> friendList) {
            this.friendList = friendList;
        }

        @Override
        public int getCount() {
            return friendList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows reuse that holder instead of looking the views up again.
            if (contentView == null) {
                holder = new ViewHolder();
                view = View.inflate(appContext, R.layout.add_search_friend_result_item, null);

                holder.headImage = (ImageView) view.findViewById(R.id.ci_search_friend_head);
                holder.nameText = (TextView) view.findViewById(R.id.tv_search_friend_name);
                holder.statusLayout = (RelativeLayout) view.findViewById(R.id.rl_search_friend_status);
                holder.statusIcon = (ImageView) view.findViewById(R.id.iv_search_friend_status);
                holder.statusText = (TextView) view.findViewById(R.id.tv_search_friend_status);
                view.setTag(holder);
            } else {
                view = contentView;
                holder = (ViewHolder) view.getTag();
            }

            holder.nameText.setText(friendList.get(position).c_name);
            // The avatar is loaded only when c_head is non-empty, using a new BitmapUtils for each
            // bind.
            if (!TextUtils.isEmpty(friendList.get(position).c_head)) {
                BitmapUtils bitmapUtils = new BitmapUtils(appContext);
                bitmapUtils.display(holder.headImage, friendList.get(position).c_head);
            }
            System.out.println("搜索好友 = state = " + friendList.get(position).c_name + "  name = "
                    + friendList.get(position).c_rq_state);

            // 3已发，2待处理，1已关注，0关注
            if (friendList.get(position).c_rq_state.equals("0")) {
                holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_empty);
                holder.statusText.setText(R.string.add);
                holder.statusText.setTextColor(0xFF000000);
            } else if (friendList.get(position).c_rq_state.equals("1")) {
                holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_full);
                holder.statusText.setText(R.string.already_added);
                holder.statusText.setTextColor(0xFFFFFFFF);
            } else if (friendList.get(position).c_rq_state.equals("2")) {
                holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
                holder.statusText.setText(R.string.pending_treatment);
                holder.statusText.setTextColor(0xFFFFFFFF);
            } else if (friendList.get(position).c_rq_state.equals("3")) {
                holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
                holder.statusText.setText(R.string.already_issued);
                holder.statusText.setTextColor(0xFFFFFFFF);
            }
            // The listener is replaced on every bind, so a recycled row never keeps the position
            // of the item it showed before.
            holder.statusLayout.setOnClickListener(new FriendItemClickListener(holder, position, friendList));
            return view;
        }
    }

    /**
     * Both search boxes get the same handling: on the IME search action they hide the keyboard and
     * start a search for the trimmed text.
     */
    private void initSearchListeners() {
        friendSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action even when the text is empty; any other
                // action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (im.isActive()) {
                        im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String searchValue = friendSearchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchValue)) {
                        // 这两句话主要是解决在一个页面中搜索。然后再按键盘的时候，显示搜索不到的提示
                        emptyLayout.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        // searchFriends only appends, so without this clear the results of earlier
                        // queries would stay in the list.
                        friendList.clear();
                        searchFriends(searchValue);
                    }
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (im.isActive()) {
                        im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Trimmed input that is empty, for example "   ", starts no search and leaves
                    // the current results on screen.
                    String searchValue = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchValue)) {
                        emptyLayout.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        friendList.clear();
                        searchFriends(searchValue);
                        System.out.println("通过关键字，调用");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Must run after setContentView, since every lookup depends on the inflated layout. The
     * activity itself is registered as the click listener, and onClick dispatches on the view id.
     */
    private void initViews() {
        friendSizeText = (TextView) findViewById(R.id.add_friend_size);
        progressBar = (LinearLayout) findViewById(R.id.progress_bar);
        friendSearchEdit = (EditText) findViewById(R.id.edit_friend_search);
        searchEdit = (EditText) findViewById(R.id.add_edit_search);
        resultListView = (ListView) findViewById(R.id.lv_search_listview);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_null_data_seek_friend);
        cancelSearchImage = (ImageView) findViewById(R.id.iv_search_cancel);
        fromContactText = (TextView) findViewById(R.id.tv_add_from_contact);
        contactLayout = (LinearLayout) findViewById(R.id.lin_add_from_contact);
        sinaButton = (TextView) findViewById(R.id.tv_add_from_sina);
        qqButton = (TextView) findViewById(R.id.tv_add_from_qq);
        wechatButton = (TextView) findViewById(R.id.tv_add_from_wechat);
        newContactButton = (TextView) findViewById(R.id.tv_add_new_from_contact);
        newContactLayout = (LinearLayout) findViewById(R.id.lin_add_new_from_contact);
        platformLayout = (LinearLayout) findViewById(R.id.ll_add_seartch_platform);
        cancelSearchImage.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        newContactButton.setOnClickListener(this);
        newContactLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.title_add_friend));
        findViewById(R.id.public_head_back).setOnClickListener(this);
        acceptFriendsLayout = (RelativeLayout) findViewById(R.id.public_accept_friends_relat);
        acceptFriendsLayout.setOnClickListener(this);
        acceptFriendsText = (TextView) findViewById(R.id.public_accept_friends_text);
    }

    /**
     * The count comes from FriendRequest.countFriendRequests. Zero hides the badge and the accept
     * row; a count of 1 or more shows the same number in both, e.g. 3 shows "3" twice. A negative
     * count matches neither branch and changes nothing.
     */
    private void updateFriendCountBadge(JSONObject data) {
        System.out.println("添加好友 result  = " + data);
        int count = FriendRequest.countFriendRequests(data);
        if (count == 0) {
            friendSizeText.setVisibility(View.GONE);
            acceptFriendsLayout.setVisibility(View.GONE);
            acceptFriendsText.setVisibility(View.GONE);
        } else if (count >= 1) {
            friendSizeText.setVisibility(View.VISIBLE);
            friendSizeText.setText(String.valueOf(count));
            acceptFriendsLayout.setVisibility(View.VISIBLE);
            acceptFriendsText.setVisibility(View.VISIBLE);
            acceptFriendsText.setText(String.valueOf(count));
        }
        System.out.println("添加好友 数量 = " + count);
    }

    /**
     * On a result of "1", each element of the data array becomes an ItemFriendAdd appended to
     * friendList. optString fills a missing field with "", so an item without c_rq_state matches
     * no state in getView.
     */
    private void searchFriends(String key) {
        // 用 JSONObject 组装请求，避免关键字中的引号等字符破坏请求
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("c_uid", uid);
            requestData.put("c_key", key);
            searchJson = new JSONObject();
            searchJson.put("c", "ctl000001");
            searchJson.put("m", "gUBK");
            searchJson.put("data", requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(appContext, AppUtils.baseUrl, TAG, searchJson, new NetworkCallback(appContext,
                NetworkCallback.successListener, NetworkCallback.errorListener) {

            @Override
            public void onError(VolleyError arg0) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                // On a network error only a toast is shown; the handler is not notified, so the
                // list keeps whatever it showed before.
                LogUtils.error(TAG, "------------------查找失败" + arg0);
            }

            @Override
            public void onSuccess(JSONObject data) {
                LogUtils.log(TAG, "------------------查找成功" + data.toString());
                System.out.println("通过关键字，搜索好友 = " + data.toString());
                if (data.optString("result").equals("1")) {
                    try {
                        JSONArray array = data.optJSONArray("data");
                        // getJSONObject throws when an element is not an object; the catch ends
                        // the loop, and the items added before it are kept.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            ItemFriendAdd item = new ItemFriendAdd();
                            item.c_uid = json.optString("c_uid");
                            item.c_name = json.optString("c_name");
                            item.c_rq_state = json.optString("c_rq_state");
                            item.c_head = json.optString("c_head");
                            friendList.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sent for every successful response, even when result is not "1", so an
                // unsuccessful search reaches the handler with an empty list and shows the empty
                // layout.
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Caches a row's child views so getView and the network callbacks can repaint the row without
     * searching for them again.
     */
    private static class ViewHolder {
        TextView statusText;
        ImageView statusIcon;
        RelativeLayout statusLayout;
        TextView nameText;
        ImageView headImage;
    }

    @Override
    public void onClick(View v) {
        // Handles each id registered in initViews. Cancel brings back the platform and contact
        // sections, hides both the results and the empty view, and clears both search boxes.
        switch (v.getId()) {
            case R.id.iv_search_cancel:
                platformLayout.setVisibility(View.VISIBLE);
                fromContactText.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.VISIBLE);
                cancelSearchImage.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
                friendSearchEdit.getText().clear();
                searchEdit.getText().clear();
                break;
            case R.id.public_head_back:
                // Finishes through AppManager, which this activity joined in onCreate.
                activityStack.finishActivity(this);
                break;
            case R.id.lin_add_from_contact:
                showContactPermissionDialog(AddAndSearchActivity.this);
                break;
            // Both the new-contact row and its text open NewFriendActivity, as does the
            // accept-friends row below.
            case R.id.lin_add_new_from_contact:
            case R.id.tv_add_new_from_contact:
                startActivity(new Intent(appContext, NewFriendActivity.class));
                break;
            case R.id.public_accept_friends_relat:
                startActivity(new Intent(appContext, NewFriendActivity.class));
                break;
            case R.id.tv_add_from_sina:
                startActivity(new Intent(appContext, WeiboFriendActivity.class));
                break;
        }
    }

    /**
     * Pending requests with this tag are dropped by the Volley queue, so their callbacks are not
     * delivered after the activity stops. The null check covers the case where the queue has not
     * been created.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }

    /**
     * setContentView must come before initViews, and handler is created before the search
     * listeners can cause searchFriends to post to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_search_friend);
        activityStack = AppManager.getInstance();
        activityStack.addActivity(this);
        appContext = this;
        uid = SharedPrefsHelper.getConfigString(this, "uid", "");
        final Dialog waitDialog = new Dialog(appContext, android.R.style.Theme_Light_NoTitleBar);
        waitDialog.setContentView(R.layout.popup_waitdialog);
        waitDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setCancelable(false);
        // Created on the main thread, so it runs on the main looper. It only switches to the empty
        // layout when the list is empty; a non-empty result keeps the visibility set by the search
        // listener.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                FriendResultAdapter friendResultAdapter = new FriendResultAdapter(friendList);
                resultListView.setAdapter(friendResultAdapter);
                if (friendList.size() <= 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                }
            }
        };
        initViews();
        initSearchListeners();
    }

    @Override
    public void onResume() {

        // Called on every resume, so the badge is refreshed when the user returns from
        // NewFriendActivity after handling requests.
        fetchFriendCount();
        super.onResume();
    }

    /**
     * The positive button opens ContactFriendActivity; the negative button has an empty body, so
     * the dialog just closes.
     */
    void showContactPermissionDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.alow_contact))
                .setPositiveButton(getString(R.string.alow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(appContext, ContactFriendActivity.class));
                    }
                }).setNegativeButton(getString(R.string.refuse), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }
}
