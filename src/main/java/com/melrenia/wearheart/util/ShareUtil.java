/*
 * Saves a screenshot of the given activity as share.png in the app's storage folder. It then
 * passes that file's path to StringUtils2.shareFile, which hands the image to another app.
 */
package com.melrenia.wearheart.util;

import android.app.Activity;

import com.melrenia.wearheart.utils.EcgConstants;
import com.melrenia.wearheart.utils.ScreenCapture;
import com.melrenia.wearheart.utils.StringUtils2;

import java.io.File;

/**
 * 分享：截取当前界面保存为图片，交给其他应用。
 */
public class ShareUtil {

    public static void share(Activity activity) {
        // Every share writes the same file name, so each capture replaces the one before it.
        File file = new File(EcgConstants.getStorageDir(activity), "share.png");
        ScreenCapture.saveScreenshot(activity, file, 0);
        StringUtils2.shareFile(file.getPath(), activity);
    }
}
