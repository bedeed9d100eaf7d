// Stand-in for the umeng share SDK (com.umeng.socialize), which no registry serves: its shared
// settings, the wait dialog for sign-in and the Weibo redirect URL. The stand-in keeps them only.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    public static Dialog dialog;

    public static String REDIRECT_URL = "";
}
