/*
 * Delivers the result of a one-day heart-rate request to whichever of two record screens created
 * this callback. Each constructor fills only one of the two activity fields. Both handlers pick
 * their target by testing recordActivity for null. In every case the loading dialog is hidden
 * first. On success the screen parses the JSON; on failure it shows its no-data state.
 */
package com.melrenia.wearheart.home.heart;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.utils.LogUtils;

import org.json.JSONObject;

/**
 * 一天心率请求的回调：关闭等待框，应答交给心率页面解析；失败时页面显示无数据。
 */
public class HeartDataCallback extends NetworkCallback {

    private static final String TAG = "HeartDataCallback";

    private HeartRecoedActivity recordActivity;
    private HeartRecoedActivity2 recordActivity2;

    public HeartDataCallback(HeartRecoedActivity activity, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.recordActivity = activity;
    }

    public HeartDataCallback(HeartRecoedActivity2 activity, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.recordActivity2 = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.log(TAG, response.toString());
        // Only the first constructor sets recordActivity, so null here means this instance came
        // from the HeartRecoedActivity2 constructor.
        if (recordActivity != null) {
            recordActivity.loadingDialog.hideWait();
            recordActivity.parseHeartData(response);
        } else {
            recordActivity2.loadingDialog.hideWait();
            recordActivity2.handleResponse(response);
        }
    }

    @Override
    public void onError(VolleyError error) {
        LogUtils.log(TAG, "error");
        if (recordActivity != null) {
            recordActivity.loadingDialog.hideWait();
            recordActivity.showNoData();
        } else {
            recordActivity2.loadingDialog.hideWait();
            recordActivity2.showNoData();
        }
    }
}
