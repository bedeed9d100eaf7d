/*
 * Shows the privacy policy from the server in a WebView, picking the Chinese or English page by
 * region. onCreate sets up the title, the back button and the WebView client before the page
 * loads, so the client handles every link followed from the first page on.
 */
package com.melrenia.wearheart.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;

/**
 * 使用隐私保护
 */
public class PrivacyProtocolActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "PrivacyProtocolActivity";
    WebView webView;

    private Context context;
    private AppManager helper;

    private void loadProtocolUrl() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on, and text zoom is fixed at 100 percent so the page's own text
        // sizes are used.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        // Inside mainland China the page is baseUrl plus "privacy_zh.html"; everywhere else it is
        // "privacy_en.html".
        if (AppUtils.isChineseMainland(context)) {
            webView.loadUrl(AppUtils.baseUrl + "privacy_zh.html");
        } else {
            webView.loadUrl(AppUtils.baseUrl + "privacy_en.html");
        }
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getText(R.string.privacy_protocol_title));
        findViewById(R.id.public_head_back).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.wv_privacy_protocol);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for a null URL leaves the load to the WebView's default
                // handling.
                if (url == null) {
                    return false;
                }
                try {
                    // tel: links are handed to the system with ACTION_VIEW. If starting that
                    // activity throws, for example when no app can take the link, the error is
                    // swallowed. True is still returned, so the WebView never tries to load the
                    // tel URL itself.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                // Every other link opens in this same WebView, and returning true tells the
                // WebView the app has handled it.
                webView.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_protocol);
        context = this;
        helper = AppManager.getInstance();
        helper.addActivity(this);
        initViews();
        loadProtocolUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
