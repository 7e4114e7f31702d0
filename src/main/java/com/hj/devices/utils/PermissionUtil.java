/*
 * Static helpers for runtime permissions. isOverMarshmallow compares the SDK level with Android M,
 * and isPermissionValid asks ContextCompat whether one permission is granted. requestPermissions
 * runs the given list through that check and asks only for the permissions still missing. The
 * class holds no state; the user's answer arrives later in the activity's
 * onRequestPermissionsResult.
 */
package com.hj.devices.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions (Android 6.0 and later).
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isPermissionValid(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for those of the permissions not yet granted; the answer comes to onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, int requestCode, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionValid(activity, permission)) {
                missing.add(permission);
            }
        }
        // If every permission is already granted, no request is made, so
        // onRequestPermissionsResult never fires for this requestCode and callers must not wait on
        // it.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }
}
