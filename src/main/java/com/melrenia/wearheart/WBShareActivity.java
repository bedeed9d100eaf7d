/*
 * An empty subclass, so all Weibo share callback handling comes from the Umeng base activity.
 */
package com.melrenia.wearheart;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{

}
