/*
 * Writes debug, info and error lines through android.util.Log under the caller's tag.
 */
package com.melrenia.wearheart.utils;

import android.util.Log;

/**
 * 日志工具: thin wrappers of android.util.Log, one per level the app writes.
 */
public class LogUtils {

    /** 调试日志 */
    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", which Log accepts.
        Log.d(tag, String.valueOf(msg));
    }

    /** 信息日志 */
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** 错误日志 */
    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
