/*
 * Shows the current user's history-rank records, fetched from the server, in a vertical
 * RecyclerView. onCreate reads the stored uid, shows a loading dialog, wires the views and sends
 * one request. Its callback either fills dataArray and attaches or refreshes the adapter, or shows
 * the no-data text, which also works as a retry button. The recordsPending flag tracks an
 * outstanding request: onStop cancels every request tagged with TAG, and onRestart sends the
 * request again while the flag is still set. The adapter reads rows by index straight from the
 * shared dataArray field.
 */
package com.melrenia.wearheart.friend;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.FontUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also used as the Volley request tag, which is how onStop finds and cancels this screen's
     * request.
     */
    private static final String TAG = "FriendRecordActivity";
    private Context context;
    private AppManager appManager;
    private ImageView refreshImage;
    private RecyclerView recordList;
    private TextView noDataView;
    /**
     * Read from shared preferences with an empty-string default, and placed into the request as
     * c_uid.
     */
    private String uid;
    private JSONObject requestJson;
    private WaitDialog loadingDialog;
    /**
     * Backing rows for the adapter, replaced by each successful parse; the adapter reads it by
     * position instead of holding its own copy.
     */
    private JSONArray dataArray;
    private RecordAdapter adapter;
    /**
     * True from the moment a request is sent until either callback runs; a request cancelled in
     * onStop never runs a callback, so the flag stays true.
     */
    private boolean recordsPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_record);
        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(FriendRecordActivity.this);
        uid = SharedPrefsHelper.getConfigString(context, "uid", "");
        loadingDialog = new WaitDialog(context);
        // The dialog is shown before the request goes out; both callbacks hide it.
        loadingDialog.showPrompt(getString(R.string.loading0));
        initViews();
        requestRecords();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The no-data text doubles as a retry button. A fresh dialog is created because the
            // callbacks hide whatever dialog the field holds when they run.
            case R.id.tv_friend_record_nodata: {
                loadingDialog = new WaitDialog(context);
                loadingDialog.showPrompt(getString(R.string.loading0));
                requestRecords();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        recordList = findViewById(R.id.recycleView_friend_record);
        noDataView = findViewById(R.id.tv_friend_record_nodata);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this
                , LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(layoutManager);
        noDataView.setOnClickListener(this);

    }


    /**
     * 请求记录数据
     */
    private void requestRecords() {
        String url = AppUtils.baseUrl;
        recordsPending = true;
        // org.json accepts the unquoted keys in this text.
        String request = "{c:\"ctl000003\",m:\"getHistoryRank\",data:{c_uid:\"" + uid + "\"}}";
        try {
            requestJson = new JSONObject(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tagged with TAG so that onStop can cancel it.
        ServerRequest.send(context, url, TAG, requestJson, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                recordsPending = false;
                LogUtils.log(TAG, "网络异常");
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                // The error path shows the refresh prompt, so the user can tap the text to retry.
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText(R.string.click_image_refresh);
                loadingDialog.hideWait();
            }

            @Override
            public void onSuccess(JSONObject resultData) {
                recordsPending = false;
                String result = resultData.optString("result");
                LogUtils.log(TAG, resultData.toString());
                // Only a result of "1" counts as success; a missing result reads as "" through
                // optString and takes the refresh-prompt branch.
                if ("1".equals(result)) {
                    updateRecords(resultData);
                } else {
                    noDataView.setText(R.string.click_image_refresh);
                    noDataView.setVisibility(View.VISIBLE);
                }
                loadingDialog.hideWait();
            }
        });
    }

    private void updateRecords(JSONObject resultData) {
        try {
            // If data or data_array is missing, the exception skips this assignment, so dataArray
            // keeps its previous value and the views stay unchanged.
            dataArray = resultData.getJSONObject("data").
                    getJSONArray("data_array");
            if (dataArray.length() != 0) {
                noDataView.setVisibility(View.GONE);
                // The adapter is created only on the first non-empty result, because getItemCount
                // dereferences dataArray, which is null before then.
                if (adapter == null) {
                    adapter = new RecordAdapter();
                    recordList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                noDataView.setText(R.string.no_data);
                noDataView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A request cancelled in onStop is sent again so its callback hides the loading dialog.
        if (recordsPending) {
            requestRecords();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Guards against a request queue that does not exist yet.
        if (BaseApplication.getRequestQueue() != null) {
            // Cancelled requests deliver no callbacks, which is why recordsPending stays set for
            // onRestart.
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {
        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View convertView = View.inflate(context, R.layout.friend_record_item, null);
            RecordViewHolder holder = new RecordViewHolder(convertView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecordViewHolder recordViewHolder, int i) {
            try {
                // Keeps the text before the first space of c_date, so a value like "day time"
                // shows only "day".
                recordViewHolder.dateText.setText(dataArray.getJSONObject(i).
                        getString("c_date").split(" ")[0]);
                recordViewHolder.stepsText.setText(dataArray.getJSONObject(i).
                        getString("c_step"));
                recordViewHolder.likesText.setText(dataArray.getJSONObject(i).
                        getString("c_like_count"));
                recordViewHolder.rankText.setText(dataArray.getJSONObject(i).
                        getString("c_rank"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataArray.length();
        }
    }

    /**
     * Caches the four text views of a row and sets their typefaces once per holder rather than on
     * every bind.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView stepsText;
        TextView likesText;
        TextView rankText;
        public RecordViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_friend_record_date);
            stepsText = itemView.findViewById(R.id.tv_friend_record_steps);
            likesText = itemView.findViewById(R.id.tv_friend_record_likes);
            rankText = itemView.findViewById(R.id.tv_friend_record_rank);
            stepsText.setTypeface(FontUtils.getRegularTypeface(context));
            likesText.setTypeface(FontUtils.getTypeface(context));
            rankText.setTypeface(FontUtils.getRegularTypeface(context));
        }

    }

}
