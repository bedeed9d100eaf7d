/*
 * Lists incoming friend requests for the stored uid and lets the user accept one by tapping it.
 * onCreate reads the stored values, builds the views and adapter, then requests the list.
 * Pull-to-refresh runs the same request, which first clears the adapter and shows progress. A
 * successful response is parsed into FriendRequest objects that are appended to the adapter.
 * Tapping a row sends an accept request with that row's friend id, and a successful reply shows a
 * toast and closes the screen. Both requests share and overwrite the requestJson field.
 */
package com.melrenia.wearheart.friend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.adapter.NewFriendAdapter;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.modle.FriendRequest;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Passed as both the request tag and the log tag.
     */
    private static final String TAG = "NewFriend";
    private Context context;
    private AppManager appManager;
    private NewFriendAdapter adapter;
    private JSONObject requestJson;
    private LinearLayout progressBar, emptyLayout;
    private SwipeRefreshLayout swipeRefresh;
    private ListView friendList;
    private TextView titleText;
    /**
     * uid is read with an empty-string default and sent as c_des_uid.
     */
    String uid, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(NewFriendActivity.this);
        uid = SharedPrefsHelper.getConfigString(context, "uid", "");
        mobile = SharedPrefsHelper.getConfigString(context, "mobile", "");
        initViews();
        loadRequests();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears both loading indicators, because a load may have been started by the progress bar or
     * by the swipe gesture. Every callback of both requests calls this method.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.public_head_back:
                // Finishes through AppManager, which registered this activity in onCreate.
                appManager.finishActivity(this);
                break;
            default:
                break;
        }
    }

    private void loadRequests() {
        requestFriendList();
    }

    /**
     * initAdapter must run after friendList is found. initViews must also run before loadRequests,
     * because requestFriendList calls adapter.clear.
     */
    private void initViews() {
        swipeRefresh = findViewById(R.id.swipe_new_friend);
        swipeRefresh.setColorSchemeColors(Color.GRAY, Color.GREEN);
        swipeRefresh.setOnRefreshListener(this);

        progressBar = findViewById(R.id.progress_bar);
        friendList = findViewById(R.id.new_friend_list);

        titleText = findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.care_accept_frend));
        findViewById(R.id.public_head_back).setOnClickListener(this);
        emptyLayout = findViewById(R.id.lin_new_friend_rank_frag);
        initAdapter();
    }

    /**
     * A null parse result and an empty list both show the empty layout. Otherwise the layout is
     * hidden and each request is appended. The adapter is notified once per added item, so three
     * requests mean three addFriend calls and three notifications.
     */
    private void showFriendRequests(JSONObject result) {
        System.out.println("接受好友 result = " + result);
        ArrayList<FriendRequest> friends = FriendRequest.parseFriendRequests(result);
        if (friends != null) {

            System.out.println("接受好友 不等于空");
            if (friends.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                for (int i = 0; i < friends.size(); i++) {
                    adapter.addFriend(friends.get(i));
                    adapter.notifyDataSetChanged();
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                System.out.println("接受好友 长度 = " + friends.size());
                adapter.notifyDataSetChanged();
            }

        }else{
            emptyLayout.setVisibility(View.VISIBLE);
            System.out.println("添加好友 等于空了！！");
            adapter.notifyDataSetChanged();
        }

    }


    private void requestFriendList() {
        // Clearing first means the list shows only the latest response. On an error, or on a
        // result other than "1", it stays empty.
        adapter.clear();
        progressBar.setVisibility(View.VISIBLE);
        String url = AppUtils.baseUrl;
        String request = "{c:\"ctl000003\",m:\"gFRL\",data:{c_des_uid:\"" + uid + "\"}}";
        try {
            requestJson = new JSONObject(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("添加好友  = " + requestJson.toString());
        ServerRequest.send(this, url, TAG, requestJson, new NetworkCallback(this, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                LogUtils.log(TAG, "error");
                System.out.println("添加好友 错误");
                hideProgress();
            }

            @Override
            public void onSuccess(JSONObject resultData) {
                // Indicators are cleared before the result is checked, so they stop whatever the
                // outcome.
                hideProgress();
                LogUtils.log(TAG, resultData.toString());
                System.out.println("接受好友 = "+resultData.toString());
                String result = resultData.optString("result");

                if ("1".equals(result)) {
                    System.out.println("添加好友 成功");
                    // Sets a static application-wide flag, and only when the list request
                    // succeeds.
                    BaseApplication.initialized = true;
                    showFriendRequests(resultData);
                } else {
                    System.out.println("添加好友 失败");
                }
            }
        });
    }

    /**
     * The swipe gesture reuses the list request; hideProgress stops its spinner.
     */
    @Override
    public void onRefresh() {
        requestFriendList();
    }

    public void acceptFriend(String fid) {
        progressBar.setVisibility(View.VISIBLE);
        String url = AppUtils.baseUrl;
        // fid is the tapped row's friend id, sent with c_agree set to "1".
        String request = "{c:\"ctl000003\",m:\"uFR\",data:{c_fid:\"" + fid + "\", c_agree:\"1\"}}";
        try {
            requestJson = new JSONObject(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("接受好友 = "+requestJson.toString());
        ServerRequest.send(this, url, TAG, requestJson, new NetworkCallback(this, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                LogUtils.log(TAG, "error");
                System.out.println("添加好友 失败");
                hideProgress();
            }

            @Override
            public void onSuccess(JSONObject resultData) {
                hideProgress();
                LogUtils.log(TAG, resultData.toString());
                String result = resultData.optString("result");
                if ("1".equals(result)) {
                    System.out.println("添加好友 成功");
                    Toast.makeText(NewFriendActivity.this, getString(R.string.already_added), Toast.LENGTH_SHORT).show();
                    // On success the screen closes, so the list is not reloaded here. On failure
                    // the screen stays open with its current rows.
                    NewFriendActivity.this.finish();
                } else {
                    System.out.println("添加好友 网络错误");
                }
            }
        });
    }

    void initAdapter() {
        adapter = new NewFriendAdapter(this, itemClickListener);
        friendList.setAdapter(adapter);
    }

    /**
     * A field initializer runs at construction, before onCreate, so this listener already exists
     * when initAdapter passes it to the adapter.
     */
    private NewFriendAdapter.PositionClickListener itemClickListener = new NewFriendAdapter.PositionClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            System.out.println("好友 他点到我了！！！222 = "+adapter.getFriend(position).getFriendId());
            // Looks up the tapped position in the adapter and accepts that request's friend id.
            acceptFriend(adapter.getFriend(position).getFriendId());
        }
    };
}
