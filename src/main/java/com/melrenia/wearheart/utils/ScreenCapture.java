/*
 * Saves PNG screenshots of an Activity's decor view, either the whole window from the visible
 * frame's top down or a given region. It enables the view's drawing cache, crops it with
 * Bitmap.createBitmap and then destroys the cache. Both save methods write to shared static
 * timestamps to log how long a save took.
 */
package com.melrenia.wearheart.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 屏幕截图工具
 */
public class ScreenCapture {
    /**
     * Static and shared by both save methods, so each save overwrites the previous timing.
     */
    private static long startTime;
    private static long endTime;

    /**
     * 保存指定activity的截图
     */
    public static void saveScreenshot(Activity activity, File file, int statusBarHeight) {
        startTime = System.currentTimeMillis();
        if (file != null) {
            // Missing parent folders are created first so FileOutputStream can open the file.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                // A FileNotFoundException is only printed, and the method returns normally without
                // writing a file.
                captureDecorView(activity, statusBarHeight).compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                        // Elapsed time is logged in whole seconds by integer division, and only
                        // after the stream closes without error.
                        endTime = System.currentTimeMillis();
                        LogUtils.log("截图的时间为----------", (endTime - startTime) / 1000 + "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * 保存指定Activity的某一区域的截图
     */
    public static void saveScreenshotRegion(Activity activity, File file, int x, int y,
                                            int width, int height) {
        startTime = System.currentTimeMillis();
        if (file != null) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                captureRegion(activity, x, y, width, height).compress(
                        Bitmap.CompressFormat.PNG, 100, os);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                        endTime = System.currentTimeMillis();
                        LogUtils.log("截图的时间为----------", (endTime - startTime) / 1000 + "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 截取指定activity的截图
     *
     * @return Bitmap
     */
    private static Bitmap captureDecorView(Activity ac, int statusBarHeight) {
        View view = ac.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Bitmap globalBitmap;
        int dis_width = ac.getWindowManager().getDefaultDisplay().getWidth();
        int dis_hight = ac.getWindowManager().getDefaultDisplay().getHeight();
        Rect frame = new Rect();
        ac.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Crops off the top frame.top rows of the decor view and also the bottom
        // DisplayUtils.dpToPx(statusBarHeight) rows. The result must stay inside the cached bitmap, or
        // createBitmap throws.
        globalBitmap = Bitmap.createBitmap(bitmap, 0, frame.top, dis_width, dis_hight - frame.top - DisplayUtils.dpToPx(statusBarHeight));
        // The crop is taken before destroyDrawingCache, which releases the cached bitmap it was
        // read from.
        view.destroyDrawingCache();
        return globalBitmap;
    }

    /**
     * 截取指定Activity的某一区域的截图
     *
     * @return Bitmap
     */
    public static Bitmap captureRegion(Activity ac, int x, int y, int width,
                                       int height) {
        View view = ac.getWindow().getDecorView(); // 获取view

        view.setDrawingCacheEnabled(true); // 启用View当前的绘图缓存
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache(); // 获取当前View的绘图缓存

        Bitmap globalBitmap;
        Rect frame = new Rect();
        ac.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // x counts from the decor view's left edge, but y counts from frame.top, so y=0 is the
        // first row of the visible display frame.
        globalBitmap = Bitmap.createBitmap(bitmap, x, frame.top + y, width,
                height);

        view.destroyDrawingCache();
        return globalBitmap;
    }
}
