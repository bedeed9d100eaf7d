/*
 * Passes the result of a health-data request back to HealthyFragment. On success the fragment
 * parses the response and then pull-to-refresh is stopped. On error the failure is only logged
 * before refresh is stopped, so the refresh indicator ends on either path.
 */
package com.melrenia.wearheart.healthy;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.utils.LogUtils;

import org.json.JSONObject;

/**
 * 健康数据请求回调：应答交给 HealthyFragment 解析，结束后停止下拉刷新。
 */
public class HealthDataCallback extends NetworkCallback {

    private static final String TAG = "HealthDataCallback";

    private HealthyFragment fragment;

    public HealthDataCallback(HealthyFragment fragment, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        fragment.handleResponse(response);
        fragment.stopRefreshing();
    }

    @Override
    public void onError(VolleyError error) {
        LogUtils.log(TAG, "error");
        fragment.stopRefreshing();
    }
}
