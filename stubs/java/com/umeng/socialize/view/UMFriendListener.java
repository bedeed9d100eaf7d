// Stand-in for the umeng share SDK (com.umeng.socialize), which no registry serves: the callbacks
// of a friend-list request.
package com.umeng.socialize.view;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMFriendListener {

    void onComplete(SHARE_MEDIA platform, int status, Map<String, Object> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);
}
