/*
 * Collects the runtime permissions the app needs and checks or requests them against an Activity.
 * The list is fixed once, when the class loads, and grows with the device's API level. The
 * `has...` methods each check one permission, or a pair of them. `requestPermissions` asks in a
 * single dialog for only the missing ones, under REQUEST_ALL.
 */
package com.melrenia.wearheart.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限. The app's set is requested at once with request code 107, whose result
 * HomeActivity handles.
 */
public class PermissionUtils {

    /**
     * Request code passed to ActivityCompat.requestPermissions; whatever handles the result must
     * compare against this same value.
     */
    public static final int REQUEST_ALL = 107;

    /**
     * A mutable ArrayList rather than the fixed-size list from Arrays.asList, because the static
     * block below appends to it; the field initializer runs before that block.
     */
    private static final List<String> APP_PERMISSIONS = new ArrayList<>(Arrays.asList(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS));

    static {
        // 挂断来电 (API 28+), 来电号码 (API 29+), 蓝牙扫描和连接 (API 31+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Each of these is added only from the API level named above, so hasAllPermissions and
            // requestPermissions never wait on a permission that an older system does not define.
            APP_PERMISSIONS.add(Manifest.permission.ANSWER_PHONE_CALLS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            APP_PERMISSIONS.add(Manifest.permission.READ_CALL_LOG);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            APP_PERMISSIONS.add(Manifest.permission.BLUETOOTH_SCAN);
            APP_PERMISSIONS.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
    }

    /**
     * The single check all other methods go through; true only for PERMISSION_GRANTED.
     */
    private static boolean granted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 存储权限 (reports, photos, firmware files) */
    public static boolean hasStoragePermission(Activity activity) {
        return granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasCameraPermission(Activity activity) {
        return granted(activity, Manifest.permission.CAMERA);
    }

    /** 定位权限, needed for the Bluetooth scan */
    public static boolean hasLocationPermission(Activity activity) {
        return granted(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** 蓝牙扫描和连接权限 (API 31+), needed with location for the Bluetooth scan */
    public static boolean hasBluetoothPermission(Activity activity) {
        // Below API 31 the two Bluetooth permissions are not runtime permissions, so this is true
        // without checking; from 31 both must be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || (granted(activity, Manifest.permission.BLUETOOTH_SCAN) && granted(activity, Manifest.permission.BLUETOOTH_CONNECT));
    }

    public static boolean hasPhoneStatePermission(Activity activity) {
        return granted(activity, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Walks the same version-dependent list and stops at the first permission not granted.
     */
    public static boolean hasAllPermissions(Activity activity) {
        for (String permission : APP_PERMISSIONS) {
            if (!granted(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Asks for those of the app's permissions that are not granted yet. */
    public static void requestPermissions(Activity activity) {
        // Asks again only for what is still denied, so granted permissions are not requested a
        // second time.
        List<String> missing = new ArrayList<>();
        for (String permission : APP_PERMISSIONS) {
            if (!granted(activity, permission)) {
                missing.add(permission);
            }
        }
        // When everything is granted, no request is made, and so no result with REQUEST_ALL
        // arrives.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_ALL);
        }
    }
}
