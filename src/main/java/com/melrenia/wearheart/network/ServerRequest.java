/*
 * Wraps a Volley JsonObjectRequest that POSTs a JSON body to the given url. Every result goes
 * first to the callback's stored listener and then to its onSuccess or onError, both on the thread
 * Volley uses for delivery. The request carries the tag, so callers can cancel it with
 * cancelAll(tag) on BaseApplication's shared queue, and a cancelled request delivers neither
 * result.
 */
package com.melrenia.wearheart.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melrenia.wearheart.application.BaseApplication;

import org.json.JSONObject;

/**
 * 向服务器发送请求：把 JSON 作为 POST 内容发到 url，应答交给 callback。
 * tag 用于界面 onStop 时 BaseApplication.getRequestQueue().cancelAll(tag)。
 */
public class ServerRequest {

    public static void send(Context context, String url, String tag, JSONObject body, final NetworkCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.listener.onResponse(response);
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.failListener.onErrorResponse(error);
                        callback.onError(error);
                    }
                });
        request.setTag(tag);
        BaseApplication.getRequestQueue().add(request);
    }
}
