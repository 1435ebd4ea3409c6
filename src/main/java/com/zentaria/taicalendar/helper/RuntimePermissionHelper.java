package com.zentaria.taicalendar.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class RuntimePermissionHelper {

    /**
     * Permissions are asked at run time from Android 6.0 on.
     */
    public static boolean isRequiredRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Tells whether the permission has been granted already; nothing is asked here.
     */
    public static boolean getPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
