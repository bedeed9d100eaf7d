/*
 * Shared helpers for the app screens: toasts, number formatting, package and device facts, network
 * type and the current language. updateUserName is the only one that talks to the server. It
 * builds a JSON request with the user id from SharedPrefsHelper and sends it to baseUrl through
 * ServerRequest. Only when the reply reports success does it store the name and update the screen.
 */
package com.melrenia.wearheart.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 应用信息与公共操作. baseUrl is the one JSON endpoint of the server; it comes from the system
 * property "wearheart.server".
 */
public class AppUtils {

    /**
     * Read once when the class loads, so setting the property afterwards does not change the
     * address.
     */
    public static final String baseUrl = System.getProperty("wearheart.server", "http://127.0.0.1:8080/");

    /** 屏幕中间显示的提示 */
    public static void showCenterToastRes(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // its default position near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** The value with the given number of decimals, e.g. (2, 1.2345f) gives "1.23". */
    public static String formatFloat(int decimals, float value) {
        // Locale.US keeps a dot as the decimal separator whatever the device language. Formatter
        // rounds half up, so decimals 0 and 1.5f give "2".
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty name instead of passing the exception to the
            // caller.
            return "";
        }
    }

    /** A &lt;meta-data&gt; value of the application, "" when it is not there. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf turns any stored type into text, so an integer meta-data value
                // comes back as its digits.
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 当前网络类型: "WIFI", "MOBILE", another type name, or "NONE" without a connection. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network and gives "NONE".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Any other connected type returns the platform's own name for it.
        return info.getTypeName();
    }

    /** The device's Android id. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android id becomes "", so callers never receive null.
        return id == null ? "" : id;
    }

    /** Whether the app language is Chinese. */
    public static boolean isChineseLanguage(Context context) {
        // Only the language is compared, so any Chinese locale counts, whatever its country.
        return "zh".equals(currentLocale(context).getLanguage());
    }

    /** Whether the app runs in Chinese for the Chinese mainland (zh-CN). */
    public static boolean isChineseMainland(Context context) {
        Locale locale = currentLocale(context);
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    /** 手环语言: 0 Chinese, 1 English (every other language). */
    public static int getLanguageIndex(Context context) {
        // For example, a zh-TW locale gives 0 and a French locale gives 1.
        return isChineseLanguage(context) ? 0 : 1;
    }

    private static Locale currentLocale(Context context) {
        // The first entry of the configuration's locale list is the one in use. getLocales needs
        // API level 24 or later.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Sends the new nickname to the server; once it is accepted the nickname is stored, the
     * dialog closed and the label updated.
     */
    public static void updateUserName(final Context context, final String newName, final Dialog dialog, final TextView nameView) {
        // The user id was stored under "uid"; without one, the request goes out with an empty id.
        String uid = SharedPrefsHelper.getConfigString(context, "uid", "");
        JSONObject request = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("c_uid", uid);
            data.put("c_name", newName);
            request.put("c", "ctl000001");
            request.put("m", "uU");
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(context, baseUrl, "updateUserName", request, new NetworkCallback(context, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onSuccess(JSONObject response) {
                // optString returns "" when the reply has no "result", so such a reply counts as a
                // failure.
                if ("1".equals(response.optString("result"))) {
                    SharedPrefsHelper.putConfigString(context, "username", newName);
                    // The dialog and label change only on success. After a failure or a network
                    // error the dialog stays open with the typed name.
                    dialog.dismiss();
                    nameView.setText(newName);
                    Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Any Volley error, such as a timeout or no connection, shows the same retry
                // message and stores nothing.
                Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
