/*
 * Takes all of its behaviour from the Umeng social library's callback activity.
 */
package com.melrenia.wearheart.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
}
