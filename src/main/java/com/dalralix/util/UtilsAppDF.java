package com.dalralix.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Device and permission helpers of the app.
 */
public class UtilsAppDF {

    /**
     * The user agent the app and its players send: the decoded seed when there is one, else one
     * built from the device.
     */
    public static String getUserAgent(Context context, String seed) {
        if (seed != null && !seed.trim().isEmpty()) {
            return seed;
        }
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") "
                + context.getPackageName();
    }

    /**
     * True when granted. Otherwise asks for it (the answer reaches the activity's
     * onRequestPermissionsResult with requestCode) and returns false.
     */
    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static boolean checkPermissionWithoutShowDialog(Context context, String permission, int requestCode) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static int currentOSVersion() {
        return Build.VERSION.SDK_INT;
    }
}
