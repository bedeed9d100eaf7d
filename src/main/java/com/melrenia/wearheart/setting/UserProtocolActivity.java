/*
 * Shows the user agreement in a WebView. onCreate registers the screen with AppManager, binds the
 * header and the WebView, then loads a Chinese or English HTML page from the app's base URL,
 * chosen by AppUtils.isChineseMainland. Link taps stay inside the WebView, except tel: links,
 * which are handed to the system as a view intent.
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
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.AppManager;

/**
 * 用户协议
 */
public class UserProtocolActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "UserProtocolActivity";
    private Context context;
    private AppManager activityManager;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        context = UserProtocolActivity.this;
        activityManager = AppManager.getInstance();
        activityManager.addActivity(UserProtocolActivity.this);
        // initViews must run before loadProtocolPage, because it assigns the webView that
        // loadProtocolPage dereferences.
        initViews();
        loadProtocolPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadProtocolPage() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Fixing text zoom at 100 stops the page from scaling with the system font-size setting.
        webSettings.setTextZoom(100);

        boolean isChinese =  AppUtils.isChineseMainland(context);
        if( isChinese ) {
            webView.loadUrl(AppUtils.baseUrl + "user_agreement_zh.html");
        } else {
            webView.loadUrl(AppUtils.baseUrl + "user_agreement_en.html");
        }
    }

    private void initViews() {
        TextView titleTextView = (TextView) findViewById(R.id.public_head_title);
        titleTextView.setText(getText(R.string.user_protocol_title));
        findViewById(R.id.public_head_back).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.wv_privacy_protocol);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }

                try {
                    // A tel: link is passed to the system as a view intent. If starting it throws,
                    // the exception is swallowed and the tap is still reported as handled.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                // Every other URL loads in this same WebView, so taps never open an outside
                // browser.
                webView.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                // Closes with finish() directly rather than through AppManager, even though the
                // screen was added to the stack in onCreate.
                finish();
                break;
        }
    }

}
