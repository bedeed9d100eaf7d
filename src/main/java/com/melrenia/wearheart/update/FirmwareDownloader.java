/*
 * Compares dotted version strings with the installed app version and downloads a file into
 * EcgConstants.FIRMWARE_DIR. download starts a worker thread that runs save, which writes the
 * response to disk and posts percentage updates to the caller's Handler. The Handler then
 * dismisses the dialog and, on success, sends ACTION_DOWNLOAD_SUCCESS as a broadcast limited to
 * this package. The dialog is only touched through Handler posts, so the Handler must run on the
 * thread that owns the dialog.
 */
package com.melrenia.wearheart.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.melrenia.wearheart.utils.EcgConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 固件下载和版本比较。构造时不创建 Handler、对话框（调用方在子线程里构造）。
 * 下载在子线程进行，进度和结果经调用方的 Handler 回到界面线程；
 * 下载完成后发送 TAG_UPDATE_DEVICE_FILE_STATE_SUCCESS 广播（BleDfuActivity 监听）。
 */
public class FirmwareDownloader {

    private static final String ACTION_DOWNLOAD_SUCCESS = "TAG_UPDATE_DEVICE_FILE_STATE_SUCCESS";

    private Context context;

    public FirmwareDownloader(Context context) {
        // The application context is kept, so a long download does not hold on to an Activity; it
        // is also used for the broadcast at the end.
        this.context = context.getApplicationContext();
    }

    /**
     * 服务器版本号（如 "1.2.10"）是否比已安装的版本新，按点分隔的数字逐段比较
     */
    public boolean isNewerVersion(String serverVersion) {
        String localVersion;
        try {
            localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info is missing, the server version is treated as not newer.
            return false;
        }
        if (serverVersion == null || serverVersion.equals("") || localVersion == null) {
            return false;
        }
        String[] server = serverVersion.split("\\.");
        String[] local = localVersion.split("\\.");
        // Missing segments count as 0, so "1.2" against "1.2.0" is equal and gives false. Segments
        // are compared as numbers, so "1.2.10" is newer than "1.2.9".
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            int s = i < server.length ? parseNumber(server[i]) : 0;
            int l = i < local.length ? parseNumber(local[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    private static int parseNumber(String part) {
        // Non-digit characters are stripped, so "3beta" counts as 3 and "rc" counts as 0.
        String digits = part.replaceAll("[^0-9]", "");
        return digits.equals("") ? 0 : Integer.parseInt(digits);
    }

    /**
     * 把 url 下载到 EcgConstants.FIRMWARE_DIR/fileName，dialog 显示百分比进度
     */
    public void download(final String url, final ProgressDialog dialog, final Handler handler, final String fileName) {
        new Thread() {
            @Override
            public void run() {
                final boolean ok = save(url, new File(EcgConstants.FIRMWARE_DIR, fileName), dialog, handler);
                // The result goes back through the Handler, so the dialog is dismissed on that
                // thread after both success and failure.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (ok) {
                            Intent intent = new Intent(ACTION_DOWNLOAD_SUCCESS);
                            // setPackage limits delivery to this app's own receivers.
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                        }
                    }
                });
            }
        }.start();
    }

    private boolean save(String url, File file, final ProgressDialog dialog, Handler handler) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 fails before the file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                System.out.println("固件下载 失败 code = " + conn.getResponseCode());
                return false;
            }
            // getContentLength returns -1 when the length is unknown; in that case no progress is
            // posted.
            final int total = conn.getContentLength();
            // Creates the firmware directory if it does not exist yet.
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            int count = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                count += read;
                if (total > 0) {
                    // Multiplying as a long keeps count * 100 from overflowing once more than
                    // about 21 MB has been read. For example, 2048 of 8192 bytes gives 25.
                    final int percent = (int) (count * 100L / total);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setProgress(percent);
                        }
                    });
                }
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            System.out.println("固件下载 失败 = " + e);
            return false;
        } finally {
            // Runs on every path, so the connection is released whether the download succeeds or
            // fails.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
