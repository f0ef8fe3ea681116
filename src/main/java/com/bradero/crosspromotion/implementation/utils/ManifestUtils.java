/*
 * Permission helpers: one checks that a context holds every given permission, and the other builds
 * the matching manifest declaration text.
 */
package com.bradero.crosspromotion.implementation.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManifestUtils {

    public static boolean isGrantedPermissions(Context context, String... permissions) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }

        boolean result = true;

        // The loop stops at the first denied permission, and with no permissions passed the result
        // stays true.
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }

        return result;
    }

    public static String manifestPermissionTag(String permission) {
        // For example, "android.permission.INTERNET" yields <uses-permission
        // android:name="android.permission.INTERNET" />.
        return String.format("<uses-permission android:name=\"%s\" />", permission);
    }

}
