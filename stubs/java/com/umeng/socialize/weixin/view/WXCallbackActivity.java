// Stand-in for the umeng share SDK (com.umeng.socialize), which no registry serves: the screen
// WeChat returns to after a share or sign-in. Nothing reaches WeChat without an app key, so there
// is never a result to hand on: it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
