/*
 * Base for the per-request result handlers that ServerRequest uses. It stores the caller's context
 * plus a success listener and an error listener. ServerRequest calls the matching listener before
 * the subclass's onSuccess or onError. The two static defaults only log, and every caller that
 * passes them shares the same objects.
 */
package com.melrenia.wearheart.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 网络请求回调：ServerRequest 把服务器返回的 JSON 交给 onSuccess，把失败交给 onError。
 * 构造时传入的两个监听先收到同一结果（默认的 successListener / errorListener 记录日志）。
 */
public abstract class NetworkCallback {

    private static final String TAG = "NetworkCallback";

    /** 默认成功监听：记录服务器返回的内容 */
    public static Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, "response: " + response);
        }
    };

    /** 默认失败监听：记录网络错误 */
    public static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "error: " + error);
        }
    };

    /** 发起请求的界面或服务，回调里直接使用 */
    protected Context context;
    /**
     * Package-private so ServerRequest, in the same package, can call the listeners directly. Both
     * are set once in the constructor and never replaced.
     */
    final Response.Listener<JSONObject> listener;
    final Response.ErrorListener failListener;

    public NetworkCallback(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this.context = context;
        this.listener = listener;
        this.failListener = errorListener;
    }

    /** 服务器返回的 JSON（主线程） */
    public abstract void onSuccess(JSONObject response);

    /** 网络错误或非 2xx 应答（主线程） */
    public abstract void onError(VolleyError error);
}
