package com.melrenia.wearheart.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. Each screen registers itself with AppManager and cancels its own
 * requests in onStop, so this base adds nothing to the lifecycle; it must not set a content view in
 * onCreate, because some screens request a window feature after super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {

}
