/*
 * Shows the installed version name, opens the instructions, common problems and feedback screens,
 * and asks the server for the latest app version. onCreate sets context and the AppManager helper
 * before initViews and checkAppVersion, because both of them use context. A successful server
 * reply sets hasNewVersion and appDownloadLink. The check-update row reads them: it opens the link
 * when a newer version was found and otherwise sends the query again. Requests are tagged with TAG
 * so that onStop can cancel any that are still pending.
 */
package com.melrenia.wearheart.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.update.FirmwareDownloader;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们：版本号、检查更新、使用说明、常见问题、意见反馈
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AboutActivity";
    private Context context;
    private AppManager activityHelper;

    TextView titleView;
    private TextView versionView;
    private TextView newVersionView;
    private TextView versionStateView;

    /**
     * Rebuilt from the same fixed string on every check.
     */
    private JSONObject versionRequestJson;
    // 服务器上的最新版本比当前安装的新时为 true
    private boolean hasNewVersion = false;
    private String appDownloadLink;

    /**
     * 初始化控件
     */
    private void initViews() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.about));

        versionView = (TextView) findViewById(R.id.about_app_version);
        newVersionView = (TextView) findViewById(R.id.tv_app_upload_version_name);
        versionStateView = (TextView) findViewById(R.id.tv_app_upload_version_state);
        versionView.setText(getString(R.string.version_title) + AppUtils.getVersionName(context));

        findViewById(R.id.rl_about_instructions).setOnClickListener(this);
        findViewById(R.id.rl_about_common_problem).setOnClickListener(this);
        findViewById(R.id.rl_about_feedback).setOnClickListener(this);
        findViewById(R.id.rl_about_check_upload_app).setOnClickListener(this);
    }

    /**
     * 向服务器查询App最新版本（与首页相同的请求）
     */
    private void checkAppVersion() {
        // JSONObject accepts the unquoted keys in this body. A parse failure is only printed, and
        // the request is still sent.
        String content = "{c:\"ctl000001\",m:\"giosv\",data:{model:\"1\"}}";
        try {
            versionRequestJson = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(context, AppUtils.baseUrl, TAG, versionRequestJson, new NetworkCallback(context,
                NetworkCallback.successListener,
                NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Only a result of "1" updates the link, the flag and the version text. For any
                // other reply, the state label below still shows whatever hasNewVersion already
                // held, which is false before any successful check.
                if ("1".equals(data.optString("result"))) {
                    String appVersion = data.optString("and_ver");
                    appDownloadLink = data.optString("app_download_link");
                    // Compares the dotted numbers with the installed versionName, so "1.2.10"
                    // against an installed "1.2.9" gives true.
                    hasNewVersion = new FirmwareDownloader(context).isNewerVersion(appVersion);
                    newVersionView.setText(getString(R.string.version_title) + appVersion);
                }
                versionStateView.setText(hasNewVersion ? R.string.app_new_version : R.string.app_already_new);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                activityHelper.finishActivity(this);
                break;
            case R.id.rl_about_instructions:
                startActivity(new Intent(context, InstructionsActivity.class));
                break;
            case R.id.rl_about_common_problem:
                startActivity(new Intent(context, CommonProblemActivity.class));
                break;
            case R.id.rl_about_feedback:
                startActivity(new Intent(context, FeedBackActivity.class));
                break;
            case R.id.rl_about_check_upload_app:
                // 有新版本时打开下载地址，否则重新检查
                if (hasNewVersion) {
                    // appDownloadLink was set by the same successful reply that set hasNewVersion
                    // to true.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appDownloadLink)));
                } else {
                    checkAppVersion();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must be set before initViews, which passes context to AppUtils.getVersionName.
        context = this;
        activityHelper = AppManager.getInstance();
        // Registered with AppManager so that the back button can close it through the same helper
        // with finishActivity(this).
        activityHelper.addActivity(this);
        initViews();
        checkAppVersion();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling by TAG removes only this screen's version requests, so their callbacks will
        // not update these views after the screen stops.
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }
}
