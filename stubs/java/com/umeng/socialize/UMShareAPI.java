// Stand-in for the umeng share SDK (com.umeng.socialize), which no registry serves: sign-in and
// friend list of a platform. This build has no app key for any platform, so it answers as a
// service that is not set up: every request ends in onError, delivered later on the main thread
// as the SDK's answers are.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.view.UMFriendListener;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_FRIEND = 1;

    private static UMShareAPI instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    /**
     * The context is ignored here, while the SDK builds its instance with it.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    static Throwable notSetUp(SHARE_MEDIA platform) {
        return new IllegalStateException("share SDK not set up: no app key for " + platform);
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, ACTION_AUTHORIZE, notSetUp(platform));
            }
        });
    }

    public void getFriend(Activity activity, final SHARE_MEDIA platform, final UMFriendListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, ACTION_GET_FRIEND, notSetUp(platform));
            }
        });
    }

    /** 平台的授权页返回时调用；没有打开过平台的页面，所以没有要转交的结果 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
